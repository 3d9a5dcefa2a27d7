package com.zalrito.player.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import app.player.core.mvp.view.MainView;

/**
 * The main screen's presenter.
 */
public class MainPresenter {
    /** Named by class: the feedback screen is opened the same way from the drawer. */
    public static final String FEEDBACK_ACTIVITY = "com.zalrito.player.ui.activities.FeedbackActivity";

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

    public static void openFeedback(Context context) {
        context.startActivity(new Intent().setClassName(context, FEEDBACK_ACTIVITY));
    }
}
