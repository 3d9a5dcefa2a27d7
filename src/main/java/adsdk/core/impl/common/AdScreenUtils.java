/*
 * Reads screen sizes from the context's display metrics and derives pixel sizes from widths and dp
 * values.
 */
package adsdk.core.impl.common;

import android.content.Context;

/**
 * Screen size in pixels and the 16:9 video height for a width.
 */
public final class AdScreenUtils {

    private AdScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getVideoHeight(int width) {
        // Integer division truncates: a width of 1080 gives 9720 / 16 = 607, not 607.5.
        return width * 9 / 16;
    }

    public static int fitWidth(int width) {
        return getVideoHeight(width);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
