package lib.media.player.core.theme.skin;

import app.sdk.core.ads.manager.control.util.Storage;

/**
 * The app skin: the default skin is dark; a loaded skin (e.g. the built-in "light") replaces it
 * until the default is restored. The chosen skin is stored.
 */
public final class ThemeManager {
    private static final String KEY_SKIN = "skin_name";
    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance() {
        return instance;
    }

    public static boolean isDarkTheme() {
        String skin = Storage.getString(KEY_SKIN);
        return skin == null || skin.isEmpty();
    }

    public void restoreDefaultTheme() {
        Storage.putString(KEY_SKIN, "");
    }

    /** strategy 1 = a skin built into the app's own resources. */
    public void loadSkin(String name, int strategy) {
        Storage.putString(KEY_SKIN, name);
    }
}
