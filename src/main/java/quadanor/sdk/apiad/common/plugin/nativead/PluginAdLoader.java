/*
 * Loads banner ads through an INativeAdPlugin and hands them to an AdLoadListener as BannerAd
 * objects. setNativePlugin supplies the plugin that load gives to a new AdContainer, which wraps a
 * callback. load then fills an AdPluginRequest from the AdInfo and starts the request. A plugin
 * response goes through prefetchImage to deliverAds, which on the main thread builds the BannerAds
 * and stores each in adsById under its impression id. Later exposure, close and click events from
 * the container look their ads up in that map, and the listener receives results and errors on the
 * main thread.
 */
package quadanor.sdk.apiad.common.plugin.nativead;

import android.content.Context;
import android.graphics.Bitmap;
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

import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdInfo;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdLoader;
import app.feature.common.ads.mediator.core.ad.Ad;
import quadanor.sdk.mediation.client.bridge.AdLoadCallback;
import quadanor.sdk.mediation.client.bridge.AdContainer;
import adsdk.core.api.base.AdEnvironment;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import sdk.core.ad.base.apkscan.AppInstallScanner;
import adsdk.core.mediation.base.plugin.AdContentConverter;
import adsdk.core.image.load.engine.ImageLoadCallback;
import adsdk.core.image.load.engine.ImageLoader;
import adsdk.core.image.load.engine.DisplayOptions.ImageRequestOptionsBuilder;

public class PluginAdLoader implements AdLoader {
    /**
     * Shared by all instances; posts results and errors to the main looper.
     */
    public static Handler mainHandler;
    /**
     * Entries are added on each delivery and never removed here; a repeated impression id replaces
     * the earlier ad.
     */
    public HashMap<String, BannerAd> adsById;
    public String placement;
    /**
     * Replaced on every load call; deliverAds reads it when its runnable runs, so BannerAd
     * receives the latest container.
     */
    public AdContainer pluginLoader;
    public INativeAdPlugin nativePlugin;


    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public PluginAdLoader(String placement) {
        adsById = new HashMap<>();
        this.placement = placement;
    }

    @Override
    public void load(Context context, final AdInfo adInfo, final AdLoadListener listener) {
        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public void onAdsLoaded(List<AdPluginObject> ads) {
                prefetchImage(ads, listener, adInfo);
            }

            @Override
            public void onAdExposed(AdPluginObject object) {
                BannerAd ad = adsById.get(object.getImp_id());
                // The exposed flag on the BannerAd lets only the first exposure of each ad reach
                // the listener; events for unknown impression ids are dropped.
                if (listener != null && ad != null && !ad.exposed) {
                    listener.onAdImpression(ad);
                    ad.exposed = true;
                }
            }

            @Override
            public void onAdClosed(AdPluginObject object) {
                MediatorLog.log("AdLoader", "onAdClosed");
                if (listener != null) {
                    // An unknown impression id passes null to the listener; the second argument is
                    // always false here.
                    listener.onAdClosed(adsById.get(object.getImp_id()), false);
                }
            }

            @Override
            public void onError(int code, String message) {
                deliverErrorTo(code,message, listener);
            }

            @Override
            public void onAdLoaded(AdPluginObject object) {
                if (listener != null) {
                    // This callback is forwarded as a click: the listener gets onAdClicked, and
                    // the app install scanner records the bundle with the request and impression
                    // ids.
                    listener.onAdClicked(adsById.get(object.getImp_id()));
                }
                AppInstallScanner.getInstance().recordAdClick(object.getApp_bundle(), object.getReq_id(),
                        object.getImp_id());
            }

            @Override
            public void onAppInfo(AdPluginObject object, String appId) {
                String icon;
                String appName;
                if (TextUtils.isEmpty(appId) || object == null) {
                    return;
                }

                icon = object.getApp_icon();
                if (TextUtils.isEmpty(icon)) {
                    // The icon falls back from the app icon to the icon image URL, then to an
                    // empty string; the name below falls back from app name to title, then to an
                    // empty string.
                    icon = object.getIcon() == null ? "" : object.getIcon().getUrl();
                }
                icon = TextUtils.isEmpty(icon) ? "" : icon;

                appName = object.getApp_name();
                if (TextUtils.isEmpty(appName)) {
                    appName = object.getTitle();
                }
                appName = TextUtils.isEmpty(appName) ? "" : appName;

                AdEnvironment.getInstance().getConfig().reportAppInfo(
                        appId, appName, object.getApp_bundle(), icon,
                        object.getApp_ver(), "ad_mediator", "api_ad");
            }
        };

        pluginLoader = new AdContainer(context, callback);

        pluginLoader.setPlugin(nativePlugin);
        AdPluginRequest request = new AdPluginRequest();
        request.setUnitid(adInfo.getPlaceId());
        // The request takes its unit id from the place id, its max count from the priority and its
        // extra from the unit id.
        request.setMaxCount(adInfo.getPriority());
        request.setExtra(adInfo.getUnitId());
        request.setPackageName(context.getPackageName());
        request.setContent(AdContentConverter.toAdContent(adInfo.getExtras()));
        request.setRequestId(adInfo.getRequestId());
        // The plugin's response and failure are routed into the AdLoadCallback above, so both take
        // the prefetch and main-thread delivery paths.
        request.setCallback(new IAdPluginCallback() {
            @Override
            public void onResponse(List<AdPluginObject> list) {
                if (callback != null) {
                    callback.onAdsLoaded(list);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
        pluginLoader.load(request);
    }

    // Loads the first ad's image before handing the ads out; a failed image load is reported as an error.
    private void prefetchImage(final List<AdPluginObject> ads, final AdLoadListener listener, final AdInfo adInfo) {
        // A null or empty list skips the image step, and deliverAds then passes a null list to the
        // listener.
        if (ads == null || ads.isEmpty()) {
            deliverAds(ads, listener, adInfo);
            return;
        }

        AdPluginObject ad = ads.get(0);
        // Only the first ad's first image is prefetched; if it has no image, the ads are delivered
        // at once.
        if (ad == null || ad.getImage() == null || ad.getImage().isEmpty()) {
            deliverAds(ads, listener, adInfo);
        } else {
            String src = ad.getImage().get(0).getUrl();
            ImageRequestOptionsBuilder builder = new ImageRequestOptionsBuilder();
            builder.setCacheInMemory(true);
            builder.setCacheOnDisk(true);
            builder.setAnimateGif(false);
            ImageLoader.getInstance().getLoader().loadImage(src, builder.build(), new ImageLoadCallback() {
                @Override
                public void onLoadComplete(String url, Bitmap bitmap) {
                    deliverAds(ads, listener, adInfo);
                }

                @Override
                public void onLoadFailed(String url, Exception e) {
                    // A failed image load drops every ad in the batch and reports code 1110
                    // instead.
                    deliverErrorTo(1110, "pic get errror", listener);
                }
            });
        }
    }

    /**
     * Returns null for a null or empty list and skips null entries, so the result can be shorter
     * than the input.
     */
    private LinkedList<Ad> buildAdList(List<AdPluginObject> ads, AdContainer loader, AdInfo adInfo) {
        if (ads == null || ads.isEmpty()) {
            return null;
        }

        LinkedList<Ad> adList = new LinkedList<>();
        for (int i = 0; i < ads.size(); i++) {
            AdPluginObject ad = ads.get(i);
            if (ad != null) {
                // A missing request id is filled from the AdInfo, and the placement id is always
                // overwritten with the AdInfo platform before the BannerAd reads both for its
                // reports.
                if (TextUtils.isEmpty(ad.getReq_id())) {
                    ad.setReq_id(adInfo.getRequestId());
                }
                ad.setPlacement_id(adInfo.getPlatform());
                BannerAd bannerAd = new BannerAd(ad, loader, adInfo.getFormat(), placement);
                adsById.put(ad.getImp_id(), bannerAd);
                adList.add(bannerAd);
            }
        }
        return adList;
    }

    private void deliverAds(final List<AdPluginObject> ads, final AdLoadListener listener, final AdInfo adInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdsLoaded(buildAdList(ads, pluginLoader, adInfo));
                }
            }
        });
    }

    private void deliverErrorTo(final int code, final String desc, final AdLoadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(code, desc);
                }
            }
        });
    }

    public void setNativePlugin(INativeAdPlugin plugin) {
        nativePlugin = plugin;
    }
}
