/*
 * Drives interstitial ads end to end under Robolectric against a local AdServer that serves
 * mediation config from stubs/ad-server. setUp registers an AdConfigManager in ServiceLocator,
 * initialises it against the server, and resets InterstitialAdManager's static state by
 * reflection, because that state lasts for the whole process. It then waits until the placement
 * list has loaded. Each test goes through prepare, isReady and showAd, and checks the outcome
 * through AdEvent log lines and the activities started. The tests cover frequency and click-rate
 * limits, the default placement, and the screens that prepare ads themselves.
 */
package com.app.feature.ad.remote.config.manager;

import quadanor.sdk.apiad.common.plugin.nativead.AdFactory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.zalrito.feature.ad.mediator.interstitial.impl.api.InterstitialPortraitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import app.core.video.player.ui.VideoPlayerActivity;
import app.core.video.player.ui.presenter.PlayerPresenter;
import app.player.core.ui.interstitial.InVideoExitInterstitialActivity;
import lib.media.player.model.VideoInfo;
import org.robolectric.android.controller.ActivityController;
import app.core.ad.ability.impl.request.AdApi;
import app.core.ad.mediator.sdk.api.AdManager;
import app.core.ad.mediator.sdk.api.AdServerConfig;
import app.core.ad.mediator.sdk.impl.AdConfigManager;
import app.core.base.ad.sdk.ui.fullscreen.interstitial.ControlRegistry;
import app.core.common.service.locator.ServiceLocator;
import app.sdk.core.ads.manager.control.AdFrequency;
import app.sdk.core.ads.manager.control.AdFrequencyTest;
import app.sdk.core.service.config.ConfigService;
import app.modules.player.ads.AdPlacements;
import com.app.feature.ad.remote.config.model.AdInterstitialBean;
import com.zalrito.player.ui.activities.MainActivity;
import com.zalrito.videodownload.R;

/** Prepare and show through the mediation config, the waterfall and the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        // The server's address is read back with baseUrl rather than fixed, and that one value
        // feeds both the system property and the mediation URL, so they always agree.
        server = new AdServer(Paths.get("stubs/ad-server"), 0);
        server.start();
        System.setProperty("ad.server.url", server.baseUrl());
        // AdApi.service is nulled here and again in tearDown so that no test starts with a service
        // left over from the previous one.
        AdApi.service = null;
        AdConfigManager manager = new AdConfigManager();
        ServiceLocator.register(AdManager.class, manager);
        manager.init(new AdServerConfig(false, server.baseUrl() + "api/adserver/mediation/get/", new AdFactory()));
        // The manager is one per process: forget the slots (the default one too) and the ad service
        // of earlier tests' apps.
        for (String name : new String[] {"slots", "failStatuses", "loaderService"}) {
            Field field = InterstitialAdManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // Fields that hold a Map are emptied in place; any other of the three named fields is
            // set to null.
            if (field.get(null) instanceof Map) ((Map<?, ?>) field.get(null)).clear(); else field.set(null, null);
        }
        // The default slot sits behind a Kotlin lazy delegate, so the field with the $delegate
        // suffix is read and getValue forces the slot. Its ad, loading flag and handle are then
        // reset so it starts empty.
        Field field = InterstitialAdManager.class.getDeclaredField("defaultAdBean$delegate");
        field.setAccessible(true);
        AdInterstitialBean slot = (AdInterstitialBean) ((kotlin.Lazy<?>) field.get(null)).getValue();
        slot.setAd(null);
        slot.setLoading(false);
        slot.setHandle(null);
        // The version code "2" comes from the served config, so this wait ends only once the
        // manager has fetched the placement list from the local server.
        await(() -> "2".equals(manager.placementList.getVersioncode()));
    }

    /**
     * Polls up to 500 rounds, idling the main looper and sleeping 20 ms each time, which is
     * roughly 10 s at most. The final assert makes a timeout fail the test instead of letting it
     * continue on an unmet condition.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void tearDown() {
        // Registers ConfigService.configs again as the ConfigService, undoing any other
        // registration a test left behind.
        ServiceLocator.register(ConfigService.class, ConfigService.configs);
        ControlRegistry.releaseAll();
        server.stop();
        System.clearProperty("ad.server.url");
        AdApi.service = null;
    }

    private static boolean logged(String text) {
        // Matches a substring of any message logged under the AdEvent tag, so each check names
        // only the fields it cares about, in the order they are logged.
        return ShadowLog.getLogsForTag("AdEvent").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void showsThePreparedAdCountsItsClickAndThenRefusesByTheLimits() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        InterstitialAdManager.prepare("app_interstitial", null, false);
        await(() -> InterstitialAdManager.isReady("app_interstitial"));
        assertTrue(InterstitialAdManager.showAd("app_interstitial"));
        assertEquals(InterstitialPortraitActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logged("act=suc, placement=app_interstitial, source=origin"));
        // The show consumed the prepared ad, so the placement is no longer ready until it is
        // prepared again.
        assertFalse(InterstitialAdManager.isReady("app_interstitial"));

        // a click on the shown ad reaches the manager, which counts it for the click-rate cut-off
        ControlRegistry.dispatchState("imp-i1", 1);
        // The click opens a VIEW intent and raises the click count that the click-rate rule reads.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, AdFrequency.instance.getClickCount());

        // the show started the master cooldown (120 s): the next show is refused with that reason
        assertFalse(InterstitialAdManager.showAd("app_interstitial"));
        assertTrue(logged("act=fail, placement=app_interstitial, source=, status=master_cd"));

        // one click on one show passes a cut-off of 1 click at a 50% rate: shows are skipped
        AdFrequencyTest.remoteConfig("{'ad_ctr_control': {'ad_ctr_control_value': {'clicks': 1, 'ctr': 0.5}}}");
        // With one click counted on one show, the rate is 100%, which is above the 50% threshold,
        // and the click count reaches 1. The show is therefore skipped.
        assertFalse(InterstitialAdManager.showAd("app_interstitial"));
        assertTrue(logged("act=skip, placement=app_interstitial"));
        // A skipped show starts no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theDefaultPlacementShowsTheDefaultAdThatItsPrepareLoaded() throws Exception {
        // the default placement is set to show the default slot's ad
        AdFrequencyTest.remoteConfig("{'app_ad_control': {'default_interstitial': {'is_default': true}}}");
        InterstitialAdManager.prepare("default_interstitial", null, false);
        // The wait keys on the prepare success log, because this placement's ad goes to the
        // default slot rather than to its own.
        await(() -> logged("ad_interstitial_prepare {act=suc, placement=default_interstitial"));
        assertTrue(InterstitialAdManager.showAd("default_interstitial"));
        // status=replace with source=default records that the default slot's ad was shown in place
        // of one of the placement's own.
        assertTrue(logged("act=suc, placement=default_interstitial, source=default, status=replace"));
    }

    @Test
    public void theMainScreenPreparesTheInterstitialThatItsYoutubeIconShows() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Setting up MainActivity alone is enough to prepare the back interstitial; the test makes
        // no prepare call of its own.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> InterstitialAdManager.isReady(AdPlacements.youtubeBackInterstitial));
        // the bundled remote config's default placement, served by the stand-in, is loaded too
        assertEquals("default_interstitial", AdFrequency.instance.getDefaultPlacement());
        await(() -> logged("act=suc, placement=default_interstitial"));
        ((ViewGroup) main.findViewById(R.id.llRightViews)).getChildAt(0).performClick();
        assertEquals(InterstitialPortraitActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logged("act=suc, placement=youtube_back_interstitial, source=origin"));
    }

    @Test
    public void leavingThePlayerShowsTheInVideoExitAdThatThePlayerPrepared() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The playlist is set before the player is built, so the player has a video to open, and
        // opening it prepares the exit ad.
        PlayerPresenter.getInstance().setPlaylist("Video", List.of(new VideoInfo("/sdcard/a.avi", "a.avi")), 0);
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class).setup();
        await(() -> InterstitialAdManager.isReady(AdPlacements.inVideoExitInterstitial));
        player.get().finish();
        // Finishing the player and driving it to destroy makes MainActivity start the exit screen,
        // which is why the intent is read from main.
        player.pause().stop().destroy();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(InVideoExitInterstitialActivity.class.getName(), exit.getComponent().getClassName());
        // Setting up the exit screen with that intent is what shows the interstitial.
        Robolectric.buildActivity(InVideoExitInterstitialActivity.class, exit).setup();
        assertEquals(InterstitialPortraitActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logged("act=suc, placement=in_video_exit_interstitial, source=origin"));
    }
}
