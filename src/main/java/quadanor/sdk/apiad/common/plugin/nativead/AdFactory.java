/*
 * Maps an sdk name and a format to an AdLoader that wraps an ad plugin. The "adshark" sdk gets
 * built-in plugins: native goes to a MultiAdLoader and interstitial to a NativeAdLoader, both over
 * a NativeAdPlugin, and banner goes to a PluginAdLoader over a BannerAdPlugin. Other sdks ask the
 * plugin factory held in the AdEnvironment config for a plugin and wrap it the same way for native
 * and interstitial. Each call builds a new plugin and a new loader.
 */
package quadanor.sdk.apiad.common.plugin.nativead;

import com.zalrito.feature.ad.sdk.IAdPluginFactory;
import com.zalrito.feature.ad.sdk.INativeAdPlugin;

import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdLoader;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdLoaderFactory;
import adsdk.core.api.base.AdEnvironment;
import app.core.ad.ability.impl.request.BannerAdPlugin;
import app.core.ad.ability.impl.request.NativeAdPlugin;

public class AdFactory implements AdLoaderFactory {

    @Override
    public AdLoader createLoader(String sdk, String format) {
        return createAd(sdk, format);
    }

    /**
     * Both sdk and format must be non-null, since equals is called on them directly; a null result
     * means no loader exists for the pair.
     */
    public AdLoader createAd(String sdk, String format) {
        IAdPluginFactory factory;
        // Built-in "adshark" plugins are tried before the configured plugin factory.
        if (sdk.equals("adshark")) {
            if (format.equals("native")) {
                NativeAdPlugin plugin = new NativeAdPlugin();
                MultiAdLoader loader = new MultiAdLoader(sdk);
                loader.setPlugin(plugin);
                return loader;
            } else if (format.equals("interstitial")) {
                NativeAdPlugin plugin = new NativeAdPlugin();
                NativeAdLoader loader = new NativeAdLoader(sdk);
                loader.setPlugin(plugin);
                return loader;
            } else if (format.equals("banner")) {
                BannerAdPlugin plugin = new BannerAdPlugin();
                PluginAdLoader loader = new PluginAdLoader(sdk);
                loader.setNativePlugin(plugin);
                return loader;
            }
        }

        // Reached for any sdk other than "adshark", and for "adshark" with an unrecognised
        // format. Only native and interstitial plugins from the factory are wrapped. For banner
        // or any other format, null is returned.
        factory = (IAdPluginFactory) AdEnvironment.getInstance().getConfig().getFactory();
        if (factory != null) {
            INativeAdPlugin plugin = factory.createAdPlugin(sdk, format);
            if (plugin != null) {
                if (format.equals("native")) {
                    MultiAdLoader loader = new MultiAdLoader(sdk);
                    loader.setPlugin(plugin);
                    return loader;
                } else if (format.equals("interstitial")) {
                    NativeAdLoader loader = new NativeAdLoader(sdk);
                    loader.setPlugin(plugin);
                    return loader;
                }
            }
        }
        return null;
    }
}
