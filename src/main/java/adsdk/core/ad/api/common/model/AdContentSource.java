package adsdk.core.ad.api.common.model;

/**
 * What the host tells the ad request about the page the ad will sit in. Set by the host; every
 * field may stay unset.
 */
public class AdContentSource {
    public String cat;
    public String keyWords;
    public String referer;
    public String title;
    public String videoId;
    public String param;
    public boolean supportVideo;
    public boolean preloadImage;

    public String getCat() { return cat; }
    public String getKeyWords() { return keyWords; }
    public String getReferer() { return referer; }
    public String getTitle() { return title; }
    public String getVideoId() { return videoId; }
    public String getParam() { return param; }
    public boolean isSupportVideo() { return supportVideo; }
    public boolean isPreloadImage() { return preloadImage; }
}
