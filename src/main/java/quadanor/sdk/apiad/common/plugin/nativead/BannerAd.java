/*
 * Wraps one plugin-supplied banner ad object as an ExtendedAd and reports through AdReport how the
 * load of its creative image went. The constructor stores the ad object and placement. When the
 * object carries at least one image, it starts loading the first image's URL with memory and disk
 * caching on and GIF animation off. The image listener reports either success with the pixel size
 * or failure, each with the time elapsed since startTime. The getters expose fields of the ad
 * object and give empty strings or null when it is null.
 */
package quadanor.sdk.apiad.common.plugin.nativead;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zalrito.feature.ad.sdk.AdPluginObject;

import app.feature.common.ads.mediator.core.AdSource;
import app.feature.common.ads.mediator.core.ad.ExtendedAd;
import fuka.fujZ.fujX.fujY.fujX.report.AdReport;
import quadanor.sdk.mediation.client.bridge.AdContainer;
import adsdk.core.image.load.engine.ImageLoadListener;
import adsdk.core.image.load.engine.ImageLoader;
import adsdk.core.image.load.engine.DisplayOptions.ImageRequestOptionsBuilder;

public class BannerAd implements ExtendedAd {

    /**
     * Set by PluginAdLoader after the first exposure callback, so an impression is forwarded only
     * once.
     */
    public boolean exposed;
    /**
     * Load start in milliseconds; it is set only when an image load is started, and the reported
     * duration is computed from it.
     */
    public long startTime;
    /**
     * Guard flag: it becomes true at the first reported success or failure, not while a load is in
     * progress.
     */
    public boolean loading;
    public boolean fetching;
    public AdPluginObject adObject;
    public String placement;
    public boolean shown;
    public Handler handler;
    public Runnable hideRunnable;
    public ImageLoadListener imageListener;

    public  BannerAd(AdPluginObject adObject, AdContainer loader, String format, String placement) {
        handler = new Handler(Looper.getMainLooper());
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                shown = false;
            }
        };

        // Reports the outcome of the creative image load only once.
        imageListener = new ImageLoadListener() {
            @Override
            public void onLoadComplete(String url, Bitmap b, Object obj) {
                // A complete callback with no bitmap and no GIF is dropped without setting
                // loading, so a later callback for this ad can still report.
                if (b == null && !(obj instanceof GifDrawable)) {
                    return;
                }

                if (loading) {
                    return;
                }
                loading = true;
                fetching = false;
                int width = 0;
                int height = 0;
                if (b != null) {
                    width = b.getWidth();
                    height = b.getHeight();
                } else if (obj instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) obj;
                    width = gifDrawable.getIntrinsicWidth();
                    height = gifDrawable.getIntrinsicHeight();
                }

                // Example: a 320x50 bitmap is reported with size "320*50" and an empty GIF flag; a
                // GIF drawable gives its intrinsic size and the flag "1".
                String isGif = obj instanceof GifDrawable ? "1" : "";
                AdReport.reportLoad(getPlatform(), getFormat(), "suc", width + "*" + height, isGif,
                        System.currentTimeMillis() - startTime, adObject.getPlacement_id(), adObject.getUnitid(),
                        adObject.getApp_ver(), adObject.getReq_id(), adObject.getImp_id(), getDsp(),
                        String.valueOf(adObject.getCampaign_id()), String.valueOf(adObject.getCreative_id()));
            }

            @Override
            public void onLoadFailed(String url, Exception e) {
                if (loading) {
                    return;
                }
                loading = true;
                fetching = false;
                AdReport.reportLoad(getPlatform(), getFormat(), "fail", "", "", System.currentTimeMillis() - startTime,
                        adObject.getPlacement_id(), adObject.getUnitid(), adObject.getApp_ver(), adObject.getReq_id(),
                        adObject.getImp_id(), getDsp(), String.valueOf(adObject.getCampaign_id()),
                        String.valueOf(adObject.getCreative_id()));
            }

            @Override
            public void onLoadComplete(String url, Bitmap bitmap) {
                // The two-argument form passes a null object, so a null bitmap here is ignored by
                // the check above.
                onLoadComplete(url, bitmap, null);
            }
        };
        this.adObject = adObject;
        this.placement = placement;
        // The creative image (the loader has fetched it already, same options) is loaded through the listener.
        if (adObject.getImage() != null && !adObject.getImage().isEmpty()) {
            startTime = System.currentTimeMillis();
            ImageLoader.getInstance().getLoader().loadImage(adObject.getImage().get(0).getUrl(), new ImageRequestOptionsBuilder()
                    .setCacheInMemory(true).setCacheOnDisk(true).setAnimateGif(false).build(), imageListener);
        }
    }

    @Override
    public String getClickUrl() {
        return adObject == null ? "" : adObject.getAction();
    }

    @Override
    public Object getAdObject() {
        return adObject;
    }

    @Override
    public String getDsp() {
        return adObject == null ? "" : adObject.getPlatform();
    }

    @Override
    public String getOfferPackage() {
        return adObject == null ? "" : adObject.getApp_bundle();
    }

    @Override
    public AdSource getSource() {
        // Returns null when there is no ad object; otherwise a new AdSource carrying the request,
        // impression, campaign and creative ids.
        AdSource as = null;
        if (adObject != null) {
            as = new AdSource();
            as.setRequestId(adObject.getReq_id());
            as.setImpressionId(adObject.getImp_id());
            as.setCampaignId(adObject.getCampaign_id());
            as.setCreativeId(adObject.getCreative_id());
        }
        return as;
    }

    @Override
    public String getPlatform() {
        // Returns the placement passed in by the loader, not the ad object's platform, which
        // getDsp returns.
        return placement;
    }

    @Override
    public String getFormat() {
        return "banner";
    }
}
