package app.core.ad.action.tracking;

import android.content.Context;

import com.zalrito.feature.ad.sdk.AdPluginObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.foundation.util.thread.executor.BackgroundExecutor;

/**
 * Calls an ad's tracker URLs (minimal form: impression and click trackers).
 */
public class TrackerSender {
    /** Two clicks closer than this count as one. */
    public static final long CLICK_INTERVAL_MS = 1000;
    /** Resolved market links by imp id. */
    public static final Map<String, String> cachedLinks = new HashMap<>();

    /** A GET to each URL, off the main thread; the answers are not read. */
    public static void send(Context context, final List<String> urls) {
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (Exception e) {
                        // a lost tracker call is not retried
                    }
                }
            });
        }
    }

    public static void sendImpression(Context context, AdPluginObject ad) {
        send(context, ad.getImp_trackers());
    }

    public static void sendClick(Context context, AdPluginObject ad) {
        send(context, ad.getClick_trackers());
    }

    public static void reportClick(Context context, AdPluginObject ad) {
        sendClick(context, ad);
    }

    /** The context a loading spinner over view shows in. */
    public static Context getLoadingTarget(android.view.View view) {
        return view.getContext();
    }

    public static boolean isClickAllowed(long lastClickTime) {
        return System.currentTimeMillis() - lastClickTime > CLICK_INTERVAL_MS;
    }

    public static String getCachedLink(String impId) {
        return cachedLinks.get(impId);
    }
}
