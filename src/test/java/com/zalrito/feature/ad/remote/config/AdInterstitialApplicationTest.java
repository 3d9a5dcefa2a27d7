/*
 * Checks what AdInterstitialApplication has done by the time Robolectric has started it. It stores
 * the first launch time once under CONFIG_FIRST_TIME and registers itself as the AdEnvironment
 * host. It also registers a ConfigService read from the bundled config and starts AdConfigManager
 * from the bundled placement list. Calling onCreate again keeps the stored time unless that time
 * is 0.
 */
package com.zalrito.feature.ad.remote.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adsdk.core.api.base.AdEnvironment;
import app.core.ad.mediator.sdk.api.AdManager;
import app.core.ad.mediator.sdk.impl.AdConfigManager;
import app.core.common.service.locator.ServiceLocator;
import app.sdk.core.ads.manager.control.util.Storage;
import app.sdk.core.service.config.ConfigService;

@RunWith(RobolectricTestRunner.class)
public class AdInterstitialApplicationTest {

    @Test
    public void firstLaunchTimeIsWrittenOnceAndKeptOnLaterStarts() throws Exception {
        AdInterstitialApplication app = ApplicationProvider.getApplicationContext();
        // Robolectric has already run onCreate before the test body, so the time is set and lies
        // between 1 and now.
        long first = Storage.getLong("CONFIG_FIRST_TIME");
        assertTrue(first > 0 && first <= System.currentTimeMillis());
        // After a 5 ms pause, a rewritten time would differ from the first, so equality proves
        // onCreate left it alone.
        Thread.sleep(5);
        app.onCreate();
        assertEquals(first, Storage.getLong("CONFIG_FIRST_TIME"));
        // A stored 0 counts as not yet recorded.
        Storage.putLong("CONFIG_FIRST_TIME", 0L);
        app.onCreate();
        assertNotEquals(0L, Storage.getLong("CONFIG_FIRST_TIME"));
    }

    @Test
    public void startRegistersTheHostAndTheBundledConfig() {
        AdInterstitialApplication app = ApplicationProvider.getApplicationContext();
        assertSame(app, AdEnvironment.getInstance().getHost());
        assertSame(app, AdEnvironment.getInstance().getHost().getContext());
        // The 120 for cd_new is read from the bundled config, not from the -1 default, which shows
        // the bundled config was registered.
        assertEquals(120L, ServiceLocator.get(ConfigService.class)
                .getRemoteConfig("app_ad_control", "app_interstitial").getLong("cd_new", -1L));
        // The mediation starts from the bundled placement list.
        AdConfigManager ads = (AdConfigManager) ServiceLocator.get(AdManager.class);
        // The placement is found before any fetch from a server, so its native format comes from
        // the bundled list.
        assertEquals("native", ads.findPlacement("home_feed_page_ad").getFormat());
    }
}
