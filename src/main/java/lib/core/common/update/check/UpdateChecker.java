package lib.core.common.update.check;

import android.app.Activity;

/**
 * Stand-in for the in-app update service, which is not rebuilt: it never finds an update, so the
 * about page says the installed version is current.
 */
public final class UpdateChecker {

    public static boolean isUpdateAvailable(Activity activity) {
        return false;
    }

    public static void checkForUpdate(Activity activity) {
    }
}
