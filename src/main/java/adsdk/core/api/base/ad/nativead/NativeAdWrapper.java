/*
 * Wraps one plugin ad object as a mediator native ad and receives its video playback events. The
 * constructor can warm the image cache and preloads any video. bindView fills a NativeAdView's
 * child views from the ad object, sizes and loads the cover image, and, when a video URL exists,
 * creates a NativeVideoAd that calls back into this object. Playback, progress and error callbacks
 * send action reports plus the video's tracker URLs, most of them guarded by one-shot flags.
 * loadImage, loadMediaImage and imageListener share fetching, loadFinished and startTime, so a
 * single start report is followed by one success or failure report with the elapsed time.
 */
package adsdk.core.api.base.ad.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zalrito.feature.ad.mediator.publish.MediaView;
import com.zalrito.feature.ad.mediator.publish.NativeAdView;
import com.zalrito.feature.ad.sdk.AdPluginObject;
import com.zalrito.feature.ad.plugin.model.AdVideo;
import com.zalrito.feature.ad.sdk2.R;
import com.zalrito.library.player.MediaPlayerCore;
import com.zalrito.shark.ad.view.ProgressButton;

import app.feature.common.ads.mediator.core.AdSource;
import app.feature.common.ads.mediator.core.ad.NativeAd;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdInfo;
import fuka.fujZ.fujX.fujY.fujX.report.AdReport;
import adsdk.core.api.callback.video.VideoAdCallback;
import quadanor.sdk.mediation.client.bridge.AdContainer;
import adsdk.core.mediation.view.container.AdTouchListener;
import adsdk.core.mediation.view.container.ViewVisibilityUtil;
import app.core.ad.action.tracking.TrackerSender;
import adsdk.core.image.load.engine.DisplayOptions;
import adsdk.core.image.load.engine.ImageEngine;
import adsdk.core.image.load.engine.ImageLoadCallback;
import adsdk.core.image.load.engine.ImageLoadListener;
import adsdk.core.image.load.engine.ImageLoader;
import adsdk.core.api.base.AdEnvironment;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import adsdk.core.api.base.ImageCoverUtil;
import adsdk.core.impl.common.video.nativead.AdActionReporter;
import adsdk.core.impl.common.video.nativead.AdPreloader;
import adsdk.core.impl.common.video.nativead.NativeVideoAd;
import sdk.core.ad.base.apkscan.AppInstallScanner;
import quadanor.sdk.apiad.common.plugin.nativead.AdLayoutHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Implements VideoAdCallback as well as NativeAd so that NativeVideoAd, and the container through
 * setVideoCallback, can deliver playback events back to this wrapper.
 */
public class NativeAdWrapper implements NativeAd, VideoAdCallback {
    /**
     * Supplies every displayed field and every id in the reports; most methods dereference it
     * without a null check, so it must be set before binding or playback.
     */
    public AdPluginObject adObject;
    /**
     * Receives the touch listener, the video callback and finally bindAd during populateView;
     * bindView does nothing while it is null.
     */
    public AdContainer container;
    /**
     * Taken from info.getFormat() and passed as the source id in every action and load report.
     */
    public String sourceId;
    public String platform;
    public DisplayOptions displayTransform;
    public boolean loaded;
    /**
     * Becomes true on the first reported image success or failure, and after that no further start
     * report is sent.
     */
    public boolean loadFinished;
    /**
     * True from the start report until imageListener records a result, so repeated binds during
     * one load send no second start report.
     */
    public boolean fetching;
    /**
     * Set together with the start report; the success and failure reports subtract it to give the
     * load time in milliseconds.
     */
    public long startTime;
    /**
     * The no-argument Handler uses the constructing thread's Looper, so the wrapper must be built
     * on a thread that has one; the delayed autoplay check runs there.
     */
    public Handler handler = new Handler();
    public String placement;
    /**
     * Created in populateView only when hasVideo() is true; the playback callbacks call getMode()
     * on it.
     */
    public NativeVideoAd videoAd;
    /**
     * A soft reference, so the wrapper does not by itself keep a bound view alive; the delayed
     * autoplay check reads it.
     */
    public SoftReference<NativeAdView> adViewRef;
    /** Set by MultiAdCallback once this ad's impression went to the listener. */
    public boolean impressionReported;

    /**
     * Each of these flags makes its report fire at most once per wrapper: playReported for
     * onPlaySuccess, playFailReported for onError, impfReported for onPlayFailed, and the impNN
     * flags for onProgress thresholds.
     */
    public boolean playReported;
    public boolean playFailReported;
    public boolean imp20Reported;
    public boolean imp50Reported;
    public boolean imp70Reported;
    public boolean impfReported;

    public NativeAdWrapper(AdPluginObject adObject, AdContainer container,
                           AdInfo info, String platform) {
        this.adObject = adObject;
        this.container = container;
        this.sourceId = info.getFormat();
        this.platform = platform;
        // placement comes from info.getPlatform(), while the platform argument is kept separately
        // and returned by getPlatform().
        this.placement = info.getPlatform();
        // The cache warm-up runs only when the extras ask for it and at least one image exists,
        // because preloadImage reads index 0 without checking.
        if(info.getExtras() != null && info.getExtras().isPreloadImage()) {
            if(adObject != null && adObject.getImage() != null && adObject.getImage().size() > 0) {
                preloadImage();
            }
        }
        if(adObject != null && adObject.getVideo() != null) {
            // Video preloading starts whenever a video object exists, even when its URL is empty.
            AdPreloader.getInstance().preload(AdEnvironment.getInstance().getHost().getContext(), adObject.getVideo(), 5);
        }
    }

    @Override
    public void onPlaySuccess() {
        // The guard keeps repeated success events from re-sending the impression trackers.
        if(playReported) {
            return;
        }
        playReported = true;
        // Each getSource() call builds a new AdSource, so the report arguments come from four
        // separate snapshots.
        AdActionReporter.reportAction("play_succ", placement, adObject.getUnitid(), this, sourceId, getSource() == null ? "" : getSource().getRequestId(), getSource() == null ? "" : getSource().getImpId(), getSource() == null ? "" : String.valueOf(getSource().getCampaignId()), getSource() == null ? "" : String.valueOf(getSource().getCreativeId()), videoAd.getMode());
        AdVideo video = adObject.getVideo();
        if(video != null) {
            // Marks the video's impression as tracked before the impression tracker URLs are sent
            // with the host context.
            video.setImpTracked(true);
            TrackerSender.send(AdEnvironment.getInstance().getHost().getContext(), video.getImp_trackers());
        }
    }

    @Override
    public void onPlayFailed() {
        // Uses its own flag, separate from onError's, so a "play_f" report and a "play_fail"
        // report can both be sent for one ad.
        if(impfReported) {
            return;
        }
        impfReported = true;
        AdActionReporter.reportAction("play_f", placement, adObject.getUnitid(), this, sourceId, getSource() == null ? "" : getSource().getRequestId(), getSource() == null ? "" : getSource().getImpId(), getSource() == null ? "" : String.valueOf(getSource().getCampaignId()), getSource() == null ? "" : String.valueOf(getSource().getCreativeId()), videoAd.getMode());
        AdVideo video = adObject.getVideo();
        video.isImpfTracked();
        if(video != null) {
            video.setImpfTracked(true);
            TrackerSender.send(AdEnvironment.getInstance().getHost().getContext(), video.getImpf_trackers());
        }
    }

    @Override
    public AdSource getSource() {
        AdSource source = null;
        if(adObject != null) {
            source = new AdSource();
            source.setRequestId(adObject.getReq_id());
            source.setImpId(adObject.getImp_id());
            source.setCampaignId(adObject.getCampaign_id());
            source.setCreativeId(adObject.getCreative_id());
            source.setLinkValid(isLinkValid());
            source.setMediaType(hasVideo() ? 1 : 0);
        }
        if(videoAd != null) {
            source.setCompleted(videoAd.isCompleted());
            source.setPosition(videoAd.getPosition());
            source.setMode(videoAd.getMode());
        }
        return source;
    }

    /**
     * Asks the host whether the ad's link can be opened; adObject must be non-null.
     */
    public final boolean isLinkValid() {
        return AdEnvironment.getInstance().getHost().isLinkOpenable(adObject.getLink());
    }

    public final boolean hasVideo() {
        // True only when a video object exists and its URL is non-empty.
        return adObject != null && adObject.getVideo() != null && !TextUtils.isEmpty(adObject.getVideo().getUrl());
    }

    /**
     * Calls display without a target view, with memory and disk caching on, so that a later
     * display of the same first image URL can be served from the cache.
     */
    public final void preloadImage() {
        ImageEngine engine = ImageLoader.getInstance().getEngine();
        String url = adObject.getImage().get(0).getUrl();
        DisplayOptions.ImageRequestOptionsBuilder builder = new DisplayOptions.ImageRequestOptionsBuilder();
        builder.setCacheInMemory(true);
        builder.setCacheOnDisk(true);
        builder.setCrossFade(false);
        engine.display(url, builder.build());
        MediatorLog.log("ccc", "ApiNativeAd start preload img   " + " placement id : " + adObject.getPlacement_id());
    }

    @Override
    public void bindView(Context context, NativeAdView view) {
        // Any missing argument makes the bind a silent no-op, so neither population nor install
        // recording happens.
        if(adObject == null || context == null || view == null || container == null) {
            return;
        }
        populateView(context, view);
        // Records the bundle with the request and impression ids only after the views have been
        // populated.
        AppInstallScanner.getInstance().recordInstall(adObject.getApp_bundle(), adObject.getReq_id(), adObject.getImp_id());
    }

    @Override
    public void onClick(View v) {
        // No flag guards this report, so every click is reported, using the video's click mode
        // rather than its play mode.
        AdActionReporter.reportAction("play_click", placement, adObject.getUnitid(), this, sourceId, getSource() == null ? "" : getSource().getRequestId(), getSource() == null ? "" : getSource().getImpId(), getSource() == null ? "" : String.valueOf(getSource().getCampaignId()), getSource() == null ? "" : String.valueOf(getSource().getCreativeId()), videoAd.getClickMode());
        // The click is reported before the video opens its detail screen.
        if (videoAd != null) {
            videoAd.enterDetailMode();
        }
    }

    @Override
    public void onProgress(int position) {
        String action = "";
        AdVideo video = adObject.getVideo();
        List<String> urls = null;
        if(!imp20Reported && position >= 200) {
            imp20Reported = true;
            action = "play_20";
            video.isImp2Tracked();
            urls = video.getImp2_trackers();
        } else if(!imp50Reported && position >= 500) {
            imp50Reported = true;
            action = "play_50";
            video.isImp5Tracked();
            urls = video.getImp5_trackers();
        } else if(!imp70Reported && position >= 700) {
            imp70Reported = true;
            action = "play_70";
            video.isImp7Tracked();
            urls = video.getImp7_trackers();
        }
        // No newly crossed threshold means no report and no trackers.
        if(TextUtils.isEmpty(action)) {
            return;
        }
        AdActionReporter.reportAction(action, placement, adObject.getUnitid(), this, sourceId, getSource() == null ? "" : getSource().getRequestId(), getSource() == null ? "" : getSource().getImpId(), getSource() == null ? "" : String.valueOf(getSource().getCampaignId()), getSource() == null ? "" : String.valueOf(getSource().getCreativeId()), videoAd.getMode());
        // Marks the matching tracked flag on the video and sends that threshold's tracker URLs.
        if(video != null) {
            if(action.equals("play_20")) {
                video.setImp2Tracked(true);
            } else if(action.equals("play_50")) {
                video.setImp5Tracked(true);
            } else if(action.equals("play_70")) {
                video.setImp7Tracked(true);
            }
            TrackerSender.send(AdEnvironment.getInstance().getHost().getContext(), urls);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Reports "play_fail" once; the error code and message are not passed on.
        if(playFailReported) {
            return;
        }
        playFailReported = true;
        AdActionReporter.reportAction("play_fail", placement, adObject.getUnitid(), this, sourceId, getSource() == null ? "" : getSource().getRequestId(), getSource() == null ? "" : getSource().getImpId(), getSource() == null ? "" : String.valueOf(getSource().getCampaignId()), getSource() == null ? "" : String.valueOf(getSource().getCreativeId()), videoAd.getMode());
    }

    @Override
    public void onVisibilityChanged(final boolean isVisible) {
        if(isVisible) {
            // The one-second delay means a view must stay shown for that long. The runnable checks
            // the current view again with ViewVisibilityUtil at 50 instead of trusting the event
            // that scheduled it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getAdViewRef() != null && getAdViewRef().get() != null && ViewVisibilityUtil.isVisible((View) getAdViewRef().get(), 50)) {
                        MediatorLog.log("autoplay", "start play");
                        if(getVideoAd() != null) {
                            getVideoAd().autoStart();
                        }
                    }
                }
            }, 1000);
        } else {
            // Hiding stops playback at once. A start check that is already scheduled still runs,
            // but it re-checks visibility.
            if(videoAd != null) {
                MediatorLog.log("autoplay", "stop play");
                videoAd.autoStop();
            }
        }
    }

    public final void populateView(final Context context, final NativeAdView adView) {
        // Done first so that the delayed autoplay check can find this view.
        this.adViewRef = new SoftReference<>(adView);
        adView.setVisibility(View.VISIBLE);
        MediatorLog.log("AdLoader", "ApiNativeAd-populateNativeAdView-title:" + adObject.getTitle());
        final MediaView mediaView = adView.findViewById(R.id.ad_media);
        final ImageView imageView;
        if (null != mediaView) {
            // Clears whatever an earlier bind left in the media view before a fresh ImageView is
            // added to fill it.
            mediaView.removeAllViews();
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mediaView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            imageView = null;
        }
        // Any of these child views may be absent from the layout; each block below skips its view
        // when it is null.
        ImageView iconView = (ImageView) adView.findViewById(R.id.ad_app_icon);
        TextView title = (TextView) adView.findViewById(R.id.ad_headline);
        TextView desc = (TextView) adView.findViewById(R.id.ad_body);
        View callToAction = adView.findViewById(R.id.ad_call_to_action);
        TextView rating = (TextView) adView.findViewById(R.id.ad_stars);
        ImageView closeView = (ImageView) adView.findViewById(R.id.ad_close);
        TextView downloadNum = (TextView) adView.findViewById(R.id.ad_download);
        TextView commentNum = (TextView) adView.findViewById(R.id.ad_comment_num);
        final ProgressButton progressCallToAction = adView.findViewById(R.id.ad_progress_call_to_action);

        if(null != imageView) {
            if(adObject.getImage() == null || adObject.getImage().isEmpty()) {
                imageView.setImageResource(R.color.default_bg_color);
            } else {
                // There are three sizing paths. A non-zero helper height fixes the media height,
                // cropping for video and fitting for still images. A full-screen placement sizes
                // the media from the loaded image's aspect ratio. Any other placement loads into
                // the existing layout.
                int height = AdLayoutHelper.getAdHeight(context, adObject, placement, mediaView.getLayoutParams().width);
                if(height != 0) {
                    mediaView.getLayoutParams().height = height;
                    displayTransform = ImageCoverUtil.getCoverOptions(context, mediaView.getCornerRadius(), hasVideo());
                    imageView.setScaleType(hasVideo() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
                    loadImage(imageView);
                } else if (AdEnvironment.getInstance().getHost().isFullScreenPlacement(placement)) {
                    displayTransform = ImageCoverUtil.getCoverOptions(context, mediaView.getCornerRadius(), false);
                    // 全屏水平居中
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // The tag holds the height saved by an earlier loadMediaImage success. Posting
                    // defers the load to a later message, because loadMediaImage reads the image
                    // view's measured width.
                    if(mediaView.getTag() != null) {
                        // 恢复之前保存的高度
                        mediaView.getLayoutParams().height = ((Integer)mediaView.getTag());
                        mediaView.post(new Runnable() {
                            @Override
                            public void run() {
                                loadMediaImage(mediaView, imageView, imageView);
                            }
                        });
                    } else {
                        loadMediaImage(mediaView, imageView, imageView);
                    }
                } else {
                    displayTransform = ImageCoverUtil.getCoverOptions(context, mediaView.getCornerRadius(), true);
                    loadImage(imageView);
                }
            }
        }

        if(null != iconView) {
            // The icon view is made visible whether or not the ad has an icon.
            String url = adObject.getIcon() == null ? "" : adObject.getIcon().getUrl();
            ImageLoader.getInstance().getEngine().display(url, iconView, ImageCoverUtil.getDefaultOptions());
            iconView.setVisibility(View.VISIBLE);
        }
        if(null != title) {
            // These text blocks hide their view when the ad field is empty, so a reused layout
            // shows no stale text.
            if (TextUtils.isEmpty(adObject.getTitle())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(adObject.getTitle());
            }
        }
        if(null != desc) {
            if(TextUtils.isEmpty(adObject.getDesc())) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.VISIBLE);
                desc.setText(adObject.getDesc());
            }
        }

        if(null != callToAction) {
            if(TextUtils.isEmpty(adObject.getAd_btn())) {
                callToAction.setVisibility(View.GONE);
            } else {
                callToAction.setVisibility(View.VISIBLE);
                // Button extends TextView, so both branches set the text the same way; the view
                // must be some kind of TextView.
                if(callToAction instanceof Button) {
                    ((Button) callToAction).setText(adObject.getAd_btn());
                } else {
                    ((TextView) callToAction).setText(adObject.getAd_btn());
                }
            }
        }
        if(null != downloadNum) {
            if(TextUtils.isEmpty(adObject.getDownload_num())) {
                downloadNum.setVisibility(View.GONE);
            } else {
                downloadNum.setVisibility(View.VISIBLE);
                downloadNum.setText(adObject.getDownload_num());
            }
        }
        if(null != commentNum) {
            if(TextUtils.isEmpty(adObject.getComment_num())) {
                commentNum.setVisibility(View.GONE);
            } else {
                commentNum.setVisibility(View.VISIBLE);
                commentNum.setText(adObject.getComment_num());
            }
        }
        if (null != progressCallToAction) {
            // The button gets the ad before the container's touch listener can route touches to
            // it.
            progressCallToAction.setOriginAd(adObject);
            container.setTouchListener(new AdTouchListener() {
                @Override
                public boolean onTouch(View view) {
                    // 由进度按钮决定是否消费此次触摸
                    progressCallToAction.prepareTouch();
                    return progressCallToAction.interceptTouch();
                }
            });
        }
        // Shown only for a positive rating and formatted to one decimal in the default locale, so
        // 4.46 becomes "4.5", or "4,5" in locales with a comma separator.
        if(adObject.getRating() > 0 && null != rating) {
            rating.setVisibility(View.VISIBLE);
            rating.setText(String.format(Locale.getDefault(), "%.1f", adObject.getRating()));
        }

        // Only the close view and a clickable call-to-action are passed to bindAd as the
        // registered views.
        List<View> views = new ArrayList<>();
        if(null != closeView) {
            views.add(closeView);
        }
        if(null != callToAction && callToAction.isClickable()) {
            views.add(callToAction);
        }

        if(hasVideo()) {
            // Without a media view the method returns here, so container.bindAd is not called for
            // this video ad.
            if(mediaView == null) {
                return;
            }
            // Routes the container's playback events to this wrapper's VideoAdCallback methods.
            container.setVideoCallback(this);
            MediaPlayerCore player = null;
            for(int i =0;i < mediaView.getChildCount();i++) {
                if(mediaView.getChildAt(i) instanceof MediaPlayerCore) {
                    player = (MediaPlayerCore) mediaView.getChildAt(i);
                    break;
                }
            }
            if(player != null) {
                player.setMediaUrl(new String[]{adObject.getVideo().getUrl()});
            }
            videoAd = new NativeVideoAd(context, mediaView, adObject, AdEnvironment.getInstance().getHost().getThemeColor() == -14606047);
            videoAd.setCallback(this);
            videoAd.setDetailListener(container.getCallback());
            // The view's tag keeps a random id made on the first bind and reused on later binds,
            // so one view keeps the same video id. The tag must be null or a String.
            String videoId = (String) adView.getTag();
            if(TextUtils.isEmpty(videoId)) {
                videoId = String.valueOf(new Random().nextInt());
                adView.setTag(videoId);
            }
            videoAd.loadVideo(player, videoId, new String[]{adObject.getVideo().getUrl()});
            // The container's root view is bound last, after the callbacks and the video have been
            // set up.
            videoAd.bindView(container.getView());
        } else {
            if(null != mediaView) {
                // A still-image ad removes the first player child it finds and clears the video
                // callback, so playback events no longer reach this wrapper.
                for(int i = 0; i < mediaView.getChildCount(); i++) {
                    if(mediaView.getChildAt(i) instanceof MediaPlayerCore) {
                        mediaView.removeView(mediaView.getChildAt(i));
                        break;
                    }
                }
                container.setVideoCallback(null);
            }
        }
        // Called last, so the container receives fully populated views.
        container.bindAd(adObject, adView, views);
    }

    public final void loadMediaImage(final MediaView mediaView, ImageView imageView, final ImageView targetImageView) {
        // The start report and startTime happen only before the first result. loadFinished becomes true
        // on the first success or failure and is never cleared, so later binds skip the start
        // report.
        if(!fetching && !loadFinished) {
            fetching = true;
            AdReport.reportLoad(getPlatform(),
                    getFormat(),
                    "start", "", "",
                    0,
                    adObject.getPlacement_id(),
                    adObject.getUnitid(),
                    sourceId,
                    adObject.getReq_id(),
                    adObject.getImp_id(),
                    getDsp(),
                    String.valueOf(adObject.getCampaign_id()),
                    String.valueOf(adObject.getCreative_id()));
            startTime = System.currentTimeMillis();
        }
        // Only the first image is used; populateView calls this only after checking that the list
        // is not empty.
        String url = adObject.getImage().get(0).getUrl();
        ImageLoader.getInstance().getEngine().display(url, imageView, displayTransform, new ImageLoadListener() {
            @Override
            public void onLoadBitmap(String url, Bitmap bitmap) {
            }

            @Override
            public void onLoadSuccess(String url, Bitmap bitmap, Object drawable) {
                int width = 0, height = 0;
                if (bitmap != null) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                } else if(drawable instanceof GifDrawable) {
                    width = ((GifDrawable)drawable).getIntrinsicWidth();
                    height = ((GifDrawable)drawable).getIntrinsicHeight();
                }
                // A zero width, from a result that is neither a bitmap nor a GIF, leaves the
                // height unchanged and skips the forwarding, so no division by zero happens.
                if(width == 0) {
                    return;
                }
                // 保存当前高度，重新绑定时恢复
                mediaView.setTag(mediaView.getHeight());
                // The new height keeps the image's aspect ratio at the target's current width: a
                // 1080-pixel target and a 1200×800 image give 1080 × 800 / 1200 = 720.
                mediaView.getLayoutParams().height = (int)((float)targetImageView.getWidth() * height / width);
                mediaView.setBackgroundColor(0);
                // Forwarding to imageListener sends the success report and the callback.
                getImageListener().onLoadSuccess(url, bitmap, drawable);
            }

            @Override
            public void onLoadFail(String url, Exception e) {
                getImageListener().onLoadFail(url, e);
            }
        });
    }

    /**
     * Follows the same start-report rule as loadMediaImage but keeps the layout unchanged and
     * passes imageListener straight to the engine.
     */
    public final void loadImage(ImageView imageView) {
        if (!fetching && !loadFinished) {
            fetching = true;
            AdReport.reportLoad(getPlatform(),
                    getFormat(),
                    "start", "", "",
                    0,
                    adObject.getPlacement_id(),
                    adObject.getUnitid(),
                    sourceId,
                    adObject.getReq_id(),
                    adObject.getImp_id(),
                    getDsp(),
                    String.valueOf(adObject.getCampaign_id()),
                    String.valueOf(adObject.getCreative_id()));
            startTime = System.currentTimeMillis();
        }
        // Nothing is displayed without a first image, although the start report above has already
        // gone out.
        if(adObject.getImage() != null && adObject.getImage().size() > 0 && adObject.getImage().get(0) != null) {
            ImageLoader.getInstance().getEngine().display(adObject.getImage().get(0).getUrl(), imageView, displayTransform, imageListener);
        }
    }

    /**
     * Converts engine results into at most one load report per wrapper and passes them on to
     * imageCallback.
     */
    public ImageLoadListener imageListener = new ImageLoadListener() {

        @Override
        public void onLoadSuccess(String url, Bitmap bitmap, Object drawable) {
            // A success with neither a bitmap nor a GIF is ignored without marking the load
            // finished, so a later real success can still be reported.
            if(bitmap == null && !(drawable instanceof GifDrawable)) {
                return;
            }
            // After the first result, later successes, such as those from rebinds, are neither
            // reported nor forwarded to imageCallback.
            if(loadFinished) {
                return;
            }
            loadFinished = true;
            fetching = false;
            int width = 0, height = 0;
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            } else if(drawable instanceof GifDrawable) {
                width = ((GifDrawable)drawable).getIntrinsicWidth();
                height = ((GifDrawable)drawable).getIntrinsicHeight();
            }
            // The size is sent as width*height (for example "1200*800"), "1" marks a GIF, and the
            // elapsed time is measured from startTime.
            AdReport.reportLoad(getPlatform(),
                    getFormat(),
                    "suc", width + "*" + height,
                    (drawable instanceof GifDrawable) ? "1" : "",
                    (System.currentTimeMillis() - startTime),
                    adObject.getPlacement_id(),
                    adObject.getUnitid(),
                    sourceId,
                    adObject.getReq_id(),
                    adObject.getImp_id(),
                    getDsp(),
                    String.valueOf(adObject.getCampaign_id()),
                    String.valueOf(adObject.getCreative_id()));

            // Success is forwarded only when the callback is also an ImageLoadListener, the type
            // that declares this three-argument method.
            if(getImageCallback() instanceof ImageLoadListener) {
                ((ImageLoadListener) getImageCallback()).onLoadSuccess(url, bitmap, drawable);
            }
        }

        @Override
        public void onLoadBitmap(String url, Bitmap bitmap) {
            if(getImageCallback() != null) {
                getImageCallback().onLoadBitmap(url, bitmap);
            }
        }

        @Override
        public void onLoadFail(String url, Exception e) {
            // Unlike success, a failure is forwarded to the callback every time, even though it is
            // reported only once.
            if(!loadFinished) {
                loadFinished = true;
                fetching = false;
                AdReport.reportLoad(getPlatform(),
                        getFormat(),
                        "fail", "", "",
                        (System.currentTimeMillis() - startTime),
                        adObject.getPlacement_id(),
                        adObject.getUnitid(),
                        sourceId,
                        adObject.getReq_id(),
                        adObject.getImp_id(),
                        getDsp(),
                        String.valueOf(adObject.getCampaign_id()),
                        String.valueOf(adObject.getCreative_id()));
            }
            if(getImageCallback() != null) {
                getImageCallback().onLoadFail(url, e);
            }
        }

    };
    /**
     * Public and null unless assigned elsewhere; imageListener forwards events to it when it is
     * set.
     */
    public ImageLoadCallback imageCallback;

    @Override
    public String getFormat() {
        // A fixed format value used in every load report.
        return "native";
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public String getDsp() {
        // The DSP comes from the ad object's own platform field, unlike getPlatform(), which
        // returns the constructor argument.
        return adObject == null ? "" : adObject.getPlatform();
    }

    @Override
    public String getClickUrl() {
        return adObject == null ? "" : adObject.getAction();
    }

    @Override
    public String getOfferPackage() {
        return adObject == null ? "" : adObject.getApp_bundle();
    }

    @Override
    public Object getAdObject(){
        return adObject;
    }

    public ImageLoadCallback getImageCallback() {
        return imageCallback;
    }

    public ImageLoadListener getImageListener() {
        return imageListener;
    }

    /**
     * A raw SoftReference; the autoplay runnable casts its referent to View.
     */
    public SoftReference getAdViewRef() {
        return adViewRef;
    }

    public NativeVideoAd getVideoAd() {
        return videoAd;
    }
}
