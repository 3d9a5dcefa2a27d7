package app.feature.common.ads.mediator.core.ad;

import android.content.Context;

import com.zalrito.feature.ad.mediator.publish.NativeAdView;

/**
 * <p>
 * 填充的广告类型： 原生类型
 * </p>
 */
public interface NativeAd extends Ad {

    /**
     * Bind native ad view
     *
     * @param adView   The ad container
     */
    void bindView(Context activity, NativeAdView adView);
}
