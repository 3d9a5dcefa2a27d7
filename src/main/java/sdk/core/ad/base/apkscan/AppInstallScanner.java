package sdk.core.ad.base.apkscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.zalrito.shark.ad.apkscan.data.VidAdDatabase;

import java.util.List;

import sdk.core.ad.base.apkscan.db.AdClickInfo;
import sdk.core.ad.base.apkscan.db.ApkInstallInfo;
import app.ads.player.common.util.NetworkUtil;

/**
 * Checks whether advertised packages are installed, stores the scan results
 * and ad clicks, and reports installed packages to the tracker.
 *
 * <p>{@link #context}, {@link #handler} and {@link #database} are set from
 * outside; without a handler no work is posted.
 */
public class AppInstallScanner {
    /**
     * getInstallTime reaches the package manager through this context; it has to be set before any
     * posted scan runs.
     */
    public Context context;
    public Handler handler;
    /**
     * Every posted task reads this on the handler's thread, so it has to be set before work is
     * posted.
     */
    public VidAdDatabase database;

    /**
     * DAY_IN_MILLIS is a long, so the product cannot overflow: 30 × 86,400,000 = 2,592,000,000 ms.
     */
    public long rescanIntervalMillis = DateUtils.DAY_IN_MILLIS * 30;

    /**
     * INSTANCE is built when this holder class is first initialized, and the JVM runs that
     * initialization once, even under concurrent calls.
     */
    public static class SingletonHolder {
        public static final AppInstallScanner INSTANCE = new AppInstallScanner();

        public static AppInstallScanner getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Uploads pending records once the network is back; registered for CONNECTIVITY_ACTION at app
     * start.
     */
    public BroadcastReceiver receiver;

    public AppInstallScanner() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    if (NetworkUtil.isConnected(context)) {
                        uploadUnsentRecords();
                    }
                }
            }
        };
    }

    /** Singleton accessor. */
    public static final AppInstallScanner getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Posts one task that reports every row scanned as installed whose report has not yet got a
     * response; without a handler nothing happens.
     */
    public final void uploadUnsentRecords() {
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<ApkInstallInfo> infos = database.apkInstallInfoDao()
                        .findPendingUploads();
                for (ApkInstallInfo info : infos) {
                    // A row leaves the pending set only when its report gets a response, so a
                    // failed report is tried again on the next call.
                    AppBackTracker.report(info, database);
                }
            }
        });
    }

    /**
     * Checks whether the package is installed and stores the result; installed
     * packages are reported. A stored package is checked again only after
     * {@link #rescanIntervalMillis} has passed since its last scan.
     */
    public void recordInstall(String packageName, String reqId, String impId) {
        // Without a handler the call is dropped and nothing is stored.
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A name of only spaces passes this check and trims to an empty key, for which
                // getInstallTime returns -1.
                if (TextUtils.isEmpty(packageName)) return;
                // The trimmed name is the primary key, so " com.a" and "com.a" share one row.
                String trimmedName = packageName.trim();

                ApkInstallInfo info = database.apkInstallInfoDao()
                        .findByPackageName(trimmedName);
                if (info == null) {
                    // -1 is the only not-installed value; any other time, including 0, counts as
                    // installed.
                    long installTime = getInstallTime(trimmedName);
                    boolean installed = installTime != -1;

                    info = new ApkInstallInfo();
                    info.setPackageName(trimmedName);
                    info.setScanStatus(installed ? 1 : 0);
                    info.setReqId(reqId);
                    // impId is stored as an empty string rather than null; reqId is stored as
                    // given, null included.
                    info.setImpId(impId != null ? impId : "");
                    info.setScanTime(System.currentTimeMillis());
                    info.setScanType(0);
                    // Upload status 0 keeps the row pending until a report gets a response.
                    info.setUploadStatus(0);
                    info.setInstallTime(installTime);

                    database.apkInstallInfoDao()
                            .insert(info);

                    // The row is stored before the report starts, so the report's success write
                    // lands on top of it instead of being overwritten by it.
                    if (info.getScanStatus() == 1) {
                        AppBackTracker.report(info, database);
                    }
                } else {
                    long now = System.currentTimeMillis();
                    // Example: scanned at T, called at T + 10 days: spent is 864,000,000 ms, below
                    // 2,592,000,000, so no rescan. A clock set back makes spent negative, which
                    // also skips.
                    long spent = now - info.getScanTime();
                    if (spent < rescanIntervalMillis) {
                        return;
                    }
                    long installTime = getInstallTime(trimmedName);
                    boolean installed = installTime != -1;
                    // reqId and impId keep the values from the first scan; the ones passed to this
                    // call are ignored on a rescan.
                    info.setScanStatus(installed ? 1 : 0);
                    info.setScanTime(System.currentTimeMillis());
                    info.setScanType(0);
                    // Resets upload status, so a package reported before becomes pending again if
                    // it is still installed.
                    info.setUploadStatus(0);
                    info.setInstallTime(installTime);

                    // REPLACE on package_name overwrites the existing row.
                    database.apkInstallInfoDao()
                            .insert(info);

                    if (info.getScanStatus() == 1) {
                        AppBackTracker.report(info, database);
                    }
                }
            }
        });
    }

    /**
     * Stores a click on an ad for the given package. Nothing is stored when
     * the package name or the request id is empty.
     */
    public void recordAdClick(String packageName, String reqId, String impId) {
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both the package name and the request id are required; impId may be null and is
                // stored as null.
                if (TextUtils.isEmpty(packageName)||TextUtils.isEmpty(reqId)) return;
                AdClickInfo info = new AdClickInfo();
                info.setStatus(0);
                info.setImpId(impId);
                info.setReqId(reqId);
                info.setClickTime(System.currentTimeMillis());
                // The package name is the primary key of ad_click_info, so only the latest click
                // per package is kept.
                info.setPackageName(packageName.trim());
                database.adClickInfoDao().insert(info);
            }
        });
    }

    /**
     * Returns the first-install time of the package, or -1 when the name is
     * empty or the package is not installed.
     */
    public long getInstallTime(String packageName) {

        PackageInfo packageInfo = null;
        if (packageName == null || "".equals(packageName)) {
            return -1;
        }
        // Flags 0 is enough for firstInstallTime. Any exception, including a missing package or a
        // null context, is read as not installed.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            // not installed
        }
        if (packageInfo == null) {
            return -1;
        }
        // Milliseconds since the epoch; this value stays the same when the package is updated.
        return packageInfo.firstInstallTime;
    }
}
