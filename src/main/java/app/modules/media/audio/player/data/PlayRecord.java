package app.modules.media.audio.player.data;

/** One play-history row: which track and when it started playing. */
public class PlayRecord {
    private final long audioId;
    private final String title;
    private final String path;
    private long playTime;

    public PlayRecord(long audioId, String title, String path) {
        this.audioId = audioId;
        this.title = title;
        this.path = path;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }
}
