/*
 * Shows the given text in a dialog and reports which of its two buttons the user pressed to the
 * Listener passed at construction. onCreate inflates the layout, fills in the text and wires each
 * button to dismiss first and then call its listener method.
 */
package lib.core.app.dialog.permission;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zalrito.videodownload.R;

/**
 * Explains the permission request: the positive button calls onPositiveClick, the negative one
 * onNegativeClick; either closes the dialog.
 */
public class PermissionDialog extends Dialog {

    public interface Listener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private final String text;
    private final Listener listener;

    public PermissionDialog(Context context, String text, Listener listener) {
        super(context);
        this.text = text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        ((TextView) findViewById(R.id.tvPermissionText)).setText(text);
        findViewById(R.id.btnPermissionPositive).setOnClickListener(v -> {
            // The dialog closes before the listener runs, so whatever the listener does next
            // happens with this dialog already dismissed.
            dismiss();
            listener.onPositiveClick();
        });
        findViewById(R.id.btnPermissionNegative).setOnClickListener(v -> {
            dismiss();
            listener.onNegativeClick();
        });
    }
}
