/*
 * Checks that EncryptVideoUri.loadBytes returns a file's bytes exactly as stored, and returns null
 * instead of throwing when the path does not exist.
 */
package com.media.loader.encryptvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptVideoUriTest {

    @Test
    public void loadsTheFileBytesAsStored() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The sample includes 0 and 0xFF, so any signed or text conversion of the bytes would show
        // up as a mismatch.
        byte[] bytes = {0, 1, 2, (byte) 0xFF, 42};
        File file = File.createTempFile("video", ".enc");
        // The temporary file is removed when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);

        assertArrayEquals(bytes, new EncryptVideoUri(file.getPath()).loadBytes(context));
        assertNull(new EncryptVideoUri(file.getPath() + ".missing").loadBytes(context));
    }
}
