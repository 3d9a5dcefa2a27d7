package com.zalrito.player.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A full-screen activity with a presenter: the presenter is created before super.onCreate, then the
 * layout is set and initViews runs. The presenter lives until the activity is gone.
 */
public abstract class BaseFullScreenMvpActivity<P> extends AppCompatActivity {
    private P presenter;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutId());
        initViews();
    }
}
