/*
 * Turns ad mediator steps into analytics events: config updates, pulls, per-ad actions, asset
 * loads, and interstitial prepare and show steps. Each method creates a builder from
 * AdEventFactory under a fixed event name, or under the caller's scene name in report. It puts
 * only string values, turning numbers and booleans into text, adds optional ids only when they are
 * non-empty, and ends with one send call.
 */
package fuka.fujZ.fujX.fujY.fujX.report;

import android.text.TextUtils;

import app.feature.common.service.event.AdEventBuilder;
import app.feature.common.service.provider.AdEventFactory;
import app.feature.common.ads.mediator.core.ad.Ad;

import java.util.Map;

public class AdReport {

    /**
     * errmsg is an int code sent as text, so 3 becomes "3"; this event and non-mediator pulls use
     * send(1), and every other event here uses plain send().
     */
    public static void reportUpdateConfig(String result, String cver, int errmsg) {
        AdEventBuilder event = AdEventFactory.create("ad_mediator_update_config");
        event.put("result", result);
        event.put("cver", cver);
        event.put("errmsg", errmsg + "");
        event.send(1);
    }

    /**
     * The load time goes under "tm" and errType under "errmsg"; req_id, imp_id, dsp, campaign_id
     * and creative_id are left out when null or empty.
     */
    public static void reportPull(String platform, String format, String result, String placeid, String unitid, int count, int errType, long load_tm, String cver, String reqId, String impId, String dsp, String campaignId, String creativeId) {
        AdEventBuilder event = AdEventFactory.create("ad_mediator_pull");
        event.put("platform", platform);
        event.put("format", format);
        event.put("result", result);
        event.put("placeid", placeid);
        event.put("unitid", unitid);
        event.put("count", count + "");
        event.put("errmsg", errType + "");
        event.put("tm", load_tm + "");
        event.put("cver", cver);
        if (!TextUtils.isEmpty(reqId)) {
            event.put("req_id", reqId);
        }
        if (!TextUtils.isEmpty(impId)) {
            event.put("imp_id", impId);
        }
        if (!TextUtils.isEmpty(dsp)) {
            event.put("dsp", dsp);
        }
        if (!TextUtils.isEmpty(campaignId)) {
            event.put("campaign_id", campaignId);
        }
        if (!TextUtils.isEmpty(creativeId)) {
            event.put("creative_id", creativeId);
        }
        // Only the exact platform string "mediator" takes plain send(); any other value, null
        // included, takes send(1).
        if ("mediator".equals(platform)) {
            event.send();
        } else {
            event.send(1);
        }
    }

    /**
     * Ad details come from the Ad itself, and placement, unit and version from the arguments; the
     * four play fields are sent only for act "click", while extra entries and creative_type follow
     * for every act.
     */
    public static void reportAction(String act, String placeId, String unitId, Ad adBean, String cver, String reqId, String impId, String campaignId, String creativeId, int playSec, boolean isPlayed, boolean isDownloadOk, int creativeType, String playSence, Map<String, String> extra) {
        Ad bean;
        // adBean already has type Ad, so instanceof fails only for null, which makes bean either
        // adBean or null.
        if (adBean instanceof Ad) {
            bean = (Ad) adBean;
        } else {
            bean = null;
        }
        AdEventBuilder event = AdEventFactory.create("ad_mediator_action");
        event.put("platform", adBean.getPlatform());
        event.put("format", adBean.getFormat());
        event.put("dsp", bean == null ? "" : bean.getDsp());
        event.put("act", act);
        event.put("placeid", placeId);
        event.put("unitid", unitId);
        event.put("offer_pkg", bean == null ? "" : bean.getOfferPackage());
        event.put("click", bean == null ? "" : bean.getClickUrl());
        event.put("cver", cver);
        if (!TextUtils.isEmpty(reqId)) {
            event.put("req_id", reqId);
        }
        if (!TextUtils.isEmpty(impId)) {
            event.put("imp_id", impId);
        }
        if (!TextUtils.isEmpty(campaignId)) {
            event.put("campaign_id", campaignId);
        }
        if (!TextUtils.isEmpty(creativeId)) {
            event.put("creative_id", creativeId);
        }
        if ("click".equals(act)) {
            event.put("play_sec", String.valueOf(playSec));
            event.put("is_played", String.valueOf(isPlayed));
            event.put("isDownloadOk", String.valueOf(isDownloadOk));
            event.put("play_scence", String.valueOf(playSence));
        }

        // Extra pairs are put after the standard keys, letting a caller add any key; a null map
        // adds none.
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                event.put(entry.getKey(), entry.getValue());
            }
        }
        event.put("creative_type", "" + creativeType);
        event.send();
    }


    /**
     * Passes an empty preload, which reportLoadDetailed's emptiness check drops, so this event has
     * no preload key.
     */
    public static void reportLoad(String platform, String format, String result, String size, String isGif, long time, String placeid, String unitid, String ver, String reqId, String impId, String dsp, String campaignId, String creativeId) {
        reportLoadDetailed(platform, format, result, size, isGif, time, placeid, unitid, ver, reqId, impId, dsp, campaignId, creativeId, "");
    }

    /**
     * Same event as reportLoad, but it carries the caller's preload value when that is non-empty.
     */
    public static void reportImageLoad(String platform, String format, String result, String size, String isGif, long time, String placeid, String unitid, String ver, String reqId, String impId, String dsp, String campaignId, String creativeId, String preload) {
        reportLoadDetailed(platform, format, result, size, isGif, time, placeid, unitid, ver, reqId, impId, dsp, campaignId, creativeId, preload);
    }

    /**
     * result is sent under "action" and time as "load_tm" text; is_gif, preload and the five ids
     * are added only when non-empty, and the other keys always.
     */
    public static void reportLoadDetailed(String platform, String format, String result, String size, String isGif, long time, String placeid, String unitid, String ver, String reqId, String impId, String dsp, String campaignId, String creativeId, String preload) {
        AdEventBuilder event = AdEventFactory.create("ad_mediator_load");
        event.put("platform", platform);
        event.put("format", format);
        event.put("action", result);
        event.put("size", size);
        event.put("load_tm", "" + time);
        event.put("placeid", placeid);
        event.put("unitid", unitid);
        event.put("ver", ver);
        if (!TextUtils.isEmpty(isGif)) {
            event.put("is_gif", isGif);
        }
        if (!TextUtils.isEmpty(preload)) {
            event.put("preload", preload);
        }

        if (!TextUtils.isEmpty(reqId)) {
            event.put("req_id", reqId);
        }
        if (!TextUtils.isEmpty(impId)) {
            event.put("imp_id", impId);
        }
        if (!TextUtils.isEmpty(dsp)) {
            event.put("dsp", dsp);
        }
        if (!TextUtils.isEmpty(campaignId)) {
            event.put("campaign_id", campaignId);
        }
        if (!TextUtils.isEmpty(creativeId)) {
            event.put("creative_id", creativeId);
        }
        event.send();
    }

    /** A blocked prepare or show: the event is named after the scene that asked. */
    public static void report(String scene, String act, String placement, String reason) {
        AdEventBuilder event = AdEventFactory.create(scene);
        event.put("act", act);
        event.put("placement", placement);
        event.put("reason", reason);
        event.send();
    }

    /**
     * Sends both source and status as empty strings.
     */
    public static void reportShow(String act, String placement) {
        reportShow(act, placement, "", "");
    }

    /**
     * The third argument is the status, not the source; source is sent empty.
     */
    public static void reportShow(String act, String placement, String status) {
        reportShow(act, placement, "", status);
    }

    /** source is where the shown ad came from ("origin", "default" or another placement). */
    public static void reportShow(String act, String placement, String source, String status) {
        // All four keys are always put, empty strings included.
        AdEventBuilder event = AdEventFactory.create("ad_interstitial_show");
        event.put("act", act);
        event.put("placement", placement);
        event.put("source", source);
        event.put("status", status);
        event.send();
    }

    public static void reportPrepare(String act, String placement) {
        reportPrepare(act, placement, "");
    }

    /**
     * Always puts all three keys; the two-argument form sends reason as an empty string.
     */
    public static void reportPrepare(String act, String placement, String reason) {
        AdEventBuilder event = AdEventFactory.create("ad_interstitial_prepare");
        event.put("act", act);
        event.put("placement", placement);
        event.put("reason", reason);
        event.send();
    }
}
