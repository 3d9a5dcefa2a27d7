package app.core.base.ad.sdk.ui.fullscreen.interstitial.effect;

import android.graphics.Bitmap;

/**
 * Makes the blurred backdrop of an interstitial card (minimal form: a coarse blur by scaling down
 * and up).
 */
public class ImageProcessor {
    public static Bitmap transform(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() < 8 || bitmap.getHeight() < 8) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 8, bitmap.getHeight() / 8, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
