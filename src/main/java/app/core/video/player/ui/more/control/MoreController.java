package app.core.video.player.ui.more.control;

import app.core.video.player.ui.more.model.RateItem;

/** Controller of the player's "more" panel: keeps the playback speed picked in the rate dialog. */
public class MoreController {

    private float rate = 1f;

    public void onRateSelected(RateItem item) {
        rate = item.getRate();
    }

    public float getRate() {
        return rate;
    }
}
