package com.zalrito.feature.ad.mediator.interstitial.impl.api;

import android.app.Activity;

/**
 * The full-screen interstitial (landscape card) screen (minimal form: the interstitial-screen issue builds
 * its content).
 */
public class InterstitialLandscapeActivity extends Activity {
}
