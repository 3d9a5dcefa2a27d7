/*
 * Performs one progress-poll tick on the main thread for the detail activity's action bar. While
 * the download is below 100 it shows the percentage. At 100 or more it restores the normal button
 * and stops the shared timer. When the activity is finishing or destroyed, it only stops the
 * timer. It reaches the activity's views and timer through the activity's static accessors.
 */
package com.zalrito.shark.ad.api.video.detail;

import android.os.Build;

import com.zalrito.feature.ad.sdk2.R;

import adsdk.core.api.base.AdEnvironment;

public class DownloadProgressRunnable implements Runnable {
    public final ProgressTimerTask timerTask;

    public DownloadProgressRunnable(ProgressTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        // A finishing activity skips every view update and goes straight to cancelling the timer
        // at the end.
        if (!timerTask.activity.isFinishing()) {
            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && timerTask.activity.isDestroyed()) {
                if (AdVideoDetailActivity.getProgressTimer(timerTask.activity) != null) {
                    AdVideoDetailActivity.getProgressTimer(timerTask.activity).cancel();
                    AdVideoDetailActivity.setProgressTimer(timerTask.activity, null);
                }
                return;
            }
            // Truncated to an int, so a download reaches the completed branch only when the helper
            // reports at least 100.
            int progress = (int) AdEnvironment.getInstance().getDownloadHelper().getDownloadProgress(AdVideoDetailActivity.getAdObject(timerTask.activity).getLink());
            if (progress >= 100) {

                timerTask.activity.animateProgress(timerTask.actionProgress, 100);
                AdVideoDetailActivity.getActionFrame(timerTask.activity).setBackgroundDrawable(timerTask.activity.getResources().getDrawable(R.drawable.action_bar_frame_bac));
                timerTask.actionLabel.setText(AdVideoDetailActivity.getButtonText(timerTask.activity));
                // The timer is cancelled and then cleared through setProgressTimer, so a later
                // scheduleProgressTimer creates a new one.
                if (AdVideoDetailActivity.getProgressTimer(timerTask.activity) != null) {
                    AdVideoDetailActivity.getProgressTimer(timerTask.activity).cancel();
                    AdVideoDetailActivity.setProgressTimer(timerTask.activity, null);
                }
            } else {
                timerTask.activity.animateProgress(timerTask.actionProgress, progress);
                AdVideoDetailActivity.getActionFrame(timerTask.activity).setBackgroundDrawable(timerTask.activity.getResources().getDrawable(R.drawable.action_bar_frame_download_bac));
                timerTask.actionLabel.setText("Downloading..." + progress + "%");
            }
        } else {
            if (AdVideoDetailActivity.getProgressTimer(timerTask.activity) != null) {
                AdVideoDetailActivity.getProgressTimer(timerTask.activity).cancel();
                AdVideoDetailActivity.setProgressTimer(timerTask.activity, null);
            }
        }
    }
}
