/*
 * Opens the settings screen from MainActivity's drawer and checks that each control reflects and
 * stores its value. Storage values are written before open(), so the first test sees the switches
 * showing stored state. The test registers itself on the default EventBus once the screen is open.
 * Each MessageEvent is recorded as its type plus the sw_show_video_name value at delivery time,
 * which shows the order of store and post. Analytics calls are read as the last "AdEvent" log
 * message.
 */
package com.zalrito.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.zalrito.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.sdk.core.ads.manager.control.util.Storage;
import lib.media.common.util.core.MessageEvent;
import lib.media.common.util.core.locale.LanguageUtils;
import lib.media.player.core.theme.skin.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * A thread-safe list, because the rescan posts its event off the main thread while the test
     * reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> controller;
    private View root;

    /**
     * Reads Storage at delivery time, so the recorded value shows whether the setting was stored
     * before the event was posted.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getType() + ":" + Storage.getBoolean("sw_show_video_name", true));
    }

    /** From the drawer, as a user opens it. */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.drawerSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.navHost);
        root = ((SettingFragment) host.getChildFragmentManager().getPrimaryNavigationFragment()).requireView();
        // Registration happens only once the screen is open, so events fired while it opens are
        // not recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private CompoundButton sw(int id) { return root.findViewById(id); }

    /**
     * Returns the newest message logged under "AdEvent"; it throws if nothing has been logged yet.
     */
    private String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdEvent");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void switchesShowStoredValuesAndStoreEachChangeWithItsEvent() throws Exception {
        Storage.putBoolean("sw_not_show_history", true);
        Storage.putBoolean("sw_show_video_name", false);
        open();
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.sw_gesture_operation, R.id.sw_continuous_play, R.id.sw_video_name, R.id.sw_history,
                R.id.sw_query_video_file, R.id.sw_subtitle_custom, R.id.sw_change_theme, R.id.sw_floating_play}) {
            shown.append(sw(id).isChecked() ? 1 : 0);
        }
        // One digit per switch in array order: gesture, continuous, video name (stored false → 0),
        // history, hidden-files query, subtitle, theme, floating.
        assertEquals("11010110", shown.toString());
        assertEquals("Follow system", ((TextView) root.findViewById(R.id.txt_lan)).getText().toString());

        sw(R.id.sw_gesture_operation).performClick();
        assertFalse(Storage.getBoolean("sw_gesture_operation", true));
        // The logged event names the setting plus its old and new state.
        assertEquals("setting_action {object=gesture, old=on, new=off}", lastEvent());
        sw(R.id.sw_subtitle_custom).performClick();
        // The subtitle switch is stored under its own key, not one named after its view id.
        assertFalse(Storage.getBoolean("key_is_subtitle_customization_all", true));

        events.clear();
        sw(R.id.sw_video_name).performClick();
        assertTrue(Storage.getBoolean("sw_show_video_name", false));
        // The event comes after the store, so its receiver reads the new value.
        assertEquals("[video_isshow_name:true]", events.toString());

        events.clear();
        sw(R.id.sw_history).performClick();
        // Turning this switch off clears sw_not_show_history and posts video_update; the ":true"
        // is the video-name value stored earlier.
        assertFalse(Storage.getBoolean("sw_not_show_history", true));
        assertEquals("[video_update:true]", events.toString());

        events.clear();
        sw(R.id.sw_query_video_file).performClick();
        // Polls for up to 2 s, sleeping only, because the event arrives from the background
        // rescan.
        assertTrue(Storage.getBoolean("sw_show_hide_videos", false));
        // The rescan runs off the main thread and posts video_update when done.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("[video_update:true]", events.toString());

        sw(R.id.sw_change_theme).performClick();
        // Turning the theme switch off leaves the dark theme and logs state=2.
        assertFalse(ThemeManager.isDarkTheme());
        assertEquals("change_theme {state=2}", lastEvent());
    }

    @Test
    public void floatingPlayTurnsOnOnlyOnceTheOverlayPermissionIsGranted() {
        // Overlay drawing is denied before the screen opens.
        ShadowSettings.setCanDrawOverlays(false);
        open();
        sw(R.id.sw_floating_play).performClick();
        // While overlays are denied, tapping leaves the switch off and nothing is stored; the user
        // is sent to the overlay permission settings instead.
        assertFalse(sw(R.id.sw_floating_play).isChecked());
        assertFalse(Storage.getBoolean("sw_floting_play", false));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(controller.get()).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming stands for coming back from settings; on resume the screen sees the
        // granted permission, then turns the switch on, stores it and logs it.
        controller.pause().resume();
        assertTrue(sw(R.id.sw_floating_play).isChecked());
        assertTrue(Storage.getBoolean("sw_floting_play", false));
        assertEquals("setting_action {object=float_play, old=off, new=on}", lastEvent());
    }

    /**
     * Clicks a row, checks the event it logs, picks the choice-th radio button in the dialog that
     * opens, idles, then checks that the dialog has closed.
     */
    private void choose(int rowId, int choice, String event) {
        root.findViewById(rowId).performClick();
        assertEquals(event, lastEvent());
        // The radio group id comes from the videodownload R class, not the player one imported
        // here.
        RadioGroup choices = ShadowDialog.getLatestDialog().findViewById(com.zalrito.videodownload.R.id.rgChoices);
        choices.getChildAt(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void decoderOrientationAndLanguageDialogsStoreTheChoice() {
        open();
        TextView tip = root.findViewById(R.id.txt_decode);
        assertEquals("Hardware decoding: smoother, uses less battery", tip.getText().toString());
        choose(R.id.sw_decode, 1, "setting_action {object=decoder}");
        // Choice 1 is software decoding, so is_hw_decoder is stored as false and the tip text
        // changes to match.
        assertFalse(Storage.getBoolean("is_hw_decoder", true));
        assertEquals("Software decoding: plays more formats", tip.getText().toString());

        choose(R.id.sw_orientation, 1, "setting_action {object=screen_orientation}");
        // The orientation choice is stored as its index, here 1.
        assertEquals(1, Storage.getInt("screen_orientation", 0));

        choose(R.id.sw_language, 1, "setting_action {object=language, act=language}");
        // Language choice 1 makes the activity's language code "en".
        assertEquals("en", LanguageUtils.getLanguageCode(controller.get()));
    }
}
