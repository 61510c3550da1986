package app.buffer;

import java.io.Closeable;
import java.io.IOException;

/**
 * A store of fixed-size segments numbered from 0, each one file.
 */
public interface SegmentStream extends Closeable {

    /**
     * The segment with this number, created (zero-filled) when missing.
     */
    BufferChannel openSegment(long index) throws IOException;

    /**
     * The caller is done with the segment for now.
     */
    void truncate(long index);

    /**
     * Deletes every segment numbered below index.
     */
    void seek(long index) throws IOException;

    /**
     * Deletes every segment, leaving the store empty.
     */
    void open() throws IOException;

    /**
     * Writes the changed segments to their files.
     */
    void flush();
}
