package app.modules.media.audio.player.control;

import app.modules.media.engine.core.EnginePlayer;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;

/** Playback bookkeeping per engine: logs each start and close, stops the engine on stop and releases it on error. */
public final class PlayerControl {
    private static final String TAG = "PlayerControl";

    private PlayerControl() {
    }

    /** A track started: key is the playlist key ("1_&lt;playlistId&gt;") or the source. */
    public static void onPlayStarted(String key, String title, long timeMs, EnginePlayer player) {
        MediatorLog.info(TAG, "start " + key + " " + title + " at " + timeMs);
    }

    /** The engine is closed before it is released; reason is "close", "switch" or "complete". */
    public static void onClose(String reason, EnginePlayer player) {
        MediatorLog.info(TAG, "close: " + reason + " at " + player.getCurrentPosition());
    }

    public static void onPlaybackStopped(EnginePlayer player) {
        player.stop();
    }

    public static void onPlaybackError(EnginePlayer player) {
        player.release();
    }
}
