/*
 * Keeps one ad handle, load state and pending listener per placement id in static maps shared by
 * every caller. load creates the handle on first use through the provider, marks the placement
 * loading and starts it. The handle's callbacks then set the state to loaded or back to default,
 * pass the result to the stored listener once and remove it. getAd resets the state to default
 * whenever it returns an ad, so the next load starts a fresh request instead of reporting the old
 * success.
 */
package app.feature.common.ads.mediator.core.manager;

import mediation.sdk.ads.internal.core.api.AdHandle;
import app.feature.common.ads.mediator.core.ad.Ad;
import app.core.common.service.locator.ServiceLocator;
import com.app.common.env.AdConstants;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    /**
     * Resolved once, when the class is initialized; createAd asks it for every new handle.
     */
    public static app.core.ad.mediator.sdk.api.AdManager provider = ServiceLocator.get(app.core.ad.mediator.sdk.api.AdManager.class);
    /**
     * Filled by load with the handle from createAd; for an id with no entry, isReady gives false
     * and getAd gives null.
     */
    public static Map<String, AdHandle> ads = new HashMap<>();
    //0: default; 1: loading; 2: loaded
    public static Map<String, Integer> loadStates = new HashMap<>();
    /**
     * Holds at most one listener per placement, waiting for the next onLoaded or onError of that
     * placement's handle.
     */
    public static Map<String, LoadResultListener> listeners = new HashMap<>();

    public static boolean isReady(String placeId) {
        AdHandle handle = ads.get(placeId);
        if (handle != null) {
            return handle.isReady();
        }
        return false;
    }

    /**
     * Only one load runs per placeId. While the state is 1 or 2 the call returns early. The
     * listener is stored before that check, so it still hears the running load's result, or at
     * once the finished one's (state 2). A newer listener for the same placeId replaces the older
     * one.
     */
    public static void load(String placeId, LoadResultListener listener) {
        if (listener != null) {
            listeners.put(placeId, listener);
        }
        Integer state = loadStates.get(placeId);
        if (state != null && state != 0) {
            if (state == 2 && listener != null) {
                listeners.remove(placeId);
                listener.onResult(true, 0);
            }
            return;
        }
        // A stored handle is reused for later loads of the same id; if createAd gives null,
        // nothing is stored, the state stays unset and this call gives the listener no answer.
        AdHandle handle = ads.get(placeId);
        if (handle == null) {
            handle = createAd(placeId);
            if (handle == null) {
                return;
            }
            ads.put(placeId, handle);
        }
        loadStates.put(placeId, 1);
        handle.load();
    }

    public static Ad getAd(String placeId) {
        AdHandle handle = ads.get(placeId);
        Ad ad = null;
        if (handle != null) {
            ad = handle.getAd();
        }
        if (ad != null) {
            loadStates.put(placeId, 0); //When fetching the ad, reset the state.
        }
        return ad;
    }

    /**
     * Builds a handle for the configured SDK type and ties its callbacks to this placement's state
     * and listener; onAdReady and onAdLoaded are empty, so only onLoaded and onError change state.
     */
    public static AdHandle createAd(String placeId) {
        AdHandle handle = provider.createHandle(AdConstants.getSdkType(), placeId);
        if (handle != null) {
            handle.setListener(new AdHandle.AdProviderListener() {
                @Override
                public void onAdReady(Ad ad, boolean finish) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onError(int errType, String err) {
                    loadStates.put(placeId, 0);
                    LoadResultListener listener = listeners.get(placeId);
                    if (listener != null) {
                        listener.onResult(false, errType);
                        listeners.remove(placeId);
                    }
                }

                @Override
                public void onLoaded() {
                    loadStates.put(placeId, 2);
                    LoadResultListener listener = listeners.get(placeId);
                    if (listener != null) {
                        listener.onResult(true, 0);
                        listeners.remove(placeId);
                    }
                }
            });
        }
        return handle;
    }

    public static Map getLoadStates() {
        return loadStates;
    }

    public static Map getListeners() {
        return listeners;
    }
}
