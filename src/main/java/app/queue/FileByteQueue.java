/*
 * Builds a consuming queue over a BlockQueueFile. offer appends to storage, while the consumer
 * position lives in readIndex and is saved to an 8-byte front_index file in the same store
 * directory after each poll. Reads go to storage.readEntry at that position, and the storage's own
 * read index moves only when gc calls discardBefore. Indexes wrap from Long.MAX_VALUE to 0, and
 * both size and gc follow that wrap. Polls, flush and clear serialize on lock, while peeks, offer
 * and size take no lock of this class.
 */
package app.queue;

import app.buffer.BufferChannel;
import app.buffer.FileSegmentStream;
import app.buffer.SegmentStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 文件字节队列
 */
public class FileByteQueue implements ByteQueue {
    SegmentStream frontFile;
    /**
     * Index of the next entry to consume; the constructor restores it from front_index.
     */
    final AtomicLong readIndex=new AtomicLong();

    /**
     * 队列锁
     */
    final Lock lock=new ReentrantLock();

    /**
     * Used only by barrier.
     */
    private final Object monitor=new Object();

    /**
     * 底层存储
     */
    final RawQueue storage;

    /**
     * 构造
     */
    public FileByteQueue(String dir, final String storeName, final int blockSize, final int pageBits) throws IOException {
        this.storage=new BlockQueueFile(dir,storeName,blockSize,pageBits);
        // If reading the saved front index fails, the storage opened above is closed before the
        // exception is rethrown.
        try{
            this.frontFile=new FileSegmentStream(8,((BlockQueueFile)storage).getDirectory()+"front_index",10000);
            readIndex.set(frontFile.openSegment(0).acquireBuffer(0).getLong());
        }catch (IOException | RuntimeException ex){
            storage.close();
            throw ex;
        }
    }

    private void barrier(){
        // Enters and leaves monitor without doing any work; offer calls it after appending, and
        // close calls it before closing storage.
        synchronized (monitor){
        }
    }

    @Override
    public List<byte[]> pollUpTo(long maxMsgs) {
        final List<byte[]> ret=new ArrayList<>();
        try{
            lock.lock();
            if (isEmpty()){
                return ret;
            }
            final long size=size();
            int read=0;
            // Reads at most the smaller of maxMsgs and size entries, saving the advanced index
            // after each one so that a failure part-way keeps what was already consumed. Any
            // exception ends the loop, and the entries read so far are returned.
            while (read<maxMsgs && read < size){
                long rx=readIndex.get();
                ret.add(storage.readEntry(rx));
                // Past Long.MAX_VALUE the index wraps to 0.
                final long next=(rx == Long.MAX_VALUE) ? 0 : rx + 1;
                readIndex.set(next);
                final BufferChannel sw=frontFile.openSegment(0);
                final ByteBuffer buf= sw.acquireBuffer(0);
                buf.putLong(next);
                sw.setAutoFlush(true);
                read++;
            }
        }catch (Exception ex){

        }
        finally {
            lock.unlock();
        }
        return ret;
    }

    @Override
    public byte[] poll() throws IOException {
        try{
            lock.lock();
            if (isEmpty()){
                return null;
            }
            long rx=readIndex.get();
             // The index advances only after readEntry succeeds, so a failed read leaves the entry
             // at the head.
             byte[] data=storage.readEntry(rx);
            final long next=(rx == Long.MAX_VALUE) ? 0 : rx + 1;
            readIndex.set(next);
            final BufferChannel sw=frontFile.openSegment(0);
            final ByteBuffer buf= sw.acquireBuffer(0);
            buf.putLong(next);
            sw.setAutoFlush(true);
            return data;
        }finally {
            lock.unlock();
        }
    }

    @Override
    public List<byte[]> pollAll() {
        return pollUpTo(size());
    }

    @Override
    public byte[] peekNext() throws IOException {
        // Unlike peek, this does no empty check: on an empty queue the index equals the write
        // index, and checkRange throws IndexOutOfBoundsException.
        return storage.readEntry(getReadIndex());
    }

    /**
     * 获取写下标
     */
    public long getWriteIndex(){
        return storage.getWriteIndex();
    }

    /**
     * 获取读下标
     */
    public long getReadIndex(){
        return this.readIndex.get();
    }

    @Override
    public void close() throws IOException {
        try{
            // The finally block closes storage even if closing front_index throws.
            if (frontFile!=null){
                frontFile.close();
            }
        }finally {
            barrier();
            storage.close();
        }
    }

    @Override
    public void flush(){
        try{
            lock.lock();
            frontFile.flush();
            storage.flush();
        }finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() throws IOException {
        try{
            lock.lock();
            // Resets the consumer index to 0 in memory, in storage and in front_index alike.
            readIndex.set(0);
            storage.clear();
            final BufferChannel sw = frontFile.openSegment(0);
            final ByteBuffer buf = sw.acquireBuffer(0);
            buf.putLong(0);
            sw.setAutoFlush(true);
        }finally {
            lock.unlock();
        }
    }

    @Override
    public void gc() throws IOException {
        final long rx=readIndex.get();
        // Moves storage's read position to the last consumed entry, wrapping 0 to Long.MAX_VALUE:
        // after entries 0-9 are consumed, readIndex is 10 and discardBefore receives 9. An index
        // that checkRange rejects is ignored.
        final long readIndex=rx==0 ? Long.MAX_VALUE : rx -1;
        try{
            storage.discardBefore(readIndex);
        }catch (IndexOutOfBoundsException ex){

        }
    }

    @Override
    public byte[] getRear() throws IOException {
        // Entry writeIndex - 1 is the last one appended.
        return storage.readEntry(getWriteIndex() -1);
    }

    @Override
    public void offer(byte[] bytes) throws IOException {
        storage.append(bytes);
        barrier();
    }

    @Override
    public boolean isEmpty() {
        // Compares the consumer index, not storage's own read index, with the write index, so
        // entries consumed but not yet passed to gc do not count.
        return readIndex.get()==storage.getWriteIndex();
    }

    @Override
    public byte[] peek() throws IOException {
        if (isEmpty()){
            return null;
        }
        return storage.readEntry(readIndex.get());
    }

    @Override
    public List<byte[]> peekAll() {
        return peekUpTo(size());
    }

    @Override
    public long size() {
        final long rx=readIndex.get();
        final long wx=storage.getWriteIndex();
        // When the write index has wrapped past Long.MAX_VALUE, the count spans the wrap: rx =
        // MAX-1 and wx = 2 give 1 + 1 + 2 = 4 entries (MAX-1, MAX, 0, 1).
        if (rx<=wx){
            return wx-rx;
        }else {
            return Long.MAX_VALUE - rx + 1 + wx;
        }
    }

    @Override
    public List<byte[]> peekUpTo(long maxMsgs) {
        final List<byte[]> ret=new ArrayList<byte[]>();
        final long size=this.size();
        final long rx=readIndex.get();
        int read = 0;
        // Reads from the consumer index onward without moving it; a null entry or any exception
        // stops the scan and returns what was collected.
        while (read < maxMsgs && read < size) {
            try {
                byte[] data = this.storage.readEntry(read + rx);
                if (data != null) {
                    ret.add(data);
                    read += 1;
                } else {
                    break;
                }
            } catch (Exception ex) {
                break;
            }
        }
        return ret;
    }
}
