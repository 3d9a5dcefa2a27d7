package media.player.playback.audio.service;

/** The audio engine's listener with empty bodies; the engine calls these for the request it plays. */
public class PlaybackListenerAdapter {

    public void onPrepared() {
    }

    public void onPaused() {
    }

    /** The track played to its end. */
    public void onReset() {
    }

    public void onPlayerError(int code) {
    }

    /** Returns true: the error is handled, so no completion follows it. */
    public boolean onError(int what, int extra, String message) {
        return true;
    }

    public void onBufferingUpdate(int percent) {
    }

    public boolean isApolloAvailable() {
        return false;
    }
}
