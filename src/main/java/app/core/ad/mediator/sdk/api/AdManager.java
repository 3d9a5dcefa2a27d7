package app.core.ad.mediator.sdk.api;

import android.content.Context;

import com.app.common.env.AdConstants;

import mediation.sdk.ads.internal.core.api.AdHandle;

/**
 * Hands out the loader of each placement of the mediation config. The defaults are the names
 * other callers use for loadAd.
 */
public interface AdManager {
    void init(AdServerConfig config);

    AdHandle loadAd(Context context, String placementId);

    default AdHandle createLoader(Context context, String placementId) {
        return loadAd(context, placementId);
    }

    default AdHandle createHandle(String sdkType, String placementId) {
        return loadAd(AdConstants.appContext(), placementId);
    }
}
