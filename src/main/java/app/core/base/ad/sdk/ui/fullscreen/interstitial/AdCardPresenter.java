/*
 * Drives one fullscreen ad card. bind stores the views, activity, impression id, skip mode,
 * countdown length and ad data. It then wires click handlers, requests the creative and icon
 * images, starts the countdown that reveals the close button, and sends state 0. Every event goes
 * as an int state through ControlRegistry to the InterstitialAd registered under the same
 * impression id: 1 from the action path, 2 from closing or from taps on the click area. Image
 * loads send start, success and failure reports, a loaded bitmap is also processed off the main
 * thread into the overlay view, and release cancels the countdown and removes the registry entry.
 */
package app.core.base.ad.sdk.ui.fullscreen.interstitial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zalrito.feature.ad.sdk.AdPluginObject;
import com.zalrito.shark.ad.view.ProgressButton;

import fuka.fujZ.fujX.fujY.fujX.report.AdReport;
import lib.core.foundation.util.thread.executor.BackgroundExecutor;
import adsdk.core.image.load.engine.DisplayOptions;
import adsdk.core.image.load.engine.ImageLoadListener;
import adsdk.core.image.load.engine.ImageLoader;

public class AdCardPresenter {
    public Activity activity;
    public AdPluginObject adObject;
    public AdCardViews views;
    /**
     * Null until startCountdown builds it and again after onFinish, so a later startCountdown
     * builds a fresh timer from the current countdownSeconds.
     */
    public CountDownTimer countdownTimer;
    public int countdownSeconds;
    /**
     * Only the value 2 is checked: it runs the action path as soon as the card is shown and gives
     * skipButton a tap handler that does the same.
     */
    public int skipMode;
    public String impId;


    public DisplayOptions requestParams;
    public static String EXTRA_AD_IMP_ID = "extra_ad_imp_id";
    /**
     * Wall-clock milliseconds, set only after the image request and the start report are issued;
     * the load callbacks subtract it to get the reported load time.
     */
    public long loadStartTime;

    public void release(){
        if(countdownTimer != null){
            countdownTimer.cancel();
        }
        // After removal, dispatches and lookups with this impId find no controller and do nothing.
        ControlRegistry.removeController(impId);
    }

    public void onShown(){
        if(skipMode == 2){
            skipAd();
        }
    }

    /**
     * Only a negative length falls back to 3 seconds; 0 is kept. An existing timer is reused and
     * started again with the length it was built with.
     */
    public final void startCountdown() {
        if (countdownTimer == null) {
            if (countdownSeconds < 0) {
                countdownSeconds = 3;
            }
            countdownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    if (AdCardPresenter.this.views.countdownText != null) {
                        // The +1 rounds the remaining time up: with 5 seconds the first tick at
                        // about 4999 ms shows 4 + 1 = "5s", and at 999 ms it shows "1s" rather
                        // than "0s".
                        AdCardPresenter.this.views.countdownText.setText((millisUntilFinished / 1000) + 1 + "s");
                    }
                }

                public void onFinish() {
                    // Swaps only when both views exist; otherwise neither changes and the close
                    // button keeps the state set below.
                    if (!(AdCardPresenter.this.views.countdownText == null || AdCardPresenter.this.views.closeButton == null)) {
                        AdCardPresenter.this.views.countdownText.setVisibility(View.GONE);
                        AdCardPresenter.this.views.closeButton.setVisibility(View.VISIBLE);
                    }
                    countdownTimer = null;
                }
            };
        }
        // Resets the display before starting, so the close button stays hidden for the whole
        // countdown, also on a restart.
        if (views.countdownText != null) {
            views.countdownText.setText(countdownSeconds + "s");
            views.countdownText.setVisibility(View.VISIBLE);
        }
        if (views.closeButton != null) {
            views.closeButton.setVisibility(View.GONE);
        }
        countdownTimer.start();
    }
    /**
     * Built once per bind; the creative and icon requests both cache in memory and on disk and
     * show a loading indicator.
     */
    public final DisplayOptions buildRequestParams(){
        DisplayOptions.Builder requestBuilder = new DisplayOptions.Builder();
        requestBuilder.cacheInMemory(true);
        requestBuilder.cacheOnDisk(true);
        requestBuilder.showLoading(true);
        return requestBuilder.build();

    }

    public final void skipAd(){
        // Taps while the button's progress is running are ignored, so state 1 goes out once per
        // run rather than once per tap.
        if(views.actionButton.isRunning()){
            return;

        }
        views.actionButton.startProgress();
        ControlRegistry.dispatchState(impId,1);
    }

    /**
     * Does nothing without ad data. Title, description and the action button's ad are set whether
     * or not there is an image.
     */
    public final void loadContent(){
        if(adObject == null){
            return;
        }
            if (adObject.getImage() != null && !adObject.getImage().isEmpty()) {
                // Only the first image URL is requested, and it is displayed in skipButton.
                ImageLoader.getInstance().getEngine().loadImage(adObject.getImage().get(0).getUrl(), views.skipButton, requestParams, new ImageLoadListener() {

                    public void onLoadingStarted(String url, Bitmap bitmap) {
                    }

                    public void onLoadingComplete(String url, Bitmap bitmap, Object drawable) {
                        if (views.overlayImage != null) {
                            // The processed copy reaches overlayImage from a background thread;
                            // the report below does not wait for it.
                            loadBitmapAsync(bitmap, views.overlayImage);
                        }
                        InterstitialAd controller = ControlRegistry.getController(impId);
                        // Success is reported only while a controller is registered and the result
                        // is a bitmap or a GIF; any other result sends no report.
                        if ((bitmap != null || (drawable instanceof GifDrawable)) && controller != null) {
                            int imageHeight = 0;
                            // Size comes from the bitmap, else from the GIF's intrinsic size, and
                            // is sent as width*height, e.g. a 720 by 1280 bitmap gives "720*1280".
                            int imageWidth = bitmap != null ? bitmap.getWidth() : drawable instanceof GifDrawable ? ((GifDrawable) drawable).getIntrinsicWidth() : 0;
                            if (bitmap != null) {
                                imageHeight = bitmap.getHeight();
                            } else if (drawable instanceof GifDrawable) {
                                imageHeight = ((GifDrawable) drawable).getIntrinsicHeight();
                            }
                            // "1" marks a GIF; a bitmap result sends an empty string.
                            String isGif = drawable instanceof GifDrawable ? "1" : "";
                            long loadTime = System.currentTimeMillis() - loadStartTime;
                            AdReport.reportLoad(controller.getPlatform(), controller.getFormat(), "suc", imageWidth + "*" + imageHeight, isGif, loadTime, adObject.getPlacement_id(), adObject.getUnitid(), controller.getUnitId(), adObject.getReq_id(), adObject.getImp_id(), controller.getDsp(), String.valueOf(adObject.getCampaign_id()), String.valueOf(adObject.getCreative_id()));
                        }
                    }

                    public void onLoadingFailed(String url, Exception exc) {
                        InterstitialAd controller = ControlRegistry.getController(impId);
                        if (controller != null) {
                            long loadTime = System.currentTimeMillis() - loadStartTime;
                            AdReport.reportLoad(controller.getPlatform(), controller.getFormat(), "fail", "", "", loadTime, adObject.getPlacement_id(), adObject.getUnitid(), controller.getUnitId(), adObject.getReq_id(), adObject.getImp_id(), controller.getDsp(), String.valueOf(adObject.getCampaign_id()), String.valueOf(adObject.getCreative_id()));
                        }
                    }
                });
                // The start report always carries a duration of 0; the clock starts only after it.
                InterstitialAd controller = ControlRegistry.getController(impId);
                if (controller != null) {
                    AdReport.reportLoad(controller.getPlatform(), controller.getFormat(), "start", "", "", 0, this.adObject.getPlacement_id(), this.adObject.getUnitid(), controller.getUnitId(), this.adObject.getReq_id(), adObject.getImp_id(), controller.getDsp(), String.valueOf(this.adObject.getCampaign_id()), String.valueOf(this.adObject.getCreative_id()));
                }
                this.loadStartTime = System.currentTimeMillis();
            }
            if (!(adObject.getIcon() == null || TextUtils.isEmpty(adObject.getIcon().getUrl()))) {
                ImageLoader.getInstance().getEngine().loadImage(adObject.getIcon().getUrl(), views.iconImage,requestParams);
            }
            views.titleText.setText(adObject.getTitle());
            views.descText.setText(adObject.getDesc());
            this.views.actionButton.setOriginAd(adObject);
    }

    /**
     * Closes when there is no close button or when it is visible; while the countdown still hides
     * it, nothing is sent and false is returned.
     */
    public boolean tryCloseAd(){
        if(views.closeButton == null){
            ControlRegistry.dispatchState(impId,2);
            return true;
        }
        if(views.closeButton != null
                && views.closeButton.isShown()){
            ControlRegistry.dispatchState(impId,2);
            return true;
        }
        return false;

    }

    public void bind(AdCardViews views,Activity activity,String impId,
                     int skipMode,int countdownSeconds,AdPluginObject adObject){
        // Built before loadContent, which passes it to both image requests.
        requestParams = buildRequestParams();
        this.activity = activity;
        this.views = views;
        this.skipMode = skipMode;
        this.countdownSeconds  =countdownSeconds;
        this.adObject = adObject;
        this.impId = impId;
        // The controller receives the activity before any load report or state reaches it.
        attachActivity(impId);
        bindListeners();
        loadContent();
        startCountdown();
        ControlRegistry.dispatchState(impId,0);
    }

    public final void bindListeners(){
        views.clickArea.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Every tap on the click area sends state 2, but the activity finishes only once
                // the countdown has revealed the close button.
                ControlRegistry.dispatchState(impId,2);
                if (views.closeButton != null && views.closeButton.isShown()) {
                    activity.finish();
                }
            }
        });
        views.actionButton.setActFormat("Preparing... %s%%");
        views.actionButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                skipAd();
            }
        });
        // In any other mode no click handler is set on skipButton here.
        if (this.skipMode == 2) {
            views.skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipAd();
                }
            });
        }
    }
    public final void attachActivity(String impId) {
        InterstitialAd controller = ControlRegistry.getController(impId);
        if(controller != null){
            controller.setActivity(activity);
        }
    }
    public final void loadBitmapAsync(Bitmap bitmap,ImageView view){
        // ImageTask processes the bitmap on BackgroundExecutor and posts the result back to the
        // view.
        BackgroundExecutor.execute(new ImageTask(this, bitmap,view));
    }
    /**
     * closeButton, countdownText and overlayImage are null-checked before use; clickArea,
     * actionButton, titleText and descText are used directly, so bind needs them set.
     */
    public static class AdCardViews {
        public FrameLayout clickArea;
        public ImageView closeButton;
        public TextView countdownText;
        public ImageView iconImage;
        public ProgressButton actionButton;
        public TextView descText;
        public ImageView overlayImage;
        public ImageView skipButton;
        public TextView titleText;
    }

}
