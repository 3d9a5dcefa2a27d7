package app.media.exo.core.extractor.avi;

/** The video frames listed in an AVI idx1 index: chunk offsets, sizes, times and flags (1 = key frame). */
public class ChunkIndex {
    public long[] offsets;
    public int[] sizes;
    public long[] timesUs;
    public int[] flags;
}
