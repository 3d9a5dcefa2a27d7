/*
 * Only getView, destroy, reset and setControllerListener must be written by every overlay; all
 * other members have defaults. The on* state defaults forward to show* methods, so an overlay may
 * override either layer. An overlay that overrides an on* method drops that forwarding unless it
 * calls the default itself. Methods with empty bodies make any unhandled call do nothing.
 */
package app.core.media.video.control;

import android.view.View;

import app.core.media.player.control.AdControllerListener;
import app.core.media.player.event.TimedTextSource;

/**
 * A player's control overlay: the player shows getView() over the video and tells it each state
 * change by the first name of each pair below; the default passes the call on to the other names,
 * which other overlays implement.
 */
public interface AdControlListener {
    View getView();

    void destroy();

    void reset();

    void setControllerListener(AdControllerListener listener);

    default void initView() {}

    default int getControllerId() { return 0; }

    default void addTimedTextSource(TimedTextSource source) {}

    /**
     * By default, setting a subtitle source is the same as adding one; an overlay that needs them
     * to differ must override one of the two.
     */
    default void setTimedTextSource(TimedTextSource source) { addTimedTextSource(source); }

    default void onInitState() { showInitState(); }

    default void showInitState() {}

    default void onPrepareState() { showPrepareState(); }

    default void showPrepareState() {}

    default void onPreparedState() { showPreparedState(); }

    default void showPreparedState() {}

    /**
     * The playing state is the one case that forwards to two methods: showPlayingState runs first,
     * then playingState.
     */
    default void onPlayingState() { showPlayingState(); playingState(); }

    default void showPlayingState() {}

    default void playingState() {}

    default void onPauseState() { showPauseState(); }

    default void showPauseState() {}

    default void onCompleteState() { showCompleteState(); }

    default void showCompleteState() {}

    default void onPlayErrorState() { showErrorState(); }

    default void showErrorState() {}

    default void onReplayState() { showReplayState(); }

    default void showReplayState() {}

    /**
     * This pair has no show* partner; the state call forwards straight to onRenderedFirstFrame.
     */
    default void onRenderedFirstFrameState() { onRenderedFirstFrame(); }

    default void onRenderedFirstFrame() {}

    /**
     * Buffering start fans out to onBufferingStart and then onBuffering. Buffering end calls only
     * onBufferingEnd, so nothing undoes onBuffering by default.
     */
    default void onMediaInfoBufferingStart() { onBufferingStart(); onBuffering(); }

    default void onBufferingStart() {}

    default void onBuffering() {}

    default void onMediaInfoBufferingEnd() { onBufferingEnd(); }

    default void onBufferingEnd() {}

    default void onBufferingUpdate(int percent) {}

    default void onAttached() {}

    default void onDetached() {}

    default void onVisibilityChanged(int visibility) {}

    default void onPause() {}

    default void onResume() {}

    default void onMute() {}

    default void onUnmute() {}

    /**
     * An overlay that does not track volume reports 0.
     */
    default int getVolume() { return 0; }

    default void onVolumeChanged() {}

    default void onSeekStart() {}

    default void onSeekEnd() {}

    default void onFullscreenChanged() {}
}
