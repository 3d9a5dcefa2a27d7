package com.zalrito.feature.feedback.publish;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The feedback form (the screens issue completes it). isSubmitting is true while a submission runs.
 */
public class FeedbackFragment extends Fragment {
    public static final Companion companion = new Companion();

    private boolean submitting;

    public boolean isSubmitting() {
        return submitting;
    }

    public static final class Companion {
        public Bundle createArgs(String from) {
            Bundle args = new Bundle();
            args.putString("from", from);
            return args;
        }
    }
}
