package app.feature.common.ads.mediator.core.ad;

import app.feature.common.ads.mediator.core.AdSource;

/**
 * <p>
 * 广告信息接口，拉取广告时返回的对象
 * </p>
 */
public interface Ad {
    /**
     * Get mediation platform name (eg. facebook、pangle etc.)
     *
     * @return {@link AdSource}
     */

    AdSource getSource();

    /**
     * Get advertising platform name. (eg. two-level route)
     */

    String getPlatform();


    /**
     * Sent as offer_pkg in the action event.
     */
    String getOfferPackage();

    /**
     * 获取点击后,打开的url
     */
    String getClickUrl();

    /**
     * Get third party SDK Object, maybe null.
     */

    Object getAdObject();

    /**
     * Sent as dsp in the action event.
     */
    String getDsp();

    /**
     * Sent as format in the action event.
     */
    String getFormat();
}
