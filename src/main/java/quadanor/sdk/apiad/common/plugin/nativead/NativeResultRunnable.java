/*
 * Delivers a loaded ad on the main thread. It unwraps the plugin object, builds a one-item list
 * and passes it to onAdsLoaded. A null ad is dropped, and an ad without a plugin object yields
 * null.
 */
package quadanor.sdk.apiad.common.plugin.nativead;

import app.core.base.ad.sdk.ui.fullscreen.interstitial.InterstitialAd;
import app.feature.common.ads.mediator.core.ad.ShowableAd;

public class NativeResultRunnable implements Runnable {
  public final ShowableAd ad;
  public final NativeAdCallback callback;

  public NativeResultRunnable(NativeAdCallback callback, ShowableAd ad) {
    this.callback = callback;
    this.ad = ad;
  }

  @Override public void run() {
    if (callback.listener != null && ad != null) {
      callback.listener.onAdsLoaded(
          callback.loader.buildAdList(callback.loader.extractPluginObject(ad), (InterstitialAd) ad, callback.adInfo));
    }
  }

}
