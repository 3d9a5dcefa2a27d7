package com.zalrito.feature.ad.mediator.entity;

/**
 * One step of a placement's waterfall: which platform to ask, for which unit and how many ads.
 * Steps run in ascending priority.
 */
public class AdRequest implements Comparable<AdRequest> {
    public String platform;
    public String unitid;
    public int count;
    public String ext;
    public int priority;

    public String getPlatform() { return platform; }
    public String getUnitid() { return unitid; }
    public int getCount() { return count; }
    public String getExt() { return ext; }

    @Override
    public int compareTo(AdRequest other) {
        return Integer.compare(priority, other.priority);
    }
}
