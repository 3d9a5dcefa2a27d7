/*
 * Moves a load error onto the main thread. Its run method forwards the code and message to the
 * listener, or does nothing when there is no listener.
 */
package quadanor.sdk.apiad.common.plugin.nativead;

public class NativeErrorRunnable implements Runnable {
  public final NativeAdCallback callback;
  public final String message;
  public final int code;

  public NativeErrorRunnable(NativeAdCallback callback, int code, String message) {
    this.callback = callback;
    this.code = code;
    this.message = message;
  }

  @Override public void run() {
    if (callback.listener != null) {
      callback.listener.onError(code, message);
    }
  }
}
