package app.ads.player.core.engine.factory;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The video engine's preloading side (minimal form): fetches the head of an ad video into the
 * app's cache so that playback starts at once.
 */
public class AdVideoPlayerFactory {
    private static final AdVideoPlayerFactory INSTANCE = new AdVideoPlayerFactory();

    public static AdVideoPlayerFactory getPlayer(Context context) {
        return INSTANCE;
    }

    /** Reads up to length bytes of url into cache/ad_video/; stops early once cancel is set. */
    public void preload(Context context, String url, long length, AtomicBoolean cancel) throws IOException {
        File dir = new File(context.getCacheDir(), "ad_video");
        dir.mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream();
             FileOutputStream out = new FileOutputStream(new File(dir, Integer.toHexString(url.hashCode())))) {
            byte[] buf = new byte[8192];
            long total = 0;
            for (int n; total < length && !cancel.get() && (n = in.read(buf)) > 0; total += n) {
                out.write(buf, 0, n);
            }
        } finally {
            connection.disconnect();
        }
    }
}
