package app.core.ad.action.callback;

/**
 * Hears how opening an ad's link went: onStart, then onSuccess or onFailure, then onFinish.
 */
public interface ClickCallback {
    default void onStart() {}

    default void onSuccess() {}

    default void onFailure() {}

    default void onFinish() {}
}
