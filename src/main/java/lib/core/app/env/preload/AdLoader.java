package lib.core.app.env.preload;

import com.app.feature.ad.remote.config.manager.InterstitialAdManager;

/**
 * The app-start ad preloader.
 */
public final class AdLoader {
    private AdLoader() {
    }

    /** Loads the default (fallback) interstitial, so one is ready when a placement has none. */
    public static void preload() {
        InterstitialAdManager.loadDefaultAd();
    }
}
