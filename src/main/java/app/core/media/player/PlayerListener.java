/*
 * Callbacks a video engine can send to one listener. Every method has a default, so an implementer
 * overrides only the events it needs. Nothing here fixes a call order, and the engine reads the
 * boolean results.
 */
package app.core.media.player;

/**
 * Hears what the video engine (MediaPlayerCore) does. Every member is optional.
 */
public interface PlayerListener {
    default void onPrepared(int duration) {}

    default void onRenderedFirstFrame() {}

    default void onPlayerPlay() {}

    default void onPlayerPause() {}

    default void onCompletion() {}

    /** True when the error was handled. */
    default boolean onError(int what, int extra, String message) { return false; }

    default void onBufferingUpdate(int percent) {}

    default void onSeekComplete() {}

    default void onVM3U8Info(int width, int height) {}

    default void onSurfaceChanged() {}

    default void onSeekTo(int from, int to) {}

    default void onMediaInfoBufferingStart() {}

    default void onMediaInfoBufferingEnd() {}

    default void onVideoSizeChanged(int width, int height) {}

    /**
     * isVid and isApolloInstalled are queries rather than events; both answer false unless the
     * listener overrides them.
     */
    default boolean isVid() { return false; }

    default boolean isApolloInstalled() { return false; }
}
