/*
 * Checks that RatioFrameLayout derives its height from its width. It is measured with an exact
 * width and an unspecified height. As inflated from activity_nemo_interstitial, a 1000 px width
 * gives 562 px. Built in code without the layout attribute, the same width gives 550 px.
 */
package com.zalrito.feature.ad.mediator.interstitial.impl.api.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.zalrito.videodownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatioFrameLayoutTest {

    /**
     * An UNSPECIFIED height leaves the view free to pick its own height, so the result reflects
     * only its ratio rule.
     */
    private static int measuredHeight(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @Test
    public void heightIsWidthTimesTheRatioFromTheLayout() {
        Application app = ApplicationProvider.getApplicationContext();
        ViewGroup root = (ViewGroup) LayoutInflater.from(app).inflate(R.layout.activity_nemo_interstitial, null);
        View ratio = root.getChildAt(0);
        assertEquals(RatioFrameLayout.class, ratio.getClass());
        // 562 px from a 1000 px width means the layout sets a ratio near 0.562.
        assertEquals(562, measuredHeight(ratio, 1000));
    }

    @Test
    public void withoutTheAttributeTheRatioIsTheDefault() {
        // Without the attribute the ratio falls back to 0.55, so 1000 px wide gives 550 px high.
        assertEquals(550, measuredHeight(new RatioFrameLayout(ApplicationProvider.getApplicationContext()), 1000));
    }
}
