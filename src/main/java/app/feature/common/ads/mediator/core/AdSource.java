package app.feature.common.ads.mediator.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The ids and play details of one loaded ad, as the action reports send them. The ad objects fill
 * it with the set* names; the mediator reads it with the older get* names noted on each field.
 */
public class AdSource {
    /** getSourceName */
    public String requestId;
    /** getAdId */
    public String impId;
    /** getFormat */
    public String campaignId;
    /** getPriority */
    public String creativeId;
    /** getDspValue: play position */
    public int position;
    /** isRewarded */
    public boolean completed;
    /** isMuted */
    public boolean linkValid;
    /** getUnitIdValue: 1 video, 0 other */
    public int mediaType;
    /** getPlaceId: play mode */
    public String mode;
    public final Map<String, String> extras = new HashMap<>();

    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public String getImpId() { return impId; }
    public void setImpId(String impId) { this.impId = impId; }
    public void setImpressionId(String impId) { this.impId = impId; }
    public String getCampaignId() { return campaignId; }
    public void setCampaignId(String campaignId) { this.campaignId = campaignId; }
    public String getCreativeId() { return creativeId; }
    public void setCreativeId(String creativeId) { this.creativeId = creativeId; }
    public void setPosition(int position) { this.position = position; }
    public void setCompleted(boolean completed) { this.completed = completed; }
    public void setLinkValid(boolean linkValid) { this.linkValid = linkValid; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public void setMode(String mode) { this.mode = mode; }
    public Map<String, String> getExtras() { return extras; }

    public String getSourceName() { return requestId; }
    public String getAdId() { return impId; }
    public String getFormat() { return campaignId; }
    public String getPriority() { return creativeId; }
    public int getDspValue() { return position; }
    public boolean isRewarded() { return completed; }
    public boolean isMuted() { return linkValid; }
    public int getUnitIdValue() { return mediaType; }
    public String getPlaceId() { return mode; }
    public Map<String, String> getPlatformMap() { return extras; }
}
