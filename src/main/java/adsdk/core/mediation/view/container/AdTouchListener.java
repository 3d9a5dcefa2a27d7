package adsdk.core.mediation.view.container;

import android.view.View;

/**
 * Lets a view of the bound ad take a touch for itself: true means the container does not handle it.
 */
public interface AdTouchListener {
    boolean onTouch(View view);
}
