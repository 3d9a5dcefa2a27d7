package adsdk.core.image.load.engine;

import android.graphics.Bitmap;

/**
 * Result of an image load. The engine calls onLoadBitmap and onLoadFail; the other names are the
 * same calls under the names some callers implement, reached through these defaults.
 */
public interface ImageLoadCallback {

    default void onLoadBitmap(String url, Bitmap bitmap) {
        onSuccess(url, bitmap);
        onLoadComplete(url, bitmap);
    }

    default void onLoadFail(String url, Exception e) {
        onFailure(url, e);
        onLoadFailed(url, e);
        onLoadingFailed(url, e);
    }

    default void onSuccess(String url, Bitmap bitmap) {
    }

    default void onLoadComplete(String url, Bitmap bitmap) {
    }

    default void onFailure(String url, Exception e) {
    }

    default void onLoadFailed(String url, Exception e) {
    }

    default void onLoadingFailed(String url, Exception e) {
    }
}
