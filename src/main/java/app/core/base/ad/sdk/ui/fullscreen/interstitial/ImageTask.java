/*
 * Runs on a background thread, processes the bitmap with ImageProcessor, and posts an ImageSetTask
 * so the ImageView is updated on its UI thread.
 */
package app.core.base.ad.sdk.ui.fullscreen.interstitial;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.core.base.ad.sdk.ui.fullscreen.interstitial.effect.ImageProcessor;

public class ImageTask implements Runnable {
    public final Bitmap bitmap;
    public final ImageView view;

    public ImageTask(AdCardPresenter owner, Bitmap bitmap, ImageView view) {
        this.bitmap = bitmap;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public void run() {
        Bitmap blurBitmap = ImageProcessor.transform(bitmap);
        // A null result leaves the view unchanged.
        if (blurBitmap != null) {
            view.post(new ImageSetTask(this, blurBitmap));
        }
    }
}
