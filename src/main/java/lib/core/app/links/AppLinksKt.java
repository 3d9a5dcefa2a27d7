package lib.core.app.links;

/**
 * The app's public links.
 */
public final class AppLinksKt {

    /** Appended to the share text. */
    public static String getShareLink() {
        return " https://play.google.com/store/apps/details?id=com.zalrito.videodownload";
    }

    /** The group opened when remote config names none. */
    public static String getDefaultGroupLink() {
        return "https://chat.whatsapp.com/videoplayer";
    }
}
