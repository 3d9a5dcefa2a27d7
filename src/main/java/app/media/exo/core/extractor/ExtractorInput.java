package app.media.exo.core.extractor;

import com.zalrito.library.player.local.exo.ContentDataSourceX;
import com.zalrito.library.player.local.exo.FileDataSourceX;

import java.io.EOFException;

/**
 * The bytes an {@link Extractor} reads. A read or skip moves the position and resets the peek position to it; a peek
 * reads ahead from the peek position without moving the position.
 */
public interface ExtractorInput {

    void readFully(byte[] target, int offset, int length) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, EOFException, InterruptedException;

    void peekFully(byte[] target, int offset, int length) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, EOFException, InterruptedException;

    void skipFully(int length) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, EOFException, InterruptedException;

    void resetPeekPosition();

    long getPosition();

    /** The length of the whole stream, or -1 if it is unknown. */
    long getLength();
}
