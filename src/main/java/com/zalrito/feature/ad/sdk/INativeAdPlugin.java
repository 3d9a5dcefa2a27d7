package com.zalrito.feature.ad.sdk;

/**
 * Fetches ads of one platform; the result goes to the request's callback.
 */
public interface INativeAdPlugin {
    String getPlatform();

    void request(AdPluginRequest request);
}
