/*
 * Lets the user pick the app language; a changed pick stores the code at the same index in CODES
 * and recreates the activity in it.
 */
package lib.media.player.ui.dialog;

import android.app.Activity;

import com.zalrito.videodownload.R;

import lib.media.common.util.core.locale.LanguageUtils;

/**
 * Picks the app language; a new choice is stored and the activity is recreated in it.
 */
public class LanguageDialog extends ChoiceDialog {
    /**
     * Index 0, the empty code, means follow the system; the order must match getChoices.
     */
    private static final String[] CODES = {"", "en", "ar", "hi", "in"};
    private final Activity activity;

    public LanguageDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getTitleId() {
        return R.string.setting_language;
    }

    @Override
    protected String[] getChoices() {
        return new String[]{getContext().getString(R.string.follow_system), "English",
                "\u0627\u0644\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u064e\u0651\u0629", "हिन्दी", "Indonesia"};
    }

    @Override
    protected int getCheckedIndex() {
        String code = LanguageUtils.getLanguageCode(activity);
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(code)) {
                return i;
            }
        }
        // A stored code missing from CODES shows the follow-system choice checked.
        return 0;
    }

    @Override
    protected void onChoose(int index) {
        // Re-picking the current choice does nothing, so the activity is not recreated needlessly.
        if (index != getCheckedIndex()) {
            LanguageUtils.setLanguageCode(CODES[index]);
            activity.recreate();
        }
    }
}
