package app.modules.media.audio.player.manager;

import com.zalrito.feature.audio.player.model.AudioInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist and its loop mode: 0 plays in order and stops after the last track, 1 (the default) loops the list,
 * 2 repeats the current track (AudioPlayer replays it on completion; an explicit next still moves on).
 */
public class AudioPlaylistManager {
    public static AudioPlaylistManager instance;
    private List<AudioInfoBean> playlist = new ArrayList<>();
    private int loopMode = 1;

    public static synchronized AudioPlaylistManager getInstance() {
        if (instance == null) {
            instance = new AudioPlaylistManager();
        }
        return instance;
    }

    public List<AudioInfoBean> getPlaylist() {
        return playlist;
    }

    /** Keeps a copy, so the queue can drop removed tracks from it. */
    public void setPlaylist(List<AudioInfoBean> playlist) {
        this.playlist = new ArrayList<>(playlist);
    }

    public int getCount() {
        return playlist.size();
    }

    public int getLoopMode() {
        return loopMode;
    }

    public void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }

    /** The track after the given one, wrapping at the end; the first one when the given track is not listed. */
    public AudioInfoBean getAdjacentAudio(AudioInfoBean audio) {
        if (playlist.isEmpty()) return null;
        return playlist.get((playlist.indexOf(audio) + 1) % playlist.size());
    }

    /** The track that follows the given one in the loop mode; null after the last track in mode 0. */
    public AudioInfoBean getNextAudio(AudioInfoBean audio) {
        if (loopMode == 0 && !playlist.isEmpty() && playlist.indexOf(audio) == playlist.size() - 1) return null;
        return getAdjacentAudio(audio);
    }
}
