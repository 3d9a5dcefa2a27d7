package lib.media.common.util.helper.floating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The overlay (draw over other apps) permission that floating play needs.
 */
public final class FloatPermission {
    public static final int PERMISSION_OVERLAY = 1;

    public static boolean hasPermission(Context context) {
        return context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context));
    }

    /**
     * True when the permission is held. Otherwise it opens the system page that grants it and
     * returns false; when the user comes back to the activity, the callback gets the outcome.
     */
    public static boolean checkPermission(final FragmentActivity activity, int permission, final NativeAdWrapper callback) {
        if (hasPermission(activity)) {
            return true;
        }
        if (activity == null) {
            return false;
        }
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            private boolean left;

            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_PAUSE) {
                    left = true;
                } else if (event == Lifecycle.Event.ON_RESUME && left) {
                    source.getLifecycle().removeObserver(this);
                    callback.setFloatingPlay(hasPermission(activity));
                }
            }
        });
        return false;
    }
}
