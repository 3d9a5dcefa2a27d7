package com.zalrito.player.mvp.presenter;

import com.zalrito.player.ui.activities.AboutFragment;

/**
 * The about screen's presenter; the screen handles its rows itself.
 */
public class AboutPresenter {
    private final AboutFragment view;

    public AboutPresenter(AboutFragment view) {
        this.view = view;
    }
}
