/*
 * Sets the colour filter once in the constructor, from the toolbar_text colour resource, so the
 * image is drawn in that colour whatever drawable it holds.
 */
package com.zalrito.feature.player.base.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.zalrito.videodownload.R;

/**
 * An icon tinted with the skin's toolbar colour.
 */
public class SkinColorFilterImageView extends AppCompatImageView {
    public SkinColorFilterImageView(Context context) {
        super(context);
        setColorFilter(ContextCompat.getColor(context, R.color.toolbar_text));
    }
}
