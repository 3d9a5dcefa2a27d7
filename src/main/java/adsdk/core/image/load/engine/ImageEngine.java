/*
 * Runs image loads through Glide with settings from DisplayOptions. The two-argument display
 * preloads into the cache under the app context. The ImageView forms bind the request to the view
 * and report through an ImageLoadListener. load fetches a Bitmap into a CustomTarget for an
 * ImageLoadCallback. The loadImage and displayImage methods forward to these unchanged, and no
 * state is kept between calls.
 */
package adsdk.core.image.load.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.app.common.env.AdConstants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images over Glide: into an ImageView, into the cache, or into a Bitmap callback. Callbacks
 * arrive on the main thread.
 */
public class ImageEngine {

    /** Preloads the image into the cache. */
    public void display(String url, DisplayOptions options) {
        // The application context ties the preload to the app's lifecycle rather than to any view
        // or activity, and no callback hears the result.
        Glide.with(AdConstants.appContext()).load(url).apply(options.toRequestOptions()).preload();
    }

    public void display(String url, ImageView imageView, DisplayOptions options) {
        display(url, imageView, options, null);
    }

    public void display(final String url, ImageView imageView, DisplayOptions options, final ImageLoadListener listener) {
        if (listener != null) {
            // Called synchronously, before the request starts, always with a null bitmap.
            listener.onLoadingStarted(url, null);
        }
        // Glide.with(imageView) ties the request to the view's host lifecycle, and into(imageView)
        // replaces any earlier request on the same view.
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url).apply(options.toRequestOptions());
        // Cross-fade is applied here only, because toRequestOptions does not carry it.
        if (options.crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadFail(url, e);
                }
                // Returning false leaves Glide's normal handling in place, so the view still gets
                // the error state.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    // A drawable that is not a BitmapDrawable, such as an animated GIF, yields a
                    // null bitmap. Through the ImageLoadCallback defaults, onSuccess and
                    // onLoadComplete(url, bitmap) run before onLoadingComplete.
                    Bitmap bitmap = resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null;
                    listener.onLoadBitmap(url, bitmap);
                    listener.onLoadSuccess(url, bitmap, resource);
                }
                // False lets Glide go on to set the drawable on the view.
                return false;
            }
        }).into(imageView);
    }

    public void loadImage(String url, ImageView imageView, DisplayOptions options) {
        display(url, imageView, options, null);
    }

    public void loadImage(String url, ImageView imageView, DisplayOptions options, ImageLoadListener listener) {
        display(url, imageView, options, listener);
    }

    public void displayImage(String url, ImageView imageView, DisplayOptions options) {
        display(url, imageView, options, null);
    }

    /** Fetches the image into the cache, then hands its bitmap to the callback, if any. */
    public void load(final String url, DisplayOptions options, final ImageLoadCallback callback) {
        // A one-element array carries the GlideException from the listener to the target, because
        // the anonymous classes can capture only effectively final locals. Glide runs the
        // listener's onLoadFailed before the target's, so failure[0] is set when the callback
        // reads it.
        final Exception[] failure = new Exception[1];
        Glide.with(AdConstants.appContext()).asBitmap().load(url).apply(options.toRequestOptions())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        failure[0] = e;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // False lets the CustomTarget receive the bitmap.
                        return false;
                    }
                })
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onLoadBitmap(url, resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onLoadFail(url, failure[0]);
                        }
                    }

                    // The target keeps no reference to the bitmap after passing it on, so nothing
                    // is released here.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    public void loadImage(String url, DisplayOptions options, ImageLoadCallback callback) {
        load(url, options, callback);
    }
}
