package com.zalrito.player.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.player.core.util.FragmentUtils;

import com.zalrito.player.mvp.presenter.MainPresenter;
import com.zalrito.player.ui.fragment.MainFragment;
import com.zalrito.videodownload.R;

/**
 * The main activity: its navigation graph starts at MainFragment, and its drawer opens settings,
 * about and feedback.
 */
public class MainActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        findViewById(R.id.drawerSettings).setOnClickListener(v -> openFromDrawer(R.id.settingFragment));
        findViewById(R.id.drawerAbout).setOnClickListener(v -> openFromDrawer(R.id.aboutFragment));
        findViewById(R.id.drawerFeedback).setOnClickListener(v -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            // Through the home page's feedback handler; from another page (the drawer stays open to
            // swipes there) the screen is opened straight.
            MainFragment home = (MainFragment) FragmentUtils.findFragment(this, MainFragment.class);
            if (home != null) home.onFeedbackClick(); else MainPresenter.openFeedback(this);
        });
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /** The drawer is usable while the home page with its video tab shows. */
    public void showVideoTab(boolean show) {
        drawerLayout.setDrawerLockMode(show ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private NavController getNavController() {
        return ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.navHost)).getNavController();
    }

    private void openFromDrawer(int destinationId) {
        drawerLayout.closeDrawer(GravityCompat.START);
        getNavController().navigate(destinationId);
    }
}
