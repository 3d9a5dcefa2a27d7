package com.zalrito.feature.ad.sdk;

import com.zalrito.feature.ad.plugin.model.AdImage;
import com.zalrito.feature.ad.plugin.model.AdVideo;

import java.util.List;

/**
 * One ad as the ad server returns it (an entry of ApiAdEntity.ads). Gson fills the fields by
 * their names, which are the JSON keys.
 */
public class AdPluginObject {
    public String unitid;
    public String req_id;
    public String imp_id;
    public String placement_id;
    public String campaign_id;
    public String creative_id;
    /** The DSP that supplied the ad. */
    public String platform;
    public String title;
    public String desc;
    public AdImage icon;
    public List<AdImage> image;
    public AdVideo video;
    public String link;
    /** What a click does: "gp" opens the Google Play market, "apk" downloads, anything else opens the link. */
    public String action;
    public String ad_btn;
    public String detail_btn;
    public String app_bundle;
    public String app_icon;
    public String app_name;
    public String app_ver;
    public float rating;
    public String download_num;
    public String comment_num;
    /** Called when the ad is shown and when it is clicked. */
    public List<String> imp_trackers;
    public List<String> click_trackers;

    public String getUnitid() { return unitid; }
    public String getReq_id() { return req_id; }
    public void setReq_id(String req_id) { this.req_id = req_id; }
    public String getImp_id() { return imp_id; }
    public String getPlacement_id() { return placement_id; }
    public void setPlacement_id(String placement_id) { this.placement_id = placement_id; }
    public String getCampaign_id() { return campaign_id; }
    public String getCreative_id() { return creative_id; }
    public String getPlatform() { return platform; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public AdImage getIcon() { return icon; }
    public List<AdImage> getImage() { return image; }
    public AdVideo getVideo() { return video; }
    public String getLink() { return link; }
    public String getAction() { return action; }
    public String getAd_btn() { return ad_btn; }
    public String getDetail_btn() { return detail_btn; }
    public String getApp_bundle() { return app_bundle; }
    public String getApp_icon() { return app_icon; }
    public String getApp_name() { return app_name; }
    public String getApp_ver() { return app_ver; }
    public float getRating() { return rating; }
    public String getDownload_num() { return download_num; }
    public String getComment_num() { return comment_num; }
    public List<String> getImp_trackers() { return imp_trackers; }
    public List<String> getClick_trackers() { return click_trackers; }

    public AdImage getFirstImage() {
        return image == null || image.isEmpty() ? null : image.get(0);
    }

    public boolean isGpMarketAction() {
        return "gp".equals(action);
    }
}
