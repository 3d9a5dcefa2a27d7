package adsdk.core.image.load.engine;

import android.graphics.Bitmap;

/**
 * Callback of a load into a view. On success the engine calls onLoadBitmap, then onLoadSuccess
 * with the bitmap (null for an animated GIF) and the drawable (a GifDrawable for a GIF).
 */
public interface ImageLoadListener extends ImageLoadCallback {

    default void onLoadingStarted(String url, Bitmap bitmap) {
    }

    default void onLoadSuccess(String url, Bitmap bitmap, Object drawable) {
        onLoadingComplete(url, bitmap, drawable);
        onLoadComplete(url, bitmap, drawable);
    }

    default void onLoadingComplete(String url, Bitmap bitmap, Object drawable) {
    }

    default void onLoadComplete(String url, Bitmap bitmap, Object drawable) {
    }
}
