/*
 * A frame layout for ad video whose height always follows its width.
 */
package com.zalrito.shark.ad.api.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import adsdk.core.impl.common.AdScreenUtils;

public class AdVideoGroupView extends FrameLayout {
    public AdVideoGroupView(Context context) {
        super(context);
    }

    public AdVideoGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdVideoGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Width is kept; the height is derived from the measured width.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // fitWidth turns the width offered by the parent into a height. That height is passed down
        // as an EXACTLY spec, so the parent's own heightMeasureSpec is ignored entirely.
        int heightSize = AdScreenUtils.fitWidth(MeasureSpec.getSize(widthMeasureSpec));
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
        );
    }
}
