package app.core.media.player.event;

/** A player event, as handed to PlayerListener.onEvent (no engine here reports one). */
public final class PlaybackEvent {
}
