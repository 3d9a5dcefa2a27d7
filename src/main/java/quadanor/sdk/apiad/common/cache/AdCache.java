/*
 * Keeps, through one shared instance, the most recent ad list put for each placement name.
 */
package quadanor.sdk.apiad.common.cache;

import com.zalrito.feature.ad.sdk.AdPluginObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The last raw ad list loaded for each placement.
 */
public class AdCache {
    private static final AdCache INSTANCE = new AdCache();
    private final Map<String, List<AdPluginObject>> ads = new HashMap<>();

    public static AdCache getInstance() {
        return INSTANCE;
    }

    /**
     * A new list for a placement replaces the old one.
     */
    public synchronized void put(String placement, List<AdPluginObject> list) {
        ads.put(placement, list);
    }
}
