package app.sdk.core.service.config;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * One config section: each getter returns the section's value, or the caller's default when the
 * key is absent.
 */
public class Config {
    private final JSONObject section;

    public Config(JSONObject section) {
        this.section = section == null ? new JSONObject() : section;
    }

    public long getLong(String key, long def) {
        return section.optLong(key, def);
    }

    public int getInt(String key, int def) {
        return section.optInt(key, def);
    }

    public double getDouble(String key, double def) {
        return section.optDouble(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return section.optBoolean(key, def);
    }

    public String getString(String key, String def) {
        return section.has(key) ? section.optString(key) : def;
    }

    /** Parses the array at key as type; a Kotlin caller passes a plain ArrayList() default. */
    public List<Object> getJsonArray(String key, Type type, List<Object> def) {
        if (section.optJSONArray(key) == null) {
            return def;
        }
        return new Gson().fromJson(section.optJSONArray(key).toString(), type);
    }
}
