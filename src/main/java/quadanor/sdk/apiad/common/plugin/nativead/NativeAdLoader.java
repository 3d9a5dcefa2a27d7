/*
 * Loads one ad per request by building an AdPluginRequest from AdInfo and handing it, with the
 * plugin, to a new InterstitialAd. That ad reports back through a NativeAdCallback. On the main
 * thread, buildAdList stamps the platform and a missing request id onto the ad's plugin object and
 * wraps the ad in a one-item list.
 */
package quadanor.sdk.apiad.common.plugin.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrito.feature.ad.sdk.AdPluginObject;
import com.zalrito.feature.ad.sdk.AdPluginRequest;
import com.zalrito.feature.ad.sdk.INativeAdPlugin;

import java.util.LinkedList;

import adsdk.core.mediation.base.plugin.AdContentConverter;
import app.core.base.ad.sdk.ui.fullscreen.interstitial.InterstitialAd;
import app.feature.common.ads.mediator.core.ad.Ad;
import app.feature.common.ads.mediator.core.ad.ShowableAd;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdInfo;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdLoader;

public class NativeAdLoader implements AdLoader {
  /**
   * This static handler is separate from MultiAdLoader's, but it also targets the main looper.
   */
  public static Handler mainHandler = new Handler(Looper.getMainLooper());
  public String placementId;
  public INativeAdPlugin plugin;

  public NativeAdLoader(String placementId) {
    this.placementId = placementId;
  }

  public static Handler getMainHandler() {
    return mainHandler;
  }

  @Override
  public void load(Context context, final AdInfo adInfo, final AdLoadListener listener) {
    AdPluginRequest request = new AdPluginRequest();
    request.setUnitid(adInfo.getPlaceId());
    // The field mapping matches MultiAdLoader: priority becomes the maximum count and the unit id
    // becomes the extra.
    request.setMaxCount(adInfo.getPriority());
    request.setExtra(adInfo.getUnitId());
    request.setRequestId(adInfo.getRequestId());
    request.setContent(AdContentConverter.toAdContent(adInfo.getExtras()));
    request.setPackageName(context.getPackageName());
    NativeAdCallback callback = new NativeAdCallback(this, listener, adInfo);

    // The current plugin is captured here, so setPlugin must be called before load.
    InterstitialAd ad = new InterstitialAd(plugin, request, callback,
        adInfo.getFormat(), adInfo.getPlatform(), placementId);
    ad.load();
  }

  public void setPlugin(INativeAdPlugin plugin) {
    this.plugin = plugin;
  }

  /**
   * Returns null for a null ad, a missing ad object, or an object of any other type.
   */
  public final AdPluginObject extractPluginObject(ShowableAd ad) {
    if (ad == null || ad.getAdObject() == null) {
      return null;
    }
    if (ad.getAdObject() instanceof AdPluginObject) {
      return (AdPluginObject) ad.getAdObject();
    }
    return null;
  }

  public final LinkedList<Ad> buildAdList(AdPluginObject adPluginObject, InterstitialAd ad,
      AdInfo adInfo) {
    // Either null gives null, and NativeResultRunnable passes that null to onAdsLoaded.
    if (adPluginObject == null || ad == null) {
      return null;
    }

    LinkedList<Ad> list = new LinkedList<Ad>();
    adPluginObject.setPlacement_id(adInfo.getPlatform());
    if (TextUtils.isEmpty(adPluginObject.getReq_id())) {
      adPluginObject.setReq_id(adInfo.getRequestId());
    }
    // The list holds exactly this ad. The plugin object is changed in place and not added to the
    // list.
    list.add(ad);
    return list;
  }

}
