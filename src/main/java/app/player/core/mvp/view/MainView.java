package app.player.core.mvp.view;

import android.content.Context;

import java.util.List;

import lib.media.player.model.VideoInfo;

/**
 * The main screen as its presenter sees it.
 */
public interface MainView {
    Context getContext();

    void showVideos(List<VideoInfo> videos);
}
