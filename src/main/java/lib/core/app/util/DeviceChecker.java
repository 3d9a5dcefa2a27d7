package lib.core.app.util;

import android.content.Context;

/**
 * Which devices may use the hidden unlock on the about page. The code names no device list, so
 * every device may.
 */
public final class DeviceChecker {
    private static final DeviceChecker instance = new DeviceChecker();

    public static DeviceChecker getInstance() {
        return instance;
    }

    public boolean isAllowed(Context context) {
        return context != null;
    }
}
