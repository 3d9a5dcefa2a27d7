package lib.core.app.env;

import android.app.Dialog;

import org.greenrobot.eventbus.EventBus;

import app.sdk.core.ads.manager.control.util.Storage;
import lib.media.common.util.core.MessageEvent;

/**
 * Build switches (a release build of the main flavor) and the YouTube unlock.
 */
public final class BuildFlavor {
    public static boolean DEBUG = false;
    public static Dialog debugMenu;

    public static boolean isDebugBuild() {
        return DEBUG;
    }

    public static boolean isVmPlayer() {
        return false;
    }

    /** Stores the unlock and tells the home screen to show YouTube. */
    public static void unlock() {
        Storage.putBoolean("youtube_unlocked", true);
        EventBus.getDefault().post(new MessageEvent("enter_dev_mode"));
    }

    public static boolean isEnabled() {
        return Storage.get("youtube_unlocked", false);
    }
}
