/*
 * Shows a detail page for a video ad. The page borrows the playing video view of a NativeVideoAd
 * session, which it finds in ControllerCache by the impression id carried in the launch intent.
 * DetailHandler moves the video view into this page's video group. On close, it shows the
 * session's images and, 300 ms later, hands the view back through enterFlowMode. For "apk" ads, an
 * action bar shows the download state. A Timer polls that state every 500 ms, and each tick posts
 * a DownloadProgressRunnable to the main thread. Clicks are throttled and routed through
 * ClickRouter. The static accessors let those helper classes and the listeners read this
 * activity's fields.
 */
package com.zalrito.shark.ad.api.video.detail;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrito.feature.ad.sdk.AdPluginObject;
import com.zalrito.feature.ad.sdk2.R;
import com.zalrito.shark.ad.api.video.AdVideoGroupView;

import app.core.ad.action.callback.ClickCallback;
import quadanor.sdk.mediation.client.bridge.AdLoadCallback;
import app.core.ad.action.tracking.ClickRouter;
import app.core.ad.action.tracking.TrackerSender;
import app.core.ad.action.progress.ProgressHelper;
import adsdk.core.api.base.AdEnvironment;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import adsdk.core.api.base.ImageCoverUtil;
import adsdk.core.impl.common.video.nativead.NativeVideoAd;
import app.ads.ui.base.video.controller.cache.ControllerCache;
import adsdk.core.image.load.engine.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;

public class AdVideoDetailActivity extends AppCompatActivity {

    public AdVideoGroupView videoGroup;

    /**
     * Written in onPause with whether the video was playing at that moment. onResume reads it to
     * decide whether to restart playback.
     */
    public boolean resumeVideo;
    public TextView actionLabel;
    public FrameLayout actionFrame;
    public ProgressBar actionProgress;
    /**
     * Created lazily by scheduleProgressTimer. onDestroy and DownloadProgressRunnable both cancel
     * it and also set it back to null.
     */
    public Timer progressTimer;

    /**
     * Looked up in onCreate; when none is cached, the activity finishes before any layout is set.
     */
    public NativeVideoAd session;
    /**
     * Taken from the session. When it is null, the title, images and action bar are never bound.
     */
    public AdPluginObject adObject;

    /**
     * Time of the last click that passed TrackerSender.isClickAllowed; clicks that are rejected
     * leave it unchanged.
     */
    public long lastClickTime;

    // Static accessors used by the listeners and the progress helper classes.
    public static void closeAd(final AdVideoDetailActivity activity) {
        activity.requestClose();
    }

    public static void performActionClick(AdVideoDetailActivity activity) {
        activity.handleClick();
    }

    public static AdVideoGroupView getVideoGroup(AdVideoDetailActivity activity) {
        return activity.videoGroup;
    }

    public static NativeVideoAd getSession(AdVideoDetailActivity activity) {
        return activity.session;
    }

    public static TextView getActionLabel(AdVideoDetailActivity activity) {
        return activity.actionLabel;
    }

    public static ProgressBar getActionProgress(AdVideoDetailActivity activity) {
        return activity.actionProgress;
    }

    public static Timer getProgressTimer(AdVideoDetailActivity activity) {
        return activity.progressTimer;
    }

    public static AdPluginObject getAdObject(AdVideoDetailActivity activity) {
        return activity.adObject;
    }

    public static FrameLayout getActionFrame(AdVideoDetailActivity activity) {
        return activity.actionFrame;
    }

    public static String getButtonText(AdVideoDetailActivity activity) {
        return activity.getDetailButtonText();
    }

    public static void startDownloadProgress(AdVideoDetailActivity activity, TextView actionLabel, ProgressBar actionProgress) {
        activity.scheduleProgressTimer(actionLabel, actionProgress);
    }

    /**
     * Returns the value it stored, so passing null clears the field and also returns null.
     */
    public static Timer setProgressTimer(AdVideoDetailActivity activity, Timer progressTimer) {
        activity.progressTimer = progressTimer;
        return progressTimer;
    }

    /**
     * The bar shows a download percentage only for an "apk" action whose link is currently
     * downloading and below 100. Every other case shows the detail button text. For example,
     * progress 42 shows "Downloading...42%" on the download background and starts polling.
     */
    public final void bindActionBar() {
        actionLabel = (TextView) findViewById(R.id.action_bar_label);
        actionFrame = (FrameLayout) findViewById(R.id.action_framelayout);
        actionProgress = (ProgressBar) findViewById(R.id.action_bar_progress);

        if ("apk".equals(adObject.getAction())) {
            if (AdEnvironment.getInstance().getDownloadHelper().isDownloading(adObject.getLink())) {
                // The cast truncates, so 99.9 becomes 99 and still takes the downloading branch.
                int progress = (int) AdEnvironment.getInstance().getDownloadHelper().getDownloadProgress(adObject.getLink());
                if (progress >= 100) {
                    actionFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_frame_bac));
                    actionLabel.setText(getDetailButtonText());
                } else {
                    actionFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_frame_download_bac));
                    actionLabel.setText("Downloading..." + progress + "%");
                    scheduleProgressTimer(actionLabel, actionProgress);
                }
            } else {
                actionLabel.setText(getDetailButtonText());
            }
        } else {
            actionLabel.setText(getDetailButtonText());
        }

        actionFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performActionClick(AdVideoDetailActivity.this);
            }
        });
    }

    /**
     * Falls back to "GO" when ad_btn is null or empty.
     */
    public final String getAdButtonText() {
        if (TextUtils.isEmpty(adObject.getAd_btn())) {
            return "GO";
        } else {
            return adObject.getAd_btn();
        }
    }

    /**
     * Precedence is detail_btn, then ad_btn, then "GO". For example, an empty detail_btn with
     * ad_btn "Install" yields "Install".
     */
    public final String getDetailButtonText() {
        if (TextUtils.isEmpty(adObject.getDetail_btn())) {
            return getAdButtonText();
        } else {
            return adObject.getDetail_btn();
        }
    }

    /**
     * Each call adds one more task to the same timer: it runs at once, then every 500 ms. Because
     * every cancel path also nulls the field, a fresh Timer is created after a cancel, and
     * scheduling never targets a cancelled timer.
     */
    public final void scheduleProgressTimer(TextView actionLabel, ProgressBar actionProgress) {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        progressTimer.scheduleAtFixedRate(new ProgressTimerTask(this, actionProgress, actionLabel), 0, 500);
    }

    /**
     * Built on the first click and reused for every later startDownload call from this activity.
     */
    public AdLoadCallback downloadListener;

    /**
     * A click does nothing unless the ad has both a link and an action and the throttle allows it.
     * A passing click is reported first. It is then routed either directly to the ad link, or, for
     * Google Play market actions, through a cached resolved link or a loading indicator.
     */
    public final void handleClick() {
        if (null == downloadListener) {
            downloadListener = new AdLoadCallback() {
                @Override
                public void onAdLoaded(List<AdPluginObject> ads) {

                }

                @Override
                public void onAdError(int errorCode, String reason) {

                }

                @Override
                public void onAdClick(AdPluginObject ad) {
                    // Forwards the click to the session's callback only when one is set.
                    if (getSession(AdVideoDetailActivity.this).getCallback() != null) {
                        getSession(AdVideoDetailActivity.this).getCallback().onAdClicked(ad);
                    }
                }

                @Override
                public void onAdImpression(AdPluginObject ad) {

                }

                @Override
                public void onDownloadStart(AdPluginObject ad, String installPath) {
                    // A session callback, if present, receives the ad and install path. Otherwise
                    // the start is reported to the download helper directly, using the fallbacks
                    // below.
                    if (getSession(AdVideoDetailActivity.this).getCallback() != null) {
                        getSession(AdVideoDetailActivity.this).getCallback().reportAdInfo(ad, installPath);
                    } else {
                        // These early returns also skip the progress polling further down in this
                        // method.
                        if (TextUtils.isEmpty(installPath)) {
                            return;
                        }

                        if (ad == null) {
                            return;
                        }

                        // Icon fallback is app_icon, then the icon image URL, then "". Name
                        // fallback is app_name, then title, then "". For example, an empty
                        // app_name with title "Chess" reports "Chess".
                        String appIcon = ad.getApp_icon();

                        if (TextUtils.isEmpty(appIcon)) {
                            appIcon = ad.getIcon() == null ? "" : ad.getIcon().getUrl();
                        }

                        if (TextUtils.isEmpty(appIcon)) {
                            appIcon = "";
                        }
                        String appName = ad.getApp_name();
                        if (TextUtils.isEmpty(appName)) {
                            appName = ad.getTitle();
                        }

                        if (TextUtils.isEmpty(appName)) {
                            appName = "";
                        }
                        AdEnvironment.getInstance().getDownloadHelper().
                                reportDownloadStart(installPath, appName, ad.getApp_bundle(), appIcon, ad.getApp_ver(), "ad_mediator", "api_ad");
                    }

                    // Polling starts after either reporting branch, so the action bar begins
                    // tracking the new download.
                    startDownloadProgress(AdVideoDetailActivity.this, getActionLabel(AdVideoDetailActivity.this), getActionProgress(AdVideoDetailActivity.this));
                }

                @Override
                public void onAdFinished(AdPluginObject ad) {

                }
            };
        }

        if (!TextUtils.isEmpty(adObject.getLink()) && !TextUtils.isEmpty(adObject.getAction())
                && TrackerSender.isClickAllowed(lastClickTime)) {
            TrackerSender.reportClick(getApplicationContext(), adObject);
            // Stamped after the click is reported, so the next click is measured from this one.
            lastClickTime = System.currentTimeMillis();
            if (!adObject.isGpMarketAction()) {
                ClickRouter.getInstance(getApplicationContext()).
                        startDownload(adObject.getLink(), adObject, downloadListener);
            } else {
                // For market actions, a link cached under the impression id is preferred. Without
                // one, a loading indicator is shown over the action frame, and the ClickCallback
                // toggles it at start and at finish.
                if (!TextUtils.isEmpty(TrackerSender.getCachedLink(adObject.getImp_id()))) {
                    String realLink = TrackerSender.getCachedLink(adObject.getImp_id());
                    ClickRouter.getInstance(getApplicationContext()).
                            startDownload(realLink, adObject, downloadListener);
                } else {
                    ProgressHelper.getInstance(TrackerSender.getLoadingTarget(actionFrame)).show(TrackerSender.getLoadingTarget(actionFrame));
                    ClickRouter.getInstance(getApplicationContext()).
                            startDownload(adObject.getLink(), adObject, downloadListener, new ClickCallback() {
                                @Override
                                public void onStart() {
                                    ProgressHelper.getInstance(AdVideoDetailActivity.this).toggleLoading();
                                }

                                @Override
                                public void onFinish() {
                                    ProgressHelper.getInstance(AdVideoDetailActivity.this).toggleLoading();
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // requestClose only queues MSG_CLOSE. The handler runs it and the delayed MSG_BACK after
        // finish() has been requested, as long as the activity object is still reachable.
        requestClose();
        finish();
    }

    public DetailHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If reading the extra throws, impId stays null and the cache lookup is made with null.
        String impId = null;
        try {
            impId = getIntent().getStringExtra(KEY_IMP_ID);
        } catch (Throwable t) {

        }
        session = ControllerCache.getInstance().getController(impId);
        if (session == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_ad_video_detail);
        handler = new DetailHandler(this);
        // Playback is started by MSG_SHOW_VIDEO instead, once the view has been moved in.
        skipNextResume = true;
        videoGroup = (AdVideoGroupView) findViewById(R.id.video_group);
        // Posted rather than run inline, so the video view is moved on a later main-loop pass,
        // after the layout above is set.
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_VIDEO));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd(AdVideoDetailActivity.this);
                finish();
            }
        });

        // Dark background for a full-screen session and white otherwise; the title color below is
        // chosen to match.
        findViewById(R.id.content_layout).setBackgroundColor(session.isFullScreen() ? 0xff252525 : 0xffffffff);
        adObject = session.getAdPlugin();
        if (adObject != null) {
            TextView title = (TextView) findViewById(R.id.tv_title);
            TextView description = (TextView) findViewById(R.id.tv_description);
            ImageView icon = (ImageView) findViewById(R.id.iv_icon);
            ImageView poster = (ImageView) findViewById(R.id.iv_banner);

            title.setTextColor(session.isFullScreen() ? 0xffd6d6d6 : 0xff252525);
            title.setText(adObject.getTitle());
            description.setText(adObject.getDesc());
            String iconUrl = adObject.getIcon() == null ? "" : adObject.getIcon().getUrl();
            ImageLoader.getInstance().getEngine().displayImage(iconUrl, icon, ImageCoverUtil.getDisplayOptions());

            // Falls back to "" when the image list is null or empty, or its first entry is null.
            String posterUrl = (adObject.getImage() == null) || (adObject.getImage().size() == 0) || (adObject.getImage().get(0) == null) ? "" : adObject.getImage().get(0).getUrl();
            ImageLoader.getInstance().getEngine().displayImage(posterUrl, poster, ImageCoverUtil.getDisplayOptions());
            // Called only here, because it reads adObject without a null check.
            bindActionBar();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the progress polling so no further ticks are queued once the activity is
        // destroyed.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public final void requestClose() {
        handler.sendMessage(handler.obtainMessage(MSG_CLOSE));
    }

    // Set in onCreate so the first onResume does not restart playback.
    public boolean skipNextResume;

    @Override
    public void onPause() {
        super.onPause();
        // Records the play state before pausing, because after pausePlayback the state would
        // always read as not playing.
        if (session != null && session.getVideoView() != null) {
            resumeVideo = session.getVideoView().isPlaying();
            session.getVideoView().pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        // Restarts only a video that was playing at pause time; a video the user had paused stays
        // paused.
        if (session != null && session.getVideoView() != null && resumeVideo) {
            session.getVideoView().startPlayback();
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a discarded activity alive. It is
     * built in onCreate without a looper argument, so it binds to the main thread. Each message is
     * dropped when the activity is gone or has no session.
     */
    public static class DetailHandler extends Handler {
        public WeakReference<AdVideoDetailActivity> adActivity;

        public DetailHandler(AdVideoDetailActivity activity) {
            adActivity = new WeakReference<AdVideoDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (adActivity == null) {
                return;
            }
            AdVideoDetailActivity activity = adActivity.get();
            if (activity == null) {
                return;
            }
            if (getSession(activity) == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SHOW_VIDEO:
                    // Detaches the video view from its current parent, such as the feed. If it has
                    // no parent, the cast yields null, the call throws, and the error is
                    // swallowed.
                    try {
                        ((ViewGroup) getSession(activity).getVideoView().getParent()).removeView(getSession(activity).getVideoView());
                    } catch (Throwable t) {

                    }
                    // Index 0 places the video under the group's other children, such as the
                    // banner image that MSG_HIDE_IMAGE hides 300 ms later.
                    getVideoGroup(activity).addView(getSession(activity).getVideoView(), 0);
                    getSession(activity).getVideoView().startPlayback();

                    this.sendMessageDelayed(this.obtainMessage(MSG_HIDE_IMAGE), 300);
                    break;
                case MSG_HIDE_IMAGE:
                    // The banner is looked up inside the video group; if it is not there, nothing
                    // changes.
                    if (getVideoGroup(activity) != null && getVideoGroup(activity).findViewById(R.id.iv_banner) != null) {
                        getVideoGroup(activity).findViewById(R.id.iv_banner).setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_CLOSE:
                    // Images are shown first. 300 ms later MSG_BACK pauses the video, detaches it
                    // and returns it to the feed (enterFlowMode).
                    getSession(activity).showImages();
                    this.sendMessageDelayed(this.obtainMessage(MSG_BACK), 300);
                    break;
                case MSG_BACK:
                    // Paused and removed here before enterFlowMode, so the session gets back a
                    // detached, paused view.
                    getSession(activity).getVideoView().pausePlayback();
                    getVideoGroup(activity).removeView(getSession(activity).getVideoView());
                    getSession(activity).enterFlowMode();
                    MediatorLog.debug("ccc", "execute back to list");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message codes for DetailHandler. SHOW_VIDEO is followed by HIDE_IMAGE, and CLOSE by BACK,
     * each 300 ms later.
     */
    private static final int MSG_SHOW_VIDEO = 0;
    private static final int MSG_CLOSE = 1;
    private static final int MSG_HIDE_IMAGE = 2;
    private static final int MSG_BACK = 3;

    private static final String KEY_IMP_ID = "key_imp_id";

    /**
     * Static, so a single throttle is shared by every launch in the process.
     */
    public static long lastLaunchTime;

    // Launches within 500 ms of the previous attempt are ignored.
    public static void launch(Context context, String impId) {

        // Ignored attempts also move the timestamp. For example, with launches tried at 0, 300 and
        // 700 ms, only the first starts the activity: 700 is just 400 ms after 300.
        if (System.currentTimeMillis() - lastLaunchTime <= 500) {
            lastLaunchTime = System.currentTimeMillis();
            return;
        }
        lastLaunchTime = System.currentTimeMillis();
        Intent intent = new Intent(context, AdVideoDetailActivity.class);
        intent.putExtra(KEY_IMP_ID, impId);
        context.startActivity(intent);
    }

    public void animateProgress(ProgressBar progress, int to) {
        // Animates from the bar's current progress to the target. The 500 ms duration matches the
        // polling period.
        ObjectAnimator animator = ObjectAnimator.ofInt(progress, "progress", to);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
}
