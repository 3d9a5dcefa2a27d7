package quadanor.sdk.apiad.common.plugin.nativead;

import java.util.List;

import quadanor.sdk.mediation.client.bridge.AdContainer;

/**
 * Builds and delivers the batch on the main thread, with containers over the callback of the load
 * that fetched it. A null or empty list reaches onAdsLoaded as null.
 */
public class MultiResultRunnable implements Runnable {
  public final List list;
  public final MultiAdCallback callback;

  public MultiResultRunnable(MultiAdCallback callback, List list) {
    this.callback = callback;
    this.list = list;
  }

  @Override public void run() {
    if (callback.listener != null) {
      callback.listener.onAdsLoaded(
          callback.loader.buildAdList(list, new AdContainer(callback.loader.loader.context, callback),
              callback.adInfo));
    }
  }

}
