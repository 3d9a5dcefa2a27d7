/*
 * Hosts the feedback screen. initContentFragment adds a FeedbackFragment, with arguments built
 * from the tag rate_feedback, into flContainer. Companion.start launches this activity with a
 * fade.
 */
package com.zalrito.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.zalrito.feature.feedback.publish.FeedbackFragment;
import com.zalrito.player.base.BaseActivity;
import com.zalrito.videodownload.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FeedbackActivity extends BaseActivity {
    /**
     * Single static instance, used as FeedbackActivity.companion.start(activity).
     */
    public static final Companion companion = new Companion(null);

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }


    @Override
    public void initContentFragment() {
        FeedbackFragment fragment = new FeedbackFragment();
        // Arguments are set before the add commits, so they are already in place when the fragment
        // is attached.
        fragment.setArguments(FeedbackFragment.companion.createArgs("rate_feedback"));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.flContainer, fragment);
        ft.commit();
    }


    @Override
    public ViewGroup getContainerView() {
        return null;
    }

    public static final class Companion {
        /**
         * A null activity is ignored. overridePendingTransition is called right after
         * startActivity so the fade applies to this launch.
         */
        public final void start(final Activity activity) {
            if (activity != null) {
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


}
