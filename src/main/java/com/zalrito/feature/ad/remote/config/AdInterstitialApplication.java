/*
 * The process entry point that wires up the ad stack and also acts as its host. onCreate stores
 * the static instance, prepares storage, and registers itself and a ConfigService in the
 * ServiceLocator. It then builds the mediation manager against the remotely configured server URL,
 * starts the install scanner and billing, and runs the start-up tasks. Task events fan out to the
 * static taskListeners list, which other code joins through register and unregister. The
 * NativeAdWrapper methods answer the SDK's questions about the host, and the order inside onCreate
 * matters because later steps read what earlier ones set.
 */
package com.zalrito.feature.ad.remote.config;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.room.Room;

import app.core.ad.action.tracking.ClickRouter;
import app.core.ad.mediator.sdk.api.AdManager;
import app.core.ad.mediator.sdk.api.AdServerConfig;
import app.core.ad.mediator.sdk.impl.AdConfigManager;
import app.core.common.service.locator.ServiceLocator;
import app.core.common.service.provider.NativeAdWrapper;
import app.sdk.core.ads.manager.control.util.Storage;
import app.sdk.core.service.config.ConfigService;
import com.app.common.env.AdConstants;
import com.app.player.manager.BillingManager;
import com.zalrito.shark.ad.apkscan.data.VidAdDatabase;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import lib.core.app.env.startup.AlphaManager;
import lib.core.app.env.BuildFlavor;
import lib.core.app.env.startup.TaskListener;
import quadanor.sdk.apiad.common.plugin.nativead.AdFactory;
import sdk.core.ad.base.apkscan.AppInstallScanner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AdInterstitialApplication extends Application implements NativeAdWrapper {
    /**
     * Null until onCreate runs, so getApplication and getAppContext return null if called before
     * then.
     */
    private static AdInterstitialApplication application;
    /** The start-up task listeners; start-up tasks report to each of them. */
    public static final List<TaskListener> taskListeners = new CopyOnWriteArrayList<>();

    static {
        // The instance is created and dropped at once; the companion holds no state.
        new AppCompanion(null);
    }

    public static AdInterstitialApplication getApplication() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static void register(TaskListener listener) {
        // The copy-on-write list lets listeners be added or removed while the dispatch loops in
        // onCreate iterate, since each loop walks a snapshot.
        taskListeners.add(listener);
        // A listener that registers after the start-up project has finished is told at once.
        if (AlphaManager.getInstance(application).shouldShowSplash()) listener.onProjectFinish();
    }

    public static void unregister(TaskListener listener) {
        taskListeners.remove(listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before anything that reaches the app through getApplication or getAppContext.
        application = this;
        AdConstants.context = this;
        // Storage must be initialised before Storage.shared is read below.
        Storage.init(this);
        ServiceLocator.register(NativeAdWrapper.class, this);
        // configs must be set before getServerUrl and getTag read ConfigService.configs, which
        // happens two steps later.
        ConfigService.configs = new ConfigService(this);
        ServiceLocator.register(ConfigService.class, ConfigService.configs);
        long firstLoadTime = Storage.shared.getLong("CONFIG_FIRST_TIME", 0L);
        // A missing key yields 0, so only the first launch records the current time; later
        // launches keep that value.
        if (firstLoadTime == 0) {
            firstLoadTime = System.currentTimeMillis();
            Storage.shared.putLong("CONFIG_FIRST_TIME", firstLoadTime);
        }
        // The mediation: the placement list (stored, bundled, then refreshed from the ad server) and
        // the loaders of each platform.
        AdConfigManager adManager = new AdConfigManager();
        ServiceLocator.register(AdManager.class, adManager);
        // The path is appended to the server URL with no separator added, so an empty URL leaves
        // only the relative path.
        adManager.init(new AdServerConfig(BuildFlavor.DEBUG, getServerUrl() + "api/adserver/mediation/get/", new AdFactory()));
        startInstallScanner();
        BillingManager.INSTANCE.startConnection();
        // Runs the start-up tasks; every registered TaskListener hears them.
        AlphaManager.getInstance(this).start(new TaskListener() {
            @Override
            public void onTaskFinish(String taskName) {
                // Each finished task name reaches every listener in registration order.
                for (TaskListener listener : taskListeners) listener.onTaskFinish(taskName);
            }

            @Override
            public void onProjectFinish() {
                for (TaskListener listener : taskListeners) listener.onProjectFinish();
            }
        });
    }

    /**
     * Scans run on their own thread; the tracker's answer is written from Retrofit's callback
     * thread (the main thread on a device), so the database also allows main-thread writes.
     */
    private void startInstallScanner() {
        AppInstallScanner scanner = AppInstallScanner.getInstance();
        // All scanner fields are set before the receiver is registered, because a connectivity
        // broadcast can arrive as soon as it is.
        scanner.context = this;
        scanner.database = Room.databaseBuilder(this, VidAdDatabase.class, VidAdDatabase.NAME)
                .allowMainThreadQueries().build();
        HandlerThread thread = new HandlerThread("install-scanner");
        // The thread must be started first, since getLooper returns null for a thread that has not
        // started.
        thread.start();
        scanner.handler = new Handler(thread.getLooper());
        registerReceiver(scanner.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getUserAgent() {
        // Falls back to an empty string when the JVM has no http.agent property.
        return System.getProperty("http.agent", "");
    }

    @Override
    public boolean isLinkOpenable(String link) {
        // Returns true only when some installed activity can handle a VIEW intent for the parsed
        // URI; null gives false.
        return link != null && new Intent(Intent.ACTION_VIEW, Uri.parse(link)).resolveActivity(getPackageManager()) != null;
    }

    @Override
    public boolean isFullScreenPlacement(String placement) {
        // Every placement is reported as not full-screen.
        return false;
    }

    @Override
    public int getThemeColor() {
        // Opaque white in ARGB.
        return 0xFFFFFFFF;
    }

    @Override
    public String getServerUrl() {
        // The system property ad.server.url, when set, points the app at another ad server (e.g.
        // the stand-in of a test).
        return System.getProperty("ad.server.url",
                ConfigService.configs.getRemoteConfig("app_host", "ad_server").getString("url", ""));
    }

    @Override
    public String getTag() {
        // Reads the same remote config entry as getServerUrl, but its tag key.
        return ConfigService.configs.getRemoteConfig("app_host", "ad_server").getString("tag", "");
    }

    /** No ad plugin factory is offered yet. */
    @Override
    public Object getFactory() {
        return null;
    }

    @Override
    public void reportAppInfo(String id, String name, String pkg, String icon, String ver, String from, String type) {
        // Only logs the details; id and icon are not included in the message.
        MediatorLog.log("app info " + pkg + " " + name + " " + ver + " " + from + "/" + type);
    }

    /** The ads' APK downloads run in the system DownloadManager (ClickRouter.startDownload). */
    @Override
    public boolean isDownloading(String link) {
        // A negative progress means ClickRouter knows no download for this link, so zero or above
        // counts as downloading.
        return ClickRouter.getDownloadProgress(this, link) >= 0;
    }

    @Override
    public float getDownloadProgress(String link) {
        // Clamps the negative no-download value to 0.
        return Math.max(0f, ClickRouter.getDownloadProgress(this, link));
    }

    public static final class AppCompanion {
        public AppCompanion() {}

        public AppCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
