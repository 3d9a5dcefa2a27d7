package app.modules.common.support;

/** The PCM tap of the audio engine. */
public final class PcmCallbacks {
    private PcmCallbacks() {
    }

    public interface Listener {
        /** Decoded PCM bytes of the playing track. */
        void onPcmFrame(byte[] pcmData);

        /** Raw (undecoded) frame bytes; PcmListenerDefaults.onRawFrame is the default handling. */
        void onRawFrame(byte[] pcmData);
    }
}
