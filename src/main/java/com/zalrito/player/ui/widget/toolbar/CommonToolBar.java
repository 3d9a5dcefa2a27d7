/*
 * A custom title bar built by inflating view_common_toolbar into itself. Setters change the title,
 * its gravity, the left icon and the right-hand views, and every tap is passed to the one listener
 * held in a field. The listener is read at tap time, so it may be set after the views, and taps
 * with no listener do nothing.
 */
package com.zalrito.player.ui.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.videodownload.R;

/**
 * The title bar: a left icon, a title and a row of right views. Taps go to the listener: the left
 * icon to onLeftIconClick, a right view to onClick(view, its index).
 */
public class CommonToolBar extends ConstraintLayout {

    public interface OnToolBarClickListener {
        void onLeftIconClick();

        void onClick(View v, int type);

        void onFeedbackClick();
    }

    private final ImageView ivLeftIcon;
    private final TextView tvTitle;
    private final LinearLayout llRightViews;
    private OnToolBarClickListener listener;

    public CommonToolBar(Context context) {
        this(context, null);
    }

    public CommonToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this view, so the look-ups below search its own children.
        inflate(context, R.layout.view_common_toolbar, this);
        ivLeftIcon = findViewById(R.id.ivLeftIcon);
        tvTitle = findViewById(R.id.tvTitle);
        llRightViews = findViewById(R.id.llRightViews);
        ivLeftIcon.setOnClickListener(v -> {
            if (listener != null) listener.onLeftIconClick();
        });
    }

    public void setOnToolBarClickListener(OnToolBarClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleGravity(int gravity) {
        tvTitle.setGravity(gravity);
    }

    public void setLeftIconResource(int resId) {
        ivLeftIcon.setImageResource(resId);
        // Made visible here whatever the layout's first state, so the icon shows only once it has
        // an image.
        ivLeftIcon.setVisibility(VISIBLE);
    }

    public void setRightViews(View[] views) {
        // Replaces any earlier right views rather than adding to them.
        llRightViews.removeAllViews();
        // Each right view is a 48dp square with a quarter of that as padding: at density 2.0 that
        // is 96px with 24px on each side.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int padding = size / 4;
        for (int i = 0; i < views.length; i++) {
            // The index in the array becomes the type passed to onClick, so the first view reports
            // 0.
            final int type = i;
            View view = views[i];
            view.setPadding(padding, padding, padding, padding);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onClick(v, type);
            });
            llRightViews.addView(view, new LinearLayout.LayoutParams(size, size));
        }
    }
}
