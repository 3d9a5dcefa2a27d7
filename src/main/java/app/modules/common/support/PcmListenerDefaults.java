package app.modules.common.support;

/** Default bodies of {@link PcmCallbacks.Listener}. */
public final class PcmListenerDefaults {
    private PcmListenerDefaults() {
    }

    /** Raw frames are dropped by default. */
    public static void onRawFrame(PcmCallbacks.Listener listener, byte[] pcmData) {
    }
}
