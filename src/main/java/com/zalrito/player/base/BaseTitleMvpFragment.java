/*
 * Builds its view in code: a vertical LinearLayout with a CommonToolBar of title_bar_height on top
 * and the subclass layout inflated beneath it, with the presenter already made in onCreate.
 * Subclasses reach the bar through getToolBar and fill in the no-op hooks.
 */
package com.zalrito.player.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrito.player.ui.widget.toolbar.CommonToolBar;
import com.zalrito.videodownload.R;

/**
 * A page with a title bar above the subclass's layout. Once the view exists it calls initSettings,
 * then initListeners, so the stored values are shown before any listener can react to them; every
 * resume calls onResumeRefresh.
 */
public abstract class BaseTitleMvpFragment<P> extends Fragment {
    protected P presenter;
    /**
     * Created anew with each view, so it is null before onCreateView.
     */
    private CommonToolBar toolBar;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public void initSettings(Bundle savedInstanceState) {
    }

    public void initListeners() {
    }

    public void onResumeRefresh() {
    }

    public CommonToolBar getToolBar() {
        return toolBar;
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the view exists, so initSettings and initListeners can use it.
        presenter = createPresenter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        toolBar = new CommonToolBar(inflater.getContext());
        toolBar.setBackgroundResource(R.color.toolbar_bg);
        root.addView(toolBar, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_bar_height));
        // attachToRoot true appends the layout after the toolbar and returns the root, which is
        // why the result is ignored.
        inflater.inflate(getLayoutId(), root, true);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSettings(savedInstanceState);
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after the view is built.
        onResumeRefresh();
    }
}
