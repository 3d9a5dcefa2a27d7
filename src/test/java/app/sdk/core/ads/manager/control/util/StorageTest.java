/*
 * Checks Storage's static accessors: absent keys return the given or built-in defaults, each value
 * type reads back what was written, the two boolean forms read and write the same key, and the
 * store itself holds the long under the same key.
 */
package app.sdk.core.ads.manager.control.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void absentKeysGiveTheDefaults() {
        assertTrue(Storage.getBoolean("b", true));
        // get with a boolean default also returns that default for an absent key.
        assertFalse(Storage.get("b", false));
        assertEquals(0L, Storage.getLong("l"));
        assertEquals(7L, Storage.getLong("l", 7L));
        assertEquals(3, Storage.getInt("i", 3));
        assertNull(Storage.getString("s"));
    }

    @Test
    public void eachTypeRoundTripsAndBothBooleanFormsShareOneKey() {
        Storage.putBoolean("b", false);
        Storage.put("b2", true);
        Storage.putLong("l", 5L);
        Storage.putInt("i", 9);
        Storage.putString("s", "v");
        assertFalse(Storage.getBoolean("b", true));
        // A value written with putBoolean is read by get under the same key.
        assertFalse(Storage.get("b", true));
        assertTrue(Storage.getBoolean("b2", false));
        assertEquals(5L, Storage.getLong("l"));
        // The backing store holds the value under the same key as a long.
        assertEquals(5L, Storage.store.getLong("l", 0L));
        assertEquals(9, Storage.getInt("i", 0));
        assertEquals("v", Storage.getString("s"));
    }
}
