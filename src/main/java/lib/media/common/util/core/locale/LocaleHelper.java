/*
 * Applies the stored language code to a context's resources in place.
 */
package lib.media.common.util.core.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the picked app language to a context's resources.
 */
public final class LocaleHelper {

    public static Context attach(Context context) {
        String code = LanguageUtils.getLanguageCode(context);
        // An empty code, the follow-system choice, takes the device locale; e.g. "ar" gives new
        // Locale("ar").
        Locale locale = code.isEmpty() ? Resources.getSystem().getConfiguration().locale : new Locale(code);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // The same context is returned, its resources now updated in place.
        return context;
    }
}
