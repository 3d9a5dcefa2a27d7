package app.feature.common.ads.mediator.core.ad;

/**
 * <p>
 * 广告扩展接口
 * </p>
 */
public interface ExtendedAd extends Ad {
}
