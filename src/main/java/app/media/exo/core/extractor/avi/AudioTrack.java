package app.media.exo.core.extractor.avi;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

/** Hands AVI audio chunks to a track as samples, each one a key frame. */
public class AudioTrack {

    private final TrackOutput output;

    public AudioTrack(TrackOutput output) {
        this.output = output;
    }

    public void writeSample(ParsableByteArray sample, long timeUs) {
        int size = sample.bytesLeft();
        output.sampleData(sample, size);
        output.sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, size, 0, null);
    }
}
