/*
 * A FrameLayout whose height follows its width. The constructor reads a ratio attribute once,
 * defaulting to 0.55, and each measure pass swaps the parent's height spec for an exact height of
 * width times ratio before normal frame measuring runs. A ratio of zero or less leaves the
 * parent's height spec as it came.
 */
package com.zalrito.feature.ad.mediator.interstitial.impl.api.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalrito.feature.ad.sdk.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 按照一定比例来布局的FrameLayout
 */
public final class RatioFrameLayout extends FrameLayout {

    /**
     * Fixed at construction and read by onMeasure on every pass.
     */
    public final float ratio;

    // Bits in mask select default values: 2 -> no attrs, 4 -> defStyleAttr of 0
    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // With mask 6 both defaults apply, so the one-argument constructor ends up as (context,
        // null, 0); mask 4 keeps attrs and only zeroes defStyleAttr.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public RatioFrameLayout(Context context) {
        this(context, null, 0, 6, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        ratio = ta.getFloat(R.styleable.RatioFrameLayout_ratio, 0.55f);
        // The TypedArray must be recycled, and only after the float has been read from it.
        ta.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (ratio > 0) {
            // Example: a width size of 400 px with ratio 0.55 gives an EXACTLY spec of 220 px; the
            // cast truncates, so 401 px gives 220 too.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize * ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
