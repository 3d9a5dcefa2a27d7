/*
 * Opens VideoPlayerActivity as a user would: tap the first row on MainActivity's Video page, then
 * build the player from the intent that tap starts. The rows come from two AVI files written by
 * AviExtractorTest and served through VideoHomeFragmentTest's media provider. Storage values set
 * beforehand shape the player. The tests use the real SimpleExoPlayer to check decoded tracks, the
 * speed and playlist dialogs, play state across pause and restart, and that a configuration change
 * keeps the same activity.
 */
package app.core.video.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.zalrito.player.ui.activities.MainActivity;
import com.zalrito.player.ui.fragment.VideoHomeFragmentTest;
import com.zalrito.videodownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.media.exo.core.extractor.avi.AviExtractorTest;
import app.sdk.core.ads.manager.control.util.Storage;

import static com.zalrito.player.ui.fragment.VideoHomeFragmentTest.row;

/** From the Video page: a tap opens the player, whose speed and playlist controls act on it (leaving it: InterstitialAdManagerTest). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /** Opens the player from the Video page's first row. */
    private static ActivityController<VideoPlayerActivity> open() throws Exception {
        // The videos map is static, so entries left by another test would otherwise appear as
        // extra rows.
        VideoHomeFragmentTest.Media.videos.clear();
        VideoHomeFragmentTest.Media.videos.put("one.avi", AviExtractorTest.write(AviExtractorTest.avi()));
        VideoHomeFragmentTest.Media.videos.put("two.avi", AviExtractorTest.write(AviExtractorTest.avi()));
        // Registers the provider under MediaStore's authority, so the Video page's queries reach
        // it.
        Robolectric.setupContentProvider(VideoHomeFragmentTest.Media.class, MediaStore.AUTHORITY);
        // Orientation value 1 here is what the first test checks against landscape.
        Storage.putInt("screen_orientation", 1);
        Storage.putBoolean("sw_continues", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(VideoHomeFragmentTest.videoPage(main), 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup() runs the activity through create, start and resume, which starts playback.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    @Test
    public void playsTheTappedAviThroughAviExtractorWithSpeedAndPlaylistControls() throws Exception {
        VideoPlayerActivity activity = open().get();
        assertEquals("one.avi", activity.getTitle().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // ExoPlayer 2.14.2 itself reads no AVI: these tracks are AviExtractor's.
        VideoHomeFragmentTest.waitFor(() -> activity.player.getCurrentTrackGroups().length > 0);
        TrackGroupArray groups = activity.player.getCurrentTrackGroups();
        List<String> tracks = new ArrayList<>();
        for (int i = 0; i < groups.length; i++) tracks.add(groups.get(i).getFormat(0).sampleMimeType);
        // Expects an H.264 video track and an MPEG audio track, and prints the list if either is
        // missing.
        assertTrue(tracks.toString(), tracks.contains("video/avc") && tracks.contains("audio/mpeg"));

        activity.findViewById(R.id.btnSpeed).performClick();
        RecyclerView rates = ShadowDialog.getLatestDialog().findViewById(R.id.rateRecycle);
        row(rates, 4).performClick();
        // Row 4 of the rate list is 1.5x.
        assertEquals(1.5f, activity.player.getPlaybackParameters().speed, 0f);
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.btnSpeed).performClick();
        rates = ShadowDialog.getLatestDialog().findViewById(R.id.rateRecycle);
        // On reopening, the dialog still marks the chosen speed and not the default row 2.
        assertTrue(row(rates, 4).isSelected());
        assertFalse(row(rates, 2).isSelected());
        ShadowDialog.getLatestDialog().dismiss();

        // A pick plays that video, and still does after the playlist has been closed once.
        for (int pick : new int[]{1, 0}) {
            activity.findViewById(R.id.btnPlaylist).performClick();
            RecyclerView videos = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
            // Rows follow the file order, one.avi then two.avi.
            assertEquals(pick == 1 ? "two.avi" : "one.avi", row(videos, pick).getText().toString());
            row(videos, pick).performClick();
            assertEquals(row(videos, pick).getText().toString(), activity.getTitle().toString());
            // Closes the playlist dialog, so the next pass opens it afresh.
            ShadowDialog.getLatestDialog().findViewById(R.id.ivBack).performClick();
        }
    }

    @Test
    public void pausesWhenLeftAndPlaysOnWhenTheUserComesBack() throws Exception {
        ActivityController<VideoPlayerActivity> controller = open();
        SimpleExoPlayer player = controller.get().player;
        // Leaving the screen clears play-when-ready.
        controller.pause().stop();
        assertFalse(player.getPlayWhenReady());
        // Coming back sets it again.
        controller.restart().resume();
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void aTurnOfThePhoneKeepsThePlayerItsPositionAndSpeed() throws Exception {
        ActivityController<VideoPlayerActivity> controller = open();
        VideoPlayerActivity activity = controller.get();
        SimpleExoPlayer player = activity.player;
        activity.findViewById(R.id.btnSpeed).performClick();
        // Row 3 is 1.25x, the speed checked after the turn.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rateRecycle), 3).performClick();
        // Moves the player to a position of 150 ms, checked after the turn.
        player.seekTo(150);
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        turned.screenWidthDp = 360;
        turned.screenHeightDp = 640;
        controller.configurationChange(turned);
        // The same instance survives the change, so the activity was not recreated and its player
        // carried over.
        assertSame(activity, controller.get());
        assertEquals(150, controller.get().player.getCurrentPosition());
        assertEquals(1.25f, controller.get().player.getPlaybackParameters().speed, 0f);
    }
}
