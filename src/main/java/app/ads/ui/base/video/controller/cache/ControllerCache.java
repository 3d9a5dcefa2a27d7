/*
 * Keeps one NativeVideoAd per string key in a process-wide singleton. A controller is released
 * when a different one replaces it under its key, or when a later register finds its view detached
 * from any window.
 */
package app.ads.ui.base.video.controller.cache;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import adsdk.core.impl.common.video.nativead.NativeVideoAd;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Controller cache
 */
public class ControllerCache {

	/**
	 * volatile lets the unsynchronized first null check in getInstance see a fully built instance.
	 */
	public static volatile ControllerCache instance;
	/**
	 * Keys are weak: an entry can vanish once its key string is no longer strongly referenced
	 * elsewhere, and release is not called then.
	 */
	public WeakHashMap<String, NativeVideoAd> controllers = new WeakHashMap<>();

	public static ControllerCache getInstance() {
		if (instance == null) {
			synchronized (ControllerCache.class) {
				if (instance == null) {
					instance = new ControllerCache();
				}
			}
		}
		return instance;
	}

	public void register(String key, NativeVideoAd controller) {
		if (controller == null) {
			return;
		}
		if (controllers == null) {
			return;
		}
		// release controllers whose views are no longer attached to a window
		List<String> keys = new ArrayList<>(controllers.keySet());
		for (String k : keys) {
			if (TextUtils.isEmpty(k)) {
				continue;
			}
			NativeVideoAd c = controllers.get(k);
			if (c != null) {
				View view = c.getView();
				if (view == null) {
					continue;
				}
				if (view.getRootView() == null) {
					continue;
				}
				// An attached root view has a window-side parent; null means it is off screen, so
				// its controller is released and dropped.
				ViewParent parent = view.getRootView().getParent();
				if (parent == null) {
					c.release();
					controllers.remove(k);
				}
			}
		}
		NativeVideoAd ad = controllers.get(key);
		// The previous controller for this key is released before being replaced; the same instance
		// registered again is kept as it is.
		if (ad != null && ad != controller) {
			ad.release();
		}
		controllers.put(key, controller);
	}

	public void unregister(String key, NativeVideoAd controller) {
		if (controllers == null) {
			return;
		}
		NativeVideoAd ad = controllers.get(key);
		// Only the controller currently stored can remove the entry, so a late unregister from a
		// replaced controller leaves the newer one in place; nothing is released here.
		if (ad != controller) {
			return;
		}
		controllers.remove(key);
	}

	public NativeVideoAd getController(String key) {
		return controllers == null ? null : controllers.get(key);
	}
}
