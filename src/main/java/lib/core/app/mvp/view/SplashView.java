package lib.core.app.mvp.view;

import android.content.Context;

/**
 * The splash screen as its presenter sees it.
 */
public interface SplashView {
    Context getContext();

    void showLoading(boolean show);

    void hideSplashBar();

    void onSplashFinished();
}
