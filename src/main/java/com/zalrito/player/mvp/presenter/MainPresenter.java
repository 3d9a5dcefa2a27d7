package com.zalrito.player.mvp.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.zalrito.player.ui.activities.FeedbackActivity;

import app.player.core.mvp.view.MainView;
import io.reactivex.schedulers.Schedulers;
import lib.media.player.data.VideoRepository;

/**
 * The main screen's presenter.
 */
public class MainPresenter {
    private final MainView view;

    public MainPresenter(MainView view) {
        this.view = view;
    }

    /** Loads the device's videos and hands them to the view on the main thread; a failed load leaves the shown list. */
    public void refresh() {
        VideoRepository.getInstance().loadVideos().observeOn(Schedulers.from(ContextCompat.getMainExecutor(view.getContext())))
                .subscribe(view::showVideos, error -> { });
    }

    public void showFeedback() {
        openFeedback(view.getContext());
    }

    /** The feedback screen is opened the same way from the drawer. */
    public static void openFeedback(Context context) {
        FeedbackActivity.companion.start((Activity) context);
    }
}
