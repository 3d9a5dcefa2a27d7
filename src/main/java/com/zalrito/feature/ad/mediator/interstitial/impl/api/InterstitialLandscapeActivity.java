/*
 * Looks up the ad registered under the intent's imp id, inflates the card layout, wires its views
 * into an AdCardPresenter with the placement's AdConfig values and the countdown, then reports the
 * ad as shown. onCreate calls the overridable hooks getLayoutId and getCountdown, so a subclass
 * changes the layout and countdown without touching this flow. Back presses and destruction are
 * forwarded to the presenter.
 */
package com.zalrito.feature.ad.mediator.interstitial.impl.api;

import android.app.Activity;
import android.os.Bundle;

import com.zalrito.feature.ad.sdk.AdPluginObject;
import com.zalrito.feature.ad.sdk.R;

import app.core.base.ad.sdk.ui.fullscreen.interstitial.AdCardPresenter;
import app.core.base.ad.sdk.ui.fullscreen.interstitial.AdConfig;
import app.core.base.ad.sdk.ui.fullscreen.interstitial.ControlRegistry;

/**
 * The full-screen interstitial card for the ad registered under the intent's imp id; closes at once
 * when no such ad is registered.
 */
public class InterstitialLandscapeActivity extends Activity {
    public final AdCardPresenter presenter = new AdCardPresenter();

    public int getLayoutId() {
        return R.layout.activity_nemo_interstitial;
    }

    public int getCountdown(AdPluginObject ad) {
        return AdConfig.getFullscreenTaskCountdown(ad.getPlacement_id());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String impId = getIntent().getStringExtra(AdCardPresenter.EXTRA_AD_IMP_ID);
        AdPluginObject ad = ControlRegistry.getPluginObject(impId);
        // With no registered ad nothing is inflated or bound; finish() plus return leaves the
        // presenter unbound.
        if (ad == null) {
            finish();
            return;
        }
        setContentView(getLayoutId());
        AdCardPresenter.AdCardViews views = new AdCardPresenter.AdCardViews();
        // Each view is looked up in whichever layout getLayoutId chose; an ID missing from it
        // leaves that field null.
        views.clickArea = findViewById(R.id.flClose);
        views.closeButton = findViewById(R.id.ivClose);
        views.countdownText = findViewById(R.id.tvSecond);
        views.iconImage = findViewById(R.id.ivIcon);
        views.actionButton = findViewById(R.id.btnProgress);
        views.descText = findViewById(R.id.tvDes);
        views.overlayImage = findViewById(R.id.blurBgImage);
        views.skipButton = findViewById(R.id.ivMedia);
        views.titleText = findViewById(R.id.tvTitle);
        presenter.bind(views, this, impId, AdConfig.getFullscreenTaskAct(ad.getPlacement_id()), getCountdown(ad), ad);
        presenter.onShown();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the presenter allows it; otherwise the back press is
        // swallowed.
        if (presenter.tryCloseAd()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
