package com.zalrito.player.music.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalrito.feature.audio.player.model.AudioInfoBean;

import java.util.ArrayList;
import java.util.List;

import app.modules.media.audio.player.manager.AudioPlayer;
import media.player.playback.audio.service.AudioPlayerService;

/**
 * The main screen's music page (page 1). tabType says which of its lists shows: 1 is songs, any
 * other value playlists. It lists the device's songs, one row each; a tap plays that song, or
 * pauses/resumes it when it is the current one.
 */
public class AudioHomeFragment extends Fragment {
    public static final int TAB_SONGS = 1;

    public int tabType = TAB_SONGS;
    private final List<AudioInfoBean> songs = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static AudioHomeFragment newInstance() {
        return new AudioHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The playback service hands AudioPlayer its callback; nothing plays before it has.
        requireContext().startService(new Intent(requireContext(), AudioPlayerService.class));
    }

    /** Reloads the songs from the media store; before the page has a view it loads them when the view is made. */
    public void refresh() {
        if (adapter == null) return;
        songs.clear();
        adapter.clear();
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION};
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                songs.add(new AudioInfoBean(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
                adapter.add(cursor.getString(1));
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                AudioPlayer.getInstance().setPlaylistAndPlay(songs, songs.get(position)));
        refresh();
        return list;
    }
}
