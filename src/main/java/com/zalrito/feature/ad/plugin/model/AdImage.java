/*
 * An ad image's URL with its width w and height h.
 */
package com.zalrito.feature.ad.plugin.model;

public class AdImage {
    public String url;
    public int w;
    public int h;

    public String getUrl() { return url; }
    public int getW() { return w; }
    public int getH() { return h; }
}
