package com.zalrito.player.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The main screen's video page (page 0).
 */
public class VideoHomeFragment extends Fragment {
    private boolean pageSelected = true;

    public static VideoHomeFragment newInstance() {
        return new VideoHomeFragment();
    }

    /** Told about every page change of the main screen; this page is page 0. */
    public void setPageSelected(int position) {
        pageSelected = position == 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
