/*
 * Base for the settings dialogs: a subclass supplies the title, the choice labels, the index now
 * in use and what to do with a pick. bindData fills the shared layout with one radio button per
 * label, checks the one at the current index, and hands a tap to onChoose after closing the
 * dialog.
 */
package lib.media.player.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrito.videodownload.R;

import app.core.video.player.base.dialog.BaseDialog;

/**
 * A settings dialog that lists its choices with the current one checked; tapping a choice applies
 * it and closes the dialog.
 */
abstract class ChoiceDialog extends BaseDialog {

    ChoiceDialog(Context context) {
        super(context);
    }

    protected abstract int getTitleId();

    protected abstract String[] getChoices();

    protected abstract int getCheckedIndex();

    protected abstract void onChoose(int index);

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting_choice;
    }

    @Override
    protected void bindData() {
        ((TextView) findViewById(R.id.tvChoiceTitle)).setText(getTitleId());
        RadioGroup group = findViewById(R.id.rgChoices);
        String[] choices = getChoices();
        for (int i = 0; i < choices.length; i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int index = i;
            RadioButton button = new RadioButton(getContext());
            // A generated id gives each button a unique id so RadioGroup.check can select it.
            button.setId(View.generateViewId());
            button.setText(choices[i]);
            button.setMinHeight(getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height));
            group.addView(button);
            // getCheckedIndex is called for every button; an index outside the list checks none.
            if (i == getCheckedIndex()) {
                group.check(button.getId());
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onChoose(index);
                }
            });
        }
    }
}
