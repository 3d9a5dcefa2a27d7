package fuka.fujZ.fujX.fujY.fujX.fujZ.loader;

import android.content.Context;

import app.feature.common.ads.mediator.core.ad.Ad;

import java.util.List;

/**
 * Loads ads for one AdInfo; the listener hears of loads, errors, impressions, clicks and closes.
 */
public interface AdLoader {
    void load(Context context, AdInfo adInfo, AdLoadListener listener);

    interface AdLoadListener {

        void onAdClicked(Ad ad);

        void onAdClosed(Ad ad, boolean finish);

        void onError(int errType, String err);

        void onAdsLoaded(List<Ad> ads);

        void onAdImpression(Ad ad);
    }
}
