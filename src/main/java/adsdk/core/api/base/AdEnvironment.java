package adsdk.core.api.base;

import app.core.common.service.locator.ServiceLocator;
import app.core.common.service.provider.NativeAdWrapper;

/**
 * The ad SDK's view of its host. Every accessor is the one host registered in ServiceLocator, null
 * until the app registers it.
 */
public final class AdEnvironment {
    private static final AdEnvironment instance = new AdEnvironment();

    public static AdEnvironment getInstance() {
        return instance;
    }

    public NativeAdWrapper getHost() {
        return ServiceLocator.get(NativeAdWrapper.class);
    }

    public NativeAdWrapper getContextHolder() {
        return getHost();
    }

    public NativeAdWrapper getSupport() {
        return getHost();
    }

    public NativeAdWrapper getConfig() {
        return getHost();
    }

    public NativeAdWrapper getReporter() {
        return getHost();
    }

    public NativeAdWrapper getApiConfig() {
        return getHost();
    }

    public NativeAdWrapper getDownloadHelper() {
        return getHost();
    }
}
