package app.core.media.player;

import app.core.media.player.event.PlaybackEvent;
import app.core.media.player.state.PlaybackState;

/**
 * The default bodies of the player events that PlayerListener does not declare: each does
 * nothing.
 */
public final class CallbackDispatcher {
    private CallbackDispatcher() {
    }

    public static void onPositionChanged(PlayerListener listener, int position) {
    }

    public static void onStateChanged(PlayerListener listener, boolean playWhenReady, PlaybackState state) {
    }

    public static void onEvent(PlayerListener listener, PlaybackEvent event) {
    }

    public static void onMessage(PlayerListener listener, boolean error, String message) {
    }

    public static void onSeek(PlayerListener listener, int position) {
    }
}
