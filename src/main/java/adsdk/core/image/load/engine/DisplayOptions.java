/*
 * Holds the caching, transition and transform choices for one image load and turns them into Glide
 * RequestOptions through toRequestOptions, which ImageEngine applies to every request. The public
 * constructor turns both caches on. The two builders start from the package-private constructor,
 * so both caches begin off unless the caller sets them, while cross-fade and GIF animation begin
 * on.
 */
package adsdk.core.image.load.engine;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * How an image is loaded: memory and disk caching, cross-fade, GIF animation, and the centre crop
 * and corner radius (in pixels) set by ImageCoverUtil.
 */
public class DisplayOptions {

    boolean cacheInMemory;
    boolean cacheOnDisk;
    /**
     * Read by ImageEngine's ImageView loads, which add a cross-fade transition when it is set;
     * toRequestOptions ignores it.
     */
    boolean crossFade = true;
    /**
     * When false, toRequestOptions adds dontAnimate.
     */
    boolean animateGif = true;
    /**
     * Zero or less adds no rounding.
     */
    int cornerRadius;
    boolean centerCrop;

    /**
     * Leaves every field at its declared or Java default, so cacheInMemory and cacheOnDisk start
     * false.
     */
    DisplayOptions() {
    }

    public DisplayOptions(int cornerRadius, boolean centerCrop) {
        this.cacheInMemory = true;
        this.cacheOnDisk = true;
        this.cornerRadius = cornerRadius;
        this.centerCrop = centerCrop;
    }

    RequestOptions toRequestOptions() {
        // Both flags are inverted into Glide's terms: cacheInMemory false means
        // skipMemoryCache(true), and cacheOnDisk false means DiskCacheStrategy.NONE.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(!cacheInMemory)
                .diskCacheStrategy(cacheOnDisk ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
        if (!animateGif) {
            options = options.dontAnimate();
        }
        // List order is the order Glide applies the transforms, so the crop runs first and the
        // corners are rounded on the cropped bitmap.
        List<Transformation<android.graphics.Bitmap>> transforms = new ArrayList<>();
        if (centerCrop) {
            transforms.add(new CenterCrop());
        }
        if (cornerRadius > 0) {
            transforms.add(new RoundedCorners(cornerRadius));
        }
        // With no crop and no radius, transform is not called at all, so the request carries no
        // transform.
        if (!transforms.isEmpty()) {
            options = options.transform(transforms.toArray(new Transformation[0]));
        }
        return options;
    }

    /**
     * Every setter writes into the one options instance that build returns, so setter calls made
     * after build still change the options already handed out.
     */
    public static class ImageRequestOptionsBuilder {
        private final DisplayOptions options = new DisplayOptions();

        public ImageRequestOptionsBuilder setCacheInMemory(boolean cacheInMemory) {
            options.cacheInMemory = cacheInMemory;
            return this;
        }

        public ImageRequestOptionsBuilder setCacheOnDisk(boolean cacheOnDisk) {
            options.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public ImageRequestOptionsBuilder setCrossFade(boolean crossFade) {
            options.crossFade = crossFade;
            return this;
        }

        /** A fetch through load() always goes to the cache first, so this changes nothing. */
        public ImageRequestOptionsBuilder setPreload(boolean preload) {
            return this;
        }

        public ImageRequestOptionsBuilder setAnimateGif(boolean animateGif) {
            options.animateGif = animateGif;
            return this;
        }

        public DisplayOptions build() {
            return options;
        }
    }

    /**
     * Like ImageRequestOptionsBuilder, build returns the same instance the setters keep writing
     * to.
     */
    public static class Builder {
        private final DisplayOptions options = new DisplayOptions();

        public Builder cacheInMemory(boolean cacheInMemory) {
            options.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            options.cacheOnDisk = cacheOnDisk;
            return this;
        }

        /** No loading image is drawn; the view keeps its content until the image arrives. */
        public Builder showLoading(boolean showLoading) {
            return this;
        }

        public DisplayOptions build() {
            return options;
        }
    }
}
