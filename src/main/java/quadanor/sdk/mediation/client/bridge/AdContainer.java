package quadanor.sdk.mediation.client.bridge;

import android.content.Context;

import com.zalrito.feature.ad.sdk.AdPluginRequest;
import com.zalrito.feature.ad.sdk.INativeAdPlugin;

/**
 * Runs one plugin load and keeps the callback that hears about the loaded ads.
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
            request.setCallback(new com.zalrito.feature.ad.sdk.IAdPluginCallback() {
                @Override
                public void onResponse(java.util.List<com.zalrito.feature.ad.sdk.AdPluginObject> ads) {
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
}
