/*
 * Copies the content fields of an AdContentSource (category, keywords, referer, title, video
 * support, video id and param) into a plugin AdContent made with its builder.
 */
package adsdk.core.mediation.base.plugin;

import com.zalrito.feature.ad.plugin.model.AdContent;

import adsdk.core.ad.api.common.model.AdContentSource;

public class AdContentConverter {
    public static AdContent toAdContent(AdContentSource adContentSource) {
        if (adContentSource != null) {
            return new AdContent.Builder()
                    .setCat(adContentSource.getCat())
                    .setKeyWords(adContentSource.getKeyWords())
                    .setReferer(adContentSource.getReferer())
                    .setTitle(adContentSource.getTitle())
                    .setSupportVideo(adContentSource.isSupportVideo())
                    .setVideoId(adContentSource.getVideoId())
                    .setParam(adContentSource.getParam())
                    .build();
        } else {
            // A null source gives null content, which the caller passes on unchanged.
            return null;
        }
    }
}
