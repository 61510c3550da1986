/*
 * Keeps each numbered segment as a file in one folder, mapped READ_WRITE for segmentSize bytes and
 * cached in a map by number, so every openSegment call for a number returns the same Segment and
 * all its buffer views share its bytes. Writers mark a segment changed through setAutoFlush, and
 * flush forces only marked segments to disk and then clears the mark. seek and open delete segment
 * files by name and drop their cache entries, and close flushes before emptying the cache.
 */
package app.buffer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Segments as memory-mapped files "segment-N.dat" of segmentSize bytes in one folder. Opened
 * segments stay mapped until the stream is closed or the segments are deleted.
 */
public class FileSegmentStream implements SegmentStream {
    private static final String PREFIX = "segment-";
    private static final String SUFFIX = ".dat";

    private final int segmentSize;
    private final File dir;
    private final Map<Long, Segment> segments = new ConcurrentHashMap<>();

    /**
     * @param cacheTtl how long an unused segment may stay mapped, in ms (kept mapped here until
     *                 close)
     */
    public FileSegmentStream(int segmentSize, String dir, long cacheTtl) {
        this.segmentSize = segmentSize;
        this.dir = new File(dir);
        this.dir.mkdirs();
    }

    private File file(long index) {
        return new File(dir, PREFIX + index + SUFFIX);
    }

    @Override
    public synchronized BufferChannel openSegment(long index) throws IOException {
        Segment segment = segments.get(index);
        if (segment == null) {
            // Mapping READ_WRITE at segmentSize grows a new or shorter file to that size, and the
            // mapping stays usable after the try block closes the file and its channel.
            try (RandomAccessFile raf = new RandomAccessFile(file(index), "rw");
                 FileChannel channel = raf.getChannel()) {
                segment = new Segment(channel.map(FileChannel.MapMode.READ_WRITE, 0, segmentSize));
            }
            segments.put(index, segment);
        }
        return segment;
    }

    @Override
    public void truncate(long index) {
    }

    @Override
    public synchronized void seek(long index) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (name.startsWith(PREFIX) && name.endsWith(SUFFIX)) {
                // For "segment-7.dat" the text between prefix and suffix gives 7, so with index 10
                // that segment is dropped from the cache and its file deleted, while
                // "segment-12.dat" stays.
                long number = Long.parseLong(name.substring(PREFIX.length(), name.length() - SUFFIX.length()));
                if (number < index) {
                    segments.remove(number);
                    f.delete();
                }
            }
        }
    }

    @Override
    public synchronized void open() throws IOException {
        segments.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only the prefix is checked here, so any file whose name starts with "segment-"
                // is deleted, whatever its ending.
                if (f.getName().startsWith(PREFIX)) {
                    f.delete();
                }
            }
        }
    }

    @Override
    public synchronized void flush() {
        for (Segment segment : segments.values()) {
            // changed is volatile, so a mark set by a writer thread outside this lock is seen
            // here. Unmarked segments are not forced.
            if (segment.changed) {
                segment.buffer.force();
                segment.changed = false;
            }
        }
    }

    @Override
    public synchronized void close() {
        flush();
        segments.clear();
    }

    private static class Segment implements BufferChannel {
        final MappedByteBuffer buffer;
        volatile boolean changed;

        Segment(MappedByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public ByteBuffer acquireBuffer(int position) {
            // duplicate shares the segment's bytes but has its own position and limit, so callers
            // moving their views do not disturb each other. The limit stays at segmentSize.
            ByteBuffer view = buffer.duplicate();
            view.position(position);
            return view;
        }

        @Override
        public byte[] readBytes(int position, int length) {
            byte[] bytes = new byte[length];
            // This copies from position onward. If fewer than length bytes remain before
            // segmentSize, get throws BufferUnderflowException and nothing is returned.
            acquireBuffer(position).get(bytes);
            return bytes;
        }

        @Override
        public void setAutoFlush(boolean changed) {
            this.changed = changed;
        }
    }
}
