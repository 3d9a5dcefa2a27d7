/*
 * Drives an interstitial end to end under Robolectric. Each test starts an AdServer over the
 * stubs/ad-server directory and points the static AdApi.service at it. It then loads a unit
 * through NativeAdLoader with NativeAdPlugin and reads what the listener recorded in the shared
 * loaded and events fields. After show, the test builds InterstitialPortraitActivity from the
 * captured intent and finds the ad again in ControlRegistry under its imp id. stopServer clears
 * the static service and releases the registry before stopping the server, so no test inherits
 * another's state.
 */
package app.core.base.ad.sdk.ui.fullscreen.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.zalrito.feature.ad.mediator.interstitial.impl.api.InterstitialPortraitActivity;
import com.zalrito.feature.ad.sdk.R;
import com.zalrito.library.player.MediaPlayerCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import app.core.ad.ability.impl.request.AdApi;
import app.core.ad.ability.impl.request.AdService;
import app.core.ad.ability.impl.request.NativeAdPlugin;
import app.core.common.network.api.ApiServiceBuilder;
import app.feature.common.ads.mediator.core.ad.Ad;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdInfo;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdLoader;
import quadanor.sdk.apiad.common.plugin.nativead.NativeAdLoader;

/** An interstitial loaded from the ad server stand-in and shown on its card screen. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private AdServer server;
    /** What NativeAdCallback hands on: the loaded list, and each ad event by the listener's name. */
    private final List<String> events = new ArrayList<>();
    /**
     * Stays null until onAdsLoaded runs, so load can tell a fill from a failure by it.
     */
    private List<Ad> loaded;

    /**
     * Only onError carries its type in the entry, so a no-fill shows up as "error 1010".
     * onAdsLoaded fills loaded instead of adding an event.
     */
    private final AdLoader.AdLoadListener listener = new AdLoader.AdLoadListener() {
        @Override public void onAdClicked(Ad ad) { events.add("click"); }
        @Override public void onAdClosed(Ad ad, boolean finish) { events.add("close"); }
        @Override public void onError(int errType, String err) { events.add("error " + errType); }
        @Override public void onAdsLoaded(List<Ad> ads) { loaded = ads; }
        @Override public void onAdImpression(Ad ad) { events.add("impression"); }
    };

    @Before
    public void startServer() throws Exception {
        // A fresh server per test, so its received() log holds only this test's requests.
        server = new AdServer(Paths.get("stubs/ad-server"), 0);
        server.start();
        // A static field, so every AdApi request made during the test goes to this server until
        // stopServer sets it back to null.
        AdApi.service = new ApiServiceBuilder(server.baseUrl()).create(AdService.class);
    }

    @After
    public void stopServer() {
        AdApi.service = null;
        // Drops the controllers that show registered, so an ad from one test can't be looked up by
        // imp id in the next.
        ControlRegistry.releaseAll();
        server.stop();
    }

    /**
     * Polls at most 500 times, idling the main looper and sleeping 20 ms each round (about 10 s in
     * all), then asserts the condition. Callbacks posted to the main looper run only when it is
     * idled here.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean serverGot(String path) {
        // A substring match on each recorded request's JSON text, e.g. "path":"/track/imp", so the
        // other fields in the record don't matter.
        return server.received().stream().anyMatch(r -> r.contains("\"path\":\"" + path + "\""));
    }

    private InterstitialAd load(String unit) throws InterruptedException {
        AdInfo info = new AdInfo();
        info.placeId = unit;
        info.platform = "app_interstitial";
        info.format = "2";
        info.requestId = "req-1";
        // The loader is given the name "adshark", and the plugin must be set before load is
        // called.
        NativeAdLoader loader = new NativeAdLoader("adshark");
        loader.setPlugin(new NativeAdPlugin());
        loader.load(ApplicationProvider.getApplicationContext(), info, listener);
        // Any event ends the wait as well as a loaded list, so an error returns at once instead of
        // timing out.
        waitFor(() -> loaded != null || !events.isEmpty());
        // Yields null on no fill. Otherwise it takes the first loaded ad, which must be an
        // InterstitialAd or the cast throws.
        return loaded == null ? null : (InterstitialAd) loaded.get(0);
    }

    @Test
    public void loadsShowsClicksAndClosesTheCard() throws Exception {
        InterstitialAd ad = load("interstitial_unit");
        // Uses the recorded events as the failure message, so a failed load prints its error type.
        assertNotNull(events.toString(), ad);
        assertEquals("Stand-in interstitial", ((com.zalrito.feature.ad.sdk.AdPluginObject) ad.getAdObject()).getTitle());

        Application app = ApplicationProvider.getApplicationContext();
        ad.show(app);
        // a wide image goes to the portrait screen, keyed by the ad's imp id
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialPortraitActivity.class.getName(), intent.getComponent().getClassName());
        // show registered this very ad object as the controller the activity looks up by imp id.
        assertSame(ad, ControlRegistry.getController("imp-i1"));
        ActivityController<InterstitialPortraitActivity> controller =
                Robolectric.buildActivity(InterstitialPortraitActivity.class, intent).setup();
        InterstitialPortraitActivity activity = controller.get();
        assertEquals("Stand-in interstitial", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("A full-screen ad", ((TextView) activity.findViewById(R.id.tvDes)).getText().toString());
        assertEquals("Open", ((TextView) activity.findViewById(R.id.btnProgress)).getText().toString());
        // A 3-second countdown for an image ad, against 5s in the video test.
        assertEquals("3s", ((TextView) activity.findViewById(R.id.tvSecond)).getText().toString());
        // The close button stays hidden while the countdown runs.
        assertEquals(View.GONE, activity.findViewById(R.id.ivClose).getVisibility());
        // Showing the card reported exactly one impression and nothing else.
        assertEquals(List.of("impression"), events);
        // The tracking request goes out asynchronously, hence the wait rather than a direct check.
        waitFor(() -> serverGot("/track/imp"));

        // the action button opens the ad's link and counts as a click
        activity.findViewById(R.id.btnProgress).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The landing link resolves against the server's base URL.
        assertEquals(server.baseUrl() + "landing/i1", open.getDataString());
        assertEquals(List.of("impression", "click"), events);
        waitFor(() -> serverGot("/track/click"));

        // no closing while the countdown runs; after it the close button shows and closes
        activity.onBackPressed();
        // The back press was ignored because the countdown is still running.
        assertFalse(activity.isFinishing());
        // Advancing 4 seconds of looper time passes the 3-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivClose).getVisibility());
        // The click goes to the flClose container, not to the ivClose image itself.
        activity.findViewById(R.id.flClose).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("close", events.get(events.size() - 1));
        controller.destroy();
        // Destroying the activity removed the ad's registry entry.
        assertEquals(null, ControlRegistry.getController("imp-i1"));
    }

    @Test
    public void aVideoAdPlaysUnderItsControlWithTheVideoCountdown() throws Exception {
        InterstitialAd ad = load("interstitial_video_unit");
        Application app = ApplicationProvider.getApplicationContext();
        ad.show(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialPortraitActivity.class.getName(), intent.getComponent().getClassName());
        InterstitialPortraitActivity activity = Robolectric.buildActivity(InterstitialPortraitActivity.class, intent).setup().get();
        // A video ad counts down from 5 seconds.
        assertEquals("5s", ((TextView) activity.findViewById(R.id.tvSecond)).getText().toString());
        View control = activity.videoControl.getView();
        // The ad's video control view is hosted inside a MediaPlayerCore.
        assertTrue(control.getParent() instanceof MediaPlayerCore);
        // a tap on the video is a tap on the ad
        control.performClick();
        assertEquals(server.baseUrl() + "landing/iv1", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aUnitWithoutAdsReportsNoFill() throws Exception {
        // An empty unit produces no ad, so load returns null.
        assertEquals(null, load("empty_unit"));
        // Exactly one callback came back, an error of type 1010, with no impression or click.
        assertEquals(List.of("error 1010"), events);
    }
}
