package com.zalrito.feature.ad.mediator.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A place in the app that shows ads of one format ("native", "interstitial" or "banner"),
 * with its waterfall of requests.
 */
public class AdPlacement implements Cloneable {
    public String id;
    public String format;
    public List<AdRequest> requests;

    public String getId() { return id; }
    public String getFormat() { return format; }
    public List<AdRequest> getAdRequests() { return requests; }

    @Override
    public AdPlacement clone() {
        try {
            AdPlacement copy = (AdPlacement) super.clone();
            copy.requests = requests == null ? null : new ArrayList<>(requests);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
