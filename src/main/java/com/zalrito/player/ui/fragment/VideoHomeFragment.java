/*
 * Shows the main screen's video list as a RecyclerView built in code, filled through setVideos by
 * the parent MainFragment. It listens on the default EventBus for its whole fragment lifetime and,
 * on a "video_update" event, has the parent's presenter load the videos again. A tap hands the
 * current list and the tapped position to PlayerPresenter before the player activity starts.
 */
package com.zalrito.player.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.feature.player.ui.ui.adapter.VideoListAdapter;
import com.zalrito.videodownload.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.core.video.player.ui.VideoPlayerActivity;
import app.core.video.player.ui.presenter.PlayerPresenter;
import lib.media.common.util.core.MessageEvent;
import lib.media.player.model.VideoInfo;

/**
 * The main screen's video page (page 0): the videos MainPresenter loads, one name per row, loaded
 * again on "video_update"; a tap plays that video in the player with the list as its playlist.
 */
public class VideoHomeFragment extends Fragment {
    /**
     * True until the pager reports another page.
     */
    private boolean pageSelected = true;
    private final VideoListAdapter adapter = new VideoListAdapter();
    private List<VideoInfo> videos = new ArrayList<>();

    public static VideoHomeFragment newInstance() {
        return new VideoHomeFragment();
    }

    /** Told about every page change of the main screen; this page is page 0. */
    public void setPageSelected(int position) {
        pageSelected = position == 0;
    }

    public void setVideos(List<VideoInfo> videos) {
        // Kept so a tap can pass the very list the adapter shows as the playlist, keeping
        // positions in step.
        this.videos = videos;
        adapter.setNewData(videos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events also arrive while the
        // view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // requireParentFragment throws unless this fragment sits inside a MainFragment.
        if ("video_update".equals(event.getType())) {
            ((MainFragment) requireParentFragment()).getPresenter().refresh();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setBackgroundResource(R.color.video_dialog_background);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            // The position indexes the same list the adapter holds, so it names the tapped video
            // in the playlist.
            PlayerPresenter.getInstance().setPlaylist(getString(R.string.video), videos, position);
            startActivity(new Intent(getContext(), VideoPlayerActivity.class));
        });
        return list;
    }
}
