package app.feature.common.ads.mediator.core.ad;

import android.content.Context;

/**
 * <p>
 * 填充的广告类型：可展示型
 * </p>
 */
public interface ShowableAd extends Ad {

    /**
     * 展示广告
     */

    void show(Context context);
}
