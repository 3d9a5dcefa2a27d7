package app.core.video.player.ui.presenter;

import java.util.List;

import lib.media.player.model.VideoInfo;

/**
 * The player's view as the presenter sees it: the playlist and its loop mode.
 */
public interface PlayerListener {

    void showPlaylist(String folderName, int loopMode, List<VideoInfo> videos, int currentIndex);

    void onLoopModeChanged(int loopMode);
}
