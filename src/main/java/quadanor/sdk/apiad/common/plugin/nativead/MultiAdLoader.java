/*
 * Loads a batch of native ads through a plugin wrapped in an AdContainer. It maps AdInfo fields
 * onto an AdPluginRequest and routes the plugin's answer to a MultiAdCallback. On the main thread,
 * buildAdList turns the returned objects into NativeAdWrappers. It also indexes them by impression
 * id for later event lookups and stores the raw list in AdCache.
 */
package quadanor.sdk.apiad.common.plugin.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrito.feature.ad.sdk.AdPluginObject;
import com.zalrito.feature.ad.sdk.AdPluginRequest;
import com.zalrito.feature.ad.sdk.IAdPluginCallback;
import com.zalrito.feature.ad.sdk.INativeAdPlugin;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import quadanor.sdk.apiad.common.cache.AdCache;
import adsdk.core.api.base.ad.nativead.NativeAdWrapper;
import adsdk.core.mediation.base.plugin.AdContentConverter;
import app.feature.common.ads.mediator.core.ad.Ad;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdInfo;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdLoader;
import quadanor.sdk.mediation.client.bridge.AdContainer;
import quadanor.sdk.mediation.client.bridge.AdLoadCallback;

public class MultiAdLoader implements AdLoader {
  /**
   * One static handler is shared by every MultiAdLoader instance and its callbacks.
   */
  public static Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Keyed by impression id and written by buildAdList. If two ads share an id, the later one
   * replaces the earlier.
   */
  public HashMap<String, NativeAdWrapper> adsByImpressionId = new HashMap<>();
  public String placementId;
  public INativeAdPlugin plugin;
  /**
   * Holds the container of the most recent load. MultiResultRunnable reads its context when it
   * builds a batch.
   */
  public AdContainer loader;

  public MultiAdLoader(String placementId) {
    this.placementId = placementId;
  }

  public static Handler getMainHandler() {
    return mainHandler;
  }

  @Override
  public void load(Context context, final AdInfo adInfo, final AdLoadListener listener) {
    final AdLoadCallback callback = new MultiAdCallback(this, listener, adInfo);
    // Every load replaces the container. MultiResultRunnable builds each batch's ads over the
    // callback of the load that fetched it.
    loader = new AdContainer(context, callback);
    // The plugin is read at load time, so setPlugin must run first. A later call affects only
    // later loads.
    loader.setPlugin(plugin);
    AdPluginRequest request = new AdPluginRequest();
    request.setUnitid(adInfo.getPlaceId());
    // The request's maximum ad count comes from the AdInfo priority, and its extra field from the
    // unit id.
    request.setMaxCount(adInfo.getPriority());
    request.setExtra(adInfo.getUnitId());
    request.setPackageName(context.getPackageName());
    request.setContent(AdContentConverter.toAdContent(adInfo.getExtras()));
    request.setRequestId(adInfo.getRequestId());

    request.setCallback(new IAdPluginCallback() {
      @Override public void onFailure(int errorCode, String reason) {
        if (callback != null) {
          callback.onFailure(errorCode, reason);
        }
      }

      @Override public void onResponse(List<AdPluginObject> adList) {
        if (callback != null) {
          callback.onResponse(adList);
        }
      }
    });
    // Results reach the MultiAdCallback through the anonymous plugin callback above.
    loader.load(request);
  }

  public void setPlugin(INativeAdPlugin plugin) {
    this.plugin = plugin;
  }

  /**
   * 生成广告列表
   *
   * @param adList 第三方返回的广告list
   * @param adInfo 广告请求信息
   */
  public final LinkedList<Ad> buildAdList(List<AdPluginObject> adList, AdContainer client, AdInfo adInfo) {
    // A null or empty response yields null, not an empty list. The cache is left untouched in that
    // case.
    if (adList == null || adList.isEmpty()) {
      return null;
    }
    LinkedList<Ad> list = new LinkedList<>();
    for (int i = 0; i < adList.size(); i++) {
      AdPluginObject adPluginObject = adList.get(i);
      if (adPluginObject != null) {
        if (TextUtils.isEmpty(adPluginObject.getReq_id())) {
          // Ads without a request id inherit the one from AdInfo.
          adPluginObject.setReq_id(adInfo.getRequestId());
        }
        // Each ad gets its own container over the load's callback, so it watches its own view.
        NativeAdWrapper wrapper = new NativeAdWrapper(adPluginObject, new AdContainer(client.context, client.callback), adInfo, placementId);
        // The placement id stored on the plugin object is the AdInfo platform, not this loader's
        // placementId.
        adPluginObject.setPlacement_id(adInfo.getPlatform());
        adsByImpressionId.put(adPluginObject.getImp_id(), wrapper);
        list.add(wrapper);
      }
    }
    // The whole original list goes into the cache under the platform key, null entries included.
    AdCache.getInstance().put(adInfo.getPlatform(), adList);
    return list;
  }

}
