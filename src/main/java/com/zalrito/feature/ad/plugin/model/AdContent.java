package com.zalrito.feature.ad.plugin.model;

import android.net.Uri;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * What the page around an ad is about, sent with the ad request: toJson() goes out as the
 * "content" field, and each key=value pair of param (a query string, e.g. "a=1&b=2") as a field
 * of its own.
 */
public class AdContent {
    public String cat;
    public String key_words;
    public String referer;
    public String title;
    public boolean support_video;
    public String video_id;
    public transient String param;

    public String toJson() {
        return new Gson().toJson(this);
    }

    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        if (param != null && !param.isEmpty()) {
            Uri uri = Uri.parse("?" + param);
            for (String key : uri.getQueryParameterNames()) {
                map.put(key, uri.getQueryParameter(key));
            }
        }
        return map;
    }

    public boolean isSupportVideo() {
        return support_video;
    }

    public static class Builder {
        private final AdContent content = new AdContent();

        public Builder setCat(String cat) { content.cat = cat; return this; }
        public Builder setKeyWords(String keyWords) { content.key_words = keyWords; return this; }
        public Builder setReferer(String referer) { content.referer = referer; return this; }
        public Builder setTitle(String title) { content.title = title; return this; }
        public Builder setSupportVideo(boolean supportVideo) { content.support_video = supportVideo; return this; }
        public Builder setVideoId(String videoId) { content.video_id = videoId; return this; }
        public Builder setParam(String param) { content.param = param; return this; }

        public AdContent build() {
            return content;
        }
    }
}
