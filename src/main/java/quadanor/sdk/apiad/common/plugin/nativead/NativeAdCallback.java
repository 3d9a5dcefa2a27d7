/*
 * Tracks one InterstitialAd created by NativeAdLoader. onLoaded and onError are posted to the
 * loader's main handler as runnables. Close, shown and click events go straight to the listener,
 * and only when the ad is non-null. A click is also recorded with the install scanner.
 * onImpressionDetail reports app info for interstitial ads only.
 */
package quadanor.sdk.apiad.common.plugin.nativead;

import android.text.TextUtils;

import com.zalrito.feature.ad.sdk.AdPluginObject;

import app.core.base.ad.sdk.ui.fullscreen.interstitial.TrackingListener;
import app.core.base.ad.sdk.ui.fullscreen.interstitial.InterstitialAd;
import app.feature.common.ads.mediator.core.ad.ShowableAd;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdInfo;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdLoader;
import adsdk.core.api.base.AdEnvironment;
import sdk.core.ad.base.apkscan.AppInstallScanner;

public class NativeAdCallback implements TrackingListener {
  public final NativeAdLoader loader;
  public final AdLoader.AdLoadListener listener;
  public final AdInfo adInfo;

  public NativeAdCallback(NativeAdLoader loader,
      AdLoader.AdLoadListener listener, AdInfo adInfo) {
    this.loader = loader;
    this.listener = listener;
    this.adInfo = adInfo;
  }

  @Override public void onError(int reason, String error) {
    NativeAdLoader.getMainHandler().post(new NativeErrorRunnable(this, reason, error));
  }

  @Override public void onClosed(ShowableAd ad) {
    // Close is reported with false for the second listener argument, the same value
    // MultiAdCallback passes.
    if (listener != null && ad != null) {
      listener.onAdClosed(ad, false);
    }
  }

  @Override public void onClick(final ShowableAd ad) {
    if (listener != null && ad != null) {
      listener.onAdClicked(ad);
    }
    // 监测安装
    if (ad != null) {
      // This cast assumes the ad object is an AdPluginObject. Unlike extractPluginObject, it does
      // not check the type.
      AdPluginObject adObject = (AdPluginObject) ad.getAdObject();
      AppInstallScanner.getInstance()
          .recordAdClick(adObject.getApp_bundle(), adObject.getReq_id(), adObject.getImp_id());
    }
  }

  @Override public void onShown(ShowableAd ad) {
    if (listener != null && ad != null) {
      listener.onAdImpression(ad);
    }
  }

  @Override public void onLoaded(final ShowableAd ad) {
    NativeAdLoader.getMainHandler().post(new NativeResultRunnable(this, ad));
  }

  @Override public void onImpressionDetail(ShowableAd ad, String req_id_type) {
    // Every condition must hold. An empty tag, a non-InterstitialAd or a missing ad object sends
    // nothing.
    if (!TextUtils.isEmpty(req_id_type) && ad != null && ad instanceof InterstitialAd && ad.getAdObject() != null) {
      String icon, name;
      AdPluginObject adPluginObject = (AdPluginObject) ad.getAdObject();
      // The icon and name fallbacks match MultiAdCallback.reportAdInfo: app icon, then icon URL,
      // then an empty string; app name, then title, then an empty string.
      icon = adPluginObject.getApp_icon();
      if (TextUtils.isEmpty(icon)) {
        icon = adPluginObject.getIcon() == null ? "" : adPluginObject.getIcon().getUrl();
      }
      icon = TextUtils.isEmpty(icon) ? "" : icon;

      name = adPluginObject.getApp_name();
      if (TextUtils.isEmpty(name)) {
        name = adPluginObject.getTitle();
      }
      name = TextUtils.isEmpty(name) ? "" : name;
      AdEnvironment.getInstance().getReporter().reportAppInfo(req_id_type, name, adPluginObject.getApp_bundle(), icon, adPluginObject.getApp_ver(), "ad_mediator", "api_ad");
    }
  }

}
