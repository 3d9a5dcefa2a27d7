/*
 * Abstract base for a video ad's progress display. Subclasses supply the progress bar and the
 * views for mute, pause and controls, and updateProgress maps a playback position onto that bar
 * using the player given to setPlayer.
 */
package adsdk.core.impl.common.video.nativead;

import android.widget.ProgressBar;

import com.zalrito.library.player.MediaPlayerCore;

import app.core.media.video.control.AdControlListener;

public abstract class ProgressController implements AdControlListener {

    public MediaPlayerCore player;
    public ProgressBar progressBar;

    public void setPlayer(MediaPlayerCore player) {
        this.player = player;
    }

    // Progress is expressed in thousandths of the total duration.
    public int updateProgress(int position) {
        // The bar is created lazily on the first update, with a max of 1000 to match the
        // thousandths scale used below.
        if (progressBar == null) {
            progressBar = createProgressBar();
            progressBar.setMax(1000);
        }
        if (player != null && player.isInPlaybackState() && progressBar != null) {
            int duration = player.getDuration();
            if (duration <= 0) return 0;
            // Multiplying by 1000L first keeps the product a long, so long positions cannot
            // overflow int; for example, 15000 of 60000 gives 250.
            long pos = 1000L * position / duration;
            // setProgress is skipped when the bar already shows this value.
            if (progressBar.getProgress() == pos) {
                return (int) pos;
            }
            progressBar.setProgress((int) pos);
            return (int) pos;
        }

        return 0;
    }

    public abstract void setControlsVisible(boolean visible);

    public abstract void showMuted(boolean muted);

    public abstract void showPaused(boolean paused);

    public abstract ProgressBar createProgressBar();
}
