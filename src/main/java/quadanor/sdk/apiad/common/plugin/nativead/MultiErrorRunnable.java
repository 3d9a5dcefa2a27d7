/*
 * Carries a plugin failure onto the main thread. Its run method forwards the code and reason to
 * the load's listener, or drops them when there is no listener.
 */
package quadanor.sdk.apiad.common.plugin.nativead;

public class MultiErrorRunnable implements Runnable {
  public final int errorCode;
  public final String reason;
  public final MultiAdCallback callback;

  public MultiErrorRunnable(MultiAdCallback callback, int errorCode, String reason) {
    this.callback = callback;
    this.errorCode = errorCode;
    this.reason = reason;
  }

  @Override public void run() {
    if (callback.listener != null) {
      callback.listener.onError(errorCode, reason);
    }
  }

}
