/*
 * Wraps a MediaPlayerCore with an inflated overlay for a video ad and reports playback to a
 * PlaybackCallback. The constructor sets the single media URL and installs a player listener and
 * this object as the player's video control; startPlayback then starts playback. The first
 * rendered frame triggers onStart, a play event starts a loop that updates the bar and the
 * callback every 150 ms, completion pauses the player and calls onComplete, and errors go to
 * onLog. Taps on the overlay report a click, and a mute toggle starts muted. release stops and
 * frees the player, while destroy only ends the progress loop.
 */
package app.core.base.ad.sdk.ui.fullscreen.interstitial;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalrito.feature.ad.sdk2.R;
import com.zalrito.library.player.MediaPlayerCore;

import app.core.media.player.CallbackDispatcher;
import app.core.media.player.PlayerListener;
import app.core.media.video.control.AdControlListener;
import app.core.media.player.control.AdControllerListener;
import app.core.media.player.state.PlaybackState;
import app.core.media.player.event.PlaybackEvent;
import app.core.media.player.event.TimedTextSource;

public final class VideoAdControl implements AdControlListener {
    /**
     * destroy sets it and tickProgress checks it to end its loop; release leaves it unchanged.
     */
    public boolean destroyed;
    public final PlaybackCallback callback;
    public final ProgressBar progressBar;
    public final MediaPlayerCore player;
    public final ImageView muteButton;
    public final View view;

    public interface PlaybackCallback {
        void onClick();

        void onComplete();

        void onLog(int code, String msg);

        void onProgress(int progress);

        void onStart();
    }

    public VideoAdControl(Context context, String videoUrl, MediaPlayerCore mediaPlayerCore, PlaybackCallback callback) {
        this.player = mediaPlayerCore;
        this.callback = callback;
        // Inflated with no parent, so callers attach it through getView.
        this.view = LayoutInflater.from(context).inflate(R.layout.layout_interstitial_video_control, null, false);

        final VideoAdControl videoAdControl = this;
        // one-element array so the mute listener can change it
        final boolean[] muted = {true};
        this.view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                videoAdControl.callback.onClick();
            }
        });
        this.progressBar = (ProgressBar) this.view.findViewById(R.id.progress_bar);
        // A max of 1000 gives tickProgress a per-mille scale.
        this.progressBar.setMax(1000);
        this.muteButton = (ImageView) this.view.findViewById(R.id.iv_mute);
        this.muteButton.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                muted[0] = !muted[0];
                videoAdControl.player.setMute(muted[0]);
                // The icon follows the new state: player_mute while muted, player_unmute
                // otherwise.
                int res = muted[0] ? R.drawable.player_mute : R.drawable.player_unmute;

                videoAdControl.muteButton.setImageResource(res);
            }
        });
        // Several calls are passed with this listener to CallbackDispatcher; the rest only log or
        // do nothing.
        final PlayerListener listener = new PlayerListener() {

            public void onPositionChanged(int i) {
                CallbackDispatcher.onPositionChanged(this, i);
            }

            public void onPlayerPause() {
                VideoAdControl.this.log("onPlayerPause");
            }

            public void onStateChanged(boolean playWhenReady, PlaybackState playbackState) {
                CallbackDispatcher.onStateChanged(this, playWhenReady, playbackState);
            }

            public void onPrepared(int i) {
                VideoAdControl.this.log("onPrepared");
                // Reapplies the toggle's current state once prepared, so playback begins muted
                // unless the user has already unmuted.
                VideoAdControl.this.player.setMute(muted[0]);
            }

            public void onEvent(PlaybackEvent playbackEvent) {
                CallbackDispatcher.onEvent(this, playbackEvent);
            }

            public void onVM3U8Info(int i, int i2) {
                VideoAdControl.this.log("onVM3U8Info");
            }

            public void onMessage(boolean z, String str) {
                CallbackDispatcher.onMessage(this, z, str);
            }

            public boolean onError(int what, int extra, String errorMsg) {
                // what is passed as the code and extra goes into the text: what 1, extra -1004,
                // message "io" gives onLog(1, "code: -1004 msg:io"). The listener returns false.
                VideoAdControl.this.callback.onLog(what, "code: " + extra + " msg:" + errorMsg);
                return false;
            }

            public void onBufferingUpdate(int i) {
                VideoAdControl.this.log("onBufferingUpdate");
            }

            // This and shouldRetry both return false.
            public boolean isBuffering() {
                return false;
            }

            public boolean shouldRetry() {
                return false;
            }

            public void onBitrateChanged(int i, int i2) {
            }

            public void onSeek(int i) {
                CallbackDispatcher.onSeek(this, i);
            }

            public void onSeekComplete() {
            }

            public void onFrameSize(int i, int i2) {
            }

            public void onReset() {
            }

            public void onRelease() {
            }

            public void onStop() {
            }

            public void onRenderedFirstFrame() {
                VideoAdControl.this.log("onRenderedFirstFrame");
                // onStart fires on the first rendered frame, not when playback is requested.
                VideoAdControl.this.callback.onStart();
            }

            public void onPlayerPlay() {
                VideoAdControl.this.log("onPlayerPlay");
                // Each play event starts a tickProgress loop.
                VideoAdControl.this.tickProgress();
            }

            public void onCompletion() {
                VideoAdControl.this.log("onCompletion");
                VideoAdControl.this.player.pause();
                VideoAdControl.this.callback.onComplete();
            }
        };
        this.player.setMediaUrl(new String[]{videoUrl});
        this.player.setMediaPlayerCallback(listener);
        this.player.setOption(1004, 1);
        this.player.setVideoControl(this);
    }

    @Override
    public void destroy() {
        this.destroyed = true;
    }

    @Override
    public void playingState() {
        log("playingState");
    }

    public final void startPlayback() {
        log("video: start play");
        this.player.start(0);

    }

    public final void tickProgress() {
        if (destroyed) {
            return;
        }
        log("updateProgress");
        int position = this.player.getCurrentPosition();
        int duration = this.player.getDuration();
        // Position 4500 with duration 15000 gives 4500 * 1000.0 / 15000 = 300 of 1000. With
        // duration 0 the double division gives NaN or infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        this.progressBar.setProgress((int) (position * 1000.0d / duration));
        // Dividing the per-mille value by 10 gives a percent: 300 becomes 30.
        this.callback.onProgress((int) (position * 1000.0d / duration / 10));
        // Re-posted on the progress bar every 150 ms until destroyed is set.
        this.progressBar.postDelayed(new Runnable() {
            public final void run() {
                VideoAdControl.this.tickProgress();
            }
        }, 150);
    }

    @Override
    public View getView() {
        return this.view;

    }

    /**
     * Stops the player, clears its callback, then releases it; a running progress loop ends only
     * through destroy.
     */
    public final void release() {
        log("video: on destroy");
        this.player.stop();
        this.player.setMediaPlayerCallback(null);
        this.player.release();
    }

    public final void log(String msg) {
        // Debug output under the tag "ad-video-control".
        Log.d("ad-video-control", msg);
    }

    /**
     * This hook and those after it, apart from getVolume, have empty bodies.
     */
    @Override
    public void onAttached() {

    }

    @Override
    public void setControllerListener(AdControllerListener adControllerListener) {
    }

    @Override
    public void setTimedTextSource(TimedTextSource timedTextSource) {

    }

    @Override
    public void onDetached() {
    }

    @Override
    public void onVisibilityChanged(int i) {

    }


    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }


    @Override
    public void onBuffering() {

    }


    @Override
    public void onMute() {

    }

    @Override
    public void onUnmute() {

    }

    @Override
    public int getVolume() {
        // Returns 0 whatever the mute state.
        return 0;
    }

    @Override
    public void onVolumeChanged() {

    }

    @Override
    public void onSeekStart() {
    }

    @Override
    public void onSeekEnd() {
    }

    @Override
    public void onFullscreenChanged() {

    }

    @Override
    public void reset() {

    }
}
