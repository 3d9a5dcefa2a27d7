package com.zalrito.player.music.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The main screen's music page (page 1). tabType says which of its lists shows: 1 is songs, any
 * other value playlists.
 */
public class AudioHomeFragment extends Fragment {
    public static final int TAB_SONGS = 1;

    public int tabType = TAB_SONGS;

    public static AudioHomeFragment newInstance() {
        return new AudioHomeFragment();
    }

    /** Reloads the music lists; the page holds none yet. */
    public void refresh() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
