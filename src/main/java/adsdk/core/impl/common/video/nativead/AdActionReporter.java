package adsdk.core.impl.common.video.nativead;

import android.text.TextUtils;

import app.feature.common.ads.mediator.core.ad.Ad;
import app.feature.common.service.event.AdEventBuilder;
import app.feature.common.service.provider.AdEventFactory;

/**
 * Builds and sends "ad_video_action" stats events for video ad actions.
 */
public class AdActionReporter {
    /**
     * Report event "ad_video_action"
     * 
     * @param act
     *            Event "ad_video_action" param "act"
     * @param placeid
     *            Event "ad_video_action" param "placeid"
     * @param unitid
     *            Event "ad_video_action" param "unitid"
     * @param ad
     *            Event "ad_video_action" param "platform", "format", "dsp",
     *            "offer_pkg", "click"
     * @param cver
     *            Event "ad_video_action" param "cver"
     * @param reqId
     *            Event "ad_video_action" param "req_id"
     * @param impId
     *            Event "ad_video_action" param "imp_id"
     * @param campaignId
     *            Event "ad_video_action" param "campaign_id"
     * @param creativeId
     *            Event "ad_video_action" param "creative_id"
     * @param playScene
     *            Event "ad_video_action" param "play_scence"
     */
    public static void reportAction(String act, String placeid, String unitid, Ad ad, String cver,
                                    String reqId, String impId, String campaignId, String creativeId, String playScene) {
        // ad must not be null, because getPlatform below dereferences it directly.
        AdEventBuilder builder = AdEventFactory.createEvent("ad_video_action");
        builder.put("platform", ad.getPlatform());
        builder.put("format", ad.getFormat());
        builder.put("dsp", ad.getDsp());
        builder.put("act", act);
        builder.put("placeid", placeid);
        builder.put("unitid", unitid);
        builder.put("offer_pkg", ad.getOfferPackage());
        builder.put("click", ad.getClickUrl());
        builder.put("cver", cver);
        // Optional ids are added only when non-empty, so null and empty values both leave the key
        // out of the event.
        if (!TextUtils.isEmpty(reqId)) {
            builder.put("req_id", reqId);
        }
        if (!TextUtils.isEmpty(impId)) {
            builder.put("imp_id", impId);
        }
        if (!TextUtils.isEmpty(campaignId)) {
            builder.put("campaign_id", campaignId);
        }
        if (!TextUtils.isEmpty(creativeId)) {
            builder.put("creative_id", creativeId);
        }
        if (!TextUtils.isEmpty(playScene)) {
            // Keep the key play_scence as written; it is the parameter name the Javadoc documents.
            builder.put("play_scence", playScene);
        }
        builder.send();
    }

    /**
     * Sends the same event as reportAction, plus a "play" flag, and never includes play_scence.
     */
    public static void reportPlayAction(String act, String placeid, String unitid, Ad ad, String cver,
            String reqId, String impId, String campaignId, String creativeId, boolean isFirstPlay) {
        // As in reportAction, ad must be non-null.
        AdEventBuilder builder = AdEventFactory.createEvent("ad_video_action");
        builder.put("platform", ad.getPlatform());
        builder.put("format", ad.getFormat());
        builder.put("dsp", ad.getDsp());
        builder.put("act", act);
        builder.put("placeid", placeid);
        builder.put("unitid", unitid);
        builder.put("offer_pkg", ad.getOfferPackage());
        builder.put("click", ad.getClickUrl());
        // Sent as the text "true" or "false".
        builder.put("play", String.valueOf(isFirstPlay));
        builder.put("cver", cver);
        if (!TextUtils.isEmpty(reqId)) {
            builder.put("req_id", reqId);
        }
        if (!TextUtils.isEmpty(impId)) {
            builder.put("imp_id", impId);
        }
        if (!TextUtils.isEmpty(campaignId)) {
            builder.put("campaign_id", campaignId);
        }
        if (!TextUtils.isEmpty(creativeId)) {
            builder.put("creative_id", creativeId);
        }

        builder.send();
    }
}
