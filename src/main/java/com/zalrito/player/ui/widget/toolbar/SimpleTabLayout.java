/*
 * A row of text tabs built from a ViewPager's page titles and kept in step with it.
 * setUpWithViewPager rebuilds the tabs and moves a single page listener from any earlier pager to
 * the new one, and both taps and page changes end in select, which colors the current tab.
 */
package com.zalrito.player.ui.widget.toolbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.videodownload.R;

/**
 * One tab per page title of a ViewPager: a tap selects the page, and the selected page's tab is
 * highlighted as the pager moves.
 */
public class SimpleTabLayout extends LinearLayout {
    public boolean hasSetUp;
    /**
     * Kept in a field so the same listener object can be removed when another pager is set up.
     */
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };
    private ViewPager viewPager;

    public SimpleTabLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setUpWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        // The pager needs its adapter before this call; its count and titles are read only once,
        // here.
        PagerAdapter adapter = pager.getAdapter();
        // 12dp each side: 24px at density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setPadding(padding, 0, padding, 0);
            tab.setGravity(Gravity.CENTER);
            // Selecting the page fires onPageSelected, which highlights this tab.
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(pageListener);
        // The listener reports only later changes, so the current page is highlighted here.
        select(pager.getCurrentItem());
        hasSetUp = true;
    }

    private void select(int position) {
        // For position 1 of three tabs, tab 1 gets the selected color and state and tabs 0 and 2
        // the normal ones; a position out of range selects none.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.tab_text_selected : R.color.tab_text_normal));
        }
    }
}
