/*
 * Drives ZoneClipView, a horizontal list with a start handle, an end handle and a cursor, through
 * synthetic touches on a fixed 1080×150 layout. setUp gives it a ZoneAdapter and stores each zone
 * and index callback in arrays for comparison. Reported positions are screen x minus the handle
 * width: a start handle at screen x 400 reports 387. The tests check dragging, clamping to bounds,
 * and how setClipRange places the handles and scrolls the list.
 */
package com.zalrito.feature.player.ui.controller.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** At the default density (1) the handle width is 13 px; a 1080 px view starts with the range 360..720. */
@RunWith(RobolectricTestRunner.class)
public class ZoneClipViewTest {

    private static final int W = 13;
    private ZoneClipView view;
    private int[] zone;
    private int[] index;

    @Before
    public void setUp() {
        view = new ZoneClipView(ApplicationProvider.getApplicationContext());
        // The view is built in code rather than inflated, so onFinishInflate is called by hand
        // before use.
        view.onFinishInflate();
        view.setAdapter(new ZoneAdapter(100, 20));
        view.setOnClipZoneChangeListener((start, end, total, status, changing) -> {
            // zone[3] holds the status, which the asserts show is 1 while a handle is being
            // dragged and 0 after release.
            zone = new int[] {start, end, total, status};
            return null;
        });
        view.setOnIndexChangeListener((i, start, end, total, status) -> {
            index = new int[] {i, start, end, total, status};
            return null;
        });
        layout();
    }

    private void layout() {
        // An exact 1080×150 measure gives the starting range of 360..720 that the tests depend on.
        // layout() is called again after setClipRange so that a scroll takes effect.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 150);
    }

    private void touch(int action, float x) {
        long t = SystemClock.uptimeMillis();
        // y 75 is the vertical middle of the 150 px view.
        MotionEvent event = MotionEvent.obtain(t, t, action, x, 75, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * drag sends DOWN and then the moves but never UP, so each test sends UP itself when it wants
     * the drag to end.
     */
    private void drag(float from, float... moves) {
        touch(MotionEvent.ACTION_DOWN, from);
        for (float x : moves) {
            touch(MotionEvent.ACTION_MOVE, x);
        }
    }

    @Test
    public void draggingTheHandlesAndTheCursorMovesThemAndReports() {
        // The total width is 2000 − 2 × 13 = 1974.
        assertEquals(2000 - 2 * W, view.getCountWidth());

        drag(360, 400);
        assertEquals(400f, view.getStartClipX(), 0f);
        // Start 400 − 13 = 387 and end 720 − 13 = 707, with status 1 while the finger is still
        // down.
        assertArrayEquals(new int[] {400 - W, 720 - W, 2000 - 2 * W, 1}, zone);
        touch(MotionEvent.ACTION_UP, 400);
        assertEquals(0, zone[3]);

        // moves of half a pixel each add up
        drag(725, 725.5f, 726f, 726.5f, 727f);
        // Four half-pixel moves add up to 2 px, taking the end handle from 720 to 722, so
        // fractions are not dropped.
        assertEquals(722f, view.getEndClipX(), 0f);
        touch(MotionEvent.ACTION_UP, 727);

        // Cursor 487 puts it at screen x 500, where the drag grabs it.
        view.setCursorX(500 - W);
        drag(500, 600);
        // The cursor dragged to 600 reports 587, alongside start 387 and end 722 − 13 = 709.
        assertArrayEquals(new int[] {600 - W, 400 - W, 722 - W, 2000 - 2 * W, 1}, index);
    }

    @Test
    public void handlesStayWithinTheirBoundsAndTheCursorWithinTheRange() {
        drag(360, -100);
        // Dragging past the left edge stops the start handle at W, which reports as 0.
        assertEquals(W, view.getStartClipX(), 0f);
        touch(MotionEvent.ACTION_UP, 0);

        drag(720, 1200);
        assertEquals(1080 - W, view.getEndClipX(), 0f);
        touch(MotionEvent.ACTION_UP, 1200);

        view.setCursorX(500 - W);
        drag(500, 2000);
        // The cursor stops at the end of the range: 1080 − 26 = 1054.
        assertEquals(1080 - 2 * W, index[0]);
        touch(MotionEvent.ACTION_UP, 2000);
        view.setCursorX(500 - W);
        drag(500, -500);
        assertEquals(0, index[0]);
        touch(MotionEvent.ACTION_UP, -500);

        // the start handle stops at the end handle: the range never goes below zero width
        view.setClipRange(300, 600);
        // setClipRange(300, 600) puts the handles at 313 and 613, so dragging the start to 640
        // stops it at 613.
        drag(313, 500, 640);
        assertEquals(613f, view.getStartClipX(), 0f);
        assertEquals(613f, view.getEndClipX(), 0f);
    }

    @Test
    public void setClipRangePlacesBothHandlesAndScrollsWhenNeeded() {
        assertTrue(view.setClipRange(100, 400));
        assertEquals(100 + W, view.getStartClipX(), 0f);
        assertEquals(400 + W, view.getEndClipX(), 0f);

        // past the view's width the list scrolls to its end (920 px) and the range keeps its width
        assertTrue(view.setClipRange(1500, 1800));
        layout();
        // After the list scrolls 920 px, the start handle is at 1500 + 13 − 920 = 593 and the end
        // handle at 1813 − 920 = 893.
        assertEquals(1513 - 920, view.getStartClipX(), 0f);
        assertEquals(1813 - 920, view.getEndClipX(), 0f);
        assertEquals(9, ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition());

        // a range that fits scrolls the list back to its start, as the reports assume
        assertTrue(view.setClipRange(100, 400));
        layout();
        assertEquals(0, ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition());

        // A zero-width range and one of 0..1100 are refused and leave the handles where they were.
        assertFalse(view.setClipRange(400, 400));
        assertFalse(view.setClipRange(0, 1100));
        assertEquals(100 + W, view.getStartClipX(), 0f);

        // clearing the list leaves no range to set
        view.setAdapter(null);
        // With no adapter there is no content, so any range is refused.
        assertFalse(view.setClipRange(100, 400));
    }
}
