/*
 * Posts user feedback. The send button trims the text and passes it to send, which rejects empty
 * text and reads the target url and the from argument on the main thread. It then runs the
 * blocking request on BackgroundExecutor and hands the outcome back to the main thread, which
 * clears the flag, shows a toast and closes the host activity on success.
 */
package com.zalrito.feature.feedback.publish;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalrito.videodownload.R;

import app.core.common.network.api.ApiServiceBuilder;
import app.sdk.core.service.config.ConfigService;
import lib.core.common.ui.kit.utils.ToastUtils;
import lib.core.foundation.util.thread.executor.BackgroundExecutor;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The feedback form: the text and the `from` argument are posted to the remote config's
 * app_ui/feedback url. isSubmitting is true while a submission runs; once sent the screen closes,
 * else the text stays.
 */
public class FeedbackFragment extends Fragment {
    /**
     * Builds the argument Bundle this fragment expects; send reads its from value through
     * requireArguments, which throws if the fragment was added without arguments.
     */
    public static final Companion companion = new Companion();

    private boolean submitting;

    public boolean isSubmitting() {
        return submitting;
    }

    interface FeedbackService {
        @FormUrlEncoded
        @POST
        Call<ResponseBody> send(@Url String url, @Field("content") String content, @Field("from") String from);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        EditText text = view.findViewById(R.id.etFeedback);
        view.findViewById(R.id.btnFeedbackSend).setOnClickListener(v -> send(text.getText().toString().trim()));
        return view;
    }

    private void send(String content) {
        if (content.isEmpty()) {
            ToastUtils.show(R.string.feedback_empty);
            return;
        }
        submitting = true;
        String url = ConfigService.configs.getRemoteConfig("app_ui", "feedback").getString("url", "");
        String from = requireArguments().getString("from");
        // Taken now, on the main thread, so the background task posts its result to this activity
        // without going back through the fragment.
        Activity activity = requireActivity();
        BackgroundExecutor.execute(() -> {
            boolean sent;
            try {
                // execute() blocks this worker thread until the reply arrives; isSuccessful is
                // true only for HTTP 2xx codes, so any other status counts as a failure.
                sent = new ApiServiceBuilder(url).create(FeedbackService.class).send(url, content, from).execute().isSuccessful();
            } catch (Exception e) {
                // Network errors and any exception from building the service end as a failed send
                // rather than escaping into the executor.
                sent = false;
            }
            // Copied into a final local because the lambda cannot capture sent, which is assigned
            // on two paths.
            final boolean done = sent;
            activity.runOnUiThread(() -> {
                submitting = false;
                ToastUtils.show(done ? R.string.feedback_sent : R.string.feedback_failed);
                // On failure the activity stays open so the user can press send again.
                if (done) {
                    activity.finish();
                }
            });
        });
    }

    public static final class Companion {
        public Bundle createArgs(String from) {
            Bundle args = new Bundle();
            args.putString("from", from);
            return args;
        }
    }
}
