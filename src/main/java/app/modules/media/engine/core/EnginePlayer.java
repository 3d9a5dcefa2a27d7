package app.modules.media.engine.core;

import android.content.Context;
import android.media.MediaPlayer;

import app.modules.common.support.PcmCallbacks;
import media.player.playback.audio.service.PlaybackListenerAdapter;

/**
 * The audio engine over {@link MediaPlayer}: plays the current request and reports to its listener (prepared,
 * paused, end of track as onReset, errors, buffering). release() frees the MediaPlayer; the next play() makes a new
 * one, so the engine stays usable. MediaPlayer hands out no decoded frames, so the PCM listener is kept but not fed.
 */
public class EnginePlayer {

    /** What to play: a file path, the start position in ms and the listener of the engine's events. */
    public static class Request {
        final String path;
        final int startPosition;
        final PlaybackListenerAdapter listener;

        public Request(String path, int startPosition, PlaybackListenerAdapter listener) {
            this.path = path;
            this.startPosition = startPosition;
            this.listener = listener;
        }
    }

    private MediaPlayer mediaPlayer;
    private boolean paused;
    private Request request;
    private PcmCallbacks.Listener pcmListener;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    /** The engine plays file paths, which need no context. */
    public EnginePlayer(Context context) {
    }

    public void setPcmListener(PcmCallbacks.Listener listener) {
        pcmListener = listener;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public void play() {
        release();
        paused = false;
        Request request = this.request;
        if (request == null) return;
        PlaybackListenerAdapter listener = request.listener;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setVolume(leftVolume, rightVolume);
        player.setOnPreparedListener(mp -> {
            if (request.startPosition > 0) {
                mp.seekTo(request.startPosition);
            }
            mp.start();
            listener.onPrepared();
        });
        player.setOnCompletionListener(mp -> listener.onReset());
        player.setOnErrorListener((mp, what, extra) -> listener.onError(what, extra, null));
        player.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(percent));
        try {
            player.setDataSource(request.path);
            player.prepareAsync();
        } catch (Exception e) {
            // setDataSource throws IOException for a missing or unreadable file, or an unchecked exception.
            listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO, String.valueOf(e.getMessage()));
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            request.listener.onPaused();
        }
    }

    public void resume() {
        if (mediaPlayer != null && paused) {
            paused = false;
            mediaPlayer.start();
        }
    }

    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
