package app.media.exo.core.index;

/**
 * Per-frame index of a container: where each frame's chunk starts, its size, its flags (1 = key frame) and its time.
 * The frame's data starts {@code dataOffset} bytes after its offset (past the chunk header).
 */
public class IndexTable {
    public final long[] offsets;
    public final int[] sizes;
    public final int[] flags;
    public final long[] timesUs;
    public int dataOffset;

    public IndexTable(long[] offsets, int[] sizes, int[] flags, long[] timesUs) {
        this.offsets = offsets;
        this.sizes = sizes;
        this.flags = flags;
        this.timesUs = timesUs;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }
}
