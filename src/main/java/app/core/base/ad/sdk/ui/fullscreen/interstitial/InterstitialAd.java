/*
 * Loads and shows one interstitial ad from a native ad plugin and relays its lifecycle to a
 * TrackingListener. load issues the plugin request on a background thread. onAdsLoaded takes the
 * first returned ad, preloads its video and/or first image, and reports it loaded. show registers
 * with ControlRegistry and starts one of two full-screen activities. ControlRegistry then drives
 * onStateChanged for the shown, clicked, closed and finish events, where impression and click
 * trackers, click throttling and link routing take place. clickListener passes routed click
 * results back to the listener.
 */
package app.core.base.ad.sdk.ui.fullscreen.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrito.feature.ad.mediator.interstitial.impl.api.InterstitialLandscapeActivity;
import com.zalrito.feature.ad.mediator.interstitial.impl.api.InterstitialPortraitActivity;
import com.zalrito.feature.ad.sdk.AdPluginObject;
import com.zalrito.feature.ad.sdk.AdPluginRequest;
import com.zalrito.feature.ad.sdk.IAdPluginCallback;
import com.zalrito.feature.ad.sdk.INativeAdPlugin;
import com.zalrito.feature.ad.plugin.model.AdImage;
import com.zalrito.feature.ad.plugin.model.AdVideo;

import app.feature.common.ads.mediator.core.AdSource;
import app.feature.common.ads.mediator.core.ad.ShowableAd;
import fuka.fujZ.fujX.fujY.fujX.report.AdReport;
import quadanor.sdk.mediation.client.bridge.AdLoadCallback;
import app.core.ad.action.callback.ClickCallback;
import app.core.ad.action.tracking.ClickRouter;
import lib.core.foundation.util.thread.executor.BackgroundExecutor;
import app.core.ad.action.tracking.TrackerSender;
import app.core.ad.action.progress.ProgressHelper;
import adsdk.core.image.load.engine.DisplayOptions;
import adsdk.core.image.load.engine.ImageLoadCallback;
import adsdk.core.image.load.engine.ImageLoader;
import adsdk.core.image.load.engine.ImageEngine;
import adsdk.core.api.base.AdEnvironment;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import adsdk.core.impl.common.video.nativead.AdPreloader;

import java.util.List;

public class InterstitialAd implements ShowableAd, ControlRegistry.StateListener {
    /**
     * Bound to the looper of the thread that builds this object; runOnUi posts preload results
     * there.
     */
    public Handler handler;
    public final INativeAdPlugin nativePlugin;
    public final AdPluginRequest pluginRequest;
    public final TrackingListener listener;
    /**
     * Set by show and used by onStateChanged for tracking, click routing and the progress
     * indicator, so state events before show have no context.
     */
    public Context appContext;
    public AdPluginObject pluginObject;
    public String source;
    public Activity activity;
    /**
     * Time of the last sent click tracker, handed to TrackerSender.isClickAllowed to throttle
     * repeated clicks.
     */
    public long lastClickTime;
    public long loadStartTime;
    public String platform;
    public String unitId;
    /**
     * Picked once per ad by AdConfig.randomThemeIndex, then sent both as an activity extra and in
     * the getSource extras, so the two always agree.
     */
    public final int theme;

    public InterstitialAd(INativeAdPlugin nativeAdPlugin, AdPluginRequest adPluginRequest, TrackingListener listener, final String unitId, String source, String platform) {
        new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                if (bitmap != null) {
                    AdReport.reportImageLoad(InterstitialAd.this.getPlatform(), InterstitialAd.this.getFormat(), "suc",
                            bitmap.getWidth() + "*" + bitmap.getHeight(), "",
                            System.currentTimeMillis() - loadStartTime, InterstitialAd.this.source,
                            pluginObject.getUnitid(), InterstitialAd.this.unitId, pluginObject.getReq_id(),
                            pluginObject.getImp_id(), InterstitialAd.this.getDsp(),
                            String.valueOf(pluginObject.getCampaign_id()),
                            String.valueOf(pluginObject.getCreative_id()), "1");
                }
            }

            @Override
            public void onFailure(String url, Exception e) {
                AdReport.reportImageLoad(InterstitialAd.this.getPlatform(), InterstitialAd.this.getFormat(), "fail", "", "",
                        System.currentTimeMillis() - loadStartTime, InterstitialAd.this.source,
                        pluginObject.getUnitid(), InterstitialAd.this.unitId, pluginObject.getReq_id(),
                        pluginObject.getImp_id(), InterstitialAd.this.getDsp(),
                        String.valueOf(pluginObject.getCampaign_id()),
                        String.valueOf(pluginObject.getCreative_id()), "1");
            }
        };
        this.handler = new Handler(Looper.myLooper());
        this.nativePlugin = nativeAdPlugin;
        this.pluginRequest = adPluginRequest;
        this.listener = listener;
        this.unitId = unitId;
        this.source = source;
        this.platform = platform;
        theme = AdConfig.randomThemeIndex();
    }

    /**
     * Returns null when there is no listener, so the image is still preloaded but nobody is
     * notified. Success posts onLoaded through handler; failure posts error 1003 with the image
     * URL as the message.
     */
    public final ImageLoadCallback createPreloadListener() {
        if (listener == null) {
            return null;
        }
        MediatorLog.log("interstitial-ad", "create preload image listener");
        return new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                MediatorLog.log("interstitial-ad", "preload image success");
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded(InterstitialAd.this);
                    }
                });
            }

            @Override
            public void onFailure(final String url, Exception e) {
                MediatorLog.log("interstitial-ad", "preload image fail");
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(1003, url);
                    }
                });
            }
        };
    }

    public void load() {
        // A missing request or unit id is reported at once with code 1002, on the caller's thread.
        if (pluginRequest == null || TextUtils.isEmpty(pluginRequest.getUnitid())) {
            listener.onError(1002, "request or ad unit id is empty, please check");
            return;
        }
        // If nativePlugin is null, the background task does nothing and the listener never hears
        // back.
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (nativePlugin != null) {
                    // The callback must be set on the request before request() so that results
                    // reach this instance. Plugin callbacks are not posted to handler, so they run
                    // on whatever thread the plugin delivers on.
                    pluginRequest.setCallback(new IAdPluginCallback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            MediatorLog.log("interstitial-ad", "load ad fail :" + code);
                            if (listener != null) {
                                listener.onError(code, msg);
                            }
                        }

                        @Override
                        public void onResponse(List<AdPluginObject> ads) {
                            MediatorLog.log("interstitial-ad", "load ad success");
                            onAdsLoaded(ads);
                        }
                    });
                    nativePlugin.request(pluginRequest);
                }
            }
        });
    }

    /**
     * Only the first ad is used, and an empty list (or a null first ad) reports 1010. With a video present, onLoaded
     * fires at once on the delivering thread and the image preload gets no listener. With an image
     * only, onLoaded waits for the preload and arrives via runOnUi.
     */
    public final void onAdsLoaded(final List<AdPluginObject> ads) {
        if (listener == null) {
            return;
        }
        if (ads != null && !ads.isEmpty() && ads.get(0) != null) {
            pluginObject = ads.get(0);
        } else {
            listener.onError(1010, "response: no origin ad");
            return;
        }
        // A video counts only when its URL is non-empty. It is preloaded with the shared preloader
        // using the application context from AdEnvironment.
        boolean hasVideo = false, hasImage = false;
        AdVideo adVideo = pluginObject.getVideo();
        if (adVideo != null && !TextUtils.isEmpty(adVideo.getUrl())) {
            MediatorLog.log("interstitial-ad", "preload video");
            AdPreloader.getInstance().preload(AdEnvironment.getInstance().getContextHolder().getContext(),
                    adVideo, 5);
            hasVideo = true;
        }
        List<AdImage> images = pluginObject.getImage();
        if (images != null && !images.isEmpty()) {
            hasImage = true;
        }
        if (!hasImage && !hasVideo) {
            listener.onError(1010, "response: no image or video");
            return;
        }
        if (hasImage) {
            MediatorLog.log("interstitial-ad", "preload image, " + hasVideo);
            ImageEngine imageRequest = ImageLoader.getInstance().newRequest();
            // Only the first image's URL is preloaded, cached in memory and on disk.
            String url = pluginObject.getImage().get(0).getUrl();
            DisplayOptions.ImageRequestOptionsBuilder builder =
                    new DisplayOptions.ImageRequestOptionsBuilder();
            builder.setCacheInMemory(true);
            builder.setCacheOnDisk(true);
            builder.setPreload(true);
            // With a video present the preload gets no listener, because onLoaded is reported
            // straight away. For example, a video plus two images gives onLoaded now and a silent
            // preload of the first image; an image alone gives onLoaded only after the preload
            // succeeds, or error 1003 if it fails.
            imageRequest.load(url, builder.build(), hasVideo ? null : createPreloadListener());
            // Recorded after load() is invoked, not before it.
            loadStartTime = System.currentTimeMillis();
            if (hasVideo) {
                listener.onLoaded(this);
            }
        } else {
            listener.onLoaded(this);
        }
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public Object getAdObject() {
        return pluginObject;
    }

    @Override
    public String getFormat() {
        return "interstitial";
    }

    @Override
    public String getDsp() {
        // Empty until an ad has been loaded.
        return pluginObject == null ? "" : pluginObject.getPlatform();
    }

    public String getUnitId() {
        return unitId;
    }

    /** The loaded ad, which ControlRegistry keys by its imp id. */
    public Object getPluginObject() {
        return pluginObject;
    }

    public final void runOnUi(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * appContext is stored even when nothing is loaded; without a loaded ad nothing is registered
     * or started.
     */
    @Override
    public void show(Context context) {
        this.appContext = context;

        if (pluginObject == null) {
            return;
        }
        // Registered before the activity starts, so its state events can reach onStateChanged.
        ControlRegistry.register(this);
        Intent intent = new Intent(context, InterstitialLandscapeActivity.class);
        AdImage mainImage = pluginObject.getFirstImage();
        AdVideo adVideo = pluginObject.getVideo();
        // A video with a URL, or a first image wider than tall, selects
        // InterstitialPortraitActivity with the theme extra. For example, a 1200×628 image goes
        // there, while a 600×800 image without video gets InterstitialLandscapeActivity and no
        // theme.
        if ((adVideo != null && !TextUtils.isEmpty(adVideo.getUrl()))
                || (mainImage != null && mainImage.getH() < mainImage.getW())) {
            intent = new Intent(context, InterstitialPortraitActivity.class);
            intent.putExtra("EXTRA_THEME", theme);
            MediatorLog.log("interstitial-ad", "InterstitialPortraitActivity theme: " + theme);
            if (mainImage != null) {
                MediatorLog.log("interstitial-ad", "image:" + mainImage.getW() + " * " + mainImage.getH());
            }
            if (adVideo != null) {
                MediatorLog.log("interstitial-ad", "video: " + (adVideo.getUrl() == null ? "" : adVideo.getUrl()));
            }
        } else {
            MediatorLog.log("interstitial-ad", "InterstitialLandscapeActivity");
        }
        // The imp id lets the started activity find this ad in ControlRegistry.
        intent.putExtra(AdCardPresenter.EXTRA_AD_IMP_ID, pluginObject.getImp_id());
        // Required because context may not be an Activity, and Android needs a new task to start
        // an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    public AdSource getSource() {
        // Null until an ad is loaded.
        AdSource source = null;

        if (pluginObject != null) {
            source = new AdSource();
            source.setRequestId(pluginObject.getReq_id());
            source.setImpressionId(pluginObject.getImp_id());
            source.setCampaignId(pluginObject.getCampaign_id());
            source.setCreativeId(pluginObject.getCreative_id());
            source.getExtras().put("theme", String.valueOf(theme));
        }
        return source;
    }

    @Override
    public String getOfferPackage() {
        return "";
    }

    @Override
    public String getClickUrl() {
        return "";
    }

    public void setActivity(Activity activity) {
        // The activity given here is finished when state 3 arrives.
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int state) {
        // States 0 to 3 are shown, clicked, closed and finish. Values outside that range are
        // ignored.
        switch (state) {
            // shown
            case 0:
                // The listener hears of the show even without a context, but the impression
                // tracker needs both appContext and a loaded ad.
                if (listener != null) {
                    listener.onShown(this);
                }
                if (appContext != null && pluginObject != null) {
                    TrackerSender.sendImpression(appContext, pluginObject);
                }
                break;
            // clicked
            case 1:
                if (appContext != null && pluginObject != null) {
                    // A throttled click stops here: neither a tracker nor any navigation happens.
                    // lastClickTime moves only after a click tracker is sent.
                    if (!TrackerSender.isClickAllowed(lastClickTime)) {
                        break;
                    }
                    TrackerSender.sendClick(appContext, pluginObject);
                    lastClickTime = System.currentTimeMillis();
                }
                // Navigation needs both a link and an action. Without them the click is tracked
                // but goes nowhere.
                if (TextUtils.isEmpty(pluginObject.getLink())
                        || TextUtils.isEmpty(pluginObject.getAction())) {
                    break;
                }
                if (pluginObject.isGpMarketAction()) {
                    // For market actions, a link already cached by TrackerSender for this imp id
                    // is opened directly. Otherwise the original link is opened with a progress
                    // indicator that is dismissed on both success and failure.
                    if (!TextUtils.isEmpty(TrackerSender.getCachedLink(pluginObject.getImp_id()))) {
                        String gpLink = TrackerSender.getCachedLink(pluginObject.getImp_id());
                        ClickRouter.get(appContext).open(gpLink, pluginObject, clickListener);
                    } else {
                        String originLink = pluginObject.getLink();
                        ProgressHelper.getInstance(appContext).show(appContext);
                        ClickRouter.get(appContext).openWithCallback(originLink, pluginObject, clickListener,
                                new ClickCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ProgressHelper.getInstance(appContext).dismiss();
                                    }

                                    @Override
                                    public void onFailure() {
                                        ProgressHelper.getInstance(appContext).dismiss();
                                    }
                                });
                    }
                } else {
                    // Non-market actions open the ad's own link.
                    ClickRouter.get(appContext).open(pluginObject.getLink(), pluginObject, clickListener);
                }
                break;
            // closed
            case 2:
                if (listener != null) {
                    listener.onClosed(this);
                }
                break;
            // hosting activity should finish
            case 3:
                if (this.activity != null) {
                    // Finishes the activity passed to setActivity, if one was given.
                    this.activity.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only click results are forwarded to the listener; load, impression and close are reported
     * through other paths, so those methods are empty here.
     */
    public AdLoadCallback clickListener = new AdLoadCallback() {
        @Override
        public void onLoaded(List<AdPluginObject> result) {
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onImpression(AdPluginObject object) {

        }

        @Override
        public void onClick(AdPluginObject object) {
            if (listener != null) {
                listener.onClick(InterstitialAd.this);
            }
        }

        @Override
        public void onClickError(AdPluginObject object, String fallbackUrl) {
            if (listener != null) {
                listener.onClickError(InterstitialAd.this, fallbackUrl);
            }
        }

        @Override
        public void onClose(AdPluginObject object) {

        }
    };
}
