/*
 * A plain mutable holder filled through setters before it goes to a plugin. The callback travels
 * inside the request, so the plugin can answer without any other link to the caller.
 */
package com.zalrito.feature.ad.sdk;

import com.zalrito.feature.ad.plugin.model.AdContent;

/**
 * One ad request handed to an INativeAdPlugin; the plugin answers through the callback.
 */
public class AdPluginRequest {
    public String packageName;
    public int maxCount;
    public String unitid;
    /**
     * extra has a setter but no getter here; readers use the public field.
     */
    public String extra;
    /**
     * The AdContent's JSON and its param pairs are what describe the surrounding page to the ad
     * server.
     */
    public AdContent content;
    public String requestId;
    public IAdPluginCallback callback;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public int getMaxCount() { return maxCount; }
    public void setMaxCount(int maxCount) { this.maxCount = maxCount; }
    public String getUnitid() { return unitid; }
    public void setUnitid(String unitid) { this.unitid = unitid; }
    public void setExtra(String extra) { this.extra = extra; }
    public AdContent getContent() { return content; }
    public void setContent(AdContent content) { this.content = content; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public IAdPluginCallback getCallback() { return callback; }
    public void setCallback(IAdPluginCallback callback) { this.callback = callback; }
}
