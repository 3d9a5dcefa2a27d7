package adsdk.core.api.base;

import android.content.Context;

import adsdk.core.image.load.engine.DisplayOptions;

/**
 * Display options for ad images: cached in memory and on disk, with the given corner radius (in
 * pixels) and optional centre crop.
 */
public final class ImageCoverUtil {

    private ImageCoverUtil() {
    }

    public static DisplayOptions getCoverOptions(Context context, int cornerRadius, boolean centerCrop) {
        return new DisplayOptions(cornerRadius, centerCrop);
    }

    public static DisplayOptions getDefaultOptions() {
        return new DisplayOptions(0, false);
    }

    public static DisplayOptions getDisplayOptions() {
        return getDefaultOptions();
    }
}
