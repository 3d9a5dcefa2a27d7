/*
 * Holds one Gson-mapped ad response: a count and the list of ad objects parsed from the "ads"
 * array.
 */
package com.zalrito.shark.ad.api.entity;

import com.zalrito.feature.ad.sdk.AdPluginObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiAdEntity {

    @SerializedName("count")
    public int count;
    @SerializedName("ads")
    public List<AdPluginObject> ads;
}
