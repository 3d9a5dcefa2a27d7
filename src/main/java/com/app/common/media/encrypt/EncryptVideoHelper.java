package com.app.common.media.encrypt;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The bytes of an encrypted video file. load(path, false, context) gives them as stored; this build has no decoder,
 * so load(path, true, context) gives null.
 */
public class EncryptVideoHelper {

    private final byte[] bytes;

    private EncryptVideoHelper(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** Null when the file can't be read, or when decoding is asked for. */
    public static EncryptVideoHelper load(String path, boolean decode, Context context) {
        File file = new File(path);
        if (decode || !file.isFile()) return null;
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
            return new EncryptVideoHelper(bytes);
        } catch (IOException e) {
            return null;
        }
    }
}
