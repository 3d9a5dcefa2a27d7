/*
 * A template for dialogs: a subclass supplies a layout id and bindData, and may override the size,
 * the listeners and the orientation check. onCreate runs these hooks in a fixed order.
 */
package app.core.video.player.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the player's dialogs: sets the subclass's layout, sizes the window, then binds the data
 * before the listeners.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    protected abstract int getLayoutId();

    protected abstract void bindData();

    protected void bindListeners() {
    }

    protected void onDataBound() {
    }

    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected boolean isLandscape() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android throws if a window feature is requested after content is added, so this line
        // must stay before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        // Sizing comes after setContentView so it applies to the window that now holds the layout.
        // The defaults give full width and the content's height.
        getWindow().setLayout(getDialogWidth(), getDialogHeight());
        bindData();
        bindListeners();
    }
}
