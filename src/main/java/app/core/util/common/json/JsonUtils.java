/*
 * Turns JSON text into objects and objects back into JSON through one shared Gson instance. On a
 * parse error, reads give null instead of throwing.
 */
package app.core.util.common.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {
    /**
     * A Gson instance keeps no per-call state, so this single static one serves every caller.
     */
    private static final Gson GSON = new Gson();

    /** Null for null or malformed JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
