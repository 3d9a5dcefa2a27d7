package lib.media.player.model;

/**
 * One local video of the player's list: its file path and display name.
 */
public class VideoInfo {
    private final String path;
    private final String name;

    public VideoInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
