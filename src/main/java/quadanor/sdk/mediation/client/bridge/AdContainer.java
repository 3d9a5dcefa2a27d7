package quadanor.sdk.mediation.client.bridge;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zalrito.feature.ad.mediator.publish.NativeAdView;
import com.zalrito.feature.ad.sdk.AdPluginObject;

import com.zalrito.feature.ad.sdk.AdPluginRequest;
import com.zalrito.feature.ad.sdk.IAdPluginCallback;
import com.zalrito.feature.ad.sdk.INativeAdPlugin;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import adsdk.core.api.callback.video.VideoAdCallback;
import adsdk.core.mediation.view.container.AdTouchListener;
import adsdk.core.mediation.view.container.ViewVisibilityUtil;
import app.core.ad.action.tracking.ClickRouter;
import app.core.ad.action.tracking.TrackerSender;

/**
 * Runs one plugin load and keeps the callback that hears about the loaded ads; then watches the
 * view an ad is bound to: its impression (once, when half of it is on screen), its clicks and
 * close, and its visibility for the video.
 */
public class AdContainer {
    public final Context context;
    public final AdLoadCallback callback;
    public INativeAdPlugin plugin;

    public AdContainer(Context context, AdLoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setPlugin(INativeAdPlugin plugin) {
        this.plugin = plugin;
    }

    public AdLoadCallback getCallback() {
        return callback;
    }

    /**
     * The request's own callback gets the answer; without one, it goes to this container's
     * callback.
     */
    public void load(AdPluginRequest request) {
        if (request.getCallback() == null) {
            request.setCallback(new IAdPluginCallback() {
                @Override
                public void onResponse(List<AdPluginObject> ads) {
                    callback.onResponse(ads);
                }

                @Override
                public void onFailure(int code, String msg) {
                    callback.onFailure(code, msg);
                }
            });
        }
        plugin.request(request);
    }

    public AdTouchListener touchListener;
    public VideoAdCallback videoCallback;
    public NativeAdView adView;

    public void setTouchListener(AdTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setVideoCallback(VideoAdCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public View getView() {
        return adView;
    }

    /** Which container's ad each view shows now: a view bound to another ad stops watching for the old one. */
    private static final Map<View, AdContainer> boundViews = new WeakHashMap<>();
    private ViewTreeObserver.OnPreDrawListener impressionCheck;
    private boolean impressed;

    /** Stops watching the view for this container's impression, if the view is still its own. */
    private void unbind(View view) {
        if (view == null || adView != view) return;
        view.getViewTreeObserver().removeOnPreDrawListener(impressionCheck);
        adView = null;
    }

    /**
     * The ad view and the given views (ad_close closes, the others click) report to this container's
     * callback. A container serves one ad (MultiAdLoader gives each its own), whose impression goes
     * out once, whichever view shows it.
     */
    public void bindAd(final AdPluginObject ad, final NativeAdView view, List<View> views) {
        AdContainer previous = boundViews.put(view, this);
        if (previous != null) previous.unbind(view);
        unbind(adView);
        adView = view;
        view.setOnAdActionListener(visible -> {
            if (videoCallback != null) videoCallback.onVisibilityChanged(visible);
        });
        View.OnClickListener click = v -> {
            if (v.getId() == com.zalrito.feature.ad.sdk2.R.id.ad_close) {
                callback.onAdClosed(ad);
            } else if (touchListener == null || !touchListener.onTouch(v)) {
                TrackerSender.sendClick(context, ad);
                ClickRouter.get(context).open(ad.getLink(), ad, callback);
            }
        };
        view.setOnClickListener(click);
        for (View v : views) {
            v.setOnClickListener(click);
        }
        if (impressed) return;
        impressionCheck = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (adView == view && !impressed && ViewVisibilityUtil.isVisible(view, 50)) {
                    impressed = true;
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    TrackerSender.sendImpression(context, ad);
                    callback.onAdImpression(ad);
                }
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(impressionCheck);
    }
}
