/*
 * Starts PermissionsActivity through the manifest's launch intent and follows each outcome. With
 * the permission granted it moves on to MainActivity, whose visible texts are then checked. A
 * denial shows a settings dialog or a rationale dialog depending on whether a rationale is due. A
 * share launch closes at once without asking. The first test also relies on the static Storage
 * value "app_install_time" being written in the background after start-up.
 */
package com.zalrito.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.zalrito.feature.ad.remote.config.AdInterstitialApplication;
import com.zalrito.player.mvp.presenter.PermissionsPresenter;
import com.zalrito.videodownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.sdk.core.ads.manager.control.util.Storage;

import lib.core.app.dialog.permission.PermissionDialog;

/** The app's start as Android runs it: the Application, then the launcher (splash) activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Resolves the launch intent through the package manager, so the tests start whatever activity
     * the manifest marks as launcher; it fails with the given message if there is none.
     */
    private static Intent launcher() {
        AdInterstitialApplication app = ApplicationProvider.getApplicationContext();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", intent);
        return intent;
    }

    /**
     * Depth-first, in view-tree order. isShown also checks ancestors, so a hidden view drops its
     * whole subtree, and empty texts are skipped.
     */
    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The README's run command: launch with the permission granted and print the main screen. */
    @Test
    public void launchWithPermissionOpensMainScreen() throws InterruptedException {
        // The permission is granted before the splash is built, so the splash sees it already
        // granted when it starts.
        shadowOf((AdInterstitialApplication) ApplicationProvider.getApplicationContext())
                .grantPermissions(PermissionsPresenter.PERMISSION);
        ActivityController<PermissionsActivity> splash =
                Robolectric.buildActivity(PermissionsActivity.class, launcher()).setup();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The splash's start-up callback (told at once, the project being done) stores the install
        // time 2 s on; its own entry to the main screen is then refused, the splash having gone on.
        for (int i = 0; i < 400 && Storage.getLong("app_install_time") == 0; i++) Thread.sleep(10);
        assertTrue(Storage.getLong("app_install_time") > 0);
        // Idling runs the splash's own queued start; null afterwards shows that start was refused.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<String> texts = new ArrayList<>();
        // Only texts under navHost are collected, so texts elsewhere in the activity do not count.
        collectTexts(main.findViewById(R.id.navHost), texts);
        System.out.println("Main screen: " + main.getString(R.string.app_name) + " " + texts);
        // Exactly two visible non-empty texts under the nav host.
        assertEquals(List.of("Video", "Music"), texts);
    }

    @Test
    public void deniedPermissionShowsDialogsThatGoToSettingsOrClose() {
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, launcher()).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The request code is 0, the same code passed back in both simulated results below.
        assertEquals(0, shadow.getLastRequestedPermission().requestCode);
        // Robolectric records the permission prompt as a started activity with this action, so
        // finding it here shows nothing else was started first.
        assertEquals("only the permission prompt opens", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadow.getNextStartedActivity().getAction());

        // Denied for good (no rationale): the go-to-settings dialog; its positive button opens settings.
        activity.onRequestPermissionsResult(0, new String[]{PermissionsPresenter.PERMISSION}, new int[]{PackageManager.PERMISSION_DENIED});
        // Without a rationale the denial counts as permanent and shows a PermissionDialog with the
        // settings text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertEquals(activity.getString(R.string.string_permision_setting),
                ((TextView) dialog.findViewById(R.id.tvPermissionText)).getText().toString());
        dialog.findViewById(R.id.btnPermissionPositive).performClick();
        // The positive button opens this app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());

        // Denied with a rationale: the rationale dialog; its negative button closes the splash.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PermissionsPresenter.PERMISSION, true);
        // With a rationale now due, the same denial shows the other dialog text instead.
        activity.onRequestPermissionsResult(0, new String[]{PermissionsPresenter.PERMISSION}, new int[]{PackageManager.PERMISSION_DENIED});
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.string_permision),
                ((TextView) dialog.findViewById(R.id.tvPermissionText)).getText().toString());
        dialog.findViewById(R.id.btnPermissionNegative).performClick();
        // Choosing negative on the rationale dialog finishes the splash.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareLaunchClosesAtOnceWithNoPermissionAsked() {
        Intent share = launcher().putExtra("extra_share_from_player_base", true);
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, share).setup().get();
        // The share extra makes the splash finish during setup, before it requests any permission
        // or starts any activity.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
