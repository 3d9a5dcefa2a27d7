/*
 * Callback for AdManager.load: success flag plus onError's errType, 0 on success.
 */
package app.feature.common.ads.mediator.core.manager;

public interface LoadResultListener {
    void onResult(boolean success, int errType);
}
