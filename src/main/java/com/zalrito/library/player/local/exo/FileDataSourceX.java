package com.zalrito.library.player.local.exo;

import java.io.IOException;

/** The file data source of the local player; here it holds the error its readers throw. */
public final class FileDataSourceX {

    private FileDataSourceX() {}

    public static class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }
}
