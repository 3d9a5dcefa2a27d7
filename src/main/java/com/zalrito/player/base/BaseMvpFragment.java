/*
 * Lifecycle order: onCreate makes the presenter and, when enabled, registers on EventBus, and
 * onViewCreated wires toolbar taps before initView. The first onResume after each view creation
 * runs onLazyLoad, onDestroyView re-arms that load, and onDestroy unregisters. Subclasses override
 * the no-op hooks they need.
 */
package com.zalrito.player.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrito.player.ui.widget.toolbar.CommonToolBar;

import org.greenrobot.eventbus.EventBus;

/**
 * A fragment with a presenter and a toolbar: it inflates getLayoutId, hands the taps of the
 * CommonToolBar inside getToolBarContainer to onLeftIconClick / onClick(View, int), calls initView,
 * calls onLazyLoad the first time the page resumes, and registers on EventBus while it exists when
 * isEventBusEnabled says so.
 */
public abstract class BaseMvpFragment<P> extends Fragment implements CommonToolBar.OnToolBarClickListener {
    /**
     * Set in onCreate, so it is null during construction and available from onCreateView on.
     */
    protected P presenter;
    private boolean lazyLoaded;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    /** The view the presenter drives. */
    public abstract Object getMvpView();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    @Nullable
    public ViewGroup getToolBarContainer() {
        // Null by default, so no toolbar is wired.
        return null;
    }

    public boolean isEventBusEnabled() {
        // Read in both onCreate and onDestroy; it must give the same answer both times so that
        // registration and unregistration pair up.
        return false;
    }

    public void onLazyLoad() {
    }

    @Override
    public void onClick(View v, int type) {
    }

    @Override
    public void onLeftIconClick() {
    }

    @Override
    public void onFeedbackClick() {
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup container = getToolBarContainer();
        if (container != null) {
            // Only direct children are checked, so a CommonToolBar nested deeper inside the
            // container gets no listener.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof CommonToolBar) {
                    ((CommonToolBar) container.getChildAt(i)).setOnToolBarClickListener(this);
                }
            }
        }
        // Runs after the toolbar listener is set, so initView can rely on toolbar taps reaching
        // this fragment.
        initView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a page that is shown, left through the back stack (view destroyed, flag
        // cleared) and shown again loads twice, while plain pause and resume cycles load only
        // once.
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyLoaded = false;
    }

    @Override
    public void onDestroy() {
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
