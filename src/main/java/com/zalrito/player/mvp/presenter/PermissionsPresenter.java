package com.zalrito.player.mvp.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalrito.player.ui.activities.MainActivity;

import lib.core.app.mvp.view.SplashView;

/**
 * Drives the splash: asks for the storage permission (request code 0, the code the activity reads
 * back), enters the main screen once it is granted, and sends the user to the app's settings page
 * when asked to.
 */
public class PermissionsPresenter {
    public static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String KEY_IN_SETTINGS = "in_settings";

    private final SplashView view;
    private final Activity activity;
    private boolean inSettings;
    private boolean released;
    /** A prompt is open: onCreate and onProjectFinish both ask, and a second prompt would be refused. */
    private boolean asking;

    public PermissionsPresenter(SplashView view) {
        this.view = view;
        this.activity = (Activity) view.getContext();
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    public void checkPermissions() {
        if (!hasPermission() && !asking) {
            requestPermission();
        }
    }

    public void requestPermission() {
        asking = true;
        ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, 0);
    }

    /**
     * Opens the main screen and closes the splash, on the main thread, once the permission is held;
     * once only, though onCreate and onProjectFinish both ask.
     */
    public void enterNextPage() {
        activity.runOnUiThread(() -> {
            if (released || activity.isFinishing() || !hasPermission()) {
                return;
            }
            view.hideSplashBar();
            activity.startActivity(new Intent(activity, MainActivity.class));
            view.onSplashFinished();
            activity.finish();
        });
    }

    public void goToSettings() {
        inSettings = true;
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** Without the permission the app has nothing to show: the splash closes. */
    public void onCancel() {
        activity.finish();
    }

    public void onPermissionGranted(boolean isFirstTips) {
        asking = false;
        view.showLoading(true);
        enterNextPage();
    }

    public void onPermissionDenied(boolean isFirstTips) {
        asking = false;
        view.showLoading(false);
    }

    public void handleNewIntent() {
        enterNextPage();
    }

    /** Back from the settings page: go on if the permission was turned on there, else ask again. */
    public void onResume(Activity resumed) {
        if (inSettings) {
            inSettings = false;
            if (hasPermission()) {
                enterNextPage();
            } else {
                checkPermissions();
            }
        }
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(KEY_IN_SETTINGS, inSettings);
    }

    public void restoreState(Bundle savedInstanceState) {
        inSettings = savedInstanceState.getBoolean(KEY_IN_SETTINGS, inSettings);
    }

    public void release() {
        released = true;
    }
}
