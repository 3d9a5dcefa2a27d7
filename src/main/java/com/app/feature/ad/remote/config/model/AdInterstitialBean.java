package com.app.feature.ad.remote.config.model;

import app.feature.common.ads.mediator.core.ad.Ad;
import mediation.sdk.ads.internal.core.api.AdHandle;

/**
 * One interstitial slot of InterstitialAdManager: the placement's loader, its cached ad and whether
 * a load is in flight.
 */
public class AdInterstitialBean {
    private Ad ad;
    private boolean loading;
    private AdHandle handle;

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public AdHandle getHandle() {
        return handle;
    }

    public void setHandle(AdHandle handle) {
        this.handle = handle;
    }
}
