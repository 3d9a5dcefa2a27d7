/*
 * Provides the flow-mode control layer for a native video ad. It inflates its own layout, hands
 * that layout's progress bar to ProgressController through createProgressBar, and passes clicks on
 * the root view to the ViewBinder it was built with. Almost every player and state callback only
 * writes a debug log, and getControllerId always returns 0. After destroy the binder is null, so
 * later clicks are ignored, but rootView stays in place and getView still returns it.
 */
package adsdk.core.impl.common.video.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.zalrito.feature.ad.sdk2.R;

import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import app.core.media.video.control.AdControlListener;
import app.core.media.player.control.AdControllerListener;
import app.core.media.player.event.TimedTextSource;

public class AdControlView extends ProgressController implements AdControlListener, View.OnClickListener {

    public static final String TAG = AdControlView.class.getSimpleName();

    /**
     * Receives root-view clicks through bindView. destroy sets it to null.
     */
    public ViewBinder binder;

    public View rootView;

    public AdControlView(Context context, ViewBinder binder) {
        this.binder = binder;
        // Inflated with a null parent, so the view is not attached to anything until a caller adds
        // it somewhere.
        rootView = LayoutInflater.from(context).inflate(R.layout.video_ad_control_layout, null);
        // Only the root view gets this listener. The binder then branches on the clicked view's
        // id, so a click does something only if the root's id matches one of the ids it checks.
        rootView.setOnClickListener(this);
    }

    @Override
    public void destroy() {
        MediatorLog.debug(TAG, "destroy");
        binder = null;
    }

    @Override
    public void setControllerListener(AdControllerListener adControllerListener) {
        MediatorLog.debug(TAG, "setControllerListener");
    }

    @Override
    public void onMediaInfoBufferingEnd() {
        MediatorLog.debug(TAG, "onMediaInfoBufferingEnd");
    }

    @Override
    public ProgressBar createProgressBar() {
        // Returns null only if rootView has been cleared. Otherwise the bar comes from the layout
        // inflated in the constructor.
        return rootView == null ? null : (ProgressBar) rootView.findViewById(R.id.progress_bar);
    }

    @Override
    public void onPreparedState() {
        MediatorLog.debug(TAG, "preparedStatus");
    }

    @Override
    public void onPauseState() {
        MediatorLog.debug(TAG, "pauseState");
    }

    @Override
    public void onReplayState() {
        MediatorLog.debug(TAG, "replayState");
    }

    @Override
    public void onPlayingState() {
        MediatorLog.debug(TAG, "playingState");
    }

    @Override
    public void onRenderedFirstFrameState() {
        MediatorLog.debug(TAG, "renderedFirstFrame");
    }

    @Override
    public void initView() {
        MediatorLog.debug(TAG, "initView");
    }

    @Override
    public void onPlayErrorState() {
        MediatorLog.debug(TAG, "playErrorState");
    }

    @Override
    public void onPrepareState() {
        MediatorLog.debug(TAG, "prepareState");
    }

    @Override
    public int getControllerId() {
        MediatorLog.debug(TAG, "getControllerId");
        // Always 0, whatever the state.
        return 0;
    }

    @Override
    public void onInitState() {
        MediatorLog.debug(TAG, "initState");
    }

    @Override
    public void onCompleteState() {
        MediatorLog.debug(TAG, "completeState");
    }

    @Override
    public View getView() {
        MediatorLog.debug(TAG, "getView");
        return rootView;
    }

    /**
     * setControlsVisible, showMuted and showPaused do nothing here. So in flow mode, the calls
     * from setPaused, setMuted, play and pause change no controls.
     */
    @Override
    public void setControlsVisible(boolean visible) {

    }

    @Override
    public void showMuted(boolean muted) {

    }

    @Override
    public void showPaused(boolean paused) {

    }

    @Override
    public void addTimedTextSource(TimedTextSource timedTextSource) {
        MediatorLog.debug(TAG, "addTimedTextSource");
    }

    @Override
    public void reset() {
        MediatorLog.debug(TAG, "reset");
    }

    @Override
    public void onClick(View v) {
        // This guard keeps a stray listener registration from forwarding views other than the
        // root.
        if (rootView == v) {
            if (binder != null) binder.bindView(v);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        MediatorLog.debug(TAG, "onBufferingUpdate");
    }

    @Override
    public void onMediaInfoBufferingStart() {
        MediatorLog.debug(TAG, "onMediaInfoBufferingStart");
    }
}
