/*
 * Robolectric tests of where AdConfigManager's placement list comes from and how it is replaced. A
 * copy stored under ad_config_key in the ad_sp preferences wins over the bundled list, and the
 * mediation answer of the AdStandIn server then replaces it and is stored. Each test builds its
 * own AdStandIn, with files overridden where needed, before init, and tearDown stops it. The
 * AdEvent log lines are checked for the update result, the version held and the error code: 4 when
 * the server has no config, 2 for a malformed answer, 6 when a placement has no requests.
 */
package app.core.ad.mediator.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.core.ad.mediator.sdk.api.AdServerConfig;
import mediation.sdk.ads.internal.core.mediator.AdLoader;

/** Job 1: the placement list comes from the stored copy, else the asset, then from the server. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private AdStandIn standIn;

    @After
    public void tearDown() {
        standIn.stop();
    }

    private AdConfigManager init() {
        AdConfigManager manager = new AdConfigManager();
        // The factory passed here answers null for every sdk and format pair.
        manager.init(new AdServerConfig(true, standIn.mediationUrl(), (sdk, format) -> null));
        return manager;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("ad_sp", Context.MODE_PRIVATE);
    }

    /**
     * Substring match over everything Robolectric has captured under the AdEvent tag so far.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdEvent")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void assetFirstThenTheServerAnswerIsUsedAndStored() throws Exception {
        standIn = new AdStandIn();
        AdConfigManager manager = init();
        // Read at init, before any server answer: the bundled list, version 1 with three
        // placements.
        assertEquals("1", manager.placementList.getVersioncode());
        assertEquals(3, manager.placementList.getAdPlacements().size());

        AdStandIn.await(() -> "2".equals(manager.placementList.getVersioncode()));
        assertEquals(1, standIn.received("POST", "/api/adserver/mediation/get/").size());
        assertTrue(prefs().getString("ad_config_key", "").contains("\"versioncode\":\"2\""));
        // cver is 1 in the start line and 2 in the success line, the version held before and after
        // the update.
        assertTrue(logged("ad_mediator_update_config {result=start, cver=1, errmsg=0}"));
        assertTrue(logged("ad_mediator_update_config {result=suc, cver=2, errmsg=0}"));

        AdLoader handle = (AdLoader) manager.loadAd(context, "home_banner_ad");
        assertEquals("banner", handle.placement.getFormat());
        // The handle's source is expected to match the version code of the list it was built from,
        // 2 here.
        assertEquals("2", handle.source);
        assertNull(manager.loadAd(context, "no_such_placement"));
    }

    @Test
    public void storedCopyWinsOverTheAssetAndItsRequestsAreSorted() throws Exception {
        // The stored requests list b (priority 2) before a (priority 1). The check below expects a
        // first, so requests end up ordered by ascending priority value.
        prefs().edit().putString("ad_config_key", "{\"versioncode\":\"7\",\"placements\":[{\"id\":\"p\",\"format\":\"banner\","
                + "\"requests\":[{\"platform\":\"adshark\",\"unitid\":\"b\",\"priority\":2},"
                + "{\"platform\":\"adshark\",\"unitid\":\"a\",\"priority\":1}]}]}").commit();
        // A null content deletes the server's mediation.json, so it has no config to answer with.
        standIn = new AdStandIn("mediation.json", null);
        AdConfigManager manager = init();
        assertEquals("7", manager.placementList.getVersioncode());
        assertEquals("a", manager.placementList.getAdPlacements().get(0).getAdRequests().get(0).getUnitid());
        // no config on the server (404): the stored list stays, a bad-response failure (4) is reported
        AdStandIn.await(() -> logged("ad_mediator_update_config {result=fail, cver=7, errmsg=4}"));
        assertEquals("7", manager.placementList.getVersioncode());
    }

    @Test
    public void aPlacementWithoutRequestsIsStoredAndReadAgain() throws Exception {
        standIn = new AdStandIn("mediation.json", "{\"versioncode\":\"3\",\"placements\":[{\"id\":\"p\",\"format\":\"banner\"}]}");
        AdConfigManager manager = init();
        AdStandIn.await(() -> "3".equals(manager.placementList.getVersioncode()));
        assertTrue(prefs().getString("ad_config_key", "").contains("\"versioncode\":\"3\""));
        // the next start reads the stored copy; a load of the placement fails as having no request (6)
        assertEquals("3", init().placementList.getVersioncode());
        manager.loadAd(context, "p").load();
        // The unitid field carries the placement id p, and count is 0.
        assertTrue(logged("result=fail, placeid=p, unitid=p, count=0, errmsg=6"));
    }

    @Test
    public void malformedServerAnswerKeepsTheOldListAndStoresNothing() throws Exception {
        standIn = new AdStandIn("mediation.json", "{\"placements\": [oops");
        AdConfigManager manager = init();
        AdStandIn.await(() -> logged("ad_mediator_update_config {result=fail, cver=1, errmsg=2}"));
        assertEquals("1", manager.placementList.getVersioncode());
        // The failed parse leaves the preferences without the key at all, not with an empty value.
        assertFalse(prefs().contains("ad_config_key"));
    }
}
