/*
 * Tests the AdFrequency singleton against remote config served by a ConfigService subclass
 * registered in ServiceLocator, and against Storage counters and timestamps that the tests write
 * directly to simulate a cooldown that has passed, a new day or a user's age. Before each test the
 * user's first-use time is set ten days back; after each test the bundled ConfigService.configs is
 * registered again. The tests cover the master limit, the per-placement limits with the frequency
 * rule, new-user limits, the click-rate cut-off, and the default placement and fill order.
 */
package app.sdk.core.ads.manager.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.core.common.service.locator.ServiceLocator;
import app.sdk.core.ads.manager.control.util.Storage;
import app.sdk.core.service.config.Config;
import app.sdk.core.service.config.ConfigService;

/** AdFrequency's limits, with remote config and stored counters and times set by the test. */
@RunWith(RobolectricTestRunner.class)
public class AdFrequencyTest {
    /**
     * Milliseconds in one day.
     */
    static final long DAY = 24 * 3600_000L;
    private final AdFrequency frequency = AdFrequency.instance;
    /**
     * Taken once, so stored times are relative to this instant; the 61-second back-dating gives
     * one second of slack over a 60-second cooldown.
     */
    private final long now = System.currentTimeMillis();

    /** Serves the given sections ({"group": {"key": {...}}}) over the bundled remote config. */
    public static void remoteConfig(String json) throws Exception {
        // org.json accepts the single-quoted strings used in the tests.
        final JSONObject groups = new JSONObject(json);
        Application app = ApplicationProvider.getApplicationContext();
        ServiceLocator.register(ConfigService.class, new ConfigService(app) {
            @Override
            public Config getRemoteConfig(String group, String key) {
                JSONObject sections = groups.optJSONObject(group);
                // A missing group or key, or a null key, falls back to the bundled config.
                JSONObject section = sections == null || key == null ? null : sections.optJSONObject(key);
                return section != null ? new Config(section) : super.getRemoteConfig(group, key);
            }
        });
    }

    @Before
    public void oldUser() {
        // Ten days old is past any new-user window used here, so the "_old" limits apply.
        Storage.putLong("CONFIG_FIRST_TIME", now - 10 * DAY);
    }

    @After
    public void bundledConfig() {
        ServiceLocator.register(ConfigService.class, ConfigService.configs);
    }

    @Test
    public void masterLimitBlocksOnCooldownAndDailyCountUntilReleased() throws Exception {
        // The master section ("app_interstitial") allows 2 shows with a 60 s cooldown, and
        // placement p allows 9, so the master limit is the one that blocks.
        remoteConfig("{'app_ad_control': {'app_interstitial': {'cd_old': 60, 'max_old': 2},"
                + " 'p': {'max_old': 9}}}");
        assertTrue(frequency.checkPlacementLimit("p", "scene"));
        // An impression starts the master cooldown; setting "config_cd" 61 s into the past ends
        // it. The scene may be null.
        frequency.recordImpression("p");
        assertFalse(frequency.checkPlacementLimit("p", "scene"));
        assertFalse(frequency.canShowMaster("p"));
        Storage.putLong("config_cd", now - 61_000);
        assertTrue(frequency.checkPlacementLimit("p", null));
        assertTrue(frequency.canShowMaster("p"));

        // The second impression reaches the master maximum of 2, so the placement stays blocked
        // even once the cooldown has passed.
        frequency.recordImpression("p");
        Storage.putLong("config_cd", now - 61_000);
        assertFalse(frequency.checkPlacementLimit("p", null));
        assertTrue(frequency.isMaxCountReached());

        // a new day starts the master counters again
        Storage.putLong("AD_CONFIG_TIME", now - 2 * DAY);
        assertTrue(frequency.checkPlacementLimit("p", null));
        assertEquals(0, Storage.getLong("config_max", -1));
    }

    @Test
    public void placementLimitBlocksOnCooldownAndCountUntilFrequencyOrNextDay() throws Exception {
        // The master limits are loose here (no cooldown, 10 shows), so only q's own cooldown,
        // maximum of 2 and frequency of 3 can block.
        remoteConfig("{'app_ad_control': {'app_interstitial': {'cd_old': 0, 'max_old': 10},"
                + " 'q': {'cd_old': 60, 'max_old': 2, 'fre_old': 3}}}");
        assertTrue(frequency.checkPlacementLimit("q", null));
        frequency.recordImpression("q");
        assertFalse(frequency.checkPlacementLimit("q", null));
        Storage.putLong("q_cd", now - 61_000);
        assertTrue(frequency.checkPlacementLimit("q", null));
        Storage.putLong("q_cd", now);

        // three show chances without a show pass the frequency rule within the cooldown
        frequency.recordFrequency("q");
        frequency.recordFrequency("q");
        // Two chances are below the frequency of 3; the third one lets q through while it is still
        // in cooldown.
        assertFalse(frequency.checkPlacementLimit("q", null));
        frequency.recordFrequency("q");
        assertTrue(frequency.checkPlacementLimit("q", null));

        frequency.recordImpression("q");
        // After the second impression q's count equals its maximum of 2, so it is blocked even
        // with the frequency met; moving "q_cd" two days back counts as a new day and sets "q_max"
        // to 0.
        Storage.putLong("q_fre", 3);
        assertFalse(frequency.checkPlacementLimit("q", null));
        Storage.putLong("q_cd", now - 2 * DAY);
        assertTrue(frequency.checkPlacementLimit("q", null));
        assertEquals(0, Storage.getLong("q_max", -1));
    }

    @Test
    public void newUsersGetTheNewUserLimitsForTheConfiguredDays() throws Exception {
        remoteConfig("{'app_ad_control': {'app_interstitial': {'max_new': 1, 'max_old': 2},"
                + " 'is_new_duration': {'day': 3}}}");
        // One show is stored; at two days old the user is new, so the new-user maximum of 1 is
        // reached. At exactly three days the user is no longer new, and one show is under the old
        // maximum of 2.
        Storage.putLong("config_max", 1);
        Storage.putLong("config_cd", now);
        Storage.putLong("CONFIG_FIRST_TIME", now - 2 * DAY);
        assertTrue(frequency.isNewUser());
        assertTrue(frequency.isMaxCountReached());
        Storage.putLong("CONFIG_FIRST_TIME", now - 3 * DAY);
        assertFalse(frequency.isNewUser());
        assertFalse(frequency.isMaxCountReached());
    }

    @Test
    public void clickRateCutOffNeedsEnoughClicksAndRateToday() throws Exception {
        remoteConfig("{'ad_ctr_control': {'ad_ctr_control_value': {'clicks': 2, 'ctr': 0.5}}}");
        // With 2 impressions stored, one click is below the 2-click minimum, and two clicks give a
        // rate of 2/2, above 0.5. With 10 impressions the rate drops to 0.2. A last click two days
        // ago makes the clicks count as another day's, and the next click starts the count again
        // at 1.
        Storage.putLong("config_max", 2);
        Storage.putLong("config_cd", now);
        frequency.addClickCount();
        assertFalse(frequency.isClickRateHigh());
        frequency.addClickCount();
        assertTrue(frequency.isClickRateHigh());
        Storage.putLong("config_max", 10);
        assertFalse(frequency.isClickRateHigh());
        Storage.putLong("config_max", 2);
        Storage.putLong("final_click_time", now - 2 * DAY);
        assertFalse(frequency.isClickRateHigh());
        frequency.addClickCount();
        assertEquals(1, frequency.getClickCount());
    }

    @Test
    public void defaultPlacementAndFillOrderComeFromRemoteConfig() throws Exception {
        // With only the bundled config, the default placement is "default_interstitial" and the
        // fill order is empty.
        assertEquals("default_interstitial", frequency.getDefaultPlacement());
        assertEquals(List.of(), frequency.getFillOrder());
        // The order string "a,b" is split at commas, and "is_default" on a placement's section
        // marks it as a default one.
        remoteConfig("{'ad_placement_control': {'ad_default_placement': {'placement': 'd'},"
                + " 'ad_default_fillorder': {'order': 'a,b'}}, 'app_ad_control': {'a': {'is_default': true}}}");
        assertEquals("d", frequency.getDefaultPlacement());
        assertEquals(List.of("a", "b"), frequency.getFillOrder());
        assertTrue(frequency.isDefaultPlacement("a"));
        assertFalse(frequency.isDefaultPlacement("b"));
    }
}
