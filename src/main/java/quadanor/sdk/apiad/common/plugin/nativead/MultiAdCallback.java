/*
 * Receives plugin callbacks for one MultiAdLoader load and passes them to that load's listener.
 * onResponse and onFailure are posted to the shared main handler as runnables. Close, impression
 * and click events find their NativeAdWrapper in the loader's adsByImpressionId map, which
 * buildAdList fills, so they resolve only after a batch has been built. reportAdInfo sends app
 * details to the environment reporter.
 */
package quadanor.sdk.apiad.common.plugin.nativead;

import android.text.TextUtils;

import com.zalrito.feature.ad.sdk.AdPluginObject;

import java.util.List;

import adsdk.core.api.base.ad.nativead.NativeAdWrapper;
import adsdk.core.api.base.AdEnvironment;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import sdk.core.ad.base.apkscan.AppInstallScanner;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdInfo;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdLoader;
import quadanor.sdk.mediation.client.bridge.AdLoadCallback;

public class MultiAdCallback implements AdLoadCallback {
  public final AdInfo adInfo;
  public final AdLoader.AdLoadListener listener;
  public final MultiAdLoader loader;

  public MultiAdCallback(MultiAdLoader loader, AdLoader.AdLoadListener listener, AdInfo adInfo) {
    this.loader = loader;
    this.listener = listener;
    this.adInfo = adInfo;
  }

  @Override public void onResponse(final List<AdPluginObject> adList) {
    // The list may be null or empty. Posting moves buildAdList and its map writes onto the main
    // thread.
    MultiAdLoader.getMainHandler().post(new MultiResultRunnable(this, adList));
  }

  @Override public void onAdClosed(AdPluginObject ad) {
    MediatorLog.log("AdLoader", "onAdClosed");
    if (listener != null) {
      // If the impression id was never mapped, the listener receives null as the ad.
      listener.onAdClosed(loader.adsByImpressionId.get(ad.getImp_id()), false);
    }
  }

  @Override public void onAdImpression(AdPluginObject ad) {
    NativeAdWrapper wrapper = loader.adsByImpressionId.get(ad.getImp_id());
    // The impressionReported flag lets the impression fire only once per wrapper. Repeats and unknown
    // impression ids are ignored.
    if (listener != null && wrapper != null && !wrapper.impressionReported) {
      listener.onAdImpression(wrapper);
      wrapper.impressionReported = true;
    }
  }

  @Override public void onAdClicked(AdPluginObject ad) {
    if (listener != null) {
      // As with close, an unknown impression id gives the listener null. The click is still
      // recorded below, even when there is no listener.
      listener.onAdClicked(loader.adsByImpressionId.get(ad.getImp_id()));
    }

    // 监测安装
    AppInstallScanner.getInstance()
        .recordAdClick(ad.getApp_bundle(), ad.getReq_id(), ad.getImp_id());
  }

  @Override public void onFailure(int errorCode, String reason) {
    MultiAdLoader.getMainHandler().post(new MultiErrorRunnable(this, errorCode, reason));
  }

  @Override public void reportAdInfo(AdPluginObject adObject, String req_id_type) {
    if (!TextUtils.isEmpty(req_id_type) && adObject != null) {
      String icon, name;
      icon = adObject.getApp_icon();
      if (TextUtils.isEmpty(icon)) {
        // The icon falls back from the app icon to the icon object's URL. A null from either
        // source ends as an empty string.
        icon = adObject.getIcon() == null ? "" : adObject.getIcon().getUrl();
      }
      icon = TextUtils.isEmpty(icon) ? "" : icon;

      name = adObject.getApp_name();
      if (TextUtils.isEmpty(name)) {
        // The name falls back from the app name to the title, and then to an empty string.
        name = adObject.getTitle();
      }
      name = TextUtils.isEmpty(name) ? "" : name;
      AdEnvironment.getInstance().getReporter().reportAppInfo(req_id_type, name, adObject.getApp_bundle(), icon, adObject.getApp_ver(), "ad_mediator", "api_ad");
    }
  }


}
