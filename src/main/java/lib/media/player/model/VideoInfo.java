package lib.media.player.model;

/**
 * One local video of the player's list.
 */
public class VideoInfo {
}
