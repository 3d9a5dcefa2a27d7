/*
 * Robolectric tests that drive the AppInstallScanner singleton against a MockWebServer standing in
 * for the tracker. Each test fakes installed packages through the shadow PackageManager, calls
 * recordInstall or recordAdClick, and then idles the scanner's handler looper so the queued work
 * runs. It then checks the database rows and the requests the server received. setUp must start
 * the server and set the ad.server.url property before any scan. Because upload results arrive on
 * the HTTP callback thread, the tests poll for them.
 */
package sdk.core.ad.base.apkscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.zalrito.feature.ad.remote.config.AdInterstitialApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import sdk.core.ad.base.apkscan.db.ApkInstallInfo;

@RunWith(RobolectricTestRunner.class)
public class AppInstallScannerTest {
    private static final String PKG = "com.adv.app";

    /**
     * One server per test instance; it is started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private AdInterstitialApplication app;
    private AppInstallScanner scanner;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        scanner = AppInstallScanner.getInstance();
        server.start();
        pointTrackerAt(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Cleared so a later test never reports to this test's stopped server.
        System.clearProperty("ad.server.url");
        // The singleton's database is closed after every test.
        scanner.database.close();
    }

    /** The host's base URL, which the tracker reports go to. */
    private void pointTrackerAt(String url) {
        System.setProperty("ad.server.url", url);
    }

    private void install(String pkg, long firstInstallTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = firstInstallTime;
        // The fake firstInstallTime is what later shows up as install_time in the report and as
        // installTime in the row.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void idle() {
        // Runs the tasks queued on the scanner's looper synchronously; without this, the recorded
        // work has not happened yet when the assertions run.
        shadowOf(scanner.handler.getLooper()).idle();
    }

    private ApkInstallInfo row(String pkg) {
        return scanner.database.apkInstallInfoDao().findByPackageName(pkg);
    }

    /** The tracker's response is written on the HTTP callback thread. */
    private ApkInstallInfo awaitUploaded(String pkg) throws InterruptedException {
        // Polls at most 250 times at 20 ms, about 5 seconds. The last row is returned even if it
        // was never marked, so the caller's assertion shows the value.
        for (int i = 0; i < 250 && row(pkg).uploadStatus != 1; i++) {
            Thread.sleep(20);
        }
        return row(pkg);
    }

    private int count(String table) {
        Cursor c = scanner.database.query("SELECT * FROM " + table, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void installedAppIsStoredReportedAndMarkedUploaded() throws Exception {
        install(PKG, 1234L);
        server.enqueue(new MockResponse().setBody("{\"status\":1}"));
        // Taken before the call so uploadTime can be checked as no earlier than this.
        long before = System.currentTimeMillis();
        scanner.recordInstall(PKG, "req1", "imp1");
        idle();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/api/tracker/tracking/appback", request.getPath());
        String body = request.getBody().readUtf8();
        // The report is a form body, so each expected key=value pair is checked as a substring.
        for (String field : new String[]{"package=" + PKG, "req_id=req1", "imp_id=imp1", "status=1",
                "scan_type=0", "install_time=1234"}) {
            assertTrue(body, body.contains(field));
        }
        ApkInstallInfo info = awaitUploaded(PKG);
        assertEquals(1, info.uploadStatus);
        assertEquals(1234L, info.installTime);
        assertTrue(info.uploadTime >= before);
        assertEquals(1234L, scanner.getInstallTime(PKG));
    }

    @Test
    public void absentAppIsStoredUnreportedAndRescannedOnlyAfter30Days() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":1}"));
        scanner.recordInstall(PKG, "req1", "imp1");
        idle();
        ApkInstallInfo info = row(PKG);
        assertEquals(0, info.scanStatus);
        assertEquals(-1L, info.installTime);
        assertEquals(-1L, scanner.getInstallTime(PKG));

        install(PKG, 1234L);
        scanner.recordInstall(PKG, "req2", "imp2");
        idle();
        assertEquals(0, row(PKG).scanStatus);
        assertEquals(0, server.getRequestCount());

        // Backdates the last scan by one second more than the rescan interval, so the next
        // recordInstall counts as due for a rescan.
        info.scanTime = System.currentTimeMillis() - scanner.rescanIntervalMillis - 1000;
        scanner.database.apkInstallInfoDao().insert(info);
        scanner.recordInstall(PKG, "req2", "imp2");
        idle();
        assertEquals(1, row(PKG).scanStatus);
        // The report carries the ids stored by the first record, req1, not those passed on the
        // rescan.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("req_id=req1"));
        assertEquals(1, awaitUploaded(PKG).uploadStatus);
    }

    @Test
    public void clickIsStoredPerPackageAndEmptyIdsAreSkipped() {
        scanner.recordAdClick(PKG, "req1", "imp1");
        // A second click for the same package leaves only req2 in the table.
        scanner.recordAdClick(PKG, "req2", "imp2");
        // An empty package or an empty req id is dropped, so neither adds a row.
        scanner.recordAdClick("", "req3", "imp3");
        scanner.recordAdClick("com.other", "", "imp4");
        scanner.recordInstall("", "req5", "imp5");
        idle();
        Cursor c = scanner.database.query("SELECT req_id FROM ad_click_info", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("req2", c.getString(0));
        c.close();
        assertEquals(0, count("apk_install_info"));
    }

    @Test
    public void failedReportStaysPendingAndIsSentWhenTheNetworkComesBack() throws Exception {
        install(PKG, 1234L);
        // Starting and then stopping this server yields a URL with nothing listening, so the
        // report fails.
        MockWebServer down = new MockWebServer();
        down.start();
        pointTrackerAt(down.url("/").toString());
        down.shutdown();
        scanner.recordInstall(PKG, "req1", "imp1");
        idle();
        // Gives the failed HTTP callback time to finish before the pending row is counted.
        Thread.sleep(500);
        assertEquals(1, scanner.database.apkInstallInfoDao().findPendingUploads().size());

        pointTrackerAt(server.url("/").toString());
        server.enqueue(new MockResponse().setBody("{\"status\":1}"));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The connectivity broadcast is delivered on the main looper; only after that does the
        // scanner's looper hold the retry.
        shadowOf(Looper.getMainLooper()).idle();
        idle();
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("package=" + PKG));
        assertEquals(1, awaitUploaded(PKG).uploadStatus);
        assertEquals(0, scanner.database.apkInstallInfoDao().findPendingUploads().size());
    }
}
