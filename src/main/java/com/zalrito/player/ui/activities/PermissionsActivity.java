/*
 * Runs the splash screen and the storage-permission gate before the app moves on. On a fresh
 * launch, either onCreate preloads ads and asks the presenter to check permissions and enter the
 * next page, or the onProjectFinish callback checks permissions and enters the next page after a
 * delay. Permission results reach onRequestPermissionsResult, which informs the presenter and then
 * shows either a re-ask dialog or a go-to-settings dialog. initViews, showPermissionDialog and the
 * presenter result calls all share the isFirstTips flag, which is persisted in Storage. Launches
 * carrying extra_share_from_player_base skip all of this.
 */
package com.zalrito.player.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.player.base.BaseFullScreenMvpActivity;
import com.zalrito.feature.ad.remote.config.AdInterstitialApplication;
import com.zalrito.player.mvp.presenter.PermissionsPresenter;
import com.zalrito.videodownload.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lib.core.app.dialog.permission.PermissionDialog;
import lib.core.app.env.BuildFlavor;
import lib.core.app.env.preload.AdLoader;
import lib.core.app.env.startup.AlphaManager;
import lib.core.app.env.startup.TaskListener;
import lib.core.app.mvp.view.SplashView;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import app.sdk.core.ads.manager.control.util.Storage;
import lib.core.common.ui.kit.utils.StatusBarUtils;
import lib.core.foundation.util.thread.executor.BackgroundExecutor;

public final class PermissionsActivity extends BaseFullScreenMvpActivity<PermissionsPresenter> implements SplashView, TaskListener {
    /**
     * True until the permission dialog has been shown once. It is loaded in initViews, set to
     * false in showPermissionDialog, and passed to the presenter with each grant or denial.
     */
    public boolean isFirstTips = true;
    /**
     * Storage key under which isFirstTips is persisted.
     */
    public static String FIRST_TIPS_KEY = "mIsFirstTips";

    public HashMap viewCache;

    // Companion holder created on class load
    static {
        new PermissionsActivity.Companion(null);
    }

    @Override
    public int getLayoutId() {
        // These side effects run whenever the base class asks for the layout: the status bar
        // becomes transparent and the activity registers with the application. onDestroy undoes
        // the registration.
        StatusBarUtils.setTransparent(this);
        AdInterstitialApplication.getApplication().register(this);
        return R.layout.activity_permissions;
    }

    @Override
    public void initViews() {
        Intent intent = this.getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        // Logs the launch intent's flags in hex.
        MediatorLog.print("PermissionsActivity", Integer.toHexString(intent.getFlags()));

        // Defaults to true when nothing is stored. A null result throws before it can be unboxed
        // into the boolean field.
        Boolean firstTips = Storage.getBoolean(FIRST_TIPS_KEY, true);
        if (firstTips == null) {
            Intrinsics.throwNpe();
        }

        this.isFirstTips = firstTips;
        // The colorful splash image is hidden for the VmPlayer flavor and shown for all others.
        if (BuildFlavor.isVmPlayer()) {
            ImageView splashImage = (ImageView) this.findViewCached(R.id
                    .ivSplashColorful);
            Intrinsics.checkExpressionValueIsNotNull(splashImage, "ivSplashColorful");
            splashImage.setVisibility(View.GONE);
        } else {
            ImageView splashImage = (ImageView) this.findViewCached(R.id
                    .ivSplashColorful);
            Intrinsics.checkExpressionValueIsNotNull(splashImage, "ivSplashColorful");
            splashImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Positive routes to the presenter's goToSettings and negative to onCancel.
     * setCanceledOnTouchOutside(false) stops a tap outside the dialog from closing it without
     * either choice.
     */
    public final void showSettingsDialog() {
        final String dialogText = this.getString(R.string.string_permision_setting);
        Intrinsics.checkExpressionValueIsNotNull(dialogText, "getString(R.string.string_permision_setting)");
        final PermissionDialog.Listener listener = new PermissionDialog.Listener() {
            @Override
            public void onPositiveClick() {
                PermissionsPresenter presenter = presenterOf(PermissionsActivity.this);
                if (presenter == null) {
                    Intrinsics.throwNpe();
                }

                presenter.goToSettings();
            }

            @Override
            public void onNegativeClick() {
                PermissionsPresenter presenter = presenterOf(PermissionsActivity.this);
                if (presenter == null) {
                    Intrinsics.throwNpe();
                }

                presenter.onCancel();
            }
        };
        final PermissionDialog dialog = new PermissionDialog(this, dialogText, listener);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public final void showPermissionDialog() {
        // false is persisted before the dialog appears, so it holds whichever button is pressed,
        // and later results and launches report isFirstTips as false.
        Storage.putBoolean(FIRST_TIPS_KEY, false);
        this.isFirstTips = false;
        final String dialogText = this.getString(R.string.string_permision);
        Intrinsics.checkExpressionValueIsNotNull(dialogText, "getString(R.string.string_permision)");
        final PermissionDialog.Listener listener = new PermissionDialog.Listener() {
            @Override
            public void onPositiveClick() {
                PermissionsPresenter presenter = PermissionsActivity.presenterOf(PermissionsActivity.this);
                if (presenter == null) {
                    Intrinsics.throwNpe();
                }

                presenter.requestPermission();
            }

            @Override
            public void onNegativeClick() {
                PermissionsPresenter presenter = PermissionsActivity.presenterOf(PermissionsActivity.this);
                if (presenter == null) {
                    Intrinsics.throwNpe();
                }

                presenter.onCancel();
            }
        };
        final PermissionDialog dialog = new PermissionDialog(this, dialogText, listener);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MediatorLog.logFormatted("dev===onCreate==", new Object[0]);
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // A share launch from the player finishes at once and does no splash or permission work.
        if (intent != null && intent.getBooleanExtra("extra_share_from_player_base", false)) {
            this.finish();
        } else {
            PermissionsPresenter presenter;
            // On recreation only presenter state is restored. onRestoreInstanceState later
            // restores from the same bundle again.
            if (savedInstanceState != null) {
                presenter = this.getPresenter();
                if (presenter != null) {
                    presenter.restoreState(savedInstanceState);
                }
            } else {
                AlphaManager alphaManager = AlphaManager.getInstance(AdInterstitialApplication.getApplication());
                Intrinsics.checkExpressionValueIsNotNull(alphaManager, "AlphaManager.getInstance\u2026ication.getApplication())");
                // onCreate drives the flow itself only when AlphaManager says the splash should
                // show. Otherwise onCreate starts nothing, and onProjectFinish is the path that
                // checks permissions.
                if (alphaManager.shouldShowSplash()) {
                    AdLoader.preload();
                    MediatorLog.log("PermissionsActivity === initView");
                    presenter = this.getPresenter();
                    if (presenter == null) {
                        Intrinsics.throwNpe();
                    }

                    // checkPermissions comes before enterNextPage, the same order that
                    // onProjectFinish uses.
                    presenter.checkPermissions();
                    presenter = this.getPresenter();
                    if (presenter == null) {
                        Intrinsics.throwNpe();
                    }

                    presenter.enterNextPage();
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release and unregister run after super. A missing presenter throws here before
        // unregister is reached.
        PermissionsPresenter presenter = this.getPresenter();
        if (presenter == null) {
            Intrinsics.throwNpe();
        }

        presenter.release();
        AdInterstitialApplication.getApplication().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        MediatorLog.logFormatted("dev===onNewIntent==", new Object[0]);
        // setIntent comes before everything else so that later getIntent calls, including the
        // share-extra check in onProjectFinish, see the new intent rather than the launch one.
        this.setIntent(intent);
        super.onNewIntent(intent);

        PermissionsPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.handleNewIntent();
        }

        // The presenter is fetched again and checkPermissions reruns for the new intent. Both
        // presenter calls are skipped when there is no presenter.
        presenter = getPresenter();
        if (presenter != null) {
            presenter.checkPermissions();
        }

    }

    /**
     * Returns false at the first PERMISSION_DENIED entry. An empty array has no denied entry, so
     * it returns true. Example: [GRANTED, DENIED] gives false and [GRANTED, GRANTED] gives true.
     */
    public final boolean allGranted(int[] grantResults) {
        int[] results = grantResults;
        int count = grantResults.length;

        for (int index = 0; index < count; ++index) {
            int r = results[index];
            if (r == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        // Only request code 0 with every result granted counts as granted. Any other request code,
        // or any denial, takes the denied branch.
        if (requestCode == 0 && this.allGranted(grantResults)) {
            PermissionsPresenter presenter = this.getPresenter();
            if (presenter == null) {
                Intrinsics.throwNpe();
            }

            presenter.onPermissionGranted(this.isFirstTips);
        } else {
            PermissionsPresenter presenter = this.getPresenter();
            if (presenter == null) {
                Intrinsics.throwNpe();
            }

            presenter.onPermissionDenied(this.isFirstTips);
            // From API 23, a false rationale answer after a denial means the system will no longer
            // show the prompt, so the user is sent to settings; true means asking again can still
            // work. Below API 23 the re-ask dialog is always used.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!this.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    this.showSettingsDialog();
                } else {
                    this.showPermissionDialog();
                }
            } else {
                this.showPermissionDialog();
            }
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PermissionsPresenter presenter = this.getPresenter();
        if (presenter != null) {
            presenter.restoreState(savedInstanceState);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        PermissionsPresenter presenter = this.getPresenter();
        if (presenter == null) {
            Intrinsics.throwNpe();
        }

        // Gives the presenter this activity on every resume. A null presenter throws.
        presenter.onResume(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkParameterIsNotNull(outState, "outState");
        // Presenter state goes into the same bundle that onCreate and onRestoreInstanceState later
        // pass to restoreState.
        PermissionsPresenter presenter = this.getPresenter();
        if (presenter != null) {
            presenter.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTaskFinish(String taskName) {
        Intrinsics.checkParameterIsNotNull(taskName, "taskName");
        MediatorLog.log("PermissionsActivity  onTaskFinish ==== " + taskName);
    }

    @Override
    public PermissionsPresenter createPresenter() {
        return new PermissionsPresenter(this);
    }

    @Override
    public void showLoading(boolean show) {
        // true replaces the splash layout with the progress bar and the loading background. false
        // reverses all three views.
        if (show) {
            ProgressBar splashBar = (ProgressBar) this.findViewCached(R.id
                    .bgSplashBar);
            Intrinsics.checkExpressionValueIsNotNull(splashBar, "bgSplashBar");
            splashBar.setVisibility(View.VISIBLE);
            ConstraintLayout splashLayout = (ConstraintLayout) this.findViewCached(R
                    .id.bgSplash);
            Intrinsics.checkExpressionValueIsNotNull(splashLayout, "bgSplash");
            splashLayout.setVisibility(View.GONE);
            View loadingBackground = this.findViewCached(R.id.loadingBackground);
            Intrinsics.checkExpressionValueIsNotNull(loadingBackground, "loadingBackground");
            loadingBackground.setVisibility(View.VISIBLE);
        } else {
            View loadingBackground = this.findViewCached(R.id.loadingBackground);
            Intrinsics.checkExpressionValueIsNotNull(loadingBackground, "loadingBackground");
            loadingBackground.setVisibility(View.GONE);
            ProgressBar splashBar = (ProgressBar) this.findViewCached(R.id
                    .bgSplashBar);
            Intrinsics.checkExpressionValueIsNotNull(splashBar, "bgSplashBar");
            splashBar.setVisibility(View.GONE);
            ConstraintLayout splashLayout = (ConstraintLayout) this.findViewCached(R
                    .id.bgSplash);
            Intrinsics.checkExpressionValueIsNotNull(splashLayout, "bgSplash");
            splashLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideSplashBar() {
        // Does nothing when the layout has no bgSplashBar. The second lookup is answered from the
        // cache.
        if ((ProgressBar) this.findViewCached(R.id.bgSplashBar) != null) {
            ProgressBar splashBar = (ProgressBar) this.findViewCached(R.id
                    .bgSplashBar);
            Intrinsics.checkExpressionValueIsNotNull(splashBar, "bgSplashBar");
            splashBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSplashFinished() {
    }

    @Override
    public void onProjectFinish() {
        MediatorLog.log("PermissionsActivity ==== onProjectFinish");
        // Told from getLayoutId, before onCreate finishes a share launch, which does no permission work.
        if (getIntent().getBooleanExtra("extra_share_from_player_base", false)) {
            return;
        }
        // For a normal launch: check permissions now, then after the delay enter the next page and
        // record the install time. Ads are preloaded straight away rather than after the delay.
        PermissionsPresenter presenter = presenterOf(PermissionsActivity.this);
        if (presenter == null) {
            Intrinsics.throwNpe();
        }

        presenter.checkPermissions();
        // The 2 is passed to runDelayed as is, and BackgroundExecutor decides its unit.
        BackgroundExecutor.runDelayed(2, (Runnable) (new Runnable() {
            @Override
            public final void run() {
                PermissionsPresenter delayedPresenter = (PermissionsPresenter) PermissionsActivity.presenterOf(PermissionsActivity.this);
                if (delayedPresenter == null) {
                    Intrinsics.throwNpe();
                }

                delayedPresenter.enterNextPage();
                // The install time is written only when the stored value reads 0, so the first
                // recorded time is kept on later runs.
                long installTime = Storage.getLong("app_install_time");
                if (installTime == 0L) {
                    Storage.putLong("app_install_time", System.currentTimeMillis());
                }

            }
        }));
        AdLoader.preload();
    }

    /**
     * Same lazy cache as the fragment's: the map is created on first use. A null from findViewById
     * is cached, but because it reads back as null, the next call looks it up again.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public PermissionsActivity getContext() {
        return this;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static accessor that lets the anonymous listeners and the delayed Runnable reach the
     * presenter through the outer instance. It returns whatever getPresenter returns, including
     * null, and each caller throws on null.
     */
    public static final PermissionsPresenter presenterOf(PermissionsActivity activity) {
        return activity.getPresenter();
    }
}
