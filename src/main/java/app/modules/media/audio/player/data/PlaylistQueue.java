package app.modules.media.audio.player.data;

import android.text.TextUtils;

import com.zalrito.feature.audio.player.model.AudioInfoBean;

import java.util.ArrayList;
import java.util.List;

import app.modules.media.audio.player.manager.AudioPlayer;
import app.modules.media.audio.player.manager.AudioPlaylistManager;

/** The player's in-memory play queue; a track removed from it also leaves the playlist. */
public class PlaylistQueue {
    private final List<AudioInfoBean> items = new ArrayList<>();
    private int cursor;

    public PlaylistQueue(AudioPlayer player) {
    }

    public List<AudioInfoBean> getItems() {
        return items;
    }

    /** Adds a library track once (by id). */
    public void add(AudioInfoBean info) {
        if (findById(info.getId()) == null) {
            items.add(info);
        }
    }

    /** Adds a local file (id 0) once (by path). */
    public void addLocal(AudioInfoBean info) {
        for (AudioInfoBean item : items) {
            if (TextUtils.equals(item.getPath(), info.getPath())) return;
        }
        items.add(info);
    }

    public void addAll(List<AudioInfoBean> list) {
        items.addAll(list);
    }

    public void remove(AudioInfoBean info) {
        items.remove(info);
        AudioPlaylistManager.getInstance().getPlaylist().remove(info);
    }

    public AudioInfoBean findById(long id) {
        for (AudioInfoBean item : items) {
            if (item.getId() == id) return item;
        }
        return null;
    }

    public void clear() {
        items.clear();
        cursor = 0;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /** Keeps the position reached in the track, so playing it again resumes there. */
    public void recycle(AudioInfoBean info) {
        if (info != null) {
            info.setStartPosition((int) AudioPlayer.position);
        }
    }
}
