package app.buffer;

import java.nio.ByteBuffer;

/**
 * One memory-mapped segment of a SegmentStream.
 */
public interface BufferChannel {

    /**
     * A view of the segment, positioned at position; writes go into the segment.
     */
    ByteBuffer acquireBuffer(int position);

    /**
     * length bytes of the segment from position.
     */
    byte[] readBytes(int position, int length);

    /**
     * Marks the segment as changed, so that the next flush writes it to its file.
     */
    void setAutoFlush(boolean changed);
}
