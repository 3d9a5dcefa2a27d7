package com.app.common.env;

import android.content.Context;

/**
 * App-wide constants; context is set in the Application's onCreate.
 */
public final class AdConstants {
    public static Context context;

    public static Context appContext() {
        return context;
    }

    public static String getSdkType() {
        return "ad_mediator";
    }
}
