package com.zalrito.feature.audio.player.model;

/**
 * One audio track: its id (0 for a local file not in the library), title, file path and duration in ms, plus the
 * playback options the player keeps with it (source tag, start position, single loop, auto next).
 */
public class AudioInfoBean {
    private long id;
    private String title;
    private String path;
    private long duration;
    private String source;
    private int startPosition;
    private boolean singleLoop;
    private boolean autoNext = true;

    public AudioInfoBean() {
    }

    public AudioInfoBean(long id, String title, String path, long duration) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public boolean isSingleLoop() {
        return singleLoop;
    }

    public boolean isAutoNext() {
        return autoNext;
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }
}
