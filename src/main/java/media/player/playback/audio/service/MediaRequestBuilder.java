package media.player.playback.audio.service;

import com.zalrito.feature.audio.player.model.AudioInfoBean;

import app.modules.media.engine.core.EnginePlayer;

/** Builds the engine request for a track: its path, where to start, and who hears the engine's events. */
public final class MediaRequestBuilder {
    private MediaRequestBuilder() {
    }

    public static EnginePlayer.Request buildRequest(AudioInfoBean info, PlaybackListenerAdapter listener) {
        return new EnginePlayer.Request(info.getPath(), info.getStartPosition(), listener);
    }
}
