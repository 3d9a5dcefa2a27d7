package adsdk.core.api.callback.video;

import android.view.View;

/**
 * Hears an inline video ad. NativeVideoAd calls onRenderedFirstFrame and onCompletion; their
 * defaults pass the call on to onPlaySuccess and onPlayFailed, which the ad adapters implement.
 */
public interface VideoAdCallback {
    default void onRenderedFirstFrame() { onPlaySuccess(); }

    default void onPlaySuccess() {}

    default void onCompletion() { onPlayFailed(); }

    default void onPlayFailed() {}

    /** Progress in thousandths of the duration. */
    default void onProgress(int permille) {}

    default void onError(int code, String message) {}

    default void onClick(View view) {}

    default void onVisibilityChanged(boolean visible) {}
}
