package app.core.media.player.event;

/**
 * A subtitle source a player's control overlay may show.
 */
public interface TimedTextSource {
}
