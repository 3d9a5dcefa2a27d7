package app.player.core.mvp.view;

import android.content.Context;

/**
 * The main screen as its presenter sees it.
 */
public interface MainView {
    Context getContext();
}
