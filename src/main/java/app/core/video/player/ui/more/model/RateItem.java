package app.core.video.player.ui.more.model;

/** One playback speed in the rate dialog. */
public class RateItem {

    private final float rate;

    public RateItem(float rate) {
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }
}
