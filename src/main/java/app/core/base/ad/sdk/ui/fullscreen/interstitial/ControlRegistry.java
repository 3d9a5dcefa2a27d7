package app.core.base.ad.sdk.ui.fullscreen.interstitial;

import com.zalrito.feature.ad.sdk.AdPluginObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Static, unsynchronized map from impression id to controller; register clears it first, so it
 * keeps at most one entry.
 */
public class ControlRegistry {
    public static final HashMap<String, InterstitialAd> controllers = new HashMap();

    public interface StateListener {
        void onStateChanged(int i);
    }

    /**
     * An unknown id is ignored.
     */
    public static void dispatchState(String id, int state) {
        InterstitialAd g = controllers.get(id);
        if (g != null) {
            g.onStateChanged(state);
        }
    }

    public static InterstitialAd getController(String id) {
        return (InterstitialAd) controllers.get(id);
    }

    public static void removeController(String id) {
        controllers.remove(id);
    }

    /**
     * Null unless a controller exists for id and its plugin is an AdPluginObject.
     */
    public static AdPluginObject getPluginObject(String id) {
        InterstitialAd g = (InterstitialAd) controllers.get(id);
        if (g == null || g.getNativePlugin() == null || !(g.getNativePlugin() instanceof AdPluginObject)) {
            return null;
        }
        return (AdPluginObject) g.getNativePlugin();
    }

    /**
     * Earlier controllers are released even when g is null or has no AdPluginObject plugin and so
     * is not stored.
     */
    public static void register(InterstitialAd g) {
        releaseAll();
        if (g != null && g.getNativePlugin() != null && (g.getNativePlugin() instanceof AdPluginObject)) {
            AdPluginObject pluginObject = (AdPluginObject) g.getNativePlugin();
            controllers.put(pluginObject.getImp_id(), g);
        }
    }

    /**
     * Each controller gets state 3 before the map is emptied.
     */
    public static void releaseAll() {
        for (Map.Entry<String, InterstitialAd> entry : controllers.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onStateChanged(3);
            }
        }
        controllers.clear();
    }
}
