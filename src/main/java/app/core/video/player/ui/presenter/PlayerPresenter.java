package app.core.video.player.ui.presenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.media.player.model.VideoInfo;

/**
 * The video player's presenter, one per process: it holds the playlist, the video that plays and
 * the loop mode, and tells its view and playback callbacks when they change.
 */
public class PlayerPresenter {

    /** Loop modes: 0 repeats the video, 1 plays the list through once, 2 repeats the list. */
    public static final int LOOP_SINGLE = 0;
    public static final int LOOP_NONE = 1;
    public static final int LOOP_LIST = 2;

    private static final PlayerPresenter INSTANCE = new PlayerPresenter();

    private String folderName = "";
    private List<VideoInfo> videos = Collections.emptyList();
    private int currentIndex = -1;
    private int loopMode = LOOP_LIST;
    private PlayerListener listener;
    private final List<PlaybackCallback> callbacks = new ArrayList<>();

    public static PlayerPresenter getInstance() {
        return INSTANCE;
    }

    /** The player hands over the folder it plays from and the index of the video it starts with. */
    public void setPlaylist(String folderName, List<VideoInfo> videos, int currentIndex) {
        this.folderName = folderName;
        this.videos = videos;
        this.currentIndex = currentIndex;
    }

    public int getLoopMode() {
        return loopMode;
    }

    /** The view shows the playlist as soon as it is registered. */
    public void addListener(PlayerListener listener) {
        this.listener = listener;
        listener.showPlaylist(folderName, loopMode, videos, currentIndex);
    }

    public void removeListener() {
        listener = null;
    }

    public void addPlaybackCallback(PlaybackCallback callback) {
        callbacks.add(callback);
    }

    public void removePlaybackCallback(PlaybackCallback callback) {
        callbacks.remove(callback);
    }

    /** Drops the playback callbacks; the playlist stays for the next view. */
    public void release() {
        callbacks.clear();
    }

    /** Steps to the next loop mode (single, none, list, then single again); from names the control. */
    public void setMode(String from) {
        loopMode = (loopMode + 1) % 3;
        if (listener != null) {
            listener.onLoopModeChanged(loopMode);
        }
    }

    /**
     * The index to play when the current video ends, or -1 for none: loop mode 0 repeats the video;
     * otherwise the next one plays only with continuous play on, and after the last one mode 2
     * starts the list over while mode 1 stops.
     */
    public int nextIndex(boolean continuous) {
        if (loopMode == LOOP_SINGLE) {
            return currentIndex;
        }
        if (!continuous || (loopMode == LOOP_NONE && currentIndex + 1 >= videos.size())) {
            return -1;
        }
        return (currentIndex + 1) % videos.size();
    }

    /** Plays the video at index of the playlist. */
    public void playIndex(int index) {
        currentIndex = index;
        for (PlaybackCallback callback : new ArrayList<>(callbacks)) {
            callback.setCurrentIndex(index);
        }
    }
}
