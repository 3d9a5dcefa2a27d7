/*
 * Drives a NativeVideoAd from the main-thread message queue: a progress sync that repeats itself,
 * a timed pause that resumes on its own, and a one-time hiding of the ImageView children in the
 * ad's container.
 */
package adsdk.core.impl.common.video.nativead;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ControlMessageHandler extends Handler {
	private static final int SYNC_PROGRESS = 0;
	private static final int PAUSE = 1;
	private static final int PLAY = 2;
	private static final int HIDE_IMAGES = 4;
	/**
	 * Held weakly so queued messages do not keep the ad alive; once it is collected, every message
	 * is dropped.
	 */
	public WeakReference<NativeVideoAd> controllerRef;

	public ControlMessageHandler(NativeVideoAd controller) {
		this.controllerRef = new WeakReference<>(controller);
	}

	@Override
	public void handleMessage(Message msg) {
		if (controllerRef == null) {
			return;
		}
		NativeVideoAd controller = controllerRef.get();
		if (controller == null) {
			return;
		}
		switch (msg.what) {
			case SYNC_PROGRESS: {
				// re-schedules itself every 100 ms; hides the images once progress is reported
				int progress = controller.syncProgress();
				sendMessageDelayed(obtainMessage(SYNC_PROGRESS), 100);
				if (progress != 0) {
					sendEmptyMessage(HIDE_IMAGES);
				}
			}
			break;
			case PAUSE: {
				// Clearing any pending PLAY restarts the 2000 ms resume timer, so repeated PAUSE
				// messages extend the pause from the latest one.
				removeMessages(PLAY);
				controller.setPaused(true);
				Message playMsg = obtainMessage(PLAY);
				sendMessageDelayed(playMsg, 2000);
			}
			break;
			case PLAY: {
				controller.setPaused(false);
			}
			break;
			case HIDE_IMAGES: {
				// imagesVisible makes this run once; the HIDE_IMAGES messages sent on each later
				// non-zero sync then do nothing.
				if (controller.container != null && controller.imagesVisible) {
					for (int i = 0; i < controller.container.getChildCount(); i++) {
						if (controller.container.getChildAt(i) instanceof ImageView) {
							controller.container.getChildAt(i).setVisibility(View.INVISIBLE);
						}
					}
					controller.imagesVisible = false;
				}
			}
			break;
		}
	}
}
