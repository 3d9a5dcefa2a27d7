/*
 * Keeps a static map from impression id to InterstitialAd, shared by every presenter, and forwards
 * int states to the entry for an id. The key is the impression id of the controller's
 * AdPluginObject. register clears the map after sending state 3 to each earlier controller, so at
 * most one controller is held. Lookups and dispatches for an unknown id return null or do nothing.
 */
package app.core.base.ad.sdk.ui.fullscreen.interstitial;

import com.zalrito.feature.ad.sdk.AdPluginObject;

import java.util.HashMap;
import java.util.Map;

public class ControlRegistry {
    public static final HashMap<String, InterstitialAd> controllers = new HashMap();

    public interface StateListener {
        void onStateChanged(int state);
    }

    public static void dispatchState(String id, int state) {
        InterstitialAd controller = controllers.get(id);
        if (controller != null) {
            controller.onStateChanged(state);
        }
    }

    public static InterstitialAd getController(String id) {
        return controllers.get(id);
    }

    public static void removeController(String id) {
        controllers.remove(id);
    }

    public static AdPluginObject getPluginObject(String id) {
        InterstitialAd controller = controllers.get(id);
        // Null when nothing is registered under id or its plugin object is not an AdPluginObject.
        if (controller == null || controller.getPluginObject() == null || !(controller.getPluginObject() instanceof AdPluginObject)) {
            return null;
        }
        return (AdPluginObject) controller.getPluginObject();
    }

    /**
     * Earlier controllers are released even when controller is null or has no AdPluginObject and so
     * is not stored.
     */
    public static void register(InterstitialAd controller) {
        releaseAll();
        if (controller != null && controller.getPluginObject() != null && (controller.getPluginObject() instanceof AdPluginObject)) {
            AdPluginObject pluginObject = (AdPluginObject) controller.getPluginObject();
            controllers.put(pluginObject.getImp_id(), controller);
        }
    }

    public static void releaseAll() {
        for (Map.Entry<String, InterstitialAd> entry : controllers.entrySet()) {
            if (entry.getValue() != null) {
                // State 3 reaches each controller while it is still in the map; clearing follows
                // the loop.
                entry.getValue().onStateChanged(3);
            }
        }
        controllers.clear();
    }
}
