package app.player.core.ui.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.modules.player.ads.AdPlacements;
import com.app.feature.ad.remote.config.manager.InterstitialAdManager;

/**
 * Shows the in-video exit interstitial and closes.
 */
public class InVideoExitInterstitialActivity extends Activity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, InVideoExitInterstitialActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialAdManager.show(AdPlacements.inVideoExitInterstitial);
        finish();
    }
}
