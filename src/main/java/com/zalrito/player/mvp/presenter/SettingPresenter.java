package com.zalrito.player.mvp.presenter;

import lib.media.player.contract.view.SettingView;

/**
 * The settings screen's presenter; the screen reads and stores its values itself.
 */
public class SettingPresenter {
    private final SettingView view;

    public SettingPresenter(SettingView view) {
        this.view = view;
    }
}
