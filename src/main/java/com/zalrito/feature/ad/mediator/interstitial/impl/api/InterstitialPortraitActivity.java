package com.zalrito.feature.ad.mediator.interstitial.impl.api;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.feature.ad.sdk.AdPluginObject;
import com.zalrito.feature.ad.sdk.R$layout;

import app.core.base.ad.sdk.ui.fullscreen.interstitial.AdConfig;

/**
 * The interstitial card for a video or a wide image; "EXTRA_THEME" 0 is the white theme, 1 the
 * dark one.
 */
public class InterstitialPortraitActivity extends InterstitialLandscapeActivity {
    @Override
    public int getLayoutId() {
        return R$layout.activity_nemo_interstitial_portrait;
    }

    @Override
    public int getCountdown(AdPluginObject ad) {
        if (ad.getVideo() != null && !TextUtils.isEmpty(ad.getVideo().getUrl())) {
            return AdConfig.getFullscreenVideoCountdown(ad.getPlacement_id());
        }
        return super.getCountdown(ad);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = getIntent().getIntExtra("EXTRA_THEME", 0);
        getWindow().getDecorView().setBackgroundColor(theme == 0 ? Color.WHITE : Color.BLACK);
    }
}
