package adsdk.core.mediation.view.container;

import android.graphics.Rect;
import android.view.View;

/**
 * How much of a view is on screen.
 */
public final class ViewVisibilityUtil {

    private ViewVisibilityUtil() {
    }

    /** True when the view is shown and at least percent of its area is within the visible window. */
    public static boolean isVisible(View view, int percent) {
        Rect rect = new Rect();
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        return area > 0 && (long) rect.width() * rect.height() * 100 >= area * percent;
    }
}
