/*
 * Exercises the feedback screen end to end. setUp starts a local AdServer and replaces
 * ConfigService.configs with one whose "feedback" section points at the server's submit path, so
 * posts arrive where received() can read them. Each test opens FeedbackActivity from
 * MainActivity's drawer, types text and presses send, then waits for the fragment's submission to
 * end. Blank text must be refused with a toast. Sent text must arrive form-encoded with
 * from=rate_feedback and close the screen. A failed post must keep both the text and the screen.
 */
package com.zalrito.feature.feedback.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.zalrito.player.ui.activities.FeedbackActivity;
import com.zalrito.player.ui.activities.MainActivity;
import com.zalrito.videodownload.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import app.sdk.core.service.config.Config;
import app.sdk.core.service.config.ConfigService;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {
    private AdServer standIn;

    @Before
    public void pointFeedbackAtTheStandIn() throws Exception {
        standIn = new AdServer(Paths.get("stubs/ad-server"), 0);
        standIn.start();
        // This Config holds only the url, which is the one value the feedback path reads from it
        // here.
        final Config feedback = new Config(new JSONObject().put("url", standIn.baseUrl() + "api/feedback/submit"));
        // The subclass overrides only the "feedback" key and sends every other lookup to the real
        // config. Assigning the static field makes code that reads ConfigService.configs see it.
        ConfigService.configs = new ConfigService(ApplicationProvider.getApplicationContext()) {
            @Override
            public Config getRemoteConfig(String group, String key) {
                return key.equals("feedback") ? feedback : super.getRemoteConfig(group, key);
            }
        };
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** From the drawer, as a user opens it. */
    private static FeedbackActivity open() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawerFeedback).performClick();
        // The intent MainActivity started is used, so FeedbackActivity receives the same extras
        // the drawer sends.
        return Robolectric.buildActivity(FeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Types the text, clicks send and says whether the post started. */
    private static boolean send(FeedbackActivity screen, String text) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.etFeedback)).setText(text);
        screen.findViewById(R.id.btnFeedbackSend).performClick();
        FeedbackFragment form = (FeedbackFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // isSubmitting is read right after the click. Blank text never starts a post, so false
        // here means the send was refused before any request.
        boolean started = form.isSubmitting();
        // Waits up to 500 rounds of 10 ms, idling the main looper so the response callback can run
        // and end the submission.
        for (int i = 0; i < 500 && form.isSubmitting(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return started;
    }

    private List<String> posts() throws Exception {
        List<String> bodies = new ArrayList<>();
        // Keeps only requests to the submit path, in the order received, and takes the body field
        // of each recorded JSON entry.
        for (String r : standIn.received()) {
            if (r.contains("/api/feedback/submit")) bodies.add(new JSONObject(r).optString("body"));
        }
        return bodies;
    }

    @Test
    public void eachTextReachesTheServerWithItsFromAndTheScreenCloses() throws Exception {
        FeedbackActivity screen = open();
        assertFalse(send(screen, "  "));
        assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast());
        assertEquals(0, posts().size());

        assertTrue(send(screen, "Great player"));
        assertTrue(screen.isFinishing());
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        screen = open();
        assertTrue(send(screen, "Add a sleep timer"));
        assertTrue(screen.isFinishing());
        // Spaces are encoded as %20, from is always rate_feedback, and each send produces exactly
        // one post, in order.
        assertEquals(List.of("content=Great%20player&from=rate_feedback",
                "content=Add%20a%20sleep%20timer&from=rate_feedback"), posts());
    }

    @Test
    public void withTheServerDownTheTextStays() throws Exception {
        // Stopping the server before the screen opens makes the post fail.
        standIn.stop();
        FeedbackActivity screen = open();
        assertTrue(send(screen, "Great player"));
        assertEquals("Feedback not sent, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("Great player", ((EditText) screen.findViewById(R.id.etFeedback)).getText().toString());
    }
}
