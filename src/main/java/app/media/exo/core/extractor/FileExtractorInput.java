/*
 * Reads a local file through a RandomAccessFile using two cursors. position is advanced by
 * readFully and skipFully. peekPosition is advanced by peekFully and pulled back to position by
 * each read, skip or reset. Every read seeks to its cursor first, so the file pointer carries no
 * state between calls. I/O errors other than end of file come out as FileDataSourceException.
 */
package app.media.exo.core.extractor;

import com.zalrito.library.player.local.exo.FileDataSourceX;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/** An {@link ExtractorInput} over a local file, opened at a position (where a host reopens it when read asks to seek). */
public class FileExtractorInput implements ExtractorInput, Closeable {

    private final RandomAccessFile file;
    private long position;
    private long peekPosition;

    public FileExtractorInput(String path, long position) throws FileDataSourceX.FileDataSourceException {
        try {
            file = new RandomAccessFile(path, "r");
        } catch (IOException e) {
            throw new FileDataSourceX.FileDataSourceException(e);
        }
        // Both cursors start at the requested offset, so the first peek and the first read see the
        // same byte.
        this.position = peekPosition = position;
    }

    @Override
    public void readFully(byte[] target, int offset, int length) throws FileDataSourceX.FileDataSourceException, EOFException {
        read(position, target, offset, length);
        // For example, at position 100 an 8-byte read moves both cursors to 108, and any peek made
        // beyond 108 is discarded.
        peekPosition = position += length;
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws FileDataSourceX.FileDataSourceException, EOFException {
        read(peekPosition, target, offset, length);
        peekPosition += length;
    }

    @Override
    public void skipFully(int length) throws EOFException {
        // The skip is checked against the file length and never touches the file. Past the end it
        // throws and leaves both cursors unchanged.
        if (position + length > getLength()) throw new EOFException();
        peekPosition = position += length;
    }

    @Override
    public void resetPeekPosition() {
        peekPosition = position;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getLength() {
        try {
            return file.length();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    /**
     * EOFException is rethrown as is, so callers can tell end of file apart from other read
     * failures, which are wrapped.
     */
    private void read(long at, byte[] target, int offset, int length) throws FileDataSourceX.FileDataSourceException, EOFException {
        try {
            file.seek(at);
            file.readFully(target, offset, length);
        } catch (EOFException e) {
            throw e;
        } catch (IOException e) {
            throw new FileDataSourceX.FileDataSourceException(e);
        }
    }
}
