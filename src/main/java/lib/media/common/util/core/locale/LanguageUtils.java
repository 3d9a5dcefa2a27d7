package lib.media.common.util.core.locale;

import android.content.Context;

import app.sdk.core.ads.manager.control.util.Storage;

/**
 * The app language the user picked.
 */
public final class LanguageUtils {
    static final String KEY_LANGUAGE = "key_language";

    /** "en", "ar", "hi", "in", or "" when the app follows the system language. */
    public static String getLanguageCode(Context context) {
        String code = Storage.getString(KEY_LANGUAGE);
        return code == null ? "" : code;
    }

    public static void setLanguageCode(String code) {
        Storage.putString(KEY_LANGUAGE, code);
    }
}
