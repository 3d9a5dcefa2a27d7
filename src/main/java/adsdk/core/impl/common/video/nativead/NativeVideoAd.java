/*
 * Drives one native video ad placed in a container view. loadVideo creates or takes a
 * MediaPlayerCore, registers this object with ControllerCache under videoId, and removes every
 * child of the container that is not an ImageView. The first play enters flow mode: it installs an
 * AdControlView, mutes the player, puts the player at index 0 of the container, and syncProgress
 * then loops the first five seconds. A click routed through bindView can switch to detail mode,
 * which installs a ControlView and opens the detail screen. Player events arrive through
 * PlayerListener and are passed on to callback and to ControlMessageHandler. release undoes the
 * registration and tears down the player, the controller and any pending messages.
 */
package adsdk.core.impl.common.video.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrito.feature.ad.sdk.AdPluginObject;
import com.zalrito.feature.ad.sdk2.R;
import com.zalrito.library.player.MediaPlayerCore;
import com.zalrito.shark.ad.api.video.detail.AdVideoDetailActivity;

import quadanor.sdk.mediation.client.bridge.AdLoadCallback;
import adsdk.core.api.callback.video.VideoAdCallback;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import adsdk.core.impl.common.AdScreenUtils;
import app.ads.ui.base.video.controller.cache.ControllerCache;
import app.core.media.player.PlayerListener;

/**
 * 广告视频播放器控制器
 */
public class NativeVideoAd implements ViewBinder, PlayerListener {

    public Context context;
    public ViewGroup container;
    /**
     * Null until enterFlowMode or enterDetailMode runs, and replaced with a new instance on every
     * mode switch.
     */
    public ProgressController controller;

    public boolean fullScreen;
    public boolean rendered;
    public boolean completed;
    public VideoAdCallback callback;
    /**
     * Created in the constructor with this object. The code here sends it messages 0, 1, 2 and 4.
     */
    public ControlMessageHandler handler;

    public static final int MODE_FLOW = 0;
    public static final int MODE_DETAIL = 1;

    /**
     * Starts as flow. While it is detail, autoStart and autoStop do nothing.
     */
    public int mode = MODE_FLOW;

    public MediaPlayerCore player;
    public AdPluginObject adPlugin;
    public AdLoadCallback detailListener;
    /**
     * Only the first call to play clears this. That call also enters flow mode and starts the
     * stream at 0.
     */
    public boolean firstPlay = true;

    /**
     * Tracks the value setMuted last applied to the player. onPrepared applies it to the player
     * again.
     */
    public boolean muted;

    /**
     * Only setPaused changes this. bindView reads it to choose between message 2 and message 1.
     */
    public boolean paused;

    /**
     * showImages and enterFlowMode set it to true, and no method in this class sets it to false.
     */
    public boolean imagesVisible = true;

    public String videoId;

    public void setCallback(VideoAdCallback callback) {
        this.callback = callback;
    }

    /**
     * This acts only when a player exists and the value changes. Without a player the request is
     * dropped and muted keeps its old value. controller must already be set, since showMuted is
     * called on it unchecked.
     */
    public final void setMuted(boolean muted) {
        if (player != null && this.muted != muted) {
            player.setMute(muted);
            this.muted = muted;
            controller.showMuted(muted);
        }
    }

    public NativeVideoAd(Context context, ViewGroup container, AdPluginObject adPlugin, boolean fullScreen) {
        this.context = context;
        this.container = container;
        this.adPlugin = adPlugin;
        this.handler = new ControlMessageHandler(this);
        this.fullScreen = fullScreen;
    }


    @Override
    public void onSurfaceChanged() {
        MediatorLog.debug("NativeVideoAd", "onSurfaceChanged");
        // A surface change nudges the position forward by calling seekForward.
        seekForward();
    }

    @Override
    public void onRenderedFirstFrame() {
        MediatorLog.debug("NativeVideoAd", "onRenderedFirstFrame");
        if (callback != null) callback.onRenderedFirstFrame();
        this.rendered = true;
    }

    /**
     * Acts only once playback has passed 0. It seeks one unit past the current position, or back
     * to 0 when that would reach the duration. For example, position 1200 of 5000 seeks to 1201,
     * and position 4999 of 5000 seeks to 0.
     */
    public final void seekForward() {
        if (player != null && player.getCurrentPosition() > 0) {
            int seek = (player.getCurrentPosition() + 1) >= player.getDuration() ? 0 :
                    (player.getCurrentPosition() + 1);
            player.seekTo(seek);
        }
    }

    /**
     * Returns what controller.updateProgress gives for the current position, or 0 when the
     * controller or player is missing. The flow-mode loop check still runs in that case.
     */
    public int syncProgress() {
        int ret = 0;
        if (controller != null && player != null) {
            ret = controller.updateProgress(player.getCurrentPosition());
            if (callback != null) callback.onProgress(ret);
        }
        if (mode == MODE_FLOW) {
            // in the feed, loop the first five seconds
            if (player != null && player.isPlaying() && player.getCurrentPosition() >= 5000) {
                player.seekTo(0);
            }
        }
        return ret;
    }

    public void showImages() {
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof ImageView) {
                    container.getChildAt(i).setVisibility(View.VISIBLE);
                    imagesVisible = true;
                }
            }
        }
    }

    /**
     * Every call starts the player, clears the paused icon, sends message 2 and calls seekForward.
     * Only the first call also enters flow mode and starts the stream at 0.
     */
    public final void play() {
        if (firstPlay) {
            // 第一次播放
            enterFlowMode();
            player.startPlay(0);
            MediatorLog.debug("ccc", "start play");
            firstPlay = false;
        }
        if (player != null) {
            player.start();
            if (controller != null) {
                controller.showPaused(false);
            }
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(2));
            }
            seekForward();
        }
    }

    public final void pause() {
        if (player != null) {
            if (player.isPlaying()) player.pause();
            if (controller != null) {
                controller.showPaused(true);
            }
            if (handler != null) {
                // Removes any pending message 2, which is the message play sends.
                handler.removeMessages(2);
            }
        }
    }

    /**
     * This swaps in a ControlView, unmutes, pauses the inline player and opens the
     * detail screen for videoId. Failures from startPlay or the launch are swallowed, so mode
     * still becomes detail whenever a player exists. After that, autoStart and autoStop do
     * nothing.
     */
    public void enterDetailMode() {
        if (context == null) return;
        // A new ControlView is built each time, replacing whatever controller was in place before.
        ProgressController controlView = new ControlView(context, this);
        controller = controlView;
        if (player != null) {
            try {
                // The stream is started only when its position is still 0, so playback that has
                // already run keeps its position.
                if (player.getCurrentPosition() == 0) player.startPlay(0);
            } catch (Throwable ignored) {
            }
            player.setController(controlView);
            // This runs after controller is replaced, so showMuted reaches the new ControlView.
            setMuted(false);
            controlView.setPlayer(player);
            try {
                player.pause();
                AdVideoDetailActivity.launch(context, videoId);
            } catch (Throwable ignored) {
            }
            mode = MODE_DETAIL;
        }
    }

    public void enterFlowMode() {
        if (context == null) return;
        // Mirrors enterDetailMode with an AdControlView: the player is muted, and the container is
        // rebuilt around the player.
        ProgressController controlView = new AdControlView(context, this);
        controller = controlView;
        if (player != null) {
            player.setController(controlView);
            setMuted(true);
            controlView.setPlayer(player);
            try {
                // Keeps image views and makes them visible, and removes every other child. The i--
                // makes up for removal shifting later children down. For example, with children
                // [image, old view, text], removing index 1 moves the text to index 1, which is
                // then checked again.
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = null;
                    try {
                        child = container.getChildAt(i);
                    } catch (Throwable ignored) {
                    }
                    if (child instanceof ImageView) {
                        child.setVisibility(View.VISIBLE);
                        imagesVisible = true;
                    } else if (child != null) {
                        container.removeView(child);
                        i--;
                    }
                }
                // Index 0 puts the player first in drawing order, beneath the image views that
                // follow it.
                container.addView(player, 0);
            } catch (Throwable ignored) {
            }
            mode = MODE_FLOW;
            player.start();
            // The seek to 1 happens right after start, so the position moves past 0 and
            // seekForward will act on later calls.
            player.seekTo(1);
        }
    }

    public final void togglePlay() {
        if (player != null) {
            if (player.isPlaying()) {
                pause();
            } else {
                play();
            }
        }
    }

    public void release() {
        // Unregisters from ControllerCache before releasing anything. Passing null to
        // removeCallbacksAndMessages clears every pending handler message.
        ControllerCache.getInstance().unregister(videoId, this);
        if (player != null) player.release();
        if (controller != null) {
            controller.destroy();
        }
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPrepared(int duration) {
        MediatorLog.debug("NativeVideoAd", "onPrepared : " + duration);
        // Mute is applied here again because setMuted may have run before the player was prepared.
        player.setMute(muted);
        player.setVideoLayout(1);
        // The display width is the screen width, and AdScreenUtils derives the height from it.
        // onVideoSizeChanged and loadVideo use the same sizing.
        int width = AdScreenUtils.getScreenWidth(context);
        int height = AdScreenUtils.getVideoHeight(width);
        player.setDisplaySize(width, height);
    }

    @Override
    public void onVM3U8Info(int width, int height) {
        MediatorLog.debug("NativeVideoAd", "onVM3U8Info i : " + width + "   i1 : " + height);
    }

    @Override
    public void onSeekTo(int from, int to) {
        MediatorLog.debug("NativeVideoAd", "onSeekTo i : " + from + "   i1 : " + to);
    }

    @Override
    public void onMediaInfoBufferingEnd() {
        MediatorLog.debug("NativeVideoAd", "onMediaInfoBufferingEnd");
    }

    @Override
    public void onBufferingUpdate(int percent) {
        MediatorLog.debug("NativeVideoAd", "onBufferingUpdate : " + percent);
    }

    @Override
    public void onMediaInfoBufferingStart() {
        MediatorLog.debug("NativeVideoAd", "onMediaInfoBufferingStart");
    }

    @Override
    public void onPlayerPause() {
        MediatorLog.debug("NativeVideoAd", "onPlayerPause");
        // Removes the message 0 that onPlayerPlay posts.
        if (handler != null) handler.removeMessages(0);
    }

    @Override
    public boolean onError(int what, int extra, String message) {
        MediatorLog.debug("NativeVideoAd", "onError i : " + what + "   i1 : " + extra + "   s : " + message);
        if (callback != null) callback.onError(what, message);
        return false;
    }

    @Override
    public void onCompletion() {
        MediatorLog.debug("NativeVideoAd", "onCompletion");
        if (player != null) {
            // The player is stopped before callback hears of completion, and completed is set
            // last.
            player.stop();
        }
        if (callback != null) callback.onCompletion();
        this.completed = true;
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        MediatorLog.debug("NativeVideoAd", "onVideoSizeChanged i : " + videoWidth + "   i1 : " + videoHeight);
        // Message 4 is sent before the display size is reset.
        if (handler != null) handler.sendMessage(handler.obtainMessage(4));
        int width = AdScreenUtils.getScreenWidth(context);
        int height = AdScreenUtils.getVideoHeight(width);
        player.setDisplaySize(width, height);
    }

    @Override
    public boolean isVid() {
        MediatorLog.debug("NativeVideoAd", "isVid");
        return false;
    }

    @Override
    public boolean isApolloInstalled() {
        MediatorLog.debug("NativeVideoAd", "isApolloInstall");
        return false;
    }

    @Override
    public void onSeekComplete() {
        MediatorLog.debug("NativeVideoAd", "onSeekComplete");
    }

    @Override
    public void onPlayerPlay() {
        MediatorLog.debug("NativeVideoAd", "onPlayerPlay");
        if (handler != null) handler.sendMessage(handler.obtainMessage(0));
    }

    public void autoStart() {
        long start = System.currentTimeMillis();
        // In detail mode the inline player is left alone.
        if (mode != MODE_DETAIL) play();
        MediatorLog.debug("ccc", "auto start millis : " + (System.currentTimeMillis() - start));
    }

    public void autoStop() {
        long start = System.currentTimeMillis();
        if (mode != MODE_DETAIL) pause();
        MediatorLog.debug("ccc", "auto stop millis : " + (System.currentTimeMillis() - start));
    }

    public AdLoadCallback getDetailListener() {
        return detailListener;
    }

    public MediaPlayerCore getPlayer() {
        return player;
    }

    public MediaPlayerCore getVideoView() {
        return player;
    }

    /** The view whose window shows this controller is alive (ControllerCache). */
    public View getView() {
        return container;
    }

    /**
     * Returns detailListener, the same value as getDetailListener.
     */
    public AdLoadCallback getCallback() {
        return detailListener;
    }

    public AdPluginObject getAdPlugin() {
        return adPlugin;
    }

    public int getPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public String getMode() {
        // Any mode other than 0 reads as "detail".
        return mode == 0 ? "flow" : "detail";
    }

    public String getClickMode() {
        return getMode();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isRendered() {
        return rendered;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * urls are used only when a new player is created here. A supplied player keeps its own
     * source.
     */
    public void loadVideo(MediaPlayerCore suppliedPlayer, String videoId, String... urls) {
        this.videoId = videoId;
        if (suppliedPlayer == null) {
            player = new MediaPlayerCore(context);
            if (urls != null) player.setMediaUrl(urls);
        } else {
            player = suppliedPlayer;
        }
        player.setMediaPlayerCallback(this);
        player.setOption(1004, 1);
        int width = AdScreenUtils.getScreenWidth(context);
        int height = AdScreenUtils.getVideoHeight(width);
        player.setDisplaySize(width, height);
        // Registered under videoId, and release unregisters under the same key.
        ControllerCache.getInstance().register(this.videoId, this);
        // Same removal walk as in enterFlowMode, but image visibility is left unchanged here.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = null;
            try {
                child = container.getChildAt(i);
            } catch (Throwable ignored) {
            }
            if (child != null && !(child instanceof ImageView)) {
                container.removeView(child);
                i--;
            }
        }
    }

    /**
     * Does nothing when the value is unchanged. Otherwise controller must already be set, since it
     * is called unchecked.
     */
    public void setPaused(boolean paused) {
        if (this.paused == paused) return;
        controller.setControlsVisible(paused);
        this.paused = paused;
    }

    public void setDetailListener(AdLoadCallback detailListener) {
        this.detailListener = detailListener;
    }

    @Override
    public void bindView(View v) {
        // Dispatches by view id. A click on control_layout goes to callback when one is set, and
        // enters detail mode otherwise.
        if (v == null) return;
        if (v.getId() == R.id.control_layout) {
            VideoAdCallback callback = this.callback;
            if (callback != null) {
                callback.onClick(v);
            } else {
                enterDetailMode();
            }
        } else if (v.getId() == R.id.iv_mute) {
            if (player != null) setMuted(!muted);
        } else if (v.getId() == R.id.iv_play) {
            togglePlay();
        } else if (v.getId() == R.id.control_bg) {
            // Sends message 2 when paused and message 1 otherwise.
            if (handler != null) handler.sendMessage(handler.obtainMessage(paused ? 2 : 1));
        }
    }
}
