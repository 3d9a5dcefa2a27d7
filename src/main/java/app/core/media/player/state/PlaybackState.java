package app.core.media.player.state;

/** A player state, as handed to PlayerListener.onStateChanged (no engine here reports one). */
public final class PlaybackState {
}
