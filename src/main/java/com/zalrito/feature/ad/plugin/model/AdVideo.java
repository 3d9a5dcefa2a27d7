package com.zalrito.feature.ad.plugin.model;

import java.util.List;

/**
 * The video creative of an ad, with the tracker URLs to call when playback starts (imp), passes
 * 20/50/70 % (imp2/imp5/imp7) and finishes (impf). The *Tracked flags note which were sent.
 */
public class AdVideo {
    public String url;
    /** File size in bytes. */
    public long size;
    /** Length in milliseconds. */
    public long duration;
    public List<String> imp_trackers;
    public List<String> imp2_trackers;
    public List<String> imp5_trackers;
    public List<String> imp7_trackers;
    public List<String> impf_trackers;
    public transient boolean impTracked, impfTracked, imp2Tracked, imp5Tracked, imp7Tracked;

    public String getUrl() { return url; }
    public long getSize() { return size; }
    public long getDuration() { return duration; }
    public List<String> getImp_trackers() { return imp_trackers; }
    public List<String> getImp2_trackers() { return imp2_trackers; }
    public List<String> getImp5_trackers() { return imp5_trackers; }
    public List<String> getImp7_trackers() { return imp7_trackers; }
    public List<String> getImpf_trackers() { return impf_trackers; }
    public boolean isImpTracked() { return impTracked; }
    public void setImpTracked(boolean tracked) { impTracked = tracked; }
    public boolean isImpfTracked() { return impfTracked; }
    public void setImpfTracked(boolean tracked) { impfTracked = tracked; }
    public boolean isImp2Tracked() { return imp2Tracked; }
    public void setImp2Tracked(boolean tracked) { imp2Tracked = tracked; }
    public boolean isImp5Tracked() { return imp5Tracked; }
    public void setImp5Tracked(boolean tracked) { imp5Tracked = tracked; }
    public boolean isImp7Tracked() { return imp7Tracked; }
    public void setImp7Tracked(boolean tracked) { imp7Tracked = tracked; }
}
