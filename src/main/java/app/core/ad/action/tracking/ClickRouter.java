package app.core.ad.action.tracking;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalrito.feature.ad.sdk.AdPluginObject;

import app.core.ad.action.callback.ClickCallback;
import quadanor.sdk.mediation.client.bridge.AdLoadCallback;

/**
 * Opens the link of a clicked ad (landing page or market) in the app that handles it (minimal
 * form: no APK download).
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

    public void startDownload(String link, AdPluginObject ad, AdLoadCallback callback) {
        open(link, ad, callback);
    }

    public void startDownload(String link, AdPluginObject ad, AdLoadCallback callback, ClickCallback clickCallback) {
        openWithCallback(link, ad, callback, clickCallback);
    }
}
