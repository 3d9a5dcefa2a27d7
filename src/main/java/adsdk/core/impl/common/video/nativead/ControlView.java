/*
 * Supplies the mute button, play button, background overlay and progress bar of a video ad's
 * control layer, and passes taps on any of the three views to a ViewBinder. Only control
 * visibility and the mute and pause icons change the views; the player-state and buffering
 * callbacks just write a log line.
 */
package adsdk.core.impl.common.video.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalrito.feature.ad.sdk2.R;

import app.core.media.video.control.AdControlListener;
import app.core.media.player.control.AdControllerListener;
import app.core.media.player.event.TimedTextSource;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;

public class ControlView extends ProgressController implements AdControlListener, View.OnClickListener {

	public static final String TAG = ControlView.class.getSimpleName();

	public View rootView;
	public ImageView muteButton;
	public ImageView playButton;
	public View controlBackground;

	public ViewBinder listener;

	/**
	 * The layout is inflated with no parent, so rootView stays detached until the caller adds the
	 * view returned by getView; all three click targets share this instance as their listener.
	 */
	public ControlView(final Context context, ViewBinder listener) {
		this.listener = listener;

		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.video_ad_detail_control_layout, null);
		muteButton = (ImageView) rootView.findViewById(R.id.iv_mute);
		playButton = (ImageView) rootView.findViewById(R.id.iv_play);
		controlBackground = rootView.findViewById(R.id.control_bg);
		muteButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		controlBackground.setOnClickListener(this);
	}

	@Override
	public void destroy() {
		MediatorLog.log(TAG, "destroy");
		// With the listener cleared, onClick drops later taps; the inflated views themselves are
		// kept.
		this.listener = null;
	}

	@Override
	public void reset() {
		MediatorLog.log(TAG, "reset");
	}

	@Override
	public void initView() {
		MediatorLog.log(TAG, "initView");
	}

	@Override
	public int getControllerId() {
		MediatorLog.log(TAG, "getControllerId");
		// Fixed value, the same for every instance.
		return 1;
	}

	@Override
	public void setControlsVisible(boolean isVisible) {
		// Does nothing unless the constructor found all three views.
		if (controlBackground == null || muteButton == null || playButton == null) {
			return;
		}
		// semi-transparent black overlay while the controls are shown
		controlBackground.setBackgroundColor(isVisible ? 0xA6000000 : Color.TRANSPARENT);
		// INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift when
		// the controls toggle.
		muteButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		playButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public ProgressBar createProgressBar() {
		// Looked up in the inflated layout on each call; null only when rootView is missing.
		return rootView == null ? null : (ProgressBar) rootView.findViewById(R.id.progress_bar);
	}

	@Override
	public void setControllerListener(AdControllerListener controllerListener) {
		MediatorLog.log(TAG, "setControllerListener");
	}

	@Override
	public void showInitState() {
		MediatorLog.log(TAG, "initState");
	}

	@Override
	public void showPrepareState() {
		MediatorLog.log(TAG, "prepareState");
	}

	@Override
	public void showPreparedState() {
		MediatorLog.log(TAG, "preparedStatus");
	}

	@Override
	public void showPlayingState() {
		MediatorLog.log(TAG, "playingState");
	}

	@Override
	public void showPauseState() {
		MediatorLog.log(TAG, "pauseState");
	}

	@Override
	public void showCompleteState() {
		MediatorLog.log(TAG, "completeState");
	}

	@Override
	public void showErrorState() {
		MediatorLog.log(TAG, "playErrorState");
	}

	@Override
	public void showReplayState() {
		MediatorLog.log(TAG, "replayState");
	}

	@Override
	public void onBufferingStart() {
		MediatorLog.log(TAG, "onMediaInfoBufferingStart");
	}

	@Override
	public void onBufferingEnd() {
		MediatorLog.log(TAG, "onMediaInfoBufferingEnd");
	}

	@Override
	public void onBufferingUpdate(int percent) {
		MediatorLog.log(TAG, "onBufferingUpdate");
	}

	@Override
	public void onRenderedFirstFrame() {
		MediatorLog.log(TAG, "renderedFirstFrame");
	}

	@Override
	public void showMuted(boolean muted) {
		if (muteButton != null) {
			// true selects player_mute and false selects player_unmute.
			muteButton.setImageResource(muted ? R.drawable.player_mute : R.drawable.player_unmute);
		}
	}

	@Override
	public void addTimedTextSource(TimedTextSource source) {
		MediatorLog.log(TAG, "addTimedTextSource");
	}

	@Override
	public void showPaused(boolean paused) {
		if (playButton != null) {
			// true selects player_play and false selects player_pause.
			playButton.setImageResource(paused ? R.drawable.player_play : R.drawable.player_pause);
		}
	}

	@Override
	public View getView() {
		MediatorLog.log(TAG, "getView");
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view are ignored; the binder receives the tapped view itself and
		// must tell the three ids apart.
		if (v.getId() == R.id.iv_mute || v.getId() == R.id.iv_play || v.getId() == R.id.control_bg) {
			if (listener != null) {
				listener.bindView(v);
			}
		}
	}
}
