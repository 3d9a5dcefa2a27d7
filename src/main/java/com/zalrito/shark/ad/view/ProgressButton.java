package com.zalrito.shark.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalrito.feature.ad.sdk.AdPluginObject;

import java.util.Locale;

/**
 * An ad's action button that counts up "Preparing... N%" after a tap, then shows the ad's button
 * text again (minimal form).
 */
public class ProgressButton extends TextView {
    private AdPluginObject ad;
    private String actFormat = "%s%%";
    private int progress = -1;
    private boolean busy;

    public ProgressButton(Context context) {
        super(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRunning() {
        return progress >= 0;
    }

    /** Notes, as a touch begins, whether a progress is already running. */
    public void prepareTouch() {
        busy = isRunning();
    }

    /** A touch while the progress runs is the button's own: the ad's click is not made again. */
    public boolean interceptTouch() {
        return busy;
    }

    public void setOriginAd(AdPluginObject ad) {
        this.ad = ad;
        setText(ad == null || ad.getAd_btn() == null ? "" : ad.getAd_btn());
    }

    public void setActFormat(String format) {
        actFormat = format;
    }

    public void startProgress() {
        progress = 0;
        step();
    }

    private void step() {
        if (progress >= 100) {
            progress = -1;
            setOriginAd(ad);
            return;
        }
        setText(String.format(Locale.getDefault(), actFormat, progress));
        progress += 10;
        postDelayed(this::step, 100);
    }
}
