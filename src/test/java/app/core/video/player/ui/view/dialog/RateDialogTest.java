/*
 * Builds RateDialog on a plain Activity with a list of RateItem speeds and a MoreController, shows
 * it, and reads rows of its rateRecycle list. The first test checks the labels, the row that
 * setRate marks, and that a tap updates the controller and moves the mark. The second replaces the
 * list with setRates, then checks that while loading the rows are disabled and taps leave the
 * controller's rate unchanged.
 */
package app.core.video.player.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.videodownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import app.core.video.player.ui.more.control.MoreController;
import app.core.video.player.ui.more.model.RateItem;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private static List<RateItem> speeds(float... rates) {
        RateItem[] items = new RateItem[rates.length];
        for (int i = 0; i < rates.length; i++) {
            items[i] = new RateItem(rates[i]);
        }
        return Arrays.asList(items);
    }

    /**
     * Measures and lays the list out at 400 by 1000 and idles the looper, so view holders exist.
     * findViewHolderForAdapterPosition would otherwise find none.
     */
    private static TextView row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 400, 1000);
        ShadowLooper.idleMainLooper();
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A new controller per test, since JUnit creates a fresh instance for each test method.
     */
    private final MoreController controller = new MoreController();

    private RecyclerView open(RateDialog dialog) {
        // The controller is attached before show, so the first pick already reaches it.
        dialog.setMoreController(controller);
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog.findViewById(R.id.rateRecycle);
    }

    @Test
    public void showsTheSpeedsMarksTheCurrentAndHandsAPickToTheController() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog dialog = new RateDialog(activity, speeds(0.5f, 1f, 1.5f, 2f));
        RecyclerView list = open(dialog);
        dialog.setRate(1f);

        assertEquals(4, list.getAdapter().getItemCount());
        // The label is the rate followed by X.
        assertEquals("1.5X", row(list, 2).getText().toString());
        assertTrue(row(list, 1).isSelected());
        assertFalse(row(list, 2).isSelected());

        row(list, 2).performClick();
        assertEquals(1.5f, controller.getRate(), 0f);
        assertTrue(row(list, 2).isSelected());
        // The selection moved from the old row to the tapped one.
        assertFalse(row(list, 1).isSelected());
    }

    @Test
    public void setRatesReplacesTheListAndLoadingIgnoresPicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog dialog = new RateDialog(activity, speeds(0.5f, 1f));
        RecyclerView list = open(dialog);

        dialog.setRates(speeds(0.75f, 1.25f, 3f));
        assertEquals(3, dialog.getCurrentRates().size());
        // A rate of 3f is labelled 3.0X, not 3X.
        assertEquals("3.0X", row(list, 2).getText().toString());

        dialog.setLoading(true);
        assertFalse(row(list, 2).isEnabled());
        row(list, 2).performClick();
        // The tap made while loading was ignored, so the controller kept its rate of 1.
        assertEquals(1f, controller.getRate(), 0f);

        dialog.setLoading(false);
        row(list, 2).performClick();
        assertEquals(3f, controller.getRate(), 0f);
    }
}
