/*
 * Parses AVI (RIFF) files into an extractor output as a four-state machine driven by repeated read
 * calls: main header, stream lists (video track 0 and an optional audio track 1), the movi list
 * with its idx1 index, then the interleaved sample chunks. Building the index means skipping over
 * the movi data, so once it is built read asks the caller to seek back to the first chunk inside
 * movi. Video timestamps are frame number times microseconds per frame, and audio chunks take the
 * current video time. Seeks pick keyframes from the index. A file shorter than a list it declares
 * is marked broken, reported unseekable and played from the first chunk. The small tag buffers are
 * rewound by readFully and peekFully after every fill, which all parsing steps rely on.
 */
package app.media.exo.core.extractor.avi;

import com.zalrito.library.player.local.exo.ContentDataSourceX;
import com.zalrito.library.player.local.exo.FileDataSourceX;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.avi.PayloadReader;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import app.media.exo.core.extractor.Extractor;
import app.media.exo.core.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.extractor.TrackOutput;
import app.media.exo.core.index.IndexTable;
import com.google.android.exoplayer2.util.Util;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.EOFException;
import java.nio.charset.Charset;

/**
 * Also acts as a SeekMap whose isSeekable always returns true; read returns -1, 0 or 1 for end,
 * continue and seek request.
 */
public class AviExtractor implements Extractor, SeekMap {

    public static final String TAG = "AviExtractor";

    /**
     * Two-letter chunk types packed as big-endian ints, compared with the last two bytes of a
     * chunk id: db and dc mark video, wb marks audio.
     */
    public static final int VIDEO_DB_TAG = Util.getIntegerCodeForString("db");
    public static final int VIDEO_DC_TAG = Util.getIntegerCodeForString("dc");
    public static final int AUDIO_WB_TAG = Util.getIntegerCodeForString("wb");
    /**
     * Packed value of the character '2'; streamId is compared against it, so only stream digits 0
     * and 1 pass for audio.
     */
    public static final int STREAM_ID_LIMIT = Util.getIntegerCodeForString("2");


    /**
     * Fixed 4-byte scratch buffers, one per parsing step, each rewound by readFully or peekFully
     * before its bytes are read; tagBuffer serves sniff.
     */
    public final ParsableByteArray tagBuffer = new ParsableByteArray(4);

    public final ParsableByteArray headerBuffer = new ParsableByteArray(4);

    public final ParsableByteArray streamBuffer = new ParsableByteArray(4);

    public final ParsableByteArray movieBuffer = new ParsableByteArray(4);

    public final ParsableByteArray indexBuffer = new ParsableByteArray(4);


    /**
     * Payload buffer for sample chunks, starting at 1 MiB and grown by readBuffer when a chunk is
     * larger.
     */
    public final ParsableByteArray sampleBuffer = new ParsableByteArray(1024 * 1024);

    /**
     * Set by init and needed by stream and index parsing and by isTruncated, which create tracks
     * and publish the seek map.
     */
    public ExtractorOutput output;

    public VideoTrack videoTrack;

    public AudioTrack audioTrack;

    /**
     * From avih; the spacing of video timestamps both in the index and during playback.
     */
    public long microSecPerFrame;

    /**
     * Position of the movi fourcc; idx1 offsets are relative to it and moviPosition + 4 is the
     * first chunk.
     */
    public long moviPosition;

    /**
     * End of the movi list; stays 0 when the movi list itself is truncated, which turns off the
     * end check in readSampleChunk.
     */
    public long moviEnd;

    /**
     * Timestamp given to the next sample written; advanced per video chunk and reset by seek.
     */
    public long currentTimeUs;

    // 1 = header, 2 = streams, 3 = movie and index, 4 = samples
    public int state = 1;


    /**
     * From avih, lowered to the idx1 entry count; sets the length of the index arrays and the
     * valid range of seekIndex.
     */
    public int totalFrames;

    public int streamCount;

    /**
     * Set from the video stream header only, so it stays 0 without a video stream.
     */
    public long durationUs;

    /**
     * Set by isTruncated; seeks then restart from the first chunk instead of using the index.
     */
    public boolean broken;

    /**
     * Set by seek and cleared by readSampleChunk, which then moves to the entry in seekIndex; a
     * seekIndex of -1 means no keyframe was found.
     */
    public boolean seekPending;

    public int seekIndex;

    /**
     * 16-byte buffer for idx1 entries and for the LIST peeks of skipListUntil.
     */
    public ParsableByteArray indexEntryBuffer = new ParsableByteArray(16);

    /**
     * Offsets, sizes, keyframe flags and times of video chunks, filled by parseMovie; the arrays
     * stay null until then.
     */
    public ChunkIndex index = new ChunkIndex();

    /**
     * Peeks the RIFF tag, the little-endian RIFF size and the form type in turn without consuming
     * them, which is why parseHeader later skips these same 12 bytes. Only "RIFF" followed by a
     * form type containing "AVI" is accepted; the size is only logged, with 8 added for the tag
     * and size fields.
     */
    @Override
    public boolean sniff(ExtractorInput input) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        this.peekFully(input, tagBuffer, 4);
        String tag = toTagString(tagBuffer.getData());
        if (!"RIFF".equals(tag)) {
            MediatorLog.d(TAG, "parse RIFF error=" + tag);
            return false;
        }

        peekFully(input, tagBuffer, 4);
        long fileSize = tagBuffer.readLittleEndianInt() + 8; //file real size
        MediatorLog.d(TAG, "pass fileSize=" + fileSize);

        peekFully(input, tagBuffer, 4);
        tag = toTagString(tagBuffer.getData());
        if (!tag.contains("AVI")) {
            MediatorLog.d(TAG, "parse signature error=" + tag);
            return false;
        }

        MediatorLog.d(TAG, "pass signature of AVI--------------------------------------------------");
        return true;
    }

    @Override
    public void init(ExtractorOutput output) {
        this.output = output;
    }

    /**
     * Runs states in order until one returns: states 1 and 2 either advance or throw, so one call
     * falls through into the next state. After parseMovie, which skipped past the movi data to
     * read idx1, it returns 1 with seekPosition set so the caller repositions to the first chunk
     * inside movi; the same happens when the file was found truncated. State 4 handles one chunk
     * per call.
     */
    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, ParserException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        while (state <= 4) {
            switch (state) {
                case 1:
                    if (!parseHeader(input)) {
                        return -1;
                    }
                    break;
                case 2:
                    if (!parseStreams(input)) {
                        return -1;
                    }
                    break;
                case 3:
                    if (parseMovie(input)) {
                        seekPosition.position = moviPosition + 4; // the first chunk in movi
                        return 1;
                    }
                    break;
                case 4:
                    return readSampleChunk(input, seekPosition);
                default:
                    throw new IllegalStateException("no such state to read in AviExtractor...");
            }
        }

        return 0;
    }

    /**
     * Only in state 4 does it move the sample clock: currentTimeUs becomes the requested time and
     * then, with a usable index, the time of the chosen keyframe (at or before timeUs, else the
     * first after). The byte move is deferred: readSampleChunk sees seekPending and jumps to
     * seekIndex. A broken file keeps its old seekIndex and readSampleChunk restarts from the first
     * chunk instead.
     */
    @Override
    public void seek(long position, long timeUs) {
        MediatorLog.d(TAG, "seek position=" + position + "--timeUs=" + timeUs);
        if (state == 4) {
            currentTimeUs = timeUs;
            if (!broken) {
                updateSeekIndex(timeUs);
                if (seekIndex >= 0) currentTimeUs = index.timesUs[seekIndex];
            }
        }
        seekPending = true;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public void release() {}

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    /**
     * Before parseMovie fills the arrays, every time maps to byte 0. Otherwise findIndexByTime
     * gives the last entry at or before timeUs (entry 0 if timeUs precedes it); an exact hit or
     * the last frame is returned alone, anything else paired with the following entry. Example:
     * 40000 us per frame and timeUs 100000 give entries 2 (80000) and 3 (120000). Keyframe flags
     * are not consulted here.
     */
    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        if (index == null || index.timesUs == null || index.offsets == null) {
            return new SeekMap.SeekPoints(new SeekPoint(0L, 0L));
        } else {
            int i = findIndexByTime(timeUs);
            SeekPoint bestPoint = new SeekPoint(index.timesUs[i], index.offsets[i]);
            if (bestPoint.timeUs >= timeUs || i == (totalFrames - 1))
                return new SeekMap.SeekPoints(bestPoint);
            else {
                i++;
                SeekPoint secondPoint = new SeekPoint(index.timesUs[i], index.offsets[i]);
                return new SeekMap.SeekPoints(bestPoint, secondPoint);
            }
        }

    }


    /**
     * Returns null until parseMovie has built all four arrays. The data offset of 8 equals the
     * chunk header that readSampleChunk reads, a 4-byte id plus a 4-byte size, since idx1 offsets
     * point at that header.
     */
    @Override
    public IndexTable getIndexTable() {
        if (index != null && index.sizes != null && index.offsets != null && index.flags != null && index.timesUs != null) {
            IndexTable indexTable = new IndexTable(index.offsets, index.sizes, index.flags, index.timesUs);
            indexTable.setDataOffset(8);
            return indexTable;
        } else return null;

    }

    /**
     * Walks a fixed layout after the 12 RIFF bytes: LIST, its size (skipped), hdrl, avih, the avih
     * size (skipped), then the avih body, keeping microseconds per frame, total frames and stream
     * count; buffer size, width and height are only logged. The reads add up to 56 bytes (4 + 12 +
     * 4 + 4 + 4 + 4 + 4 + 4 + 16), so the input ends that far past the avih size field whatever
     * size it declares. A wrong tag throws ParserException; otherwise it returns true.
     */
    public final boolean parseHeader(ExtractorInput input) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, ParserException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        //LIST
        input.skipFully(12);
        readFully(input, headerBuffer, 4);
        String listTag = toTagString(headerBuffer.getData());
        if (!"LIST".equals(listTag)) throw new ParserException("Parse header listTag error=" + listTag);

        //[hdrl]
        input.skipFully(4);
        readFully(input, headerBuffer, 4);
        String hdrlTag = toTagString(headerBuffer.getData());
        if (!"hdrl".equals(hdrlTag)) throw new ParserException("Parse header hdrl error=" + hdrlTag);

        //[avih]
        readFully(input, headerBuffer, 4);
        String avihTag = toTagString(headerBuffer.getData());
        if (!"avih".equals(avihTag)) throw new ParserException("Parse header avih error=" + avihTag);

        //[avi main header]
        input.skipFully(4);
        readFully(input, headerBuffer, 4);
        microSecPerFrame = headerBuffer.readLittleEndianInt();
        MediatorLog.d(TAG, "pass microSecPerFrame=" + microSecPerFrame);

        //max_bytes_per_sec padding_granularity flags
        input.skipFully(12);
        readFully(input, headerBuffer, 4);
        totalFrames = headerBuffer.readLittleEndianInt();
        MediatorLog.d(TAG, "pass totalFrames=" + totalFrames);
        //initial_frames
        input.skipFully(4);
        readFully(input, headerBuffer, 4);
        streamCount = headerBuffer.readLittleEndianInt();
        MediatorLog.d(TAG, "pass numOfStream=" + streamCount);

        readFully(input, headerBuffer, 4);
        int suggestedBufferSize = headerBuffer.readLittleEndianInt();
        MediatorLog.d(TAG, "pass suggestedBufferSize=" + suggestedBufferSize);

        readFully(input, headerBuffer, 4);
        int width = headerBuffer.readLittleEndianInt();

        readFully(input, headerBuffer, 4);
        int height = headerBuffer.readLittleEndianInt();
        MediatorLog.d(TAG, "pass width=" + width + "--height=" + height);

        input.skipFully(16);

        MediatorLog.d(TAG, "pass HeaderInfo--------------------------------------------------------");
        state = 2;
        return true;
    }

    /**
     * Needs at least one stream. Streams one and two are parsed into tracks; after them JUNK,
     * vprp, strd and strn chunks are skipped with sizes rounded up to even (7 bytes skip 8), then
     * the strl lists of a third and fourth stream are skipped whole, with no extra skipping for
     * higher counts. One odml list and then one INFO list are skipped when present, and endTracks
     * tells the output no more tracks follow.
     */
    public final boolean parseStreams(ExtractorInput input) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, ParserException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {

        if (streamCount <= 0)
            throw new ParserException("No any available stream=" + streamCount);
        parseStream(input); //parse first stream
        if (streamCount >= 2) {
            parseStream(input); //parse second stream
        }

        //skip extra chunks
        //like JUNK vprp strd strn
        peekFully(input, streamBuffer, 4);
        String tempTag = toTagString(streamBuffer.getData());
        // Each pass peeks the next tag without consuming it, so the first non-matching tag stays
        // in the input for the steps below.
        while (tempTag.equalsIgnoreCase("JUNK") || tempTag.equalsIgnoreCase("vprp")
                || tempTag.equalsIgnoreCase("strd") || tempTag.equalsIgnoreCase("strn")) {
            MediatorLog.d(TAG, "skip-->" + tempTag);
            input.skipFully(4);
            readFully(input, streamBuffer, 4);
            int skipSize = streamBuffer.readLittleEndianInt();
            if (skipSize % 2 == 1) ++skipSize;
            input.skipFully(skipSize);

            //prepare next
            peekFully(input, streamBuffer, 4);
            tempTag = toTagString(streamBuffer.getData());
        }

        //skip the lists of further streams
        if (streamCount == 3) {
            skipStreamList(input);
        } else if (streamCount == 4) {
            skipStreamList(input);
            skipStreamList(input);
        }

        skipListUntil(input, "odml");
        skipListUntil(input, "INFO");

        output.endTracks();
        MediatorLog.d(TAG, "pass streamInfo--------------------------------------------------------");
        state = 3;
        return true;
    }

    /**
     * Scans forward four bytes at a time for LIST, then records moviPosition at the movi fourcc;
     * the movi size counts from that fourcc, so skipping movieSize - 4 after it lands at the list
     * end, kept as moviEnd. The idx1 list that follows is read in 16-byte entries. If either list
     * runs past a known input length, isTruncated switches to broken playback and this returns
     * true with no index.
     */
    public final boolean parseMovie(ExtractorInput input) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, ParserException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        //skip until LIST
        readFully(input, movieBuffer, 4);
        String tempTag = toTagString(movieBuffer.getData());
        while (!"LIST".equals(tempTag)) {
            readFully(input, movieBuffer, 4);
            tempTag = toTagString(movieBuffer.getData());
        }

        //movie list size
        readFully(input, movieBuffer, 4);

        int movieSize = movieBuffer.readLittleEndianInt();
        moviPosition = input.getPosition(); //at movie tag position
        readFully(input, movieBuffer, 4);

        String movieTag = toTagString(movieBuffer.getData());
        if (!"movi".equals(movieTag))
            throw new ParserException("Parse movie movieTag error=" + movieTag);

        if (isTruncated(input.getLength(), moviPosition + movieSize, "movie")) {
            return true;
        }

        input.skipFully(movieSize - 4);
        moviEnd = input.getPosition();
        readFully(input, indexBuffer, 4);

        tempTag = toTagString(indexBuffer.getData());
        if (!"idx1".equals(tempTag))
            throw new ParserException("Parse index indexLIST error=" + tempTag);

        readFully(input, indexBuffer, 4);
        int idxSize = indexBuffer.readLittleEndianInt();

        if (isTruncated(input.getLength(), input.getPosition() + idxSize, "index")) {
            return true;
        }


        if (totalFrames < 0)
            throw new ParserException("Parse index totalFrames error=" + totalFrames);
        // Each idx1 entry is 16 bytes, so idxSize bounds how many frames can be indexed: 32000
        // bytes allow at most 2000 entries.
        int maxEntries = Math.max(idxSize / 16, 0);
        if (totalFrames > maxEntries) {
            totalFrames = maxEntries;
        }

        int bytesHasRead = 0;
        index.offsets = new long[totalFrames];
        index.sizes = new int[totalFrames];
        index.timesUs = new long[totalFrames];
        long[] durationUsArr = new long[totalFrames];
        index.flags = new int[totalFrames];
        int idx = 0;
        while (bytesHasRead < idxSize) {
            // Entry layout: a 4-byte chunk id whose last two bytes are read big-endian as the
            // type, little-endian flags of which only the low byte is kept, then the little-endian
            // offset and length.
            readFully(input, indexEntryBuffer, 16);
            indexEntryBuffer.skipBytes(2);
            short chunkType = indexEntryBuffer.readShort();
            int flags = indexEntryBuffer.readUnsignedByte();
            indexEntryBuffer.skipBytes(3);
            int offset = indexEntryBuffer.readLittleEndianInt();
            int length = indexEntryBuffer.readLittleEndianInt();

            // Only video entries fill the arrays, so idx counts frames rather than entries; other
            // entries are stepped over but still counted in bytesHasRead.
            if ((chunkType == VIDEO_DB_TAG || chunkType == VIDEO_DC_TAG) && idx < totalFrames) {
                index.sizes[idx] = length;
                // Offsets are relative to the movi fourcc: with moviPosition 2048, an offset of 4
                // gives 2052, the first chunk, where read also seeks.
                index.offsets[idx] = moviPosition + offset;
                // Times assume a constant frame rate: at 40000 us per frame, entry 25 is at
                // 1000000 us.
                index.timesUs[idx] = idx * microSecPerFrame;
                durationUsArr[idx] = microSecPerFrame;
                // 0x10 is the AVI keyframe flag; it is stored as 1 so the keyframe searches can
                // test flags & 1.
                index.flags[idx] = (flags & 0x10) > 0 ? 1 : 0;
                idx += 1;
            }

            bytesHasRead += 16;
        }

        if (output != null) {
            // The output gets a library ChunkIndex built from these arrays, each chunk lasting one
            // frame; this object's own SeekMap methods are not what is passed here.
            output.seekMap(new com.google.android.exoplayer2.extractor.ChunkIndex(index.sizes, index.offsets, durationUsArr, index.timesUs));
        }

        state = 4;
        MediatorLog.d(TAG, "bytesHasRead=" + bytesHasRead + "--indexLen=" + idxSize);
        MediatorLog.d(TAG, "pass indexInfo---------------------------------------------------------");
        return true;
    }

    /**
     * Reads the strl header and dispatches on the stream type fourcc: vids builds the video track,
     * auds the audio track.
     */
    public final void parseStream(ExtractorInput input) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, ParserException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        StreamHeader streamHeader = parseStreamHeader(input);
        if ("vids".equalsIgnoreCase(streamHeader.getType())) {
            parseVideoStreamHeader(input, streamHeader.getHeaderSize(), streamHeader.getListSize());
        } else if ("auds".equalsIgnoreCase(streamHeader.getType())) {
            parseAudioStreamHeader(input, streamHeader.getHeaderSize(), streamHeader.getListSize());
        }
    }

    /**
     * Consumes LIST, the list size, strl, strh, the strh size and the 4-byte stream type, that is
     * 16 bytes of the list body, and hands back the sizes so the type-specific parser can continue
     * from the byte after the type.
     */
    public final StreamHeader parseStreamHeader(ExtractorInput input) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, ParserException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        // LIST strl = strh + stream format (+strd + strn)
        StreamHeader streamHeader = new StreamHeader();

        //LIST
        readFully(input, streamBuffer, 4);
        String videoLISTTag = toTagString(streamBuffer.getData());
        if (!"LIST".equals(videoLISTTag))
            throw new ParserException("Parse stream videoLISTTag error=" + videoLISTTag);

        readFully(input, streamBuffer, 4);
        int listSize = streamBuffer.readLittleEndianInt();

        //[strl]
        readFully(input, streamBuffer, 4);
        String strlTag = toTagString(streamBuffer.getData());
        if (!"strl".equals(strlTag))
            throw new ParserException("Parse stream strl error=" + strlTag);

        //[strh]
        readFully(input, streamBuffer, 4);
        String strhTag = toTagString(streamBuffer.getData());
        if (!"strh".equals(strhTag))
            throw new ParserException("Parse stream strh error=" + strhTag);

        //strh size
        readFully(input, streamBuffer, 4);
        int strhSize = streamBuffer.readLittleEndianInt();

        //stream type, vids or auds
        readFully(input, streamBuffer, 4);
        String streamTag = toTagString(streamBuffer.getData());

        streamHeader.setListSize(listSize);
        streamHeader.setHeaderSize(strhSize);
        streamHeader.setType(streamTag);
        return streamHeader;
    }

    /**
     * Byte accounting ends this at the close of the strl list: 36 bytes of strh are read (type,
     * codec, 12 skipped, scale, rate, 4 skipped, length) and the rest skipped; then strf, its
     * size, biSize, width and height. From strl on that is 4 + 8 + strhSize + 8 + 12 = 32 +
     * strhSize, hence the last skip: strhSize 56 in a 116-byte list skips 28. An unsupported codec
     * throws.
     */
    public final void parseVideoStreamHeader(ExtractorInput input, int strhSize, int listSize) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, ParserException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        //codec fourcc
        readFully(input, streamBuffer, 4);
        String cvidTag = toTagString(streamBuffer.getData());
        MediatorLog.d(TAG, "pass cvid=" + cvidTag);

        input.skipFully(12);
        readFully(input, streamBuffer, 4);
        int scale = streamBuffer.readLittleEndianInt();
        readFully(input, streamBuffer, 4);
        int rate = streamBuffer.readLittleEndianInt();
        MediatorLog.d(TAG, "pass scale=" + scale + "--rate=" + rate);

        input.skipFully(4);
        readFully(input, streamBuffer, 4);
        int streamLength = streamBuffer.readLittleEndianInt();
        MediatorLog.d(TAG, "pass streamLen=" + streamLength);

        input.skipFully(strhSize - 36);
        readFully(input, streamBuffer, 4);
        String strfTag = toTagString(streamBuffer.getData());
        if (!"strf".equals(strfTag))
            throw new ParserException("Parse stream strf error=" + strfTag);

        input.skipFully(4);
        readFully(input, streamBuffer, 4);
        int biSize = streamBuffer.readLittleEndianInt();
        MediatorLog.d(TAG, "biSize=" + biSize);

        readFully(input, streamBuffer, 4);
        int biWidth = streamBuffer.readLittleEndianInt();
        readFully(input, streamBuffer, 4);
        int biHeight = streamBuffer.readLittleEndianInt();
        MediatorLog.d(TAG, "pass biWidth=" + biWidth + "--biHeight=" + biHeight);

        input.skipFully(listSize - 32 - strhSize);

        int trackId = 0, type = C.TRACK_TYPE_VIDEO;
        if (!VideoTrack.isSupported(cvidTag))
            throw new PayloadReader.UnsupportedFormatException("don't support mimeType-->" + cvidTag);

        // Only H264 maps to video/avc; any other codec VideoTrack accepts is labeled MPEG-4
        // visual.
        String mimeType = cvidTag.equals("H264") ? "video/avc" : "video/mp4v-es";
        MediatorLog.d(TAG, "mimeType=" + mimeType);
        TrackOutput trackOutput = output.track(trackId, type);

        // Frame rate is rate / scale, so 30000 / 1001 gives about 29.97.
        Format format = Format.createVideoSampleFormat(null, mimeType, null, Format
                        .NO_VALUE, Format.NO_VALUE, biWidth, biHeight, (float) rate / scale,
                null, Format.NO_VALUE, 1f, null
        );
        trackOutput.format(format);
        videoTrack = new VideoTrack(trackOutput, cvidTag);
        // Duration is length frames of scale / rate seconds, computed in long because of the cast:
        // 300 frames at scale 1, rate 25 give 12000000 us.
        durationUs = (long) streamLength * scale * C.MICROS_PER_SECOND / rate;
    }

    /**
     * Same accounting as the video case: 36 bytes of strh (the 8 skipped are start and length),
     * then strf with format tag, channels, sample rate, 6 skipped bytes (average bytes per second,
     * block align) and bits per sample. That is 4 + 8 + strhSize + 8 + 16 = 36 + strhSize from
     * strl on, hence the last skip. The codec fourcc is only logged, as hex.
     */
    public final void parseAudioStreamHeader(ExtractorInput input, int strhSize, int listSize) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, ParserException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        readFully(input, streamBuffer, 4);
        String audioCvid = toHexString(streamBuffer.getData());
        MediatorLog.d(TAG, "pass audioCvid=" + audioCvid);

        input.skipFully(12);
        readFully(input, streamBuffer, 4);
        int audioScale = streamBuffer.readLittleEndianInt();
        readFully(input, streamBuffer, 4);
        int audioRate = streamBuffer.readLittleEndianInt();
        MediatorLog.d(TAG, "pass audioScale=" + audioScale + "--audioRate=" + audioRate);

        input.skipFully(8);

        input.skipFully(strhSize - 36);
        readFully(input, streamBuffer, 4);
        String audioStrf = toTagString(streamBuffer.getData());
        if (!"strf".equals(audioStrf))
            throw new ParserException("Parse stream audioStrf error=" + audioStrf);

        input.skipFully(4);
        // Only two bytes go into the 4-byte buffer; readFully rewinds it, so the short comes from
        // its first two bytes.
        readFully(input, streamBuffer, 2);
        int formatTag = streamBuffer.readLittleEndianUnsignedShort();
        readFully(input, streamBuffer, 2);
        short channelCount = streamBuffer.readLittleEndianShort();
        MediatorLog.d(TAG, "pass formatTag=" + formatTag + "--channelCount=" + channelCount);

        readFully(input, streamBuffer, 4);
        int sampleRate = streamBuffer.readLittleEndianInt();
        MediatorLog.d(TAG, "pass sampleRate=" + sampleRate);
        input.skipFully(6);
        readFully(input, streamBuffer, 2);
        int bitsPerSample = streamBuffer.readLittleEndianUnsignedShort();
        input.skipFully(listSize - 36 - strhSize);

        int trackId = 1,
                type = C.TRACK_TYPE_AUDIO;

        // Without channels or sample rate no audio track is made; audioTrack stays null and
        // readSampleChunk then skips every audio chunk.
        if (channelCount > 0 && sampleRate > 0) {
            TrackOutput trackOutput = output.track(trackId, type);
            // WAVE format tags: 1 PCM, 0x2000 AC-3, others MPEG audio.
            String mimeType = formatTag == 1 ? "audio/raw" : formatTag == 0x2000 ? "audio/ac3" : "audio/mpeg";
            Format format = Format.createAudioSampleFormat(null, mimeType, null, Format
                            .NO_VALUE, Format.NO_VALUE, channelCount, sampleRate,
                    formatTag == 1 ? Util.getPcmEncoding(bitsPerSample) : Format.NO_VALUE, null, null, 0, null
            );
            trackOutput.format(format);
            audioTrack = new AudioTrack(trackOutput);
        }

    }


    /**
     * Skips a whole LIST chunk by its declared size, which covers its type fourcc and body.
     */
    public final void skipStreamList(ExtractorInput input) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, ParserException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        readFully(input, streamBuffer, 4);
        String listTag = toTagString(streamBuffer.getData());
        if (!"LIST".equals(listTag))
            throw new ParserException("Parse other stream LIST error=" + listTag);

        readFully(input, streamBuffer, 4);
        int length = streamBuffer.readLittleEndianInt();
        input.skipFully(length);
    }

    /**
     * Decodes the whole array as UTF-8, so the 4-byte buffers give four-character tags; a null or
     * empty array gives null.
     */
    public final String toTagString(byte[] tagBytes) {
        if (tagBytes == null || tagBytes.length == 0) return null;
        return new String(tagBytes, Charset.forName("UTF-8"));
    }

    /**
     * Like toTagString but decodes only len bytes from offset, used to pick tags out of the
     * 16-byte peek buffer.
     */
    public final String toTagStringAt(byte[] tagBytes, int offset, int len) {
        if (tagBytes == null || tagBytes.length == 0) return null;
        return new String(tagBytes, offset, len, Charset.forName("UTF-8"));
    }

    /**
     * Returns sampleBuffer holding exactly length input bytes, position 0 and limit length. A
     * larger chunk replaces the array with one of twice the capacity or length, whichever is
     * bigger: with 1 MiB capacity, 1.5 MiB gives 2 MiB and 3 MiB gives 3 MiB. The same buffer is
     * returned every time, so its content holds only until the next call.
     */
    public final ParsableByteArray readBuffer(ExtractorInput input, int length) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        if (length > sampleBuffer.capacity()) {
            sampleBuffer.reset(new byte[Math.max(sampleBuffer.capacity() * 2, length)], 0);
        } else {
            sampleBuffer.setPosition(0);
        }

        sampleBuffer.setLimit(length);
        input.readFully(sampleBuffer.getData(), 0, length);
        return sampleBuffer;
    }

    /**
     * Fills the array from index 0 without consuming input and rewinds the buffer, so the
     * following readLittleEndianInt and similar calls start at byte 0. Null input or buffer does
     * nothing.
     */
    public final void peekFully(ExtractorInput input, ParsableByteArray buffer, int length) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        if (input == null || buffer == null) return;
        input.peekFully(buffer.getData(), 0, length);
        buffer.setPosition(0);
    }

    /**
     * Same as peekFully but consumes the bytes.
     */
    public final void readFully(ExtractorInput input, ParsableByteArray buffer, int length) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        if (input == null || buffer == null) return;
        input.readFully(buffer.getData(), 0, length);
        buffer.setPosition(0);
    }

    /**
     * Chooses the keyframe at or before timeUs, falling back to the first keyframe after it, and
     * stores -1 when neither exists.
     */
    public final void updateSeekIndex(long timeUs) {
        int index = findKeyframeBefore(timeUs);
        if (index == -1) {
            index = findKeyframeAfter(timeUs);
        }
        seekIndex = index;
    }

    /**
     * The floor search may return -1 when timeUs precedes every entry, and the loop then never
     * runs. Example: times 0, 40000, 80000, 120000 with flags 1, 0, 0, 1 and timeUs 100000 start
     * at entry 2 and walk back to entry 0.
     */
    public final int findKeyframeBefore(long timeUs) {
        if (index != null && index.timesUs != null && index.flags != null) {
            int i = Util.binarySearchFloor(index.timesUs, timeUs, true, false);
            for (int j = i; j >= 0; j--) {
                if ((index.flags[j] & 1) != 0) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * The ceiling search may return the array length when timeUs is past the last entry, and the
     * loop then finds nothing. With the same example, timeUs 100000 starts at entry 3, a keyframe.
     */
    public final int findKeyframeAfter(long timeUs) {
        if (index != null && index.timesUs != null && index.flags != null) {
            int i = Util.binarySearchCeil(index.timesUs, timeUs, true, false);
            for (int j = i; j < index.timesUs.length; j++) {
                if ((index.flags[j] & 1) != 0) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * Floor search kept in bounds: a time before the first entry gives 0 rather than -1, so
     * getSeekPoints can index the arrays directly.
     */
    public final int findIndexByTime(long us) {
        return Util.binarySearchFloor(index.timesUs, us, true, true);
    }

    /**
     * Resets the peek position so the 16-byte peek starts at the read position, after earlier
     * peeks in parseStreams moved it ahead. Input is consumed only when the next chunk is LIST of
     * the given type; anything else stays in place, so each call skips at most one list.
     */
    public final void skipListUntil(ExtractorInput input, String listType) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        input.resetPeekPosition();
        peekFully(input, indexEntryBuffer, 16);
        String listTag = toTagStringAt(indexEntryBuffer.getData(), 0, 4);

        if (!"LIST".equals(listTag)) return;
        indexEntryBuffer.skipBytes(4);
        int size = indexEntryBuffer.readLittleEndianInt();

        String tempTag = toTagStringAt(indexEntryBuffer.getData(), 8, 4);
        MediatorLog.d(TAG, "tempTag=" + tempTag);
        if (listType.equalsIgnoreCase(tempTag)) {
            // Odd sizes are padded to even as RIFF requires: 261 becomes 262, and 270 bytes are
            // skipped in all.
            if (size % 2 == 1) ++size;
            //8=list+listLen data
            input.skipFully(8 + size);
        }

    }

    /**
     * Returns 0 to continue, 1 with a seek request, or -1 once the read position reaches moviEnd.
     * When the movi list itself was truncated moviEnd is 0 and this end check is off.
     */
    public final int readSampleChunk(ExtractorInput input, PositionHolder seekPosition) throws ContentDataSourceX.FileDataSourceException, FileDataSourceX.FileDataSourceException, PayloadReader.UnsupportedFormatException, AssetDataSource.AssetDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        if (moviEnd > 0 && input.getPosition() >= moviEnd)
            return -1;
        // The target is the indexed offset of seekIndex, or the first chunk in movi for a broken
        // file. Targets behind the read position or at least 0x40000 bytes (256 KiB) ahead go to
        // the caller through seekPosition; nearer ones are skipped directly, e.g. from 1000 to
        // 5000 by skipping 4000 bytes.
        if (seekPending) {
            seekPending = false;
            int frameIdx = seekIndex;
            if (frameIdx < 0 || frameIdx >= totalFrames) return 1;
            long targetPosition = broken || index.offsets == null ? moviPosition + 4 : index.offsets[frameIdx];
            long diff = targetPosition - input.getPosition();
            if (diff < 0 || diff >= 0x40000) {
                seekPosition.position = targetPosition;
                return 1;
            }
            input.skipFully((int) diff);
        }

        // Read the chunk header.
        readFully(input, movieBuffer, 4);
        movieBuffer.skipBytes(1);
        int streamId = movieBuffer.readUnsignedByte();

        short chunkType = movieBuffer.readShort();
        readFully(input, movieBuffer, 4);
        int chunkSize = movieBuffer.readLittleEndianInt();

        if (chunkSize <= 0) {
            MediatorLog.d(TAG, "chunkType=" + chunkType + "--chunkSize=" + chunkSize);
            // An empty video chunk is a dropped frame, which still takes its time slot.
            if (chunkType == VIDEO_DB_TAG || chunkType == VIDEO_DC_TAG) currentTimeUs += microSecPerFrame;
            return 0;
        }

        // Deliver the sample data to the appropriate track.
        if (chunkType == VIDEO_DB_TAG || chunkType == VIDEO_DC_TAG) {
            // Video chunks go to videoTrack whatever their stream digit, stamped with
            // currentTimeUs, which then moves one frame on.
            ParsableByteArray buffer = readBuffer(input, chunkSize);
            videoTrack.writeSample(buffer, currentTimeUs);
            currentTimeUs += microSecPerFrame;

        } else if ((chunkType == AUDIO_WB_TAG) && streamId < STREAM_ID_LIMIT && audioTrack != null) {
            // Audio is taken only from stream digits below '2', so 00wb and 01wb play and 02wb is
            // skipped; audio samples carry the current video time, which audio does not advance.
            ParsableByteArray buffer = readBuffer(input, chunkSize);
            audioTrack.writeSample(buffer, currentTimeUs);

        } else {
            // Any other chunk type or stream is skipped by its size.
            input.skipFully(chunkSize);
        }

        // Advance past any sample padding.
        if (chunkSize % 2 == 1) {
            // A 1001-byte chunk is followed by one pad byte, keeping the next header at an even
            // offset.
            input.skipFully(1);
        }
        return 0;
    }

    /**
     * A known length smaller than the end a list declares marks the file broken: the output gets
     * an unseekable map with durationUs, and state 4 makes read play from the first chunk onward.
     * Returns true so parseMovie stops there.
     */
    public final boolean isTruncated(long fileLen, long biggerSize, String name) {
        // An unknown length (-1) is no sign of truncation.
        if (fileLen >= 0 && fileLen < biggerSize) {
            MediatorLog.d(TAG, "is broken " + name);
            output.seekMap(new SeekMap.Unseekable(durationUs));
            broken = true;
            state = 4;
            return true;
        }
        return false;
    }

    /**
     * Renders each byte as two lowercase hex digits, padding values below 16 with a 0: bytes 0x0A,
     * 0xFF give 0aff. Null or empty input throws.
     */
    public final String toHexString(byte[] array) {
        if (array == null || array.length < 1)
            throw new IllegalArgumentException("this byteArray must not be null or empty");

        final StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            int v = array[i] & 0xFF;
            if (v < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(v));
        }
        return hexString.toString().toLowerCase();
    }

}
