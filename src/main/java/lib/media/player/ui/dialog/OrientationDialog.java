/*
 * Offers three screen orientations for the player and stores the index of the pick as an int.
 */
package lib.media.player.ui.dialog;

import android.content.Context;

import com.zalrito.videodownload.R;

import app.sdk.core.ads.manager.control.util.Storage;

/**
 * Picks the player's screen orientation: 0 follows the sensor, 1 landscape, 2 portrait (stored as
 * screen_orientation).
 */
public class OrientationDialog extends ChoiceDialog {

    public OrientationDialog(Context context) {
        super(context);
    }

    @Override
    protected int getTitleId() {
        return R.string.setting_orientation;
    }

    @Override
    protected String[] getChoices() {
        return new String[]{getContext().getString(R.string.orientation_auto), getContext().getString(R.string.orientation_landscape),
                getContext().getString(R.string.orientation_portrait)};
    }

    @Override
    protected int getCheckedIndex() {
        // The stored int is used directly as the index of the checked choice, defaulting to 0, the
        // first choice.
        return Storage.getInt("screen_orientation", 0);
    }

    @Override
    protected void onChoose(int index) {
        // The order of getChoices fixes what each stored value means.
        Storage.putInt("screen_orientation", index);
    }
}
