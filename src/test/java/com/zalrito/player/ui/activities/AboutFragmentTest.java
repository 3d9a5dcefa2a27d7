/*
 * Checks the about screen opened from MainActivity's drawer, its hidden six-tap unlock, and the
 * feedback screen opened from the same drawer. open() builds the activity, clicks the drawer row
 * and idles so navigation completes. It then takes the nav host's primary navigation fragment as
 * the AboutFragment and keeps the activity in host. Rows are found with findViewCached, and each
 * click's result is read back from the next intent recorded on a shadow, or from the latest toast.
 */
package com.zalrito.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.zalrito.feature.feedback.publish.FeedbackFragment;
import com.zalrito.videodownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lib.core.app.env.BuildFlavor;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    /**
     * Set by open(); intents the fragment starts are recorded on this activity's shadow.
     */
    private MainActivity host;

    /** From the drawer, as a user opens it. */
    private AboutFragment open() {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.findViewById(R.id.drawerAbout).performClick();
        // Without this idle the navigation transaction has not run, so the primary navigation
        // fragment would not yet be the AboutFragment.
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment nav = (NavHostFragment) host.getSupportFragmentManager().findFragmentById(R.id.navHost);
        return (AboutFragment) nav.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void rowsShowTheVersionAndOpenTheirLinks() {
        AboutFragment about = open();
        assertEquals("1.0", ((TextView) about.findViewCached(R.id.version_name)).getText().toString());

        about.findViewCached(R.id.private_policy).performClick();
        // The privacy row's intent carries the fragment's own privacyUrl as its data.
        assertEquals(about.privacyUrl, shadowOf(host).getNextStartedActivity().getDataString());
        about.findViewCached(R.id.joinInGroupLin).performClick();
        assertEquals("https://chat.whatsapp.com/videoplayer", shadowOf(host).getNextStartedActivity().getDataString());

        about.findViewCached(R.id.shareLin).performClick();
        // The share chooser is started on the application context rather than the activity, so it
        // is read from the application's shadow; the actual send intent is wrapped in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I watch my videos with Video Player, try it: https://"));

        about.findViewCached(R.id.checkForUpdateLin).performClick();
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sixTapsOnTheNameUnlockOnlyWithinFiveSeconds() {
        AboutFragment about = open();
        // The first tap starts the five-second window; moving firstClickTime back 5001 ms makes
        // the next five taps land just outside it.
        about.findViewCached(R.id.lin_name).performClick();
        about.firstClickTime -= 5_001;
        for (int i = 0; i < 5; i++) {
            about.findViewCached(R.id.lin_name).performClick();
        }
        // Six taps spread over more than five seconds unlock nothing and show no toast.
        assertFalse(BuildFlavor.isEnabled());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Six back-to-back taps fall well within five seconds, so they enable the flavor and show
        // the unlock toast.
        for (int i = 0; i < 6; i++) {
            about.findViewCached(R.id.lin_name).performClick();
        }
        assertTrue(BuildFlavor.isEnabled());
        assertEquals("YouTube is unlocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackScreenHostsOneFragmentWithItsArguments() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawerFeedback).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        // The drawer click also asks for the fade_in enter animation.
        assertEquals(R.anim.fade_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());

        // Building FeedbackActivity with the captured intent starts it exactly as the click asked.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        List<Fragment> fragments = feedback.getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof FeedbackFragment);
        // The single fragment sits in flContainer and gets "rate_feedback" as its "from" argument.
        assertEquals(R.id.flContainer, fragments.get(0).getId());
        assertEquals("rate_feedback", fragments.get(0).getArguments().getString("from"));
    }
}
