/*
 * Robolectric test that loads a three-video playlist into the shared PlayerPresenter with index 1
 * current, shows a VideoListDialog over a bare activity, and checks the title, row count, row
 * text, selected row, loop icon cycle, what taps on rows do and that the back icon closes the
 * dialog. The row helper lays out the RecyclerView before each lookup, and loopIcon reads the loop
 * view's icon as a drawable resource id, so icons are compared by resource rather than by pixels.
 */
package app.core.video.player.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.videodownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import app.core.video.player.ui.presenter.PlayerPresenter;
import lib.media.player.model.VideoInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoListDialogTest {

    /**
     * A RecyclerView creates view holders only once it is measured and laid out, and posted layout
     * work runs only when the main looper idles; without these steps
     * findViewHolderForAdapterPosition returns null and the cast line throws.
     */
    private static TextView row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 400, 1000);
        ShadowLooper.idleMainLooper();
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Compound drawables come in left, top, right, bottom order, so index 2 is the right-hand
     * icon; the Robolectric shadow reports the resource id it was inflated from.
     */
    private static int loopIcon(VideoListDialog dialog) {
        TextView loop = dialog.findViewById(R.id.tvLoop);
        return shadowOf(loop.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void showsThePlaylistCyclesTheLoopModeAndPlaysATappedVideo() {
        PlayerPresenter presenter = PlayerPresenter.getInstance();
        // Index 1 makes "b.mp4" the current video, which is why row 1 is expected to be selected.
        presenter.setPlaylist("Movies", Arrays.asList(new VideoInfo("/a", "a.mp4"), new VideoInfo("/b", "b.mp4"), new VideoInfo("/c", "c.avi")), 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListDialog dialog = new VideoListDialog(activity);
        dialog.show();
        // Idling lets work that show() posts finish before any view is looked up.
        ShadowLooper.idleMainLooper();

        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        assertEquals("Movies", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("c.avi", row(list, 2).getText().toString());
        assertTrue(row(list, 1).isSelected());
        assertEquals(R.drawable.video_ic_loop_order_list, loopIcon(dialog));

        TextView loop = dialog.findViewById(R.id.tvLoop);
        // Each click moves the loop mode one step: order list, then single, then none, then back
        // to order list.
        loop.performClick();
        assertEquals(R.drawable.video_ic_loop_single, loopIcon(dialog));
        loop.performClick();
        assertEquals(R.drawable.video_ic_loop_none, loopIcon(dialog));
        loop.performClick();
        assertEquals(R.drawable.video_ic_loop_order_list, loopIcon(dialog));

        // The first tap on an unselected row only moves the selection and logs nothing; the second
        // tap on the now-selected row logs exactly one "AdEvent" play action.
        row(list, 2).performClick();
        assertTrue(row(list, 2).isSelected());
        assertFalse(row(list, 1).isSelected());
        row(list, 2).performClick();
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AdEvent");
        assertEquals(1, events.size());
        assertEquals("play_action {act=next, type=video, from=playlist}", events.get(0).msg);

        // The back icon dismisses the dialog.
        dialog.findViewById(R.id.ivBack).performClick();
        assertFalse(dialog.isShowing());
    }
}
