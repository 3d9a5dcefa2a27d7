/*
 * Wraps one MediaPlayer in a hand-kept state field. open builds the player from the first url,
 * onPrepared moves it to PREPARED, and start, pause, stop and the completion and error callbacks
 * move it on. isInPlaybackState gates every direct call on the player, so outside those states
 * position and duration fall back to defaults and seeks are deferred. A seek or start requested
 * too early is held in pendingSeek and playWhenReady and replayed in onPrepared. The surface
 * callbacks attach and detach the display as the SurfaceView's surface comes and goes.
 */
package com.zalrito.library.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import app.core.media.player.PlayerListener;
import app.core.media.video.control.AdControlListener;

/**
 * The ad video view: android.media.MediaPlayer drawing on a SurfaceView, with the control overlay
 * set by setController laid over it. Player events go to the PlayerListener and the overlay.
 * Calls made before the media is prepared (start, seekTo) take effect once it is.
 */
public class MediaPlayerCore extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * Only PREPARED, PLAYING, PAUSED and COMPLETED count as playback states, where the player may
     * be queried or driven directly.
     */
    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3, PAUSED = 4, COMPLETED = 5, STOPPED = 6, ERROR = -1;

    private final SurfaceView surfaceView;
    private final SparseIntArray options = new SparseIntArray();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private String[] urls;
    private PlayerListener callback;
    private AdControlListener controller;
    private int state = IDLE;
    /**
     * Whether playback should begin as soon as preparation finishes; start sets it, and pause,
     * stop and release clear it.
     */
    private boolean playWhenReady;
    /**
     * Position in ms to seek to once prepared; -1 means no seek is pending.
     */
    private int pendingSeek = -1;
    /**
     * Kept apart from the player so that a mute set before open or after release is applied to the
     * next player created.
     */
    private boolean muted;

    public MediaPlayerCore(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // The surface sits beneath any controller view added later, since children added later
        // draw on top.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setMediaUrl(String[] urls) {
        this.urls = urls;
    }

    public void setMediaPlayerCallback(PlayerListener callback) {
        this.callback = callback;
    }

    /** Engine options by key; this engine keeps them but acts on none. */
    public void setOption(int key, int value) {
        options.put(key, value);
    }

    /** The video surface's size, centred in this view. */
    public void setDisplaySize(int width, int height) {
        surfaceView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }

    /** This engine has one layout: the surface fills the display size. */
    public void setVideoLayout(int layout) {
    }

    public void setMute(boolean mute) {
        muted = mute;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    /** Lays the controller's view over the video, in place of the previous controller's. */
    public void setController(AdControlListener controller) {
        if (this.controller != null && this.controller.getView() != null) {
            removeView(this.controller.getView());
        }
        this.controller = controller;
        View view = controller == null ? null : controller.getView();
        if (view != null) {
            // A view can have only one parent, so it is detached from any earlier parent first;
            // otherwise addView would throw.
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.initView();
            controller.onInitState();
        }
    }

    public void setVideoControl(AdControlListener controller) {
        setController(controller);
    }

    public boolean isInPlaybackState() {
        // Also requires a player, because release sets IDLE and drops it, and a STOPPED player
        // must be prepared again before it can be queried.
        return mediaPlayer != null && state != IDLE && state != PREPARING && state != STOPPED && state != ERROR;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // -1 signals an unknown duration before the media is ready.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public void seekTo(int position) {
        // The listener hears of every seek request, with the current position as its origin, even
        // when the seek itself is deferred; before preparation that origin is 0.
        if (callback != null) callback.onSeekTo(getCurrentPosition(), position);
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
        } else {
            // Only the latest deferred position is kept; onPrepared applies it.
            pendingSeek = position;
        }
    }

    /** Opens the media (once) and plays it from position. */
    public void startPlay(int position) {
        if (mediaPlayer == null) {
            // With no urls, open does nothing and the player stays null, so the seek below is only
            // stored and the start below has no effect.
            open();
        }
        // Example: after stop the state is STOPPED, so startPlay(5000) stores 5000 as pendingSeek
        // and start prepares again; onPrepared then seeks to 5000 and, since playWhenReady is set,
        // starts playback.
        seekTo(position);
        start();
    }

    public void start(int position) {
        startPlay(position);
    }

    public void start() {
        playWhenReady = true;
        // A stopped MediaPlayer must be prepared again before it can start; onPrepared then calls
        // start once more through playWhenReady.
        if (state == STOPPED) {
            state = PREPARING;
            mediaPlayer.prepareAsync();
        } else if (isInPlaybackState() && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            state = PLAYING;
            if (controller != null) controller.onPlayingState();
            if (callback != null) callback.onPlayerPlay();
        }
    }

    public void startPlayback() {
        start();
    }

    public void pause() {
        playWhenReady = false;
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            state = PAUSED;
            if (controller != null) controller.onPauseState();
            if (callback != null) callback.onPlayerPause();
        }
    }

    public void pausePlayback() {
        pause();
    }

    public void stop() {
        playWhenReady = false;
        if (isInPlaybackState()) {
            mediaPlayer.stop();
            state = STOPPED;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            // The player is dropped, so the next startPlay opens a fresh one from the urls.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = IDLE;
        playWhenReady = false;
    }

    private void open() {
        if (urls == null || urls.length == 0) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        setMute(muted);
        try {
            mediaPlayer.setDataSource(urls[0]);
            // Without a surface yet, surfaceCreated attaches the display later.
            if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
            state = PREPARING;
            if (controller != null) controller.onPrepareState();
            // prepareAsync returns at once; onPrepared or onError reports the result.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad data source goes through the same error path as a failure during playback.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = PREPARED;
        if (controller != null) controller.onPreparedState();
        if (callback != null) callback.onPrepared(mp.getDuration());
        // The pending seek is applied before start, so playback begins from it.
        if (pendingSeek >= 0) {
            mp.seekTo(pendingSeek);
            pendingSeek = -1;
        }
        if (playWhenReady) start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        state = COMPLETED;
        if (controller != null) controller.onCompleteState();
        if (callback != null) callback.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = ERROR;
        if (controller != null) controller.onPlayErrorState();
        if (callback != null) callback.onError(what, extra, "MediaPlayer error " + what + "/" + extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (controller != null) controller.onRenderedFirstFrameState();
            if (callback != null) callback.onRenderedFirstFrame();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (controller != null) controller.onMediaInfoBufferingStart();
            if (callback != null) callback.onMediaInfoBufferingStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (controller != null) controller.onMediaInfoBufferingEnd();
            if (callback != null) callback.onMediaInfoBufferingEnd();
        }
        // False leaves the info unhandled; only the three codes above are forwarded.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (controller != null) controller.onBufferingUpdate(percent);
        if (callback != null) callback.onBufferingUpdate(percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Sizes of 0 are dropped; MediaPlayer reports them when there is no video or the size is
        // not yet known.
        if (callback != null && width > 0 && height > 0) callback.onVideoSizeChanged(width, height);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (callback != null) callback.onSeekComplete();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (callback != null) callback.onSurfaceChanged();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Detached so the player stops drawing into a surface that is gone; the next
        // surfaceCreated attaches the new one.
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }
}
