/*
 * Plain value object for one ad request (placement, unit, platform, format, priority, extras,
 * request id), with a mutable builder that copies its fields into a new instance.
 */
package fuka.fujZ.fujX.fujY.fujX.fujZ.loader;

import adsdk.core.ad.api.common.model.AdContentSource;

public class AdInfo {
    public int priority;
    public String placeId;
    public String unitId;
    public String platform;
    public String format;
    public AdContentSource extras;
    public String requestId;

    public AdContentSource getExtras() {
        return extras;
    }

    public String getPlaceId() {
        return placeId;
    }

    public int getPriority() {
        return priority;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Fields start at Java defaults (null, priority 0) and nothing is checked, so unset values
     * pass through as they are; each setter returns the builder for chaining.
     */
    public static class AdInfoBuilder {
        public int priority;
        public String placeId;
        public String unitId;
        public String platform;
        public String format;
        public AdContentSource extras;
        public String requestId;

        /**
         * Copies every field into a fresh AdInfo, so one builder can make several independent
         * instances and later setter calls leave ones already built unchanged; the extras object
         * itself is shared by reference.
         */
        public AdInfo builder() {
            AdInfo adInfo = new AdInfo();
            adInfo.priority = this.priority;
            adInfo.placeId = this.placeId;
            adInfo.unitId = this.unitId;
            adInfo.platform = this.platform;
            adInfo.format = this.format;
            adInfo.extras = this.extras;
            adInfo.requestId = this.requestId;
            return adInfo;
        }

        /**
         * Same as builder(); either name may be used.
         */
        public AdInfo build() {
            return builder();
        }

        public AdInfoBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public AdInfoBuilder setUnitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public AdInfoBuilder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public AdInfoBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public AdInfoBuilder setPlaceId(String placeId) {
            this.placeId = placeId;
            return this;
        }

        public AdInfoBuilder setFormat(String format) {
            this.format = format;
            return this;
        }

        public AdInfoBuilder setExtras(AdContentSource extras) {
            this.extras = extras;
            return this;
        }

    }
}
