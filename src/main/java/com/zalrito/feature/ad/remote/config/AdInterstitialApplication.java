package com.zalrito.feature.ad.remote.config;

import android.app.Application;

import app.core.data.local.storage.prefs.impl.Prefs;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AdInterstitialApplication extends Application {

    static {
        new AppCompanion(null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the first launch time in milliseconds, written only once. A stored 0 counts as
        // not yet recorded, so later starts keep the first value.
        long mFirstLoadTime = Prefs.shared.getLong("CONFIG_FIRST_TIME", 0L);
        if (mFirstLoadTime == 0) {
            mFirstLoadTime = System.currentTimeMillis();
            Prefs.shared.putLong("CONFIG_FIRST_TIME", mFirstLoadTime);
        }
    }

    public static final class AppCompanion {
        public AppCompanion() {}

        public AppCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
