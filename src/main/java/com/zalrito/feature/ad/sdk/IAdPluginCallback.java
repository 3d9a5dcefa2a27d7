/*
 * A plugin's answer: the fetched ads, or an error code with a message.
 */
package com.zalrito.feature.ad.sdk;

import java.util.List;

public interface IAdPluginCallback {
    void onResponse(List<AdPluginObject> ads);

    void onFailure(int code, String msg);
}
