package lib.core.app.env.preload;

import app.player.core.util.AdManager;

/**
 * The app-start ad preloader.
 */
public final class AdLoader {
    private AdLoader() {
    }

    /** Loads the default (fallback) interstitial, so one is ready when a placement has none. */
    public static void preload() {
        AdManager.loadDefaultAd();
    }
}
