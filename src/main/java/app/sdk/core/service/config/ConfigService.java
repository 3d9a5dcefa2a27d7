package app.sdk.core.service.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stand-in for the remote config service, which is not rebuilt: groups and their sections are read
 * from the bundled asset remote_config.json, which ships the defaults the code expects.
 */
public class ConfigService {
    public static ConfigService configs;
    private final JSONObject groups;

    public ConfigService(Context context) {
        JSONObject json = new JSONObject();
        try (InputStream in = context.getAssets().open("remote_config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // No asset or a broken one: every lookup returns the caller's default.
        }
        groups = json;
    }

    public Config getRemoteConfig(String group, String key) {
        JSONObject sections = groups.optJSONObject(group);
        return new Config(sections == null ? null : sections.optJSONObject(key));
    }

    public Config getSection(String group, String key) {
        return getRemoteConfig(group, key);
    }
}
