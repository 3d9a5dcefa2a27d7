package mediation.sdk.ads.internal.core.api;

import adsdk.core.ad.api.common.model.AdContentSource;
import app.feature.common.ads.mediator.core.ad.Ad;

/**
 * Loads the ads of one placement and hands them out. The defaults are the names other callers
 * use for the same members.
 */
public interface AdHandle {
    void loadAd();

    void loadAd(AdContentSource extras);

    boolean hasAds();

    Ad pollAd();

    void setListener(AdProviderListener listener);

    default boolean isReady() { return hasAds(); }

    default void load() { loadAd(); }

    default void load(AdContentSource extras) { loadAd(extras); }

    default Ad getAd() { return pollAd(); }

    default void setAdListener(AdProviderListener listener) { setListener(listener); }

    /**
     * The loader calls onLoaded, onError, onClosed, onClicked and onAdShown; each passes the call on
     * to its other name, so a listener may implement either.
     */
    interface AdProviderListener {
        default void onLoaded() { onLoadSuccess(); }

        default void onLoadSuccess() {}

        default void onError(int code, String msg) { onLoadError(code, msg); }

        default void onLoadError(int code, String msg) {}

        default void onClosed(Ad ad, boolean closed) { onAdClosed(ad, closed); }

        default void onAdClosed(Ad ad, boolean closed) {}

        default void onClicked(Ad ad) {}

        default void onAdShown(Ad ad) {}

        default void onAdReady(Ad ad, boolean finish) {}

        default void onAdLoaded(Ad ad) {}
    }
}
