package app.core.base.ad.sdk.ui.fullscreen.interstitial;

import app.feature.common.ads.mediator.core.ad.ShowableAd;

/**
 * Callbacks for an ad's load, error, click, show and close.
 */
public interface TrackingListener {
    void onClick(ShowableAd ad);

    void onShown(ShowableAd ad);

    void onError(int code, String msg);

    void onLoaded(ShowableAd ad);

    void onClosed(ShowableAd ad);

    void onImpressionDetail(ShowableAd ad, String detail);

    // The name InterstitialAd calls for a click that fell back to a URL, passed on to the
    // method that NativeAdCallback gives that meaning.
    default void onClickError(ShowableAd ad, String url) { onImpressionDetail(ad, url); }
}
