/*
 * Posted to the view by ImageTask; sets the processed bitmap it carries on its owner's ImageView.
 */
package app.core.base.ad.sdk.ui.fullscreen.interstitial;

import android.graphics.Bitmap;

public class ImageSetTask implements Runnable{
    public final ImageTask owner;
    public final Bitmap bitmap;
    public ImageSetTask(ImageTask owner,Bitmap bitmap){
        this.owner = owner;
        this.bitmap = bitmap;
    }
    @Override
    public void run() {
        owner.view.setImageBitmap(bitmap);
    }
}
