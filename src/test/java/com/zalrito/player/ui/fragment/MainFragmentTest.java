/*
 * Tests MainFragment, the start destination under MainActivity's nav host. It covers tab switching
 * with its page_view logs, the two right-hand icons and the destinations they open, an icon pulse
 * that runs only while the fragment's view exists, and the menu icon opening the drawer. Setup
 * keeps the activity, its NavController and the primary navigation fragment. Views are looked up
 * again after each navigation, because returning to the fragment rebuilds its view.
 */
package com.zalrito.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.player.ui.activities.MainActivity;
import com.zalrito.videodownload.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private MainActivity activity;
    private MainFragment fragment;
    private NavController nav;

    @Before
    public void openMainScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHost);
        nav = host.getNavController();
        fragment = (MainFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Looked up on each call rather than cached, because the view returned to after popBackStack
     * is a new one.
     */
    private ViewGroup rightViews() {
        return fragment.requireView().findViewById(R.id.llRightViews);
    }

    @Test
    public void switchingTabsLogsThePageView() {
        // Clearing the log keeps only page views logged by this test.
        ShadowLog.clear();
        // The tab strip is the toolbar's fourth child; tab 1 shows the songs page, tab 0 the video
        // page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment.requireView().findViewById(R.id.toolBar)).getChildAt(3);
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) fragment.requireView().findViewById(R.id.viewpager)).getCurrentItem());
        tabs.getChildAt(0).performClick();
        StringBuilder events = new StringBuilder();
        // Only INFO-level AdEvent entries count, in logged order: songs first, then video.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdEvent")) {
            if (item.type == Log.INFO) events.append(item.msg).append('\n');
        }
        assertEquals("page_view {page=songs_tab}\npage_view {page=video_tab}\n", events.toString());
    }

    @Test
    public void youtubeAndSearchIconsOpenTheirScreens() {
        rightViews().getChildAt(0).performClick();
        assertEquals(R.id.youtubeFragment, nav.getCurrentDestination().getId());
        nav.popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.mainFragment, nav.getCurrentDestination().getId());
        // The fragment's view is rebuilt on return; its search icon is the second right view.
        rightViews().getChildAt(1).performClick();
        assertEquals(R.id.searchFragment, nav.getCurrentDestination().getId());
    }

    /**
     * Advances the clock in 16 ms frames, rounding up: 500 gives 32 frames (512 ms), 300 gives 19
     * frames (304 ms).
     */
    private static void frames(int millis) {
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void theYoutubeIconPulsesOnlyWhileTheFragmentsViewLives() {
        // Frames come only as the clock moves, so a fresh screen's pulse runs at its own pace.
        ShadowChoreographer.setPaused(true);
        // The screen is rebuilt after pausing the choreographer, so its pulse starts under
        // clock-driven frames; the fields now refer to this second screen.
        openMainScreen();
        View youtube = rightViews().getChildAt(0);
        frames(500);
        // After about 512 ms the icon's alpha differs from 1 by more than 0.01, so the pulse is
        // running.
        assertNotEquals(1f, youtube.getAlpha(), 0.01f);
        // Opening search destroys this view; the old icon view is still held here.
        rightViews().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        float alpha = youtube.getAlpha();
        frames(300);
        // A zero delta requires the old view's alpha to stay exactly the same across 304 ms, so
        // its animation has stopped.
        assertEquals(alpha, youtube.getAlpha(), 0f);
        // the view rebuilt on return pulses again
        nav.popBackStack();
        frames(500);
        // The icon is looked up again, because the old reference belongs to the destroyed view.
        assertNotEquals(1f, rightViews().getChildAt(0).getAlpha(), 0.01f);
    }

    @Test
    public void menuIconOpensTheDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        fragment.requireView().findViewById(R.id.ivLeftIcon).performClick();
        // Nothing draws here, so the slide is stepped frame by frame.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}
