/*
 * Settings screen that shows player preferences kept in Storage as switches and clickable rows,
 * and writes changes back. initSettings sets each switch from its stored key and default.
 * initListeners attaches handlers that log a setting_action event with old and new on/off text,
 * store the value and, for some switches, post a MessageEvent or reload the video list so other
 * screens hear of the change. Every view lookup goes through findCachedView, whose map is emptied
 * on each resume. The language, decoder and orientation rows open dialogs, and the fragment passes
 * itself as the decoder dialog's listener.
 */
package com.zalrito.player.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.player.R.id;
import com.zalrito.player.base.BaseTitleMvpFragment;
import com.zalrito.player.mvp.presenter.SettingPresenter;
import com.zalrito.player.ui.widget.toolbar.CommonToolBar;
import com.zalrito.videodownload.R;

import app.sdk.core.ads.manager.control.util.Storage;
import app.feature.common.service.event.AdEventBuilder;
import app.feature.common.service.provider.AdEventFactory;
import lib.media.common.util.core.MessageEvent;
import lib.media.common.util.core.locale.LanguageUtils;
import lib.media.common.util.core.locale.LocaleHelper;
import lib.media.common.util.helper.floating.FloatPermission;
import lib.media.common.util.helper.floating.NativeAdWrapper;
import lib.media.player.contract.view.SettingView;
import lib.media.player.core.PlayerConfig;
import lib.media.player.core.theme.skin.ThemeManager;
import lib.media.player.data.VideoRepository;
import lib.media.player.ui.dialog.DecoderDialog;
import lib.media.player.ui.dialog.DecoderDialogListener;
import lib.media.player.ui.dialog.LanguageDialog;
import lib.media.player.ui.dialog.OrientationDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * The fragment creates its own SettingPresenter. It is also handed to DecoderDialog as its
 * listener and to FloatPermission.checkPermission when floating play is switched on.
 */
public final class SettingFragment extends BaseTitleMvpFragment<SettingPresenter> implements SettingView, NativeAdWrapper, DecoderDialogListener {
   /**
    * Maps boxed view ids to the views found for them. findCachedView creates it on first use, and
    * clearViewCache empties it without dropping it.
    */
   public HashMap viewCache;

   // Label used for the old/new values of tracked switch changes.
   public final String toStateText(boolean on) {
      String text;
      // true gives "on" and false gives "off". Listeners pass !isChecked for the old value, so
      // checking a switch logs old "off" and new "on".
      if (on) {
         text = "on";
      } else {
         text = "off";
      }

      return text;
   }

   /**
    * Static bridge for the theme switch listener. It does not take the checked value, so the
    * outcome depends only on ThemeManager's current state.
    */
   public static final void switchTheme(SettingFragment fragment) {
      fragment.changeTheme();
   }

   public final String getLanguageName(Context context) {
      String language = LanguageUtils.getLanguageCode(context);
      // index stays -1 for any code not matched below, and that case falls to the default branch.
      byte index = -1;
      // Each case value is the String hashCode of one two-letter code. equals() confirms the match
      // because different strings can share a hash; for example "en" hashes to 97*31... no,
      // 101*31+110 = 3241, which sets index 0.
      switch(language.hashCode()) {
      case 3121:
         if (language.equals("ar")) {
            index = 1;
         }
         break;
      case 3241:
         if (language.equals("en")) {
            index = 0;
         }
         break;
      case 3329:
         if (language.equals("hi")) {
            index = 2;
         }
         break;
      case 3365:
         if (language.equals("in")) {
            index = 3;
         }
      }

      switch(index) {
      case 0:
         return "English";
      case 1:
         return "\u0627\u0644\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u064e\u0651\u0629\u200e ";
      case 2:
         return "हिन्दी";
      case 3:
         return "Indonesia";
      // Any other code, such as "fr", shows the localized follow-system text instead of a language
      // name.
      default:
         language = this.getString(R.string.follow_system);
         return language;
      }
   }

   // Toggles between the default skin and the "light" skin and reports the new state.
   public final void changeTheme() {
      // The branch follows the current theme, not the switch. When the theme is not dark, the
      // default theme is restored and "1" is logged. When it is dark, the "light" skin is loaded
      // and "2" is logged.
      boolean isDarkTheme = ThemeManager.isDarkTheme();
      String state;
      if (!isDarkTheme) {
         fukl.fujX.fuka.fujX.fukb_2.fukf().fuk();
         fukl.fujX.fuka.fujX.fukb_2.fukf().fukb();
         ThemeManager.getInstance().restoreDefaultTheme();
         state = "1";
      } else {
         ThemeManager.getInstance().loadSkin("light", 1);
         state = "2";
      }

      AdEventFactory.getInstance().logEvent("change_theme", "state", state);
   }

   public static final String stateTextOf(SettingFragment fragment, boolean on) {
      return fragment.toStateText(on);
   }

   @Override
   public SettingPresenter createPresenter() {
      return new SettingPresenter(this);
   }

   @Override
   public void clearViewCache() {
      // A null map means nothing has been looked up yet, so there is nothing to clear.
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   @Override
   public int getLayoutId() {
      return R.layout.fragment_setting;
   }

   // Looks up views by id once and keeps them until clearViewCache() is called.
   @Override
   public View findCachedView(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // The int id is boxed to an Integer key, so lookups and puts use the same key type.
      View view = (View)this.viewCache.get(viewId);
      View root;
      // If there is no root view (before it is created or after it is destroyed), null is returned
      // and nothing is cached. Otherwise whatever findViewById returns is stored, even null, and a
      // null entry is searched again on the next call.
      if (view == null && (root = this.getView()) != null) {
         view = root.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   @Override
   public void refreshDecoderTip() {
      // is_hw_decoder defaults to true, so the hardware decoder tip shows when nothing is stored.
      Boolean isHwDecode = Storage.getBoolean("is_hw_decoder", true);
      if (isHwDecode.booleanValue()) {
         TextView decodeText = (TextView)this.findCachedView(id.txt_decode);
         // The text view can be missing when the fragment has no view, and then the tip is not
         // set.
         if (decodeText != null) {
            String tip = this.getString(R.string.setting_hw_decoder_tip);
            decodeText.setText(tip);
         }
      } else {
         TextView decodeText = (TextView)this.findCachedView(id.txt_decode);
         if (decodeText != null) {
            decodeText.setText(this.getString(R.string.setting_sw_decoder_tip));
         }
      }

   }

   @Override
   public void initSettings(Bundle savedInstanceState) {
      super.initSettings(savedInstanceState);
      AdEventFactory.getInstance().logEvent("page_view", "page", "setting");
      // Shared default for the gesture, continuous play and subtitle switches: each reads as on
      // when nothing is stored.
      Boolean defaultOn = true;
      Boolean ifNeedOpenGesture = Storage.getBoolean("sw_gesture_operation", defaultOn);
      SwitchCompat gestureSwitch = (SwitchCompat)this.findCachedView(id.sw_gesture_operation);
      gestureSwitch.setChecked(ifNeedOpenGesture.booleanValue());
      Boolean ifNeedContinuousPlay = Storage.getBoolean("sw_continues", defaultOn);
      SwitchCompat continuousSwitch = (SwitchCompat)this.findCachedView(id.sw_continuous_play);
      continuousSwitch.setChecked(ifNeedContinuousPlay.booleanValue());
      // The video name switch takes its default from PlayerConfig rather than a fixed value.
      Boolean isShowName = Storage.getBoolean("sw_show_video_name", PlayerConfig.showVideoNameByDefault());
      SwitchCompat videoNameSwitch = (SwitchCompat)this.findCachedView(id.sw_video_name);
      // A missing view for this switch, or the history and hidden-video switches, stops
      // initialization with a NullPointerException.
      if (videoNameSwitch == null) {
         throw new NullPointerException();
      }

      videoNameSwitch.setChecked(isShowName.booleanValue());
      // The stored flag means "hide history", so a checked switch means history is not shown.
      Boolean isNotShowHistory = Storage.getBoolean("sw_not_show_history", false);
      SwitchCompat historySwitch = (SwitchCompat)this.findCachedView(id.sw_history);
      if (historySwitch == null) {
         throw new NullPointerException();
      }

      historySwitch.setChecked(isNotShowHistory.booleanValue());
      Boolean isShowHideVideo = Storage.getBoolean("sw_show_hide_videos", false);
      SwitchCompat hiddenVideoSwitch = (SwitchCompat)this.findCachedView(id.sw_query_video_file);
      if (hiddenVideoSwitch == null) {
         throw new NullPointerException();
      }

      hiddenVideoSwitch.setChecked(isShowHideVideo.booleanValue());
      Boolean isOpenFloating = Storage.getBoolean("sw_floting_play", false);
      // Floating play shows as on only when overlay permission is held and the stored flag is
      // true. If permission is gone, the switch reads off while the stored flag is left unchanged.
      boolean floatingOn = false;
      if (FloatPermission.hasPermission(this.getContext())) {
         if (isOpenFloating.booleanValue()) {
            floatingOn = true;
         }
      }

      boolean subtitleCustom = Storage.getBoolean("key_is_subtitle_customization_all", defaultOn);
      SwitchCompat subtitleSwitch = (SwitchCompat)this.findCachedView(id.sw_subtitle_custom);
      subtitleSwitch.setChecked(subtitleCustom);
      ((LinearLayout)this.findCachedView(id.sw_language)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            // The language dialog needs an attached activity; without one the click does nothing.
            if(SettingFragment.this.getActivity() != null) {
               FragmentActivity activity = SettingFragment.this.getActivity();
               if (activity == null) {
                  throw new NullPointerException();
               }

               (new LanguageDialog(activity)).show();
               AdEventBuilder event = AdEventFactory.create("setting_action");
               event.put("object", "language");
               event.put("act", "language");
               event.send();
            }

         }
      });
      // The theme switch is checked while the dark theme is active.
      boolean isDarkTheme = ThemeManager.isDarkTheme();
      SwitchCompat themeSwitch = (SwitchCompat)this.findCachedView(id.sw_change_theme);
      themeSwitch.setChecked(isDarkTheme);
      TextView languageText = (TextView)this.findCachedView(id.txt_lan);
      // The language name is resolved with the toolbar's context.
      Context toolBarContext = this.getToolBar().getContext();
      languageText.setText(this.getLanguageName(toolBarContext));
      SwitchCompat floatingSwitch = (SwitchCompat)this.findCachedView(id.sw_floating_play);
      floatingSwitch.setChecked(floatingOn);
      LinearLayout blackHalfLayout = (LinearLayout)this.findCachedView(id.lin_black_half);
      // This row is always hidden.
      blackHalfLayout.setVisibility(View.GONE);
      CommonToolBar toolBar = this.getToolBar();
      String title = this.getString(R.string.settings);
      toolBar.setTitle(title);
      this.getToolBar().setTitleGravity(Gravity.CENTER);
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      LocaleHelper.attach(context);
   }

   @Override
   public void onResumeRefresh() {
      super.onResumeRefresh();
      // Posted on every resume so receivers of video_history_update and video_update reload. The
      // view cache is then emptied so later lookups search the current view tree instead of
      // returning views found earlier.
      EventBus.getDefault().post(new MessageEvent("video_history_update"));
      EventBus.getDefault().post(new MessageEvent("video_update"));
      this.clearViewCache();
   }

   @Override
   public void initListeners() {
      ((SwitchCompat)this.findCachedView(id.sw_gesture_operation)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The old state is taken as the opposite of isChecked, so turning the switch off logs
            // old "on" and new "off". The event is logged before the value is stored.
            AdEventFactory.getInstance().logEvent("setting_action", "object", "gesture", "old", SettingFragment.stateTextOf(SettingFragment.this, isChecked ^ true), "new", SettingFragment.stateTextOf(SettingFragment.this, isChecked));
            Storage.putBoolean("sw_gesture_operation", isChecked);
         }
      });
      ((SwitchCompat)this.findCachedView(id.sw_continuous_play)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AdEventFactory.getInstance().logEvent("setting_action", "object", "continuous", "old", SettingFragment.stateTextOf(SettingFragment.this, isChecked ^ true), "new", SettingFragment.stateTextOf(SettingFragment.this, isChecked));
            Storage.putBoolean("sw_continues", isChecked);
         }
      });
      ((SwitchCompat)this.findCachedView(id.sw_change_theme)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isChecked is not used; changeTheme decides the direction from the current theme.
            SettingFragment.switchTheme(SettingFragment.this);
         }
      });
      ((SwitchCompat)this.findCachedView(id.sw_floating_play)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
               // Turning floating play on needs the overlay permission first.
               if (!FloatPermission.checkPermission(SettingFragment.this.getActivity(), FloatPermission.PERMISSION_OVERLAY, SettingFragment.this)) {
                  buttonView = (SwitchCompat)SettingFragment.this.findCachedView(id.sw_floating_play);
                  buttonView.setChecked(false);
               } else {
                  // The flag is stored first. setChecked(true) on a switch that is already checked
                  // changes nothing, so no second callback fires.
                  Storage.putBoolean("sw_floting_play", isChecked);
                  buttonView = (SwitchCompat)SettingFragment.this.findCachedView(id.sw_floating_play);
                  buttonView.setChecked(true);
                  AdEventFactory.getInstance().logEvent("setting_action", "object", "float_play", "old", SettingFragment.stateTextOf(SettingFragment.this, isChecked ^ true), "new", SettingFragment.stateTextOf(SettingFragment.this, isChecked));
               }
            } else {
               // Turning floating play off needs no permission: the flag is cleared and the change
               // is logged.
               buttonView = (SwitchCompat)SettingFragment.this.findCachedView(id.sw_floating_play);
               buttonView.setChecked(false);
               Storage.putBoolean("sw_floting_play", isChecked);
               AdEventFactory.getInstance().logEvent("setting_action", "object", "float_play", "old", SettingFragment.stateTextOf(SettingFragment.this, isChecked ^ true), "new", SettingFragment.stateTextOf(SettingFragment.this, isChecked));
            }

         }
      });
      CompoundButton button;
      // The video name, hidden-video and history switches throw if their view is missing, before
      // any listener is attached.
      button = (SwitchCompat)this.findCachedView(id.sw_video_name);
      if (button == null) {
         throw new NullPointerException();
      }

      button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AdEventFactory.getInstance().logEvent("setting_action", "object", "video_name", "old", SettingFragment.stateTextOf(SettingFragment.this, isChecked ^ true), "new", SettingFragment.stateTextOf(SettingFragment.this, isChecked));
            Storage.putBoolean("sw_show_video_name", isChecked);
            // The event is posted after the new value is stored, so receivers that read Storage
            // see it.
            EventBus.getDefault().post(new MessageEvent("video_isshow_name"));
         }
      });

      button = (SwitchCompat)this.findCachedView(id.sw_query_video_file);
      if (button == null) {
         throw new NullPointerException();
      }

      button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AdEventFactory.getInstance().logEvent("setting_action", "object", "show_hidden_videos", "old", SettingFragment.stateTextOf(SettingFragment.this, isChecked ^ true), "new", SettingFragment.stateTextOf(SettingFragment.this, isChecked));
            Storage.putBoolean("sw_show_hide_videos", isChecked);
            // After storing, the video list is reloaded so the hidden-file setting takes effect.
            // VideoUpdateConsumer announces the loaded list as video_update, and ErrorConsumer
            // drops any failure.
            VideoRepository.getInstance().loadVideos().subscribe(VideoUpdateConsumer.instance, ErrorConsumer.instance);
         }
      });

      button = (SwitchCompat)this.findCachedView(id.sw_history);
      if (button == null) {
         throw new NullPointerException();
      }

      button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AdEventFactory.getInstance().logEvent("setting_action", "object", "video_history", "old", SettingFragment.stateTextOf(SettingFragment.this, isChecked ^ true), "new", SettingFragment.stateTextOf(SettingFragment.this, isChecked));
            Storage.putBoolean("sw_not_show_history", isChecked);
            // Posted after storing so receivers re-read the history flag.
            EventBus.getDefault().post(new MessageEvent("video_update"));
         }
      });

      ((LinearLayout)this.findCachedView(id.sw_decode)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            Context context = SettingFragment.this.getContext();
            if (context == null) {
               throw new NullPointerException();
            }

            // The fragment itself is the dialog's listener, so the dialog reports back through the
            // DecoderDialogListener methods.
            DecoderDialogListener listener = SettingFragment.this;
            (new DecoderDialog(context, listener)).show();
            AdEventBuilder event = AdEventFactory.create("setting_action");
            event.put("object", "decoder");
            event.send();
         }
      });
      ((LinearLayout)this.findCachedView(id.sw_orientation)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            Context context = SettingFragment.this.getContext();
            if (context == null) {
               throw new NullPointerException();
            }

            (new OrientationDialog(context)).show();
            AdEventBuilder event = AdEventFactory.create("setting_action");
            event.put("object", "screen_orientation");
            event.send();
         }
      });
      ((SwitchCompat)this.findCachedView(id.sw_subtitle_custom)).setOnCheckedChangeListener(SubtitleSwitchListener.instance);
      // Same decoder tip choice as refreshDecoderTip, applied when the listeners are set up.
      Boolean isHwDecode = Storage.getBoolean("is_hw_decoder", true);
      if(isHwDecode) {
         TextView decodeText = (TextView)this.findCachedView(id.txt_decode);
         if (decodeText != null) {
            decodeText.setText(this.getString(R.string.setting_hw_decoder_tip));
         }
      } else {
         TextView decodeText = (TextView)this.findCachedView(id.txt_decode);
         if (decodeText != null) {
            decodeText.setText(this.getString(R.string.setting_sw_decoder_tip));
         }
      }


   }

   // Result of the overlay permission request for floating play.
   @Override
   public void setFloatingPlay(boolean granted) {
      SwitchCompat floatingSwitch;
      // The switch view may be gone when the result arrives, but the stored flag is still set to
      // match the result.
      if(granted) {
         if (this.findCachedView(id.sw_floating_play) != null) {
            floatingSwitch = (SwitchCompat)this.findCachedView(id.sw_floating_play);
            floatingSwitch.setChecked(true);
         }

         Storage.putBoolean("sw_floting_play", true);
      } else {
         if (this.findCachedView(id.sw_floating_play) != null) {
            floatingSwitch = (SwitchCompat)this.findCachedView(id.sw_floating_play);
            floatingSwitch.setChecked(false);
         }

         Storage.putBoolean("sw_floting_play", false);
      }

   }

}
