/*
 * A FrameLayout whose measured height can be capped. cornerRadius and maxHeight come from XML
 * attributes or the default style. onMeasure shrinks the incoming height size to maxHeight while
 * keeping the spec's mode. cornerRadius is only stored here and exposed through getCornerRadius;
 * nothing in this class draws with it.
 */
package com.zalrito.feature.ad.mediator.publish;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalrito.feature.ad.sdk.R;

/**
 * 渲染原生广告的图标/视频
 *
 */
@SuppressWarnings({"unused"})
public class MediaView extends FrameLayout {
    // Pixels, 0 unless the attribute is set; getDimensionPixelSize rounds the dimension.
    public int cornerRadius = 0;

    // The value -1 means no cap, and onMeasure skips capping for any value of zero or less.
    public int maxHeight = -1;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing defStyleAttr lets a theme style supply both attributes, and the field initial
        // values act as the fallbacks.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MediaView, defStyleAttr, 0);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.MediaView_cornerRadius, cornerRadius);
        // Unlike cornerRadius, this value is truncated rather than rounded to whole pixels.
        maxHeight = ta.getDimensionPixelOffset(R.styleable.MediaView_maxHeight, maxHeight);
        ta.recycle();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            final int mode = MeasureSpec.getMode(heightMeasureSpec);
            final int specHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Example: AT_MOST 800 with maxHeight 300 becomes AT_MOST 300, while EXACTLY 200 stays
            // EXACTLY 200.
            final int newSpecHeight = specHeight > maxHeight ? maxHeight : specHeight;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newSpecHeight, mode));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
