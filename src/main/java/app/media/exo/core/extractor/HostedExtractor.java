/*
 * Adapts the project's Extractor to ExoPlayer's extractor interface. sniff and read each wrap
 * ExoPlayer's input in a new Input adapter; init, seek and release pass straight through. The
 * PositionHolder and the read result also pass through unchanged, because the codes 0, 1 and -1
 * match ExoPlayer's continue, seek and end-of-input results. InterruptedException becomes
 * InterruptedIOException because ExoPlayer's methods declare only IOException.
 */
package app.media.exo.core.extractor;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.zalrito.library.player.local.exo.FileDataSourceX;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;

/** Runs one of the project's {@link Extractor}s as an ExoPlayer extractor, over ExoPlayer's input. */
public class HostedExtractor implements com.google.android.exoplayer2.extractor.Extractor {

    private final Extractor extractor;

    public HostedExtractor(Extractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public boolean sniff(com.google.android.exoplayer2.extractor.ExtractorInput input) throws IOException {
        try {
            // The adapter holds no state of its own; the cursors stay in ExoPlayer's input. A new
            // wrapper per call therefore loses nothing.
            return extractor.sniff(new Input(input));
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }

    @Override
    public void init(ExtractorOutput output) {
        extractor.init(output);
    }

    @Override
    public int read(com.google.android.exoplayer2.extractor.ExtractorInput input, PositionHolder seekPosition) throws IOException {
        try {
            return extractor.read(new Input(input), seekPosition);
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }

    @Override
    public void seek(long position, long timeUs) {
        extractor.seek(position, timeUs);
    }

    @Override
    public void release() {
        extractor.release();
    }

    /** ExoPlayer's input as the project's; its read errors other than the end come as FileDataSourceException. */
    private static class Input implements ExtractorInput {
        private final com.google.android.exoplayer2.extractor.ExtractorInput input;

        Input(com.google.android.exoplayer2.extractor.ExtractorInput input) {
            this.input = input;
        }

        @Override
        public void readFully(byte[] target, int offset, int length) throws FileDataSourceX.FileDataSourceException, EOFException {
            try {
                // EOFException is a subclass of IOException, so it must be caught first to pass
                // through unwrapped. The same order is repeated in peekFully and skipFully.
                input.readFully(target, offset, length);
            } catch (EOFException e) {
                throw e;
            } catch (IOException e) {
                throw new FileDataSourceX.FileDataSourceException(e);
            }
        }

        @Override
        public void peekFully(byte[] target, int offset, int length) throws FileDataSourceX.FileDataSourceException, EOFException {
            try {
                input.peekFully(target, offset, length);
            } catch (EOFException e) {
                throw e;
            } catch (IOException e) {
                throw new FileDataSourceX.FileDataSourceException(e);
            }
        }

        @Override
        public void skipFully(int length) throws FileDataSourceX.FileDataSourceException, EOFException {
            try {
                input.skipFully(length);
            } catch (EOFException e) {
                throw e;
            } catch (IOException e) {
                throw new FileDataSourceX.FileDataSourceException(e);
            }
        }

        @Override
        public void resetPeekPosition() {
            // Peek reset and the position are delegated, so the read and peek cursor rules are
            // those of ExoPlayer's input.
            input.resetPeekPosition();
        }

        @Override
        public long getPosition() {
            return input.getPosition();
        }

        @Override
        public long getLength() {
            // ExoPlayer reports an unknown length as -1, which matches the project's contract
            // without any conversion.
            return input.getLength();
        }
    }
}
