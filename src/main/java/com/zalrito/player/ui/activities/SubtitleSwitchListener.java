/*
 * A single shared listener with no state that writes the subtitle customization switch's checked
 * value straight to Storage, under key_is_subtitle_customization_all, without logging any event.
 */
package com.zalrito.player.ui.activities;

import android.widget.CompoundButton;

import app.sdk.core.ads.manager.control.util.Storage;

final class SubtitleSwitchListener implements CompoundButton.OnCheckedChangeListener {
   public static final SubtitleSwitchListener instance;

   static {
      SubtitleSwitchListener listener = new SubtitleSwitchListener();
      instance = listener;
   }

   public final void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
      Storage.putBoolean("key_is_subtitle_customization_all", isCheck);
   }
}
