/*
 * Robolectric tests of the image loader against a MockWebServer. setUp queues an 8*6 PNG answer
 * and then a 404, and the server hands them out by request order, not by path. Listener and
 * callback methods append to events, and waitFor runs the main looper until enough entries have
 * arrived. One test displays the image into a laid-out ImageView through listener methods. The
 * other fetches the bare bitmap and then loads a second URL, which gets the 404.
 */
package adsdk.core.image.load.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import adsdk.core.api.base.ImageCoverUtil;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageEngineTest {

    /**
     * JUnit creates the class anew for each test method, so each test gets its own server and
     * event list.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // The first request of a test gets this PNG, whatever path it asks for.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Runs up to 500 rounds of looper idle plus a 10 ms sleep, about 5 s, and returns early once
     * count events exist. It never fails by itself, so a timeout shows up as a mismatch in the
     * assertEquals that follows.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void displaysIntoImageViewThroughListenerAliases() throws Exception {
        ImageView view = new ImageView(ApplicationProvider.getApplicationContext());
        // Gives the view a 16*12 size; the expected complete event reports a 16*12 bitmap, not the
        // 8*6 source.
        view.layout(0, 0, 16, 12);
        String url = server.url("/a.png").toString();
        ImageLoader.getInstance().getEngine().loadImage(url, view,
                ImageCoverUtil.getCoverOptions(view.getContext(), 2, true), new ImageLoadListener() {
                    public void onLoadingStarted(String u, Bitmap bitmap) {
                        events.add("started");
                    }

                    public void onLoadingComplete(String u, Bitmap bitmap, Object drawable) {
                        events.add("complete " + bitmap.getWidth() + "*" + bitmap.getHeight() + " " + u.equals(url));
                    }
                });
        waitFor(2);
        assertEquals("[started, complete 16*12 true]", events.toString());
        assertNotNull(view.getDrawable());
    }

    @Test
    public void fetchesBitmapThenReportsMissingUrl() throws Exception {
        ImageEngine engine = ImageLoader.getInstance().newRequest();
        DisplayOptions options = new DisplayOptions.ImageRequestOptionsBuilder()
                .setCacheInMemory(true).setCacheOnDisk(true).setPreload(true).build();
        engine.load(server.url("/a.png").toString(), options, new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                events.add("bitmap " + bitmap.getWidth());
            }
        });
        // Waiting here makes the PNG go to this request and leaves the queued 404 for the missing
        // URL.
        waitFor(1);
        String missing = server.url("/missing.png").toString();
        ImageLoader.getInstance().getLoader().loadImage(missing, options, new ImageLoadCallback() {
            @Override
            public void onLoadFailed(String url, Exception e) {
                events.add("failed " + url.equals(missing) + " " + (e != null));
            }
        });
        waitFor(2);
        assertEquals("[bitmap 8, failed true true]", events.toString());
        // Exactly two requests reach the server over both loads.
        assertTrue(server.getRequestCount() == 2);
    }
}
