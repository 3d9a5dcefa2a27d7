package app.core.video.player.ui.presenter;

/**
 * Told which video of the playlist now plays.
 */
public interface PlaybackCallback {

    void setCurrentIndex(int index);
}
