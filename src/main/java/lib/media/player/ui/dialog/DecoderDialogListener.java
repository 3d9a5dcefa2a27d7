package lib.media.player.ui.dialog;

/**
 * Told when the user has picked a decoder in DecoderDialog.
 */
public interface DecoderDialogListener {
    void refreshDecoderTip();
}
