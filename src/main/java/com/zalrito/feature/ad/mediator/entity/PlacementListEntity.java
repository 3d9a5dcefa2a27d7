package com.zalrito.feature.ad.mediator.entity;

import java.util.List;

/**
 * The mediation config: every placement of the app, and the config's version.
 */
public class PlacementListEntity {
    public String versioncode;
    public List<AdPlacement> placements;

    public String getVersioncode() { return versioncode; }
    public List<AdPlacement> getAdPlacements() { return placements; }
}
