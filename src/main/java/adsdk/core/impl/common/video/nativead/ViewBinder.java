/*
 * Declares one callback, bindView, which receives an Android View.
 */
package adsdk.core.impl.common.video.nativead;

import android.view.View;

public interface ViewBinder {
	void bindView(View view);
}
