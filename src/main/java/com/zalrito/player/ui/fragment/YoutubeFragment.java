/*
 * Shows only the YouTube title string, centered in a TextView made in code, as the whole page.
 */
package com.zalrito.player.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalrito.videodownload.R;

/**
 * The destination of the main screen's YouTube icon (youtube_action).
 */
public class YoutubeFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout file; the view is built here.
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(R.string.youtube);
        return title;
    }
}
