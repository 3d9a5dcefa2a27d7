package app.modules.media.audio.player.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.modules.media.audio.player.data.PlayRecord;

/** The play history of this run, newest last; save is called off the main thread. */
public class PlayHistoryStore {
    private static final PlayHistoryStore INSTANCE = new PlayHistoryStore();
    private final List<PlayRecord> records = Collections.synchronizedList(new ArrayList<>());

    public static PlayHistoryStore getInstance() {
        return INSTANCE;
    }

    public void save(PlayRecord record) {
        records.add(record);
    }
}
