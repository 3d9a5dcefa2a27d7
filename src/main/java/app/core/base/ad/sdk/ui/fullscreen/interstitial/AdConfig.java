/*
 * Reads ad display settings from the "app_ad_control" remote config group, one section per
 * placement id or "ad_theme", with built-in defaults of 3 and 5 for the task and video countdowns
 * and 1 for the task act value.
 */
package app.core.base.ad.sdk.ui.fullscreen.interstitial;

import app.sdk.core.service.config.Config;
import app.sdk.core.service.config.ConfigService;
import app.core.common.service.locator.ServiceLocator;

import java.util.Random;

public final class AdConfig {
    public static final AdConfig INSTANCE = new AdConfig();

    public static final int randomThemeIndex() {
        // Draws 0 to 99 and returns 0 when the draw is below percent_white; with 30, draws 0 to 29
        // give 0, about 30% of calls.
        return new Random().nextInt(100) < INSTANCE.getSection("ad_theme").getInt("percent_white", 50) ? 0 : 1;
    }

    public static final int getFullscreenTaskCountdown(String placementId) {
        return INSTANCE.getSection(placementId).getInt("ad_fullscreen_task_countdown", 3);
    }

    public static final int getFullscreenTaskAct(String placementId) {
        return INSTANCE.getSection(placementId).getInt("ad_fullscreen_task_act", 1);
    }

    public static final int getFullscreenVideoCountdown(String placementId) {
        return INSTANCE.getSection(placementId).getInt("ad_fullscreen_video_countdown", 5);
    }

    public final Config getSection(String funcKey) {
        ConfigService config = ServiceLocator.get(ConfigService.class);
        Config section = config.getRemoteConfig("app_ad_control", funcKey);
        return section;
    }
}
