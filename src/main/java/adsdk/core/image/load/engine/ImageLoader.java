/*
 * Keeps one ImageEngine behind a static instance. getEngine, getLoader and newRequest all return
 * that same engine, so newRequest never creates a new one.
 */
package adsdk.core.image.load.engine;

/**
 * Entry point of the image loading: one shared engine.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private final ImageEngine engine = new ImageEngine();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public ImageEngine getEngine() {
        return engine;
    }

    public ImageEngine getLoader() {
        return engine;
    }

    public ImageEngine newRequest() {
        return engine;
    }
}
