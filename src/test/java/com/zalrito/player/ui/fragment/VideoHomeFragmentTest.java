/*
 * Shows the main screen's Video page listing media-store videos and revealing a dot-prefixed one
 * only after the hidden-files setting triggers a rescan. Media is registered under
 * MediaStore.AUTHORITY, so the app's queries are answered from its static videos map. videoPage
 * finds the Video page's RecyclerView and waits until it has items. row lays the list out so that
 * a position's view holder exists, and names joins the texts of every row. The helpers are public
 * and static, so other tests can use them.
 */
package com.zalrito.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.player.ui.activities.MainActivity;
import com.zalrito.videodownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoHomeFragmentTest {

    /** The media store's videos: display name to path. */
    public static class Media extends ContentProvider {
        /**
         * Static and insertion-ordered, so rows come back in the order they were put; it outlives
         * a single test, so tests clear it before filling it.
         */
        public static final Map<String, String> videos = new LinkedHashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the requested columns; with no matching URI it stays empty.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Videos only: the Music page asks the same authority for its songs.
            if (uri.getPathSegments().contains("video")) videos.forEach((name, path) -> {
                Object[] row = new Object[projection.length];
                // Each requested column other than DISPLAY_NAME, the path column included, gets
                // the path string.
                for (int i = 0; i < row.length; i++) row[i] = MediaStore.Video.Media.DISPLAY_NAME.equals(projection[i]) ? name : path;
                cursor.addRow(row);
            });
            return cursor;
        }
    }

    /**
     * Runs the main looper and sleeps for up to 500 rounds, about 5 s; it returns silently on
     * timeout, leaving the check to the caller.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static TextView row(RecyclerView list, int position) {
        // A fixed 400×1000 layout makes the RecyclerView bind view holders, which it does not do
        // while nothing draws.
        list.measure(0, 0);
        list.layout(0, 0, 400, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The cast holds because each row's item view is a TextView.
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The Video page of the main screen, once its videos have loaded. */
    public static RecyclerView videoPage(MainActivity activity) throws InterruptedException {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHost);
        MainFragment main = (MainFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // The first child fragment of MainFragment is the Video page, and its root view is the
        // list itself.
        RecyclerView list = (RecyclerView) main.getChildFragmentManager().getFragments().get(0).requireView();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(row(list, i).getText().toString());
        return names;
    }

    @Test
    public void listsTheVideosByNameAndTheHiddenOneOnlyAfterTheSwitchAndRescan() throws Exception {
        Media.videos.clear();
        Media.videos.put("a.mp4", "/sdcard/Movies/a.mp4");
        Media.videos.put(".secret.mp4", "/sdcard/Movies/.secret.mp4");
        Media.videos.put("b.avi", "/sdcard/Movies/b.avi");
        // The provider is registered before the activity is built, so the first load already reads
        // the map.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = videoPage(activity);
        // ".secret.mp4" is left out while hidden files are off, and the others keep their
        // insertion order.
        assertEquals(List.of("a.mp4", "b.avi"), names(list));

        activity.findViewById(R.id.drawerSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The switch id comes from the player R class, where the settings layout's ids live.
        activity.findViewById(com.zalrito.player.R.id.sw_query_video_file).performClick();
        // The page reloads on the rescan's video_update while the settings still show.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());

        // Back returns to the main screen; videoPage fetches the list again from the current
        // fragments.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // With hidden files shown, all three videos appear in insertion order.
        assertEquals(List.of("a.mp4", ".secret.mp4", "b.avi"), names(videoPage(activity)));
    }
}
