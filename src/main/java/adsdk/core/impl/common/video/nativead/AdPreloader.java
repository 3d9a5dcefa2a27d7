package adsdk.core.impl.common.video.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.feature.ad.plugin.model.AdVideo;

import app.ads.player.common.util.NetworkUtil;
import app.ads.player.core.engine.factory.AdVideoPlayerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ad preloader
 */
public class AdPreloader {
    /**
     * The running preloads, keyed by video URL; each removes itself when it ends.
     */
    public Map<String, Thread> threads = new ConcurrentHashMap<>();

    public static class Holder {
        public static final AdPreloader INSTANCE = new AdPreloader();
    }

    public static final AdPreloader getInstance() {
        return Holder.INSTANCE;
    }

    public void preload(final Context context, final AdVideo video, int adPlayerPosition) {
        if (video ==null || TextUtils.isEmpty(video.getUrl())
                || !NetworkUtil.isNetworkAvailable(context)) {
            return;
        }


        // Example: size 10,000,000, duration 30,000 and position 6,000 give 2,000,000. A zero
        // duration yields Infinity or NaN, which casts to Long.MAX_VALUE or 0.
        long preloadLength = (long) (video.getSize() * (float) adPlayerPosition / (float) video
                .getDuration());
        if (NetworkUtil.isWifiConnected(context)) {
            // On Wi-Fi the whole file is requested.
            preloadLength = video.getSize();
        }

        List<String> keys = new ArrayList<>(threads.keySet());
        // Threads for other URLs are interrupted; they leave the map when they end.
        for (String key : keys) {
            if (!key.equals(video.getUrl())) {
                Thread thread = threads.get(key);
                thread.interrupt();
            }
        }
        // A preload still running, including an interrupted one or one for this URL, prevents a
        // new preload.
        if (!threads.keySet().isEmpty()) {
            return;
        }

        final long finalPreloadLength = preloadLength;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Errors are ignored, and each preload gets its own flag, initially false.
                    AdVideoPlayerFactory.getPlayer(context).preload(context, video.getUrl(), finalPreloadLength,
                            new AtomicBoolean(false));
                } catch (Exception e) {
                    // preload failures are ignored
                } finally {
                    threads.remove(video.getUrl());
                }
            }
        });
        threads.put(video.getUrl(), thread);
        thread.start();
    }

}
