package app.player.core.util;

/**
 * STAND-IN for the interstitial placement facade until InterstitialAdManager compiles (issue 6):
 * ROLES.md R44 points MainFragment's AdManager import at InterstitialAdManager, which gains
 * isReady/show (and AdLoader calls its loadDefaultAd). Until then no placement is ready and nothing is shown. Delete this class then.
 */
public final class AdManager {
    private AdManager() {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static boolean show(String placementId) {
        return false;
    }

    public static void loadDefaultAd() {
    }
}
