/*
 * Offers hardware and software decoding, stores the pick as a boolean and tells the listener so it
 * can refresh its decoder tip.
 */
package lib.media.player.ui.dialog;

import android.content.Context;

import com.zalrito.videodownload.R;

import app.sdk.core.ads.manager.control.util.Storage;

/**
 * Picks hardware or software decoding (stored as is_hw_decoder) and tells the listener.
 */
public class DecoderDialog extends ChoiceDialog {
    private final DecoderDialogListener listener;

    public DecoderDialog(Context context, DecoderDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getTitleId() {
        return R.string.setting_decoder;
    }

    @Override
    protected String[] getChoices() {
        return new String[]{getContext().getString(R.string.setting_hw_decoder), getContext().getString(R.string.setting_sw_decoder)};
    }

    @Override
    protected int getCheckedIndex() {
        // Hardware is index 0 and is the default when nothing is stored.
        return Storage.getBoolean("is_hw_decoder", true) ? 0 : 1;
    }

    @Override
    protected void onChoose(int index) {
        // Index 0 stores true, 1 stores false; the listener is told even when the choice is
        // unchanged.
        Storage.putBoolean("is_hw_decoder", index == 0);
        listener.refreshDecoderTip();
    }
}
