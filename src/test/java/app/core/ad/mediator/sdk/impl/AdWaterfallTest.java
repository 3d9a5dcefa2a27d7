/*
 * Robolectric tests of the load path from AdManager through AdConfigManager to the adshark
 * platform and the AdStandIn ad endpoint, and of the waterfall over a placement's requests. setUp
 * overrides three unit answers: a status 0 no fill, a malformed body and a single null ad. It also
 * installs CONFIG as the server's mediation list, waits for that list to replace the bundled one,
 * and clears AdManager's static maps so earlier tests leave no ads, load states or listeners. Each
 * load records name:success:errType in results. The assertions read the AdEvent log and the
 * requests the server recorded.
 */
package app.core.ad.mediator.sdk.impl;

import quadanor.sdk.apiad.common.plugin.nativead.AdFactory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.zalrito.feature.ad.mediator.interstitial.impl.api.InterstitialPortraitActivity;
import com.zalrito.feature.ad.sdk.AdPluginObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.core.ad.mediator.sdk.api.AdServerConfig;
import app.core.base.ad.sdk.ui.fullscreen.interstitial.ControlRegistry;
import app.core.base.ad.sdk.ui.fullscreen.interstitial.InterstitialAd;
import app.core.common.service.locator.ServiceLocator;
import app.feature.common.ads.mediator.core.ad.Ad;
import app.feature.common.ads.mediator.core.manager.AdManager;
import quadanor.sdk.apiad.common.plugin.nativead.BannerAd;

/**
 * Job 2: AdManager -> AdHandle (mediation AdLoader) -> platform loader -> plugin -> the ad server
 * stand-in, and the waterfall rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AdWaterfallTest {
    /**
     * One single-unit placement each for banner and interstitial, plus waterfalls. fall_p fails
     * and then fills, none_p fails in both steps, and empty_p gets an empty ad list and then
     * fills. null_unit answers one null ad and is used for native, interstitial and banner.
     */
    private static final String CONFIG = "{\"versioncode\":\"t\",\"placements\":["
            + placement("banner_p", "banner", "banner_unit")
            + "," + placement("inter_p", "interstitial", "interstitial_unit")
            + "," + placement("fall_p", "banner", "banner_unit", "fail_unit")
            + "," + placement("none_p", "banner", "bad_unit", "fail_unit")
            + "," + placement("empty_p", "banner", "banner_unit", "empty_unit")
            + "," + placement("null_n", "native", "null_unit") + "," + placement("null_i", "interstitial", "null_unit")
            + "," + placement("null_b", "banner", "null_unit") + "]}";

    private AdStandIn standIn;
    private final List<String> results = new ArrayList<>();

    /** Requests run in the listed order: the first listed unit gets the highest priority value. */
    private static String placement(String id, String format, String... units) {
        StringBuilder s = new StringBuilder("{\"id\":\"" + id + "\",\"format\":\"" + format + "\",\"requests\":[");
        for (int i = 0; i < units.length; i++) {
            // Priority is units.length - i, so with two units the first listed gets 2 and the
            // second gets 1. The tests show the unit with value 1 asked first, for example
            // fail_unit before banner_unit in fall_p.
            s.append(i > 0 ? "," : "").append("{\"platform\":\"adshark\",\"count\":1,\"ext\":\"\",\"unitid\":\"")
                    .append(units[i]).append("\",\"priority\":").append(units.length - i).append("}");
        }
        return s + "]}";
    }

    @Before
    public void setUp() throws Exception {
        // Pairs of path and content written over the server's files; the mediation list becomes
        // CONFIG.
        standIn = new AdStandIn("mediation.json", CONFIG,
                "ads/fail_unit.json", "{\"status\":0,\"msg\":\"no fill\"}",
                "ads/bad_unit.json", "{\"status\":1,\"data\":{\"ads\":[oops",
                "ads/null_unit.json", "{\"status\":1,\"data\":{\"ads\":[null]}}");
        AdConfigManager manager = new AdConfigManager();
        // Registered so that lookups of the api AdManager through ServiceLocator find this
        // manager.
        ServiceLocator.register(app.core.ad.mediator.sdk.api.AdManager.class, manager);
        manager.init(new AdServerConfig(false, standIn.mediationUrl(), new AdFactory()));
        // Waits for the server's list, version t, to replace the bundled one before any load runs.
        AdStandIn.await(() -> "t".equals(manager.placementList.getVersioncode()));
        // AdManager keeps its provider and maps in static fields that outlive a test, so each test
        // starts from empty ones.
        AdManager.provider = manager;
        AdManager.ads.clear();
        AdManager.loadStates.clear();
        AdManager.listeners.clear();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private void load(String placement, String name) {
        // Each answer appends name:success:errType, for example l:true:0 for a filled load.
        AdManager.load(placement, (success, errType) -> results.add(name + ":" + success + ":" + errType));
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdEvent")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void bannerPlacementDeliversABannerAdFromTheServer() {
        load("banner_p", "l");
        AdStandIn.await(() -> !results.isEmpty());
        assertEquals("[l:true:0]", results.toString());
        assertTrue(AdManager.isReady("banner_p"));
        Ad ad = AdManager.getAd("banner_p");
        assertTrue(ad instanceof BannerAd);
        AdPluginObject object = (AdPluginObject) ad.getAdObject();
        assertEquals("imp-b1", ad.getSource().getAdId());
        assertEquals("banner_p", object.getPlacement_id());
        assertEquals(standIn.server.baseUrl() + "landing/b1", object.getLink());
        // One ad request, carrying ad_type, unitid, count and api_ver in its query.
        assertEquals(1, standIn.received("/api/adx/adx/get", "ad_type=banner", "unitid=banner_unit", "count=1", "api_ver=2.0").size());
        // The banner's image load reports once (64*36 is the stand-in image's size).
        AdStandIn.await(() -> logged("ad_mediator_load {platform=adshark, format=banner, action=suc, size=64*36"));
        // Only one ad_mediator_load line in the whole log, so the banner's image load is reported
        // once.
        assertEquals(1, ShadowLog.getLogsForTag("AdEvent").stream().filter(i -> i.msg.startsWith("ad_mediator_load")).count());
        assertEquals(1, standIn.received("GET", "/files/image.png").size());
        assertTrue(logged("ad_mediator_pull {platform=adshark, format=banner, result=suc, placeid=banner_p, unitid=banner_unit, count=1, errmsg=0"));
        // The mediator-level pull start is logged alongside the platform-level success.
        assertTrue(logged("ad_mediator_pull {platform=mediator, format=banner, result=start, placeid=banner_p"));
    }

    @Test
    public void interstitialPlacementDeliversAnInterstitialAd() {
        load("inter_p", "l");
        AdStandIn.await(() -> !results.isEmpty());
        assertEquals("[l:true:0]", results.toString());
        Ad ad = AdManager.getAd("inter_p");
        assertTrue(ad instanceof InterstitialAd);
        assertEquals("imp-i1", ((AdPluginObject) ad.getAdObject()).getImp_id());
        // The interstitial unit is requested with ad_type=native.
        assertEquals(1, standIn.received("ad_type=native", "unitid=interstitial_unit").size());
    }

    @Test
    public void interstitialShownClickedAndClosedIsTrackedAndReported() {
        load("inter_p", "l");
        AdStandIn.await(() -> !results.isEmpty());
        Application app = ApplicationProvider.getApplicationContext();
        ((InterstitialAd) AdManager.getAd("inter_p")).show(app);
        // show launches the portrait interstitial activity and passes the ad's imp id as an extra.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialPortraitActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("imp-i1", started.getStringExtra("extra_ad_imp_id"));

        // Three states are dispatched for imp-i1 through ControlRegistry. The test then expects
        // one imp and one click tracker hit, and imp, click and close log lines.
        ControlRegistry.dispatchState("imp-i1", 0);
        ControlRegistry.dispatchState("imp-i1", 1);
        ControlRegistry.dispatchState("imp-i1", 2);
        AdStandIn.await(() -> standIn.received("/track/imp").size() == 1 && standIn.received("/track/click").size() == 1);
        assertTrue(logged("format=interstitial, dsp=standin, act=imp, placeid=inter_p, unitid=interstitial_unit"));
        assertTrue(logged("act=click, placeid=inter_p"));
        assertTrue(logged("act=close, placeid=inter_p"));
    }

    @Test
    public void waterfallRunsInPriorityOrderAndFallsThroughAFailedStep() {
        load("fall_p", "l");
        AdStandIn.await(() -> !results.isEmpty());
        assertEquals("[l:true:0]", results.toString());
        List<String> asked = standIn.received("/api/adx/adx/get");
        // fail_unit (priority 1) is asked first and answers status 0; the waterfall then asks
        // banner_unit (priority 2), which fills.
        assertEquals(2, asked.size());
        assertTrue(asked.get(0).contains("unitid=fail_unit"));
        assertTrue(asked.get(1).contains("unitid=banner_unit"));
        // The status-0 step is logged as a failure with count 0 and errmsg 0.
        assertTrue(logged("result=fail, placeid=fall_p, unitid=fail_unit, count=0, errmsg=0"));
        assertTrue(AdManager.getAd("fall_p") instanceof BannerAd);
    }

    @Test
    public void allStepsFailingReportsAnErrorAndAllowsAnotherLoad() {
        load("none_p", "l");
        AdStandIn.await(() -> !results.isEmpty());
        // fail_unit answers status 0, bad_unit a malformed body (network error 2), then "no ad filled"
        assertEquals("[l:false:3]", results.toString());
        assertTrue(logged("result=fail, placeid=none_p, unitid=bad_unit, count=0, errmsg=2"));
        // Once every step has failed, the mediator reports errType 3, both in the result and in
        // its own pull line.
        assertTrue(logged("ad_mediator_pull {platform=mediator, format=banner, result=fail, placeid=none_p, unitid=none_p, count=0, errmsg=3"));
        // The failed placement is not left loading: a new load sends two more requests, four in
        // all.
        load("none_p", "again");
        AdStandIn.await(() -> results.size() == 2);
        assertEquals(4, standIn.received("/api/adx/adx/get").size());
    }

    @Test
    public void aSecondLoadWhileOneRunsOnlySwapsTheListenerAndOneAfterItAnswersAtOnce() {
        // The second load arrives while the first still waits on the server. Only its listener
        // hears the answer, and the first listener is dropped.
        load("banner_p", "first");
        load("banner_p", "second");
        AdStandIn.await(() -> !results.isEmpty());
        assertEquals("[second:true:0]", results.toString());
        // the loaded ad is not yet taken: no new request
        load("banner_p", "third");
        // No await here: an ad that is loaded and not yet taken answers the third listener at
        // once, with no new request.
        assertEquals("[second:true:0, third:true:0]", results.toString());
        assertEquals(1, standIn.received("/api/adx/adx/get").size());
    }

    @Test
    public void anAnswerWithoutAnAdIsThatSourcesNoFill() {
        // empty_unit answers "ads":[]: the waterfall goes on to banner_unit
        load("empty_p", "l");
        // empty_unit has priority 1 and runs first. Its empty ad list is logged with errmsg 1010
        // before banner_unit fills.
        AdStandIn.await(() -> !results.isEmpty());
        assertTrue(logged("result=fail, placeid=empty_p, unitid=empty_unit, count=0, errmsg=1010"));
        assertTrue(AdManager.getAd("empty_p") instanceof BannerAd);
        // "ads":[null] fails each kind of load without throwing, and the placement loads again
        for (String placement : new String[] {"null_n", "null_i", "null_b", "null_n"}) {
            int before = results.size();
            load(placement, placement);
            AdStandIn.await(() -> results.size() > before);
        }
        assertEquals("[l:true:0, null_n:false:3, null_i:false:3, null_b:false:3, null_n:false:3]", results.toString());
        // One request per load, four in all, so a null ad is not retried.
        assertEquals(4, standIn.received("unitid=null_unit").size());
    }
}
