package com.zalrito.feature.ad.sdk;

/**
 * Supplies the plugin of a third-party ad network (any sdk other than the built-in "adshark").
 */
public interface IAdPluginFactory {
    INativeAdPlugin createAdPlugin(String sdk, String format);
}
