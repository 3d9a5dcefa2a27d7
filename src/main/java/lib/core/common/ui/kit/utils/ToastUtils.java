/*
 * Shows toasts; every overload but the last builds them on the application context from
 * AdInterstitialApplication, and the resource-id form resolves its string there first.
 */
package lib.core.common.ui.kit.utils;

import android.content.Context;
import android.widget.Toast;

import com.zalrito.feature.ad.remote.config.AdInterstitialApplication;

/**
 * Short toasts on the app context.
 */
public final class ToastUtils {
    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text, int duration) {
        Toast.makeText(AdInterstitialApplication.getAppContext(), text, duration).show();
    }

    public static void show(int resId) {
        show(AdInterstitialApplication.getAppContext().getString(resId));
    }

    /**
     * Uses the caller's context instead of the application context, with the short duration.
     */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
