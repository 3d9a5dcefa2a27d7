package fuka.fujZ.fujX.fujY.fujX.fujZ.loader;

import android.content.Context;

import app.feature.common.ads.mediator.core.ad.Ad;

import java.util.List;

/**
 * Loads ads for one AdInfo and reports loads, readiness, errors and closes through the listener.
 */
public interface AdLoader {
    void load(Context context, AdInfo adInfo, AdLoadListener listener);

    interface AdLoadListener {

        void onAdLoaded(Ad ad);

        void onAdReady(Ad ad, boolean finish);

        void onError(int errType, String err);

        void onAdsLoaded(List<Ad> ads);

        void onAdClosed(Ad ad);
    }
}
