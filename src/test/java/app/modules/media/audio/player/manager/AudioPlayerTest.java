/*
 * Runs the AudioPlayer and AudioPlaylistManager singletons the way their service would, over
 * Robolectric's MediaPlayer shadow, with WAV files written to a temporary folder and registered as
 * lasting LENGTH_MS. The listener and the service callback each record "state:id" strings,
 * position reports are collected, and every media player shadow created is kept so engine()
 * returns the newest. Time moves only through run(), which idles the main looper for the given
 * span, so completions and position reports happen exactly when a test advances the clock. The
 * tests cover next and completion, loop modes, removing tracks, a missing file and restoring from
 * Storage.
 */
package app.modules.media.audio.player.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.zalrito.feature.audio.player.model.AudioInfoBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.modules.media.audio.player.IAudioPlayerCallback;
import app.sdk.core.ads.manager.control.util.Storage;

/** The audio player as its service drives it, over Robolectric's MediaPlayer playing WAV files the test writes. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    /**
     * Each track is 4000 ms long.
     */
    static final int LENGTH_MS = 4000;

    @Rule public TemporaryFolder dir = new TemporaryFolder();
    final List<String> states = new ArrayList<>(), reported = new ArrayList<>();
    final List<Long> positions = new ArrayList<>();
    final List<ShadowMediaPlayer> engines = new ArrayList<>();
    AudioPlayer player;
    AudioPlaylistManager playlist;

    @Before
    public void setUp() {
        // The player keeps its instance and current track and position in static fields; clearing
        // them stops one test from starting with another test's player.
        AudioPlayer.instance = null;
        AudioPlayer.currentAudio = null;
        AudioPlayer.position = 0;
        AudioPlaylistManager.instance = null;
        // Every new MediaPlayer's shadow is appended, so engines.size() counts the players created
        // so far.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> engines.add(shadow));
        player = AudioPlayer.getInstance();
        playlist = AudioPlaylistManager.getInstance();
        player.setListener((state, info) -> states.add(state + ":" + info.getId()));
        player.setService(new IAudioPlayerCallback() {
            final Binder binder = new Binder();
            @Override public IBinder asBinder() { return binder; }
            // The service gets the same "state:id" strings as the listener, which lets a test
            // compare the two lists.
            @Override public void onStateChanged(int state, AudioInfoBean info) { reported.add(state + ":" + info.getId()); }
            @Override public void onBufferChanged(int percent) {}
            @Override public void onPcmData(byte[] pcmData) {}
            @Override public void onPositionChanged(long position) { positions.add(position); }
        });
    }

    /** A track; unless missing, its file is written as an 8 kHz 8-bit mono WAV of LENGTH_MS. */
    AudioInfoBean track(long id, boolean present) throws Exception {
        File file = new File(dir.getRoot(), id + ".wav");
        if (present) {
            int data = 8 * LENGTH_MS;
            ByteBuffer wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes()).putInt(data);
            Files.write(file.toPath(), wav.array());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(LENGTH_MS, 0));
        }
        return new AudioInfoBean(id, "track " + id, file.getPath(), LENGTH_MS);
    }

    /**
     * Advances the looper clock by ms and runs the tasks that become due; run(0) runs only tasks
     * already due.
     */
    void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Seeks near the end and plays to it. */
    void finish() {
        // Seeking to 3900 ms and running for 200 ms passes the 4000 ms end, so the track's
        // completion fires.
        player.sendSeek(LENGTH_MS - 100);
        run(200);
    }

    /**
     * The newest shadow is the player for the current track.
     */
    ShadowMediaPlayer engine() {
        return engines.get(engines.size() - 1);
    }

    void assertPlaying(AudioInfoBean track) {
        assertSame(track, player.getCurrentAudio());
        assertEquals(DataSource.toDataSource(track.getPath()), engine().getDataSource());
        assertTrue(engine().isReallyPlaying());
        // State 1 is playing.
        assertEquals(1, player.getState());
    }

    @Test
    public void playsTheQueueThroughNextAndCompletion() throws Exception {
        AudioInfoBean a = track(1, true), b = track(2, true), c = track(3, true);
        player.setPlaylistAndPlay(Arrays.asList(a, b, c), a);
        run(0);
        assertPlaying(a);
        player.playNext();
        run(0);
        assertPlaying(b);
        // Moving to b reports 6 for b before b's playing state.
        assertEquals(Arrays.asList("1:1", "6:2", "1:2"), states);

        player.pausePlayback();
        run(0);
        // State 2 follows the pause.
        assertEquals(2, player.getState());
        assertFalse(engine().isReallyPlaying());
        player.play(b);
        run(0);
        assertTrue(engine().isReallyPlaying());

        // One position report a second, however many tracks have started.
        positions.clear();
        run(1000);
        // One second of clock gives exactly one position report.
        assertEquals(1, positions.size());
        assertTrue(positions.get(0) > 0);

        // The volume is set while b plays, and c's new player is checked for it, so the volume
        // carries over to the next player.
        player.setVolume(0);
        player.sendSeek(3000);
        run(0);
        assertEquals(3000, engine().getCurrentPositionRaw());
        // From 3000 ms, one second reaches b's end, and completion starts c.
        run(1000);
        assertPlaying(c);
        assertEquals(0f, engine().getLeftVolume(), 0f);
        // The completed track hands on without a switch report.
        assertEquals(Arrays.asList("1:1", "6:2", "1:2", "2:2", "3:2", "5:2", "1:3"), states);
        assertEquals(states, reported);
        // The id of the last track to play is stored under "last_play_audio_id".
        assertEquals(3L, Storage.getLong("last_play_audio_id"));
    }

    @Test
    public void loopModesDecideWhatFollowsCompletion() throws Exception {
        AudioInfoBean a = track(1, true), b = track(2, true);
        player.setPlaylistAndPlay(Arrays.asList(a, b), b);
        run(0);
        // Mode 2 replays b when it finishes, mode 1 moves on from b, the last track, to a, and
        // mode 0 stops after the last track with state 5 and no new player.
        playlist.setLoopMode(2);
        finish();
        assertPlaying(b);
        assertEquals(2, engines.size());
        playlist.setLoopMode(1);
        finish();
        assertPlaying(a);
        playlist.setLoopMode(0);
        player.playNext();
        run(0);
        assertPlaying(b);
        int started = engines.size();
        finish();
        assertEquals(5, player.getState());
        assertEquals(started, engines.size());
    }

    @Test
    public void removingTheCurrentTrackMovesOnAndTheLastOneCloses() throws Exception {
        AudioInfoBean a = track(1, true), b = track(2, true), c = track(3, true);
        player.setPlaylistAndPlay(Arrays.asList(a, b, c), a);
        run(0);
        // Removing the playing track starts the next one and drops the removed one from the queue.
        player.removeAudio(a);
        run(0);
        assertPlaying(b);
        assertEquals(Arrays.asList(b, c), player.getQueue());
        // removeFromQueue changes the current track at once, without running the looper, and also
        // removes b from the playlist.
        player.removeFromQueue(b);
        assertSame(c, player.getCurrentAudio());
        assertEquals(Arrays.asList(c), player.getPlaylist());

        // The last track is removed just as it ends: its completion is already due when the close is queued.
        player.sendSeek(LENGTH_MS - 100);
        run(0);
        // Moving the system clock without idling the looper makes the completion due but not yet
        // run, so removeAudio(c) is called while it is still pending.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        player.removeAudio(c);
        run(0);
        // Closing reports 7 with id 0, and the pending completion still reports 4 for c;
        // afterwards the stored id is 0, nothing is current and the player is released.
        assertTrue(states.containsAll(Arrays.asList("7:0", "4:3")));
        assertEquals(0L, Storage.getLong("last_play_audio_id"));
        assertNull(player.getCurrentAudio());
        assertEquals(ShadowMediaPlayer.State.END, engine().getState());
    }

    @Test
    public void missingFileReportsTheErrorState() throws Exception {
        // Track 2 has no file and no media info, so when a finishes and playback moves on to it,
        // the player reports error state 8 for id 2 and releases the player.
        AudioInfoBean a = track(1, true), gone = track(2, false);
        player.setPlaylistAndPlay(Arrays.asList(a, gone), a);
        run(0);
        finish();
        assertEquals(8, player.getState());
        assertEquals("8:2", states.get(states.size() - 1));
        assertEquals(ShadowMediaPlayer.State.END, engine().getState());

        // Playing again skips the missing current track: as the last of an ordered list it has no next one.
        playlist.setLoopMode(0);
        player.play(a);
        run(0);
        assertPlaying(a);
        assertEquals(Arrays.asList(a), player.getQueue());
    }

    @Test
    public void restoresTheLastTrackAtTheStoredPosition() throws Exception {
        AudioInfoBean a = track(1, true), b = track(2, true);
        // Stored id, position and loop mode are written before loading, and loadAudio(b) makes b
        // current because its id matches the stored one.
        Storage.putLong("last_play_audio_id", 2L);
        Storage.putLong("current_position", 1500L);
        Storage.putInt("loop_mode", 0);
        player.loadAudio(a);
        player.loadAudio(b);
        assertSame(b, player.getCurrentAudio());
        assertEquals(0, playlist.getLoopMode());
        player.play(b);
        run(0);
        assertPlaying(b);
        // Playback starts at the stored position of 1500 ms.
        assertEquals(1500, engine().getCurrentPositionRaw());
    }
}
