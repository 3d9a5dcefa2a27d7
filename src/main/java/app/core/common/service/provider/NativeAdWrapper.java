package app.core.common.service.provider;

import android.content.Context;

/**
 * What the host app offers the ad stack: its context, user agent, links, theme, ad server and the
 * advertised-app reports. The app's Application implements it and registers it in ServiceLocator.
 */
public interface NativeAdWrapper {
    Context getContext();

    String getUserAgent();

    boolean isLinkOpenable(String link);

    boolean isFullScreenPlacement(String placement);

    int getThemeColor();

    String getServerUrl();

    String getTag();

    default String getBaseUrl() {
        return getServerUrl();
    }

    /** An IAdPluginFactory, or null when the app offers none. */
    Object getFactory();

    void reportAppInfo(String id, String name, String pkg, String icon, String ver, String from, String type);

    default void reportDownloadStart(String id, String name, String pkg, String icon, String ver, String from, String type) {
        reportAppInfo(id, name, pkg, icon, ver, from, type);
    }

    boolean isDownloading(String link);

    float getDownloadProgress(String link);
}
