package quadanor.sdk.mediation.client.bridge;

import com.zalrito.feature.ad.sdk.AdPluginObject;

import java.util.List;

/**
 * Hears the outcome of a plugin load and what later happens to each ad. AdContainer and the click
 * router call the first method of each group; its default passes the call on to the other names
 * of the group, which other listeners implement.
 */
public interface AdLoadCallback {
    default void onResponse(List<AdPluginObject> ads) { onAdsLoaded(ads); onLoaded(ads); onAdLoaded(ads); }

    default void onAdsLoaded(List<AdPluginObject> ads) {}

    default void onLoaded(List<AdPluginObject> ads) {}

    default void onAdLoaded(List<AdPluginObject> ads) {}

    default void onFailure(int code, String msg) { onError(code, msg); onAdError(code, msg); }

    default void onError(int code, String msg) {}

    default void onAdError(int code, String msg) {}

    default void onAdImpression(AdPluginObject ad) { onAdExposed(ad); onImpression(ad); }

    default void onAdExposed(AdPluginObject ad) {}

    default void onImpression(AdPluginObject ad) {}

    default void onAdClicked(AdPluginObject ad) { onAdLoaded(ad); onClick(ad); onAdClick(ad); }

    default void onAdLoaded(AdPluginObject ad) {}

    default void onClick(AdPluginObject ad) {}

    default void onAdClick(AdPluginObject ad) {}

    default void onAdClosed(AdPluginObject ad) { onClose(ad); onAdFinished(ad); }

    default void onClose(AdPluginObject ad) {}

    default void onAdFinished(AdPluginObject ad) {}

    /** An app's details are known (its download started, or its link was resolved); info is the install path or the fallback link. */
    default void reportAdInfo(AdPluginObject ad, String info) { onAppInfo(ad, info); onDownloadStart(ad, info); onClickError(ad, info); }

    default void onAppInfo(AdPluginObject ad, String info) {}

    default void onDownloadStart(AdPluginObject ad, String info) {}

    default void onClickError(AdPluginObject ad, String info) {}
}
