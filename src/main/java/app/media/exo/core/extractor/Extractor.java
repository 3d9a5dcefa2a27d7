package app.media.exo.core.extractor;

import app.media.exo.core.index.IndexTable;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;

import java.io.IOException;

/**
 * Extracts media samples from a container. {@link #read} returns 0 to go on, 1 when the host must reopen the input at
 * {@code PositionHolder.position}, -1 at the end of the input.
 */
public interface Extractor {

    boolean sniff(ExtractorInput input) throws IOException, InterruptedException;

    void init(ExtractorOutput output);

    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException;

    void seek(long position, long timeUs);

    void release();

    /** The per-frame index of the container, or null before it has been read. */
    IndexTable getIndexTable();
}
