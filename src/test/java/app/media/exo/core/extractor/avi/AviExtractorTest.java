/*
 * Builds small AVI files in memory with a little-endian RIFF writer, saves them as temp files, and
 * runs AviExtractor over them the way a player host would: sniff on one input, init with a
 * recording output, then call read repeatedly, opening a fresh FileExtractorInput at the requested
 * position whenever read returns 1. Track records each sample's time, flags and size and discards
 * the sample bytes, while Output hands out one video and one audio Track and keeps the seek map.
 * The tests check track formats, timestamps, key flags, the index table, seeking, a dropped frame,
 * the audio format tag, sniff rejection and a truncated file.
 */
package app.media.exo.core.extractor.avi;

import static org.junit.Assert.*;

import android.app.Application;

import app.media.exo.core.extractor.FileExtractorInput;
import app.media.exo.core.index.IndexTable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drives AviExtractor as a host does: sniff, then read() until the end, reopening the file where read asks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AviExtractorTest {

    /**
     * 1001/30000 s is 33366.7 µs, rounded here to 33367, so six frames give 200202 µs, while the
     * exact duration is 200200 µs.
     */
    static final int FRAMES = 6, US_PER_FRAME = 33367; // 30000/1001 fps

    /**
     * The DataReader form of sampleData throws, so these tests fail if the extractor streams
     * sample bytes through it rather than passing a ParsableByteArray.
     */
    static class Track implements TrackOutput {
        Format format;
        final List<Long> times = new ArrayList<>();
        final List<Integer> flags = new ArrayList<>();
        final List<Integer> sizes = new ArrayList<>();

        @Override public void format(Format format) { this.format = format; }
        @Override public int sampleData(DataReader input, int length, boolean allowEnd, int part) { throw new UnsupportedOperationException(); }
        @Override public void sampleData(ParsableByteArray data, int length, int part) { data.skipBytes(length); }
        @Override public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
            times.add(timeUs);
            this.flags.add(flags);
            sizes.add(size);
        }
    }

    /**
     * Any track that is not video goes to the audio Track; endTracks sets ended so the test can
     * check that track setup finished.
     */
    static class Output implements ExtractorOutput {
        final Track video = new Track(), audio = new Track();
        SeekMap seekMap;
        boolean ended;

        @Override public TrackOutput track(int id, int type) { return type == C.TRACK_TYPE_VIDEO ? video : audio; }
        @Override public void endTracks() { ended = true; }
        @Override public void seekMap(SeekMap seekMap) { this.seekMap = seekMap; }
    }

    /** Little-endian RIFF writer. */
    static class Riff {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        /**
         * Writes exactly the first four bytes of the string, so every tag must be at least four
         * characters long.
         */
        Riff tag(String s) { out.write(s.getBytes(), 0, 4); return this; }
        Riff ints(int... v) { for (int i : v) out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array(), 0, 4); return this; }
        /**
         * Writes the low byte and then the next byte; write(int) keeps only the low 8 bits of
         * each.
         */
        Riff shorts(int... v) { for (int i : v) { out.write(i); out.write(i >> 8); } return this; }
        Riff bytes(byte[] b) { out.write(b, 0, b.length); return this; }
        /**
         * The size field counts only the body, and an odd body is followed by one pad byte so the
         * next chunk starts at an even offset; for example, a 7-byte audio chunk takes 8 + 7 + 1 =
         * 16 bytes.
         */
        Riff chunk(String id, Riff body) { byte[] b = body.out.toByteArray(); tag(id).ints(b.length).bytes(b); if (b.length % 2 == 1) out.write(0); return this; }
        /**
         * The list type is the first four bytes of the LIST body, so the list's size includes it.
         */
        Riff list(String type, Riff body) { return chunk("LIST", new Riff().tag(type).bytes(body.out.toByteArray())); }
    }

    /** 6 H.264 frames (IDR at 0 and 3), each after a 7-byte MP3 chunk; 64-byte strh (rcFrame as ints). */
    public static byte[] avi() {
        // Uses format tag 0x55 (MP3), and -1 means no frame is dropped.
        return avi(0x55, -1);
    }

    /** As {@link #avi()}, with the audio's WAVE format tag, and frame {@code dropped} (if any) an empty chunk. */
    static byte[] avi(int formatTag, int dropped) {
        // The video stream header uses scale 1001 and rate 30000 (29.97 fps) and a length of
        // FRAMES, and it writes rcFrame as four ints 0, 0, 64, 48, which makes the header 64 bytes
        // long.
        Riff vStrh = new Riff().tag("vids").tag("H264").ints(0, 0, 0, 1001, 30000, 0, FRAMES, 0, 0, 0, 0, 0, 64, 48);
        // A 40-byte bitmap info header: size 40, width 64, height 48, one plane, 24 bits per pixel
        // and compression "H264".
        Riff vStrf = new Riff().ints(40, 64, 48).shorts(1, 24).tag("H264").ints(0, 0, 0, 0, 0);
        Riff aStrh = new Riff().tag("auds").ints(0, 0, 0, 1152, 44100, 0, FRAMES, 0, 0, 0, 0, 0, 0, 0);
        // A wave format header: tag, 2 channels, 44100 Hz, 16000 bytes per second, block align 1,
        // 16 bits per sample and no extra bytes; the channel count and sample rate are read back
        // from here.
        Riff aStrf = new Riff().shorts(formatTag, 2).ints(44100, 16000).shorts(1, 16, 0);
        // The main header holds 33367 µs per frame, flags 0x10 (the AVI has-index flag), FRAMES
        // total frames, two streams, and a size of 64 x 48.
        Riff hdrl = new Riff().chunk("avih", new Riff().ints(US_PER_FRAME, 0, 0, 0x10, FRAMES, 0, 2, 0, 64, 48, 0, 0, 0, 0))
                .list("strl", new Riff().chunk("strh", vStrh).chunk("strf", vStrf))
                .list("strl", new Riff().chunk("strh", aStrh).chunk("strf", aStrf));
        // Each idx1 entry is 16 bytes: an id, flags, an offset and a size. The offset is 4 +
        // movi's current size, which counts from the "movi" type tag that the LIST adds in front
        // of the body.
        Riff movi = new Riff(), idx1 = new Riff();
        for (int k = 0; k < FRAMES; k++) {
            // Every audio entry carries the key flag 0x10.
            idx1.tag("01wb").ints(0x10, 4 + movi.out.size(), 7);
            // The last byte is k, so each audio chunk is different from the others.
            movi.chunk("01wb", new Riff().bytes(new byte[]{(byte) 0xFF, (byte) 0xFB, 0, 0, 0, 0, (byte) k}));
            boolean key = k % 3 == 0;
            // An H.264 start code followed by NAL header 0x65 (IDR slice) on frames 0 and 3 or
            // 0x41 (non-IDR slice) on the rest, ending in byte k; a dropped frame becomes a chunk
            // with zero bytes and an index entry of size 0.
            byte[] frame = k == dropped ? new byte[0] : new byte[]{0, 0, 0, 1, (byte) (key ? 0x65 : 0x41), (byte) 0x88, 0, (byte) k};
            idx1.tag("00dc").ints(key ? 0x10 : 0, 4 + movi.out.size(), frame.length);
            movi.chunk("00dc", new Riff().bytes(frame));
        }
        Riff avi = new Riff().tag("AVI ").list("hdrl", hdrl).list("movi", movi).chunk("idx1", idx1);
        // The outer chunk's size includes the "AVI " form type.
        return new Riff().chunk("RIFF", avi).out.toByteArray();
    }

    /**
     * Writes the bytes to a temp file that is deleted when the JVM exits, and returns its path.
     */
    public static String write(byte[] bytes) throws Exception {
        File f = File.createTempFile("test", ".avi");
        f.deleteOnExit();
        Files.write(f.toPath(), bytes);
        return f.getPath();
    }

    /** Sniffs and initialises a new extractor over the file. */
    static AviExtractor open(String path, Output output) throws Exception {
        AviExtractor extractor = new AviExtractor();
        try (FileExtractorInput input = new FileExtractorInput(path, 0)) {
            assertTrue(extractor.sniff(input));
        }
        extractor.init(output);
        return extractor;
    }

    /** Reads from position to the end of input, reopening the file wherever read() returns 1. */
    static void drive(AviExtractor extractor, String path, long position) throws Exception {
        PositionHolder holder = new PositionHolder();
        // Starting at 1 makes the loop open the first input.
        int result = 1;
        while (result == 1) {
            try (FileExtractorInput input = new FileExtractorInput(path, position)) {
                do result = extractor.read(input, holder); while (result == 0);
            }
            position = holder.position;
        }
        assertEquals(-1, result);
    }

    @Test
    public void readsTracksSamplesAndIndex() throws Exception {
        String path = write(avi());
        Output out = new Output();
        AviExtractor extractor = open(path, out);
        drive(extractor, path, 0);

        assertTrue(out.ended);
        Format v = out.video.format, a = out.audio.format;
        assertEquals("video/avc", v.sampleMimeType);
        assertEquals(64, v.width);
        assertEquals(48, v.height);
        // 30000 / 1001 = 29.97.
        assertEquals(29.97f, v.frameRate, 0.01f);
        assertEquals(1f, v.pixelWidthHeightRatio, 0f);
        assertEquals("audio/mpeg", a.sampleMimeType);
        assertEquals(2, a.channelCount);
        assertEquals(44100, a.sampleRate);
        // The duration comes from the stream header: 6 × 1001 / 30000 s = 200200 µs, whereas the
        // seek map's duration below is 6 × 33367 = 200202 µs.
        assertEquals(200200, extractor.getDurationUs());
        assertTrue(out.seekMap.isSeekable());
        assertEquals(FRAMES * US_PER_FRAME, out.seekMap.getDurationUs());

        List<Long> times = new ArrayList<>();
        for (int k = 0; k < FRAMES; k++) times.add((long) k * US_PER_FRAME);
        // Sample k of both tracks is timed at k × 33367 µs: 0, 33367, 66734 and so on.
        assertEquals(times, out.video.times);
        assertEquals(times, out.audio.times);
        int key = C.BUFFER_FLAG_KEY_FRAME;
        assertEquals(Arrays.asList(key, 0, 0, key, 0, 0), out.video.flags);
        // Sizes are chunk payloads without the pad byte: 8 bytes per frame and 7 per audio chunk.
        assertEquals(Arrays.asList(8, 8, 8, 8, 8, 8), out.video.sizes);
        assertEquals(Arrays.asList(7, 7, 7, 7, 7, 7), out.audio.sizes);

        IndexTable table = extractor.getIndexTable();
        assertArrayEquals(new int[]{1, 0, 0, 1, 0, 0}, table.flags);
        byte[] file = Files.readAllBytes(new File(path).toPath());
        // So offsets[3] + dataOffset must point to the start of frame 3's 8-byte payload, whose
        // byte 7 is 3.
        assertEquals(3, file[(int) table.offsets[3] + table.dataOffset + 7]); // frame 3's last byte
    }

    @Test
    public void seekRestartsAtTheKeyFrameBefore() throws Exception {
        String path = write(avi());
        Output out = new Output();
        AviExtractor extractor = open(path, out);
        drive(extractor, path, 0);

        // 4 × 33367 + 100 µs falls inside frame 4, and the nearest key frame at or before it is
        // frame 3, so reading resumes with frames 3, 4 and 5.
        long timeUs = 4L * US_PER_FRAME + 100;
        SeekMap.SeekPoints points = out.seekMap.getSeekPoints(timeUs);
        // The extractor is told about the seek before driving from the new position; only the
        // video lists are cleared because only those are checked.
        extractor.seek(points.first.position, timeUs);
        out.video.times.clear();
        out.video.flags.clear();
        drive(extractor, path, points.first.position);

        assertEquals(Arrays.asList(3L * US_PER_FRAME, 4L * US_PER_FRAME, 5L * US_PER_FRAME), out.video.times);
        assertEquals(C.BUFFER_FLAG_KEY_FRAME, (int) out.video.flags.get(0));
    }

    @Test
    public void droppedFrameKeepsItsTimeSlot() throws Exception {
        String path = write(avi(0x55, 2));
        Output out = new Output();
        drive(open(path, out), path, 0);

        // The empty frame 2 produces no sample, but frame 3 still lands at 3 × 33367 µs, so
        // timestamps follow the chunk's position in the stream rather than a count of emitted
        // samples.
        List<Long> times = Arrays.asList(0L, 1L * US_PER_FRAME, 3L * US_PER_FRAME, 4L * US_PER_FRAME, 5L * US_PER_FRAME);
        assertEquals(times, out.video.times);
    }

    @Test
    public void audioFormatFollowsTheFormatTag() throws Exception {
        Output pcm = new Output(), ac3 = new Output();
        // Tag 1 is PCM and tag 0x2000 is AC-3; with 16 bits per sample the PCM track is 16-bit.
        String pcmPath = write(avi(1, -1)), ac3Path = write(avi(0x2000, -1));
        drive(open(pcmPath, pcm), pcmPath, 0);
        drive(open(ac3Path, ac3), ac3Path, 0);

        assertEquals("audio/raw", pcm.audio.format.sampleMimeType);
        assertEquals(C.ENCODING_PCM_16BIT, pcm.audio.format.pcmEncoding);
        // Raw PCM still yields one sample per audio chunk, six in all.
        assertEquals(FRAMES, pcm.audio.times.size());
        assertEquals("audio/ac3", ac3.audio.format.sampleMimeType);
    }

    @Test
    public void rejectsWhatIsNotAvi() throws Exception {
        byte[] wave = avi();
        // Bytes 8 to 11 hold the RIFF form type "AVI "; overwriting them keeps a RIFF file that is
        // not AVI. The second input is an MP4-style "ftyp" header padded with zeros to 64 bytes.
        System.arraycopy("WAVE".getBytes(), 0, wave, 8, 4);
        byte[] mp4 = Arrays.copyOf("....ftypisom".getBytes(), 64);
        for (byte[] bytes : new byte[][]{wave, mp4}) {
            try (FileExtractorInput input = new FileExtractorInput(write(bytes), 0)) {
                assertFalse(new AviExtractor().sniff(input));
            }
        }
    }

    @Test
    public void truncatedFileGivesAnUnseekableMap() throws Exception {
        byte[] whole = avi();
        // Removing 12 × 16 index bytes and the 8-byte idx1 header drops the whole index; 20 more
        // bytes remove frame 5's 16-byte chunk and the last 4 bytes (pad and 3 payload bytes) of
        // audio chunk 5.
        String path = write(Arrays.copyOf(whole, whole.length - 12 * 16 - 8 - 20)); // idx1 gone, cut in the last audio chunk
        Output out = new Output();
        AviExtractor extractor = open(path, out);
        // Reading runs into the short audio chunk and throws; with no index the seek map cannot
        // seek, but it still takes its duration from the header.
        assertThrows(EOFException.class, () -> drive(extractor, path, 0));

        assertFalse(out.seekMap.isSeekable());
        assertEquals(200200, out.seekMap.getDurationUs());
        // Only frames 0 to 4 are complete before the cut.
        assertEquals(5, out.video.times.size());
        assertEquals(4L * US_PER_FRAME, (long) out.video.times.get(4));
    }
}
