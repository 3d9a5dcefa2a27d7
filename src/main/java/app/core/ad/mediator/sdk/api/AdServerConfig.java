package app.core.ad.mediator.sdk.api;

import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdLoaderFactory;

/**
 * What AdManager.init needs: the debug flag, the mediation-config URL (empty: the built-in one)
 * and the factory of platform loaders.
 */
public class AdServerConfig {
    private final boolean debug;
    private final String baseUrl;
    private final AdLoaderFactory loaderFactory;

    public AdServerConfig(boolean debug, String baseUrl, AdLoaderFactory loaderFactory) {
        this.debug = debug;
        this.baseUrl = baseUrl;
        this.loaderFactory = loaderFactory;
    }

    public boolean isDebug() { return debug; }
    public String getBaseUrl() { return baseUrl; }
    public AdLoaderFactory getLoaderFactory() { return loaderFactory; }
}
