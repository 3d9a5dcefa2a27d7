/*
 * A timer task that, on each tick, posts a DownloadProgressRunnable to the main looper, because
 * the timer's own thread must not touch views.
 */
package com.zalrito.shark.ad.api.video.detail;

import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.TimerTask;

public class ProgressTimerTask extends TimerTask {
    public final AdVideoDetailActivity activity;
    public final ProgressBar actionProgress;
    public final TextView actionLabel;

    public ProgressTimerTask(AdVideoDetailActivity activity, ProgressBar actionProgress, TextView actionLabel) {
        this.activity = activity;
        this.actionProgress = actionProgress;
        this.actionLabel = actionLabel;
    }

    // Progress updates touch views, so they run on the main thread.
    @Override
    public void run() {
        // A new main-looper Handler is created on every tick; the runnable shares this task's
        // activity and views.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new DownloadProgressRunnable(this));
    }
}
