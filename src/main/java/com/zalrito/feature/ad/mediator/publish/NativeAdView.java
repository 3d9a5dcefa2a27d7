/*
 * A native ad container that forwards visibility reports to one optional listener. Callers report
 * that the ad became visible or hidden, and each report calls onAdAction with true or false. Only
 * the last listener set is kept.
 */
package com.zalrito.feature.ad.mediator.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 渲染Native广告的容器
 *
 */
public class NativeAdView extends FrameLayout {

    /**
     * May be null, in which case both notify methods do nothing. Setting null stops further
     * reports.
     */
    public OnAdActionListener adActionListener;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 当前广告重新可见时需要调用此方法
     */
    public void notifyAdVisible() {
        if (adActionListener != null) {
            adActionListener.onAdAction(true);
        }
    }

    /**
     * 当前广告被隐藏时需要调用此方法
     */
    public void notifyAdHidden() {
        if (adActionListener != null) {
            adActionListener.onAdAction(false);
        }
    }

    public void setOnAdActionListener(OnAdActionListener listener) {
        this.adActionListener = listener;
    }

    public interface OnAdActionListener {

        /**
         * True comes from notifyAdVisible and false from notifyAdHidden.
         */
        void onAdAction(boolean visible);

    }
}
