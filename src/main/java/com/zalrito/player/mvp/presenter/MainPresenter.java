package com.zalrito.player.mvp.presenter;

import android.app.Activity;
import android.content.Context;

import com.zalrito.player.ui.activities.FeedbackActivity;

import app.player.core.mvp.view.MainView;

/**
 * The main screen's presenter.
 */
public class MainPresenter {
    private final MainView view;

    public MainPresenter(MainView view) {
        this.view = view;
    }

    /** Loads the home data when the page is first shown; its pages hold none yet. */
    public void refresh() {
    }

    public void showFeedback() {
        openFeedback(view.getContext());
    }

    /** The feedback screen is opened the same way from the drawer. */
    public static void openFeedback(Context context) {
        FeedbackActivity.companion.start((Activity) context);
    }
}
