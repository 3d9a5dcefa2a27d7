package app.core.base.ad.sdk.ui.fullscreen.interstitial;

import app.feature.common.ads.mediator.core.ad.ShowableAd;

/**
 * Callbacks for an ad's click, close, failure, impression and generic events.
 */
public interface TrackingListener {
    void onClick(ShowableAd ad);

    void onClose(ShowableAd ad);

    void onEvent(int event, String group);

    void onFail(ShowableAd ad);

    void onImpression(ShowableAd ad);

    void onImpressionDetail(ShowableAd ad, String detail);

    // The names InterstitialAd calls, each passed on to the method that NativeAdCallback gives
    // that meaning.
    default void onLoaded(ShowableAd ad) { onFail(ad); }

    default void onError(int code, String msg) { onEvent(code, msg); }

    default void onShown(ShowableAd ad) { onClose(ad); }

    default void onClosed(ShowableAd ad) { onImpression(ad); }

    default void onClickError(ShowableAd ad, String url) { onImpressionDetail(ad, url); }
}
