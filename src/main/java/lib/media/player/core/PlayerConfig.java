package lib.media.player.core;

/**
 * Player defaults.
 */
public final class PlayerConfig {

    /** The player shows the video's name unless the user turns it off. */
    public static boolean showVideoNameByDefault() {
        return true;
    }
}
