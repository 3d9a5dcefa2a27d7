package app.core.ad.action.progress;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner shown while an ad's link is resolved (minimal form).
 */
public class ProgressHelper {
    private static ProgressHelper instance;
    private ProgressDialog dialog;

    public static synchronized ProgressHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ProgressHelper();
        }
        return instance;
    }

    public void show(Context context) {
        dismiss();
        try {
            dialog = ProgressDialog.show(context, null, null, true);
        } catch (RuntimeException e) {
            // not an Activity context: no spinner
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** The link is resolved: the spinner, if one shows, ends. */
    public void toggleLoading() {
        dismiss();
    }
}
