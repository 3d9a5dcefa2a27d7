/*
 * Reuses the landscape flow with the portrait layout, and switches the countdown to the
 * placement's video value when the ad has a video URL. After the base setup it paints the window
 * background by theme. For a video ad it inserts a MediaPlayerCore after the ivMedia view and
 * starts playback through VideoAdControl.
 */
package com.zalrito.feature.ad.mediator.interstitial.impl.api;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalrito.feature.ad.sdk.AdPluginObject;
import com.zalrito.feature.ad.sdk.R;
import com.zalrito.library.player.MediaPlayerCore;

import app.core.base.ad.sdk.ui.fullscreen.interstitial.AdConfig;
import app.core.base.ad.sdk.ui.fullscreen.interstitial.VideoAdControl;

/**
 * The interstitial card for a video or a wide image; a video plays over the image under
 * VideoAdControl. "EXTRA_THEME" 0 is the white theme, 1 the dark one.
 */
public class InterstitialPortraitActivity extends InterstitialLandscapeActivity {
    public VideoAdControl videoControl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nemo_interstitial_portrait;
    }

    private static boolean hasVideo(AdPluginObject ad) {
        return ad.getVideo() != null && !TextUtils.isEmpty(ad.getVideo().getUrl());
    }

    @Override
    public int getCountdown(AdPluginObject ad) {
        return hasVideo(ad) ? AdConfig.getFullscreenVideoCountdown(ad.getPlacement_id()) : super.getCountdown(ad);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already calls the overridden getLayoutId and getCountdown, so the
        // portrait layout is the one inflated.
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0; every value other than 0 gives black.
        int theme = getIntent().getIntExtra("EXTRA_THEME", 0);
        getWindow().getDecorView().setBackgroundColor(theme == 0 ? Color.WHITE : Color.BLACK);
        AdPluginObject ad = presenter.adObject;
        // The null check covers super.onCreate having finished early without binding.
        if (ad != null && hasVideo(ad)) {
            MediaPlayerCore player = new MediaPlayerCore(this);
            videoControl = new VideoAdControl(this, ad.getVideo().getUrl(), player, playback);
            ViewGroup root = (ViewGroup) findViewById(R.id.ivMedia).getParent();
            // Inserting at ivMedia's index plus one places the player after the image in drawing
            // order, so it draws over it.
            root.addView(player, root.indexOfChild(findViewById(R.id.ivMedia)) + 1);
            videoControl.startPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        // The video is torn down here, before super.onDestroy releases the presenter.
        if (videoControl != null) {
            videoControl.destroy();
            videoControl.release();
        }
        super.onDestroy();
    }

    /**
     * Instance initializers run before onCreate, so this is already set when onCreate passes it to
     * VideoAdControl.
     */
    public final VideoAdControl.PlaybackCallback playback = new VideoAdControl.PlaybackCallback() {
        /** A tap on the video is a tap on the ad. */
        @Override
        public void onClick() {
            presenter.skipAd();
        }

        // Completion, log, progress and start events are ignored here.
        @Override
        public void onComplete() {
        }

        @Override
        public void onLog(int code, String msg) {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onStart() {
        }
    };
}
