/*
 * Builds the About screen. onActivityCreated fills in the toolbar title and the version label, and
 * initListeners sends the clicks of seven views to onClick. onClick acts on the view id: it opens
 * the privacy page, shares the app, checks for updates, opens the group link, shows a debug menu,
 * or counts taps toward an unlock. Every view lookup goes through findViewCached, whose map lasts
 * until onDestroyView empties it. onClick and onPause share the tap counter and its window start,
 * and onPause zeroes the count so taps do not carry across a pause.
 */
package com.zalrito.player.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.player.base.BaseTitleMvpFragment;
import com.zalrito.feature.ad.remote.config.AdInterstitialApplication;
import com.zalrito.player.mvp.presenter.AboutPresenter;
import com.zalrito.videodownload.R;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;

import lib.core.app.env.BuildFlavor;
import lib.core.app.links.AppLinksKt;
import lib.core.app.mvp.view.ViewCacheable;
import lib.core.app.util.DeviceChecker;
import lib.core.app.util.VersionHelper;
import app.sdk.core.service.config.ConfigService;
import app.feature.common.service.provider.AdEventFactory;
import lib.core.common.ui.kit.utils.ShareUtils;
import lib.core.common.ui.kit.utils.ToastUtils;
import lib.core.common.update.check.UpdateChecker;

public final class AboutFragment extends BaseTitleMvpFragment<AboutPresenter> implements ViewCacheable, View.OnClickListener {

    /**
     * Chosen once per instance by flavor. The private_policy click opens it with ACTION_VIEW.
     */
    public final String privacyUrl = BuildFlavor.isVmPlayer() ? "http://www.first-app.example/privacy.html" : "http://www.second-app.example/privacy.html";
    /**
     * Counts lin_name taps in the current unlock attempt. firstClickTime is overwritten on the tap
     * that finds the count at 0, so the unlock check never reads its construction-time value.
     */
    public int clickCount;
    public long firstClickTime = System.currentTimeMillis();
    /**
     * Created lazily and maps a view id to the View found for it. An entry can be null when the id
     * is not in the layout.
     */
    public HashMap viewCache;

    // Companion holder created on class load
    static {
        new AboutFragment.Companion(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public AboutPresenter createPresenter() {
        return new AboutPresenter(this);
    }

    @Override
    public void initListeners() {
        findViewCached(R.id.private_policy).setOnClickListener(this);
        findViewCached(R.id.lin_name).setOnClickListener(this);
        findViewCached(R.id.reserved).setOnClickListener(this);
        findViewCached(R.id.shareLin).setOnClickListener(this);
        findViewCached(R.id.ivAboutLogo).setOnClickListener(this);
        findViewCached(R.id.checkForUpdateLin).setOnClickListener(this);
        findViewCached(R.id.joinInGroupLin).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every activity creation, so a recreated fragment logs another page view.
        AdEventFactory.getInstance().logEvent("page_view", "page", "about");
        getToolBar().setTitle(getString(R.string.about_us));
        getToolBar().setTitleGravity(Gravity.CENTER);
        // Example: version name 1.2.0 is shown as "1.2.0 debug" when BuildFlavor.DEBUG is set.
        String versionName = VersionHelper.getVersionName(AdInterstitialApplication.getApplication());
        if (BuildFlavor.DEBUG) {
            versionName += " debug";
        }
        TextView versionText = (TextView) findViewCached(R.id.version_name);
        versionText.setText(versionName);

        // The VmPlayer flavor swaps in the launcher icon and a fixed English share label.
        if (BuildFlavor.isVmPlayer()) {
            ((ImageView) findViewCached(R.id.ivAboutLogo)).setImageResource(R.mipmap.ic_launcher);
            ((TextView) findViewCached(R.id.tvShare)).setText("Share us");
        }
    }

    @Override
    public View findViewCached(int id) {
        // When the fragment has no view yet, this returns null and caches nothing, so a later call
        // looks the view up again. Once a root exists, the findViewById result is cached even when
        // it is null; a cached null reads back as null and triggers a fresh lookup.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        // Only empties the map and keeps it, so findViewCached refills it without creating a new
        // one.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // Acts on the clicked view's id. An id with no case, such as reserved, leaves the switch
        // with no action.
        switch (v.getId()) {
            case R.id.lin_name:
                // The unlock path runs only in non-debug builds on devices DeviceChecker allows.
                // Any other tap is ignored and leaves the counter unchanged.
                if (!BuildFlavor.isDebugBuild()) {
                    if (DeviceChecker.getInstance().isAllowed(getContext())) {
                        // More than five taps within five seconds of the first one unlock the feature
                        if (clickCount == 0) {
                            firstClickTime = System.currentTimeMillis();
                        }
                        clickCount += 1;
                        // Example: taps at 0, 0.8, 1.6, 2.4, 3.2 and 4.0 s bring the count to 6,
                        // and since 4.0 s is within 5000 ms of the first tap, the feature unlocks.
                        // If the sixth tap came at 6.0 s, the count would still reset to 0 with no
                        // unlock, and the next tap would start a new window.
                        if (clickCount > 5) {
                            clickCount = 0;
                            if (System.currentTimeMillis() - firstClickTime <= TimeUnit.SECONDS.toMillis(5L)) {
                                ToastUtils.show(getContext(), "YouTube is unlocked");
                                BuildFlavor.unlock();
                            }
                        }
                    }
                }
                break;

            case R.id.private_policy:
                // startActivity throws when no app can handle the URL, and the catch turns that
                // into a toast instead of a crash.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.show("No browser");
                }
                break;

            case R.id.shareLin:
                AdEventFactory.getInstance().logEvent("page_view", "page", "share");

                // The message is share_app_text formatted with app_name, with the share link
                // appended right after it and no separator.
                ShareUtils.share(AdInterstitialApplication.getApplication(),
                        getResources().getString(R.string.share_play_it),
                        String.format(getResources().getString(R.string.share_app_text), getResources().getString(R.string.app_name)) + AppLinksKt.getShareLink());
                break;

            case R.id.ivAboutLogo:
                // The logo opens the debug menu only in debug builds. In other builds the tap does
                // nothing.
                if (BuildFlavor.isDebugBuild()) {
                    BuildFlavor.debugMenu.show();
                }
                break;

            case R.id.checkForUpdateLin:
                // getActivity is null once the fragment is detached, and the click is then
                // dropped.
                if (getActivity() != null) {
                    if (UpdateChecker.isUpdateAvailable(getActivity())) {
                        UpdateChecker.checkForUpdate(getActivity());
                    } else {
                        ToastUtils.show(R.string.version_installed);
                    }
                }
                break;

            case R.id.joinInGroupLin:
                AdEventFactory.getInstance().logEvent("gruopchat_whatsapp", "act", "click");
                try {
                    // The URL is read from the ConfigService section ("app_ui", "group") under
                    // what_app_group, with the default group link as fallback. A failure to open
                    // it is caught the same way as for the privacy link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigService.configs.getSection("app_ui", "group").getString("what_app_group", AppLinksKt.getDefaultGroupLink())));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.show("No browser");
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting here means an unlock attempt must be completed within one visible session.
        // firstClickTime is refreshed on the next first tap.
        clickCount = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super and drops the Views of the destroyed hierarchy. Without it, a recreated
        // view would be served stale Views from the old one.
        clearViewCache();
    }

    /**
     * Has only constructors. The marker overload just delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
