package com.google.android.exoplayer2.extractor.avi;

import com.google.android.exoplayer2.ParserException;

/** The project's AVI payload errors (ExoPlayer 2.14.2 has no extractor.avi package). */
public final class PayloadReader {

    private PayloadReader() {}

    /** The stream's format is not one the extractor can hand on. */
    public static final class UnsupportedFormatException extends ParserException {
        public UnsupportedFormatException(String message) {
            super(message);
        }
    }
}
