/*
 * Robolectric tests of the feed placement's native ads from the AdStandIn server, bound into
 * ad_native_restrict views and played inline. setUp reports a Wi-Fi network, starts the server and
 * loads PLACEMENT through AdManager with AdFactory. It then takes two ads off the load, registers
 * a ShadowMediaPlayer description for the video's URL, and builds an activity whose content is a
 * vertical feed. Time moves only through idle on the main looper, so delays and timers are driven
 * explicitly. events counts AdEvent log lines holding every given part, and tracker hits are read
 * from the server's recorded requests.
 */
package app.core.ad.mediator.sdk.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.feature.ad.mediator.publish.MediaView;
import com.zalrito.feature.ad.mediator.publish.NativeAdView;
import com.zalrito.feature.ad.plugin.model.AdVideo;
import com.zalrito.feature.ad.sdk.AdPluginObject;
import com.zalrito.feature.ad.sdk2.R;
import com.zalrito.shark.ad.api.video.detail.AdVideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import adsdk.core.api.base.ad.nativead.NativeAdWrapper;
import adsdk.core.impl.common.video.nativead.AdControlView;
import adsdk.core.impl.common.video.nativead.AdPreloader;
import adsdk.core.impl.common.video.nativead.NativeVideoAd;
import app.ads.ui.base.video.controller.cache.ControllerCache;
import app.core.ad.mediator.sdk.api.AdServerConfig;
import app.core.common.service.locator.ServiceLocator;
import app.feature.common.ads.mediator.core.manager.AdManager;
import quadanor.sdk.apiad.common.plugin.nativead.AdFactory;

/**
 * Issue 5: the native ads of the feed placement (the stand-in server's native_unit: an image ad and a
 * video ad) loaded through AdManager and AdFactory, bound into the ad_native_restrict NativeAdView;
 * the inline video, its detail screen and its prefetch.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdViewTest {
    private static final String PLACEMENT = "home_feed_page_ad";
    private AdStandIn standIn;
    private Activity activity;
    private LinearLayout feed;
    private NativeAdWrapper imageAd;
    private NativeAdWrapper videoAd;

    @Before
    public void setUp() throws Exception {
        // A static field of the detail activity; it is reset before each test so one test's value
        // does not reach the next.
        AdVideoDetailActivity.lastLaunchTime = 0;
        // Set before loading, so the connectivity service already shows a connected Wi-Fi network.
        setWifi();
        loadFeed();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        feed = new LinearLayout(activity);
        feed.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(feed);
    }

    /** Starts the stand-in server (files: name, content... over its own) and loads the feed placement. */
    private void loadFeed(String... files) throws Exception {
        standIn = new AdStandIn(files);
        AdConfigManager manager = new AdConfigManager();
        ServiceLocator.register(app.core.ad.mediator.sdk.api.AdManager.class, manager);
        manager.init(new AdServerConfig(false, standIn.mediationUrl(), new AdFactory()));
        // 2 is the version of the server's own mediation list; waiting for it means that list has
        // replaced the bundled one.
        AdStandIn.await(() -> "2".equals(manager.placementList.getVersioncode()));
        AdManager.provider = manager;
        AdManager.ads.clear();
        AdManager.loadStates.clear();
        // A one-element array, because the lambda can only capture an effectively final local.
        boolean[] loaded = {false};
        AdManager.load(PLACEMENT, (success, err) -> loaded[0] = success);
        AdStandIn.await(() -> loaded[0]);
        // Each getAd takes the next ad of the load: first the image ad, then the video ad, which
        // the tests read through getVideoAd.
        imageAd = (NativeAdWrapper) AdManager.getAd(PLACEMENT);
        videoAd = (NativeAdWrapper) AdManager.getAd(PLACEMENT);
        // The stand-in video as the platform player sees it: 4 s long, its first frame shown at once.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(4000, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Registered after the load because the URL comes from the loaded ad. Any shadow player
        // given this data source uses this description.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video().getUrl()), info);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private void setWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private AdVideo video() {
        return ((AdPluginObject) videoAd.getAdObject()).getVideo();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due in that time,
        // posted delays included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private NativeAdView bind(NativeAdWrapper ad) {
        // Inflated with feed as parent so it gets LinearLayout params, but attached only by the
        // addView below.
        NativeAdView view = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_native_restrict, feed, false);
        feed.addView(view);
        ad.bindView(activity, view);
        // Lets work posted during binding run before the caller asserts.
        idle(100);
        return view;
    }

    private static int events(String... parts) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdEvent")) {
            // A line counts only when it holds every part, in any order.
            if (java.util.Arrays.stream(parts).allMatch(item.msg::contains)) n++;
        }
        return n;
    }

    /** Binds the video ad and lets the feed autoplay it. */
    private NativeVideoAd playInFeed() {
        NativeAdView view = bind(videoAd);
        // With nothing above it in the feed the view is on screen, and 1200 ms of looper time is
        // enough for autoplay to start.
        view.notifyAdVisible();
        idle(1200);
        NativeVideoAd video = videoAd.getVideoAd();
        assertTrue(video.getPlayer().isPlaying());
        return video;
    }

    @Test
    public void bindsTheLoadedAdIntoTheNativeAdView() {
        NativeAdView view = bind(imageAd);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Stand-in app", ((TextView) view.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("A native ad from the stand-in server", ((TextView) view.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Open", ((TextView) view.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals("4.5", ((TextView) view.findViewById(R.id.ad_stars)).getText().toString());
        // The image ad shows neither the download view nor the comment count.
        assertEquals(View.GONE, view.findViewById(R.id.ad_download).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ad_comment_num).getVisibility());
        // The feed placement's media height (AdLayoutHelper) at the screen width.
        MediaView media = view.findViewById(R.id.ad_media);
        // The media height is the screen width divided by 1.9138756 and truncated; for example, a
        // 320 px width gives 167.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels / 1.9138756f), media.getLayoutParams().height);
        // The trailing quote keeps /track/impf requests out of this match; one impression hit is
        // expected for imp-n1.
        AdStandIn.await(() -> events("ad_mediator_load {platform=adshark, format=native, action=suc") == 1
                && standIn.received("/track/imp\"", "id=imp-n1").size() == 1);
        assertEquals(1, events("ad_mediator_load {platform=adshark, format=native, action=start"));
        // The icon is fetched once.
        assertEquals(1, standIn.received("GET", "/files/icon.png").size());
        // A tap opens the ad's link.
        view.findViewById(R.id.ad_call_to_action).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The ad's link is opened with ACTION_VIEW.
        assertEquals(standIn.server.baseUrl() + "landing/n1", open.getDataString());
    }

    private static String nativeAd(String id, boolean video) {
        // {base} in the server's answers becomes its base URL, as the tracker hits checked in the
        // tests show. The video part is added only when video is true.
        return "{\"unitid\":\"native_unit\",\"imp_id\":\"" + id + "\",\"imp_trackers\":[\"{base}/track/imp?id=" + id
                + "\"],\"platform\":\"standin\",\"title\":\"" + id + "\",\"image\":[{\"url\":\"{base}/files/image.png\"}],"
                + (video ? "\"video\":{\"url\":\"{base}/files/video.mp4\",\"size\":32,\"duration\":1000}," : "")
                + "\"link\":\"{base}/landing/" + id + "\",\"action\":\"web\"}";
    }

    private static int impressions(String id) {
        // The comma after the id keeps, for example, imp_id=x1 from also matching imp_id=x10.
        return events("act=imp, placeid=" + PLACEMENT, "imp_id=" + id + ",");
    }

    /**
     * A 1000dp tall screen, so the two views bound first both fit on screen while the spacer
     * pushes the third one far below.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void adsOfOneLoadInSeveralViewsEachReportTheirImpressionOnceAndPlayTheirOwnVideo() throws Exception {
        // Stops setUp's server before loadFeed starts one with three ads: x1 an image, x2 and x3
        // videos.
        standIn.stop();
        loadFeed("ads/native_unit.json", "{\"status\":1,\"data\":{\"ads\":[" + nativeAd("x1", false) + ","
                + nativeAd("x2", true) + "," + nativeAd("x3", true) + "]}}");
        // The third getAd of this load returns x3, after imageAd x1 and videoAd x2.
        NativeAdWrapper thirdAd = (NativeAdWrapper) AdManager.getAd(PLACEMENT);
        NativeAdView first = bind(videoAd);
        NativeAdView second = bind(thirdAd);
        View spacer = new View(activity);
        // Three screen heights tall, so the view bound after it starts off screen.
        feed.addView(spacer, new LinearLayout.LayoutParams(1, 3 * activity.getResources().getDisplayMetrics().heightPixels));
        NativeAdView below = bind(imageAd);
        idle(500);
        assertEquals(1, impressions("x2"));
        assertEquals(1, impressions("x3"));
        // x1 sits below the spacer and is not reported.
        assertEquals(0, impressions("x1"));
        first.notifyAdVisible();
        idle(1200);
        // Only the view that was notified plays; x3's player stays stopped.
        assertTrue(videoAd.getVideoAd().getPlayer().isPlaying());
        assertFalse(thirdAd.getVideoAd().getPlayer().isPlaying());

        // Bound again, or into the view below (whose ad x1 is then not its own) brought on screen: no new report.
        videoAd.bindView(activity, first);
        videoAd.bindView(activity, below);
        spacer.setVisibility(View.GONE);
        idle(500);
        assertEquals(1, impressions("x2"));
        assertEquals(0, impressions("x1"));
        // x1 bound into a view on screen reports once.
        imageAd.bindView(activity, second);
        idle(500);
        assertEquals(1, impressions("x1"));
        assertEquals(3, events("act=imp, placeid=" + PLACEMENT));
        // Each of the three ids reaches the tracker exactly once.
        AdStandIn.await(() -> standIn.received("/track/imp").size() == 3);
        for (String id : new String[] {"x1", "x2", "x3"}) {
            assertEquals(1, standIn.received("/track/imp", "id=" + id).size());
        }
    }

    @Test
    public void inlineVideoReportsEachMilestoneOnceThroughThePlayerCallbacks() {
        NativeVideoAd video = playInFeed();
        // Inline playback starts muted, and the player is the first child of the video's view.
        assertTrue(video.muted);
        assertSame(video.getPlayer(), ((ViewGroup) video.getView()).getChildAt(0));
        // 4500 ms covers the 4000 ms length given to the shadow player, so every milestone is
        // passed.
        idle(4500);
        String[] acts = {"play_succ", "play_20", "play_50", "play_70", "play_f"};
        for (String act : acts) {
            assertEquals(act, 1, events("act=" + act + ", placeid=" + PLACEMENT));
        }
        assertTrue(video.isCompleted());
        // Played again through the same player: nothing is reported twice.
        video.getPlayer().start();
        idle(4500);
        for (String act : acts) {
            assertEquals(act, 1, events("act=" + act + ","));
        }
        // Both the impression tracker and /track/impf are hit once for the video ad imp-n2.
        AdStandIn.await(() -> standIn.received("/track/imp\"", "id=imp-n2").size() == 1
                && standIn.received("/track/impf", "id=imp-n2").size() == 1);
    }

    @Test
    public void autoplayNeedsHalfTheAdOnScreenAndStopsWhenHidden() {
        View spacer = new View(activity);
        // The spacer puts the ad view below the screen, so notifyAdVisible alone does not start
        // playback.
        feed.addView(spacer, new LinearLayout.LayoutParams(1, 3 * activity.getResources().getDisplayMetrics().heightPixels));
        NativeAdView view = bind(videoAd);
        view.notifyAdVisible();
        idle(1200);
        assertFalse(videoAd.getVideoAd().getPlayer().isPlaying());
        // With the spacer gone the view is on screen, and the next notify starts playback.
        spacer.setVisibility(View.GONE);
        idle(100);
        view.notifyAdVisible();
        idle(1200);
        assertTrue(videoAd.getVideoAd().getPlayer().isPlaying());
        view.notifyAdHidden();
        // No idle is needed: hiding stops playback synchronously.
        assertFalse(videoAd.getVideoAd().getPlayer().isPlaying());
    }

    @Test
    public void feedTapOpensTheDetailScreenAndBackReturnsTheVideoToTheFeed() {
        NativeVideoAd video = playInFeed();
        ViewGroup media = (ViewGroup) video.getView();
        // A tap on the feed controller starts AdVideoDetailActivity; the test then builds that
        // activity itself from the captured intent.
        video.controller.getView().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AdVideoDetailActivity> detail = Robolectric.buildActivity(AdVideoDetailActivity.class, intent).setup();
        idle(400);
        AdVideoDetailActivity screen = detail.get();
        // The same player moves into the detail screen's video_group and keeps playing, now
        // unmuted.
        assertSame(screen.findViewById(R.id.video_group), video.getPlayer().getParent());
        assertTrue(video.getPlayer().isPlaying());
        assertFalse(video.muted);
        assertEquals("Stand-in video", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Open", ((TextView) screen.findViewById(R.id.action_bar_label)).getText().toString());
        // The action button opens the ad's link.
        screen.findViewById(R.id.action_framelayout).performClick();
        assertEquals(standIn.server.baseUrl() + "landing/n2",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Pausing and resuming the detail activity pauses and resumes the shared player.
        detail.pause();
        assertFalse(video.getPlayer().isPlaying());
        detail.resume();
        assertTrue(video.getPlayer().isPlaying());
        // The detail overlay: a tap on the video shows its buttons for 2 s; mute and play/pause.
        ImageView mute = screen.findViewById(R.id.iv_mute);
        ImageView play = screen.findViewById(R.id.iv_play);
        // The overlay's buttons are shown after a tap and are INVISIBLE again once 2 s pass,
        // checked at 100 ms and at 2200 ms.
        screen.findViewById(R.id.control_bg).performClick();
        idle(100);
        assertEquals(View.VISIBLE, play.getVisibility());
        idle(2100);
        assertEquals(View.INVISIBLE, play.getVisibility());
        // Mute and play each toggle their state and swap their icons, to player_mute and
        // player_play.
        mute.performClick();
        assertTrue(video.muted);
        assertEquals(R.drawable.player_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertFalse(video.getPlayer().isPlaying());
        assertEquals(R.drawable.player_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Back finishes the screen and returns the player to the feed's media view in flow mode.
        // The player is muted again, the controller is an AdControlView again, and no other
        // activity starts.
        screen.onBackPressed();
        idle(400);
        assertTrue(screen.isFinishing());
        assertSame(media, video.getPlayer().getParent());
        assertEquals("flow", video.getMode());
        assertTrue(video.muted);
        assertTrue(video.controller instanceof AdControlView);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void detailActionDownloadsAnApkAdAndShowsItsProgress() {
        AdPluginObject ad = (AdPluginObject) videoAd.getAdObject();
        // With the action set to apk, the detail button starts a DownloadManager request for the
        // ad's link.
        ad.action = "apk";
        NativeVideoAd video = playInFeed();
        video.controller.getView().performClick();
        AdVideoDetailActivity screen = Robolectric.buildActivity(AdVideoDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle(400);
        TextView label = screen.findViewById(R.id.action_bar_label);
        screen.findViewById(R.id.action_framelayout).performClick();
        DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals(ad.getLink(), request.getUri().toString());
        // 80 of 200 bytes is 40%, so the label should read Downloading...40%.
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(200);
        request.setBytesSoFar(80);
        AdStandIn.await(() -> "Downloading...40%".equals(label.getText().toString()));
        // On success the label returns to Open, and progressTimer is cleared.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        AdStandIn.await(() -> "Open".equals(label.getText().toString()));
        assertNull(screen.progressTimer);
    }

    @Test
    public void detailScreenFinishesWithoutALivePlayerAndShowsOneWithoutAnAdObject() {
        // No player is known under the imp id gone, so the detail screen finishes at once.
        Intent intent = new Intent(activity, AdVideoDetailActivity.class).putExtra("key_imp_id", "gone");
        assertTrue(Robolectric.buildActivity(AdVideoDetailActivity.class, intent).setup().get().isFinishing());
        // A session with no ad object is loaded under no_ad; the detail screen opened for that key
        // then shows its player instead of finishing.
        NativeVideoAd session = new NativeVideoAd(activity, new MediaView(activity), null, false);
        session.loadVideo(null, "no_ad", video().getUrl());
        AdVideoDetailActivity screen = Robolectric.buildActivity(AdVideoDetailActivity.class,
                intent.putExtra("key_imp_id", "no_ad")).setup().get();
        idle(400);
        assertFalse(screen.isFinishing());
        assertSame(screen.findViewById(R.id.video_group), session.getPlayer().getParent());
    }

    @Test
    public void flowModeKeepsOnlyThePlayerAndTheImages() {
        MediaView media = new MediaView(activity);
        NativeVideoAd video = new NativeVideoAd(activity, media, null, false);
        video.loadVideo(null, "c", video().getUrl());
        ImageView image = new ImageView(activity);
        media.addView(image);
        media.addView(new View(activity));
        media.addView(new View(activity));
        // play leaves two children, the player first and the ImageView after it; the two plain
        // Views are removed.
        video.play();
        assertEquals(2, media.getChildCount());
        assertSame(video.getPlayer(), media.getChildAt(0));
        assertSame(image, media.getChildAt(1));
    }

    @Test
    public void controllerCacheReleasesDetachedAndReplacedControllers() {
        String url = video().getUrl();
        // This session's media view is never attached to a window.
        NativeVideoAd detached = new NativeVideoAd(activity, new MediaView(activity), null, false);
        detached.loadVideo(null, "a", url);
        detached.play();
        MediaView shown = new MediaView(activity);
        feed.addView(shown);
        NativeVideoAd first = new NativeVideoAd(activity, shown, null, false);
        first.loadVideo(null, "b", url);
        first.play();
        idle(100);
        // After play, the detached session is gone from the cache and its controller's binder is
        // null, while the attached session b is registered and playing.
        assertNull(ControllerCache.getInstance().getController("a"));
        assertNull(((AdControlView) detached.controller).binder);
        assertSame(first, ControllerCache.getInstance().getController("b"));
        assertTrue(first.getPlayer().isPlaying());

        // A second session under the same key b replaces the first in the cache, and the first
        // player leaves its playback state.
        NativeVideoAd second = new NativeVideoAd(activity, shown, null, false);
        second.loadVideo(null, "b", url);
        assertSame(second, ControllerCache.getInstance().getController("b"));
        assertFalse(first.getPlayer().isInPlaybackState());
        // registered again under its own key by a second load of its player: kept, and it plays on
        second.play();
        idle(100);
        // Loading again with its own player under its own key keeps it registered and playing.
        second.loadVideo(second.getPlayer(), "b");
        assertSame(second, ControllerCache.getInstance().getController("b"));
        assertTrue(second.getPlayer().isPlaying());
    }

    @Test
    public void theAdsVideoIsPrefetchedFromTheServerAndLaterVideosToo() throws Exception {
        byte[] file = Files.readAllBytes(Paths.get("stubs/ad-server/files/video.mp4"));
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad_video");
        // The prefetched file lives under ad_video in the cache dir and is named by the hex of the
        // URL's hashCode; for example, a hash of -1 gives ffffffff.
        File first = new File(dir, Integer.toHexString(video().getUrl().hashCode()));
        // Waits for the full length, then checks that the bytes match the stub file.
        AdStandIn.await(() -> first.length() == file.length);
        assertArrayEquals(file, Files.readAllBytes(first.toPath()));

        AdVideo next = new AdVideo();
        // The query suffix gives a different URL, and so a different file name.
        next.url = video().getUrl() + "?v=2";
        next.size = file.length;
        next.duration = 1000;
        // Waits until the preloader has no running threads before asking for the next video.
        AdStandIn.await(() -> AdPreloader.getInstance().threads.isEmpty());
        AdPreloader.getInstance().preload(activity, next, 5);
        File second = new File(dir, Integer.toHexString(next.url.hashCode()));
        AdStandIn.await(() -> second.length() == file.length);
    }
}
