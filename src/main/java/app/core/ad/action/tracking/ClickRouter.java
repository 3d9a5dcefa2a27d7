package app.core.ad.action.tracking;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.zalrito.feature.ad.sdk.AdPluginObject;

import java.io.File;

import app.core.ad.action.callback.ClickCallback;
import quadanor.sdk.mediation.client.bridge.AdLoadCallback;

/**
 * Opens the link of a clicked ad (landing page or market) in the app that handles it, or has the
 * system DownloadManager download an "apk" ad.
 */
public class ClickRouter {
    private final Context context;

    private ClickRouter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ClickRouter get(Context context) {
        return new ClickRouter(context);
    }

    public static ClickRouter getInstance(Context context) {
        return get(context);
    }

    /** A link nothing can open goes back as the fallback url of reportAdInfo. */
    public boolean open(String link, AdPluginObject ad, AdLoadCallback callback) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (callback != null) {
                callback.onAdClicked(ad);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.reportAdInfo(ad, link);
            }
            return false;
        }
    }

    public void openWithCallback(String link, AdPluginObject ad, AdLoadCallback callback, ClickCallback clickCallback) {
        clickCallback.onStart();
        if (open(link, ad, callback)) {
            clickCallback.onSuccess();
        } else {
            clickCallback.onFailure();
        }
        clickCallback.onFinish();
    }

    /** An "apk" ad's link is downloaded into the app's download folder; its path goes back as reportAdInfo. */
    public void startDownload(String link, AdPluginObject ad, AdLoadCallback callback) {
        if (!"apk".equals(ad.getAction())) {
            open(link, ad, callback);
            return;
        }
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ad.getApp_bundle() + ".apk");
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse(link)).setDestinationUri(Uri.fromFile(apk)));
        if (callback != null) {
            callback.onAdClicked(ad);
            callback.reportAdInfo(ad, apk.getPath());
        }
    }

    /** The percentage done of the newest download of link, or -1 when it has none (or it failed). */
    public static float getDownloadProgress(Context context, String link) {
        float progress = -1;
        try (Cursor c = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query())) {
            while (c.moveToNext()) {
                if (link.equals(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)))) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    progress = status == DownloadManager.STATUS_FAILED ? -1 : status == DownloadManager.STATUS_SUCCESSFUL ? 100
                            : total > 0 ? 100f * done / total : 0;
                }
            }
        }
        return progress;
    }

    public void startDownload(String link, AdPluginObject ad, AdLoadCallback callback, ClickCallback clickCallback) {
        openWithCallback(link, ad, callback, clickCallback);
    }
}
