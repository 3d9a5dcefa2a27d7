package com.zalrito.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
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

    private ViewGroup rightViews() {
        return fragment.requireView().findViewById(R.id.llRightViews);
    }

    @Test
    public void switchingTabsLogsThePageView() {
        ShadowLog.clear();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment.requireView().findViewById(R.id.toolBar)).getChildAt(3);
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) fragment.requireView().findViewById(R.id.viewpager)).getCurrentItem());
        tabs.getChildAt(0).performClick();
        StringBuilder events = new StringBuilder();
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
