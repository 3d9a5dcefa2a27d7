/*
 * Exercises the Music page inside MainActivity. Songs inserted into Robolectric's media store are
 * listed, and taps on the list drive AudioPlayer, which is observed through each ShadowMediaPlayer
 * created. setUp clears the static player and playlist singletons so every test builds fresh ones.
 * A create listener records each new player in engines, in creation order. A song plays only if
 * its file exists and the shadow player has media info for its path.
 */
package com.zalrito.player.music.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

import com.zalrito.player.ui.activities.MainActivity;
import com.zalrito.player.ui.fragment.MainFragment;
import com.zalrito.videodownload.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.modules.media.audio.player.manager.AudioPlayer;
import app.modules.media.audio.player.manager.AudioPlaylistManager;
import media.player.playback.audio.service.AudioPlayerService;

/** The Music page as a user meets it: songs from the media store, tapped to play, pause, resume and switch. */
@RunWith(RobolectricTestRunner.class)
public class AudioHomeFragmentTest {
    final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Grows by one per MediaPlayer created, so its size counts how many playbacks started.
     */
    final List<ShadowMediaPlayer> engines = new ArrayList<>();
    /**
     * The media store path of song n sits at index n − 1, so songs must be added as 1, 2, 3 and so
     * on.
     */
    final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() {
        // Static state would otherwise carry over between tests in the same process.
        AudioPlayer.instance = null;
        AudioPlayer.currentAudio = null;
        AudioPlaylistManager.instance = null;
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> engines.add(shadow));
    }

    /** Puts song n into the media store, which names its file; the file is written only if present. */
    void addSong(int n, boolean present) throws Exception {
        ContentValues song = new ContentValues();
        song.put(Media.DISPLAY_NAME, n + ".mp3");
        song.put(Media.TITLE, "Song " + n);
        song.put(Media.DURATION, 60000);
        song.put(Media.IS_MUSIC, 1);
        Uri uri = app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, song);
        // The store assigns the DATA path itself, so it is read back to learn where the file
        // belongs.
        try (Cursor row = app.getContentResolver().query(uri, new String[]{Media.DATA}, null, null, null)) {
            row.moveToFirst();
            paths.add(row.getString(0));
        }
        if (present) {
            File file = new File(paths.get(n - 1));
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
            // The MediaInfo gives a 60 s duration and no preparation delay, which lets the shadow
            // player accept this path as a source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(paths.get(n - 1)), new MediaInfo(60000, 0));
        }
    }

    void tap(ListView list, String title) {
        shadowOf(list).clickFirstItemContainingText(title);
        // Idling the main looper lets the work posted by the tap run before any check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The count is checked first, so a tap that made an extra player or none fails here. Then the
     * latest player's source and real playing state are compared.
     */
    void assertEngine(int started, String path, boolean playing) {
        assertEquals(started, engines.size());
        ShadowMediaPlayer engine = engines.get(started - 1);
        assertEquals(DataSource.toDataSource(path), engine.getDataSource());
        assertEquals(playing, engine.isReallyPlaying());
    }

    @Test
    public void musicPageListsSongsAndTapsPlayPauseResumeAndSwitch() throws Exception {
        // Songs 1 to 3 get files; song 4 exists only in the media store.
        for (int n = 1; n <= 4; n++) addSong(n, n < 4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Music page started the playback service; Android creates it from the manifest.
        Intent started = shadowOf(app).getNextStartedService();
        // A non-null resolve shows the started service is declared in the manifest.
        assertNotNull(app.getPackageManager().resolveService(started, 0));
        // Robolectric does not create a started service on its own, so it is built from the same
        // intent.
        Robolectric.buildService(AudioPlayerService.class, started).create();

        MainFragment main = (MainFragment) ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.navHost)).getChildFragmentManager().getPrimaryNavigationFragment();
        ((ViewGroup) ((ViewGroup) main.requireView().findViewById(R.id.toolBar)).getChildAt(3)).getChildAt(1).performClick();
        // After the toolbar click, the music fragment is the second child fragment of
        // MainFragment.
        AudioHomeFragment music = (AudioHomeFragment) main.getChildFragmentManager().getFragments().get(1);
        ListView list = (ListView) music.requireView();
        assertEquals(4, list.getCount());
        // List items are titles, and song 4 is listed even though its file is missing.
        assertEquals("Song 4", list.getItemAtPosition(3));

        tap(list, "Song 1");
        assertEngine(1, paths.get(0), true);
        // Every further tap on the current song pauses or resumes it.
        tap(list, "Song 1");
        assertEngine(1, paths.get(0), false);
        tap(list, "Song 1");
        assertEngine(1, paths.get(0), true);
        tap(list, "Song 1");
        assertEngine(1, paths.get(0), false);

        tap(list, "Song 2");
        // Switching songs creates a second player rather than reusing the first.
        assertEngine(2, paths.get(1), true);
        // The song whose file is missing is not played; the current one goes on.
        tap(list, "Song 4");
        assertEngine(2, paths.get(1), true);

        addSong(5, true);
        // showMusicTab(true) reloads the list from the media store, so the song added afterwards
        // appears.
        main.showMusicTab(true);
        assertEquals(5, list.getCount());
    }
}
