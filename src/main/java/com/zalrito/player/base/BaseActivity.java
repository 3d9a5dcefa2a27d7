package com.zalrito.player.base;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that shows getLayoutId and fills it once through initContentFragment; on recreation
 * the fragment manager restores the fragments instead.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void initContentFragment();

    public abstract ViewGroup getContainerView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (savedInstanceState == null) {
            initContentFragment();
        }
    }
}
