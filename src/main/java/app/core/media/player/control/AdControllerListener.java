package app.core.media.player.control;

/**
 * Hears requests from a player's control overlay.
 */
public interface AdControllerListener {
}
