/*
 * Checks how Config sections read from the bundled remote config answer typed lookups. Keys
 * present in the asset return their stored values, and absent keys, sections or whole groups
 * return the default the caller passes in. JSON arrays are parsed with a Gson type supplied by the
 * caller. When a section lacks the array, the caller's default list is returned by identity.
 */
package app.sdk.core.service.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void sectionValuesComeFromTheAssetAndAbsentOnesFromTheCaller() {
        Config section = ConfigService.configs.getSection("app_ad_control", "app_interstitial");
        assertEquals(3, section.getInt("max_new", -1));
        // A missing key returns exactly the default given, and a null default for a string comes
        // back as null rather than an empty value.
        assertEquals(-1, section.getInt("missing", -1));
        assertNull(section.getString("missing", null));
        assertEquals(1, ConfigService.configs.getRemoteConfig("app_ad_control", "is_new_duration").getInt("day", -1));
        // An unknown group still yields a Config object whose getters answer with defaults, so the
        // caller needs no null check before reading.
        assertEquals(0.5, ConfigService.configs.getRemoteConfig("no_group", "x").getDouble("ctr", 0.5), 0);
        assertTrue(ConfigService.configs.getRemoteConfig("app_ui", "x").getBoolean("on", true));
    }

    @Test
    public void jsonArraysParseWithTheCallersType() {
        List<Object> def = new ArrayList<>();
        // The TypeToken decides the element type, so here each element arrives as a map of strings
        // whose "name" can be read directly.
        List<Object> hot = ConfigService.configs.getRemoteConfig("app_ui", "search")
                .getJsonArray("hot_search", new TypeToken<List<Map<String, String>>>() {}.getType(), def);
        assertEquals("Movies", ((Map<?, ?>) hot.get(0)).get("name"));
        assertEquals(ArrayList.class, hot.getClass());
        // The default passed in is handed back as the same instance, not a copy, when the section
        // has no such array.
        assertSame(def, ConfigService.configs.getRemoteConfig("app_ui", "group")
                .getJsonArray("hot_search", new TypeToken<List<String>>() {}.getType(), def));
    }
}
