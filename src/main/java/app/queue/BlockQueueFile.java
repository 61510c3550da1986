/*
 * Persists an append-only queue of byte arrays in three segmented files under dir/storeName. The
 * data file holds the raw bytes packed into blocks, the index file holds one 32-byte slot per
 * entry pointing into the data, and meta_data holds the write and read indexes. append writes the
 * bytes, then the slot, then the counters; readEntry follows a slot back to its bytes. Appends and
 * reads share the read lock, and appends serialize among themselves on headerLock, while
 * discardBefore, clear and close take the write lock and so exclude both.
 */
package app.queue;

import app.buffer.BufferChannel;
import app.buffer.FileSegmentStream;
import app.buffer.SegmentStream;
import bits.BitOps;
import bits.PathUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 块队列文件
 */
public class BlockQueueFile implements RawQueue {

    // 索引文件
    SegmentStream indexFile;

    // 数据文件（存放数据）
    SegmentStream dataFile;

    //写下标
    final AtomicLong writeIndex=new AtomicLong();

    //读下标
    final AtomicLong readIndex=new AtomicLong();

    // 元数据
    SegmentStream metaFile;

    // 最后一个块的偏移量
    long writeBlock;

    // 最后一个偏移量
    int writeOffset;

    // 数据目录
    String directory;

    /**
     * 索引的填充量
     */
    int pageBits =17;
    /**
     * With slotBits 5 each index slot is 1 << 5 = 32 bytes, and append fills 24 of them: a long
     * data block, an int offset, an int length and a long timestamp.
     */
    static int slotBits=5;
    static int entriesPerBlock=1 << slotBits;
    /**
     * These set the index segment size: with pageBits 17 that is 131072 slots times 32 bytes =
     * 4194304 bytes. The constructor recomputes both from its own page bits.
     */
    int blockCount = 1<<pageBits;
    int indexCapacity = blockCount*entriesPerBlock;

    /**
     * Byte length of each data segment; append starts a new block whenever the next entry would
     * run past its end.
     */
    final int blockSize;

    //header信号量
    final Lock headerLock =new ReentrantLock();

    //读写锁
    final ReadWriteLock rwLock=new ReentrantReadWriteLock();

    //读锁
    final Lock readLock=rwLock.readLock();

    //写锁
    final Lock writeLock=rwLock.writeLock();

    /**
     * 构造
     * @param dir           数据目录
     * @param storeName     存储名称
     * @param blockSize     块长度（字节）
     * @param blockPageBits 索引页位数
     */
    public BlockQueueFile(final String dir, final String storeName, final int blockSize, final int blockPageBits) throws IOException {
        this.directory=dir;

        //如果不存在路径分割符，加上
        if (!directory.endsWith(File.separator)){
            directory+=File.separator;
        }
        // Each store gets its own subdirectory: dir "q" with store name "s" becomes q/s/ using the
        // platform separator.
        directory+=storeName+File.separator;

        if (!PathUtils.isValidDirectory(directory)){
            throw new IllegalArgumentException("invalid array directory : "+directory);
        }

        // 0x200000 is 2097152 bytes, and any smaller data block size is rejected.
        if (blockSize < 0x200000) {
            throw new IllegalArgumentException("invalid page size, allowed minimum is : "+0x200000+" bytes.");
        }
        this.blockSize=blockSize;
        // These fields belong to this instance only.
        this.pageBits=blockPageBits;
        // Entry i lives in index segment i >> pageBits, at the slot given by its low pageBits
        // bits.
        this.blockCount=1<<pageBits;
        this.indexCapacity=blockCount*entriesPerBlock;
        openFiles();
    }

    @Override
    public long getWriteIndex() {
        try{
            // Holding the read lock keeps this from running during discardBefore, clear or close,
            // which hold the write lock.
            readLock.lock();
            return writeIndex.get();
        }finally {
            readLock.unlock();
        }
    }

    /**
     * 丢弃某个下标之前的消息
     */
    @Override
    public void discardBefore(final long readIndex) throws IOException {
        try{
            writeLock.lock();
            checkRange(readIndex);
            // The entry's slot tells which index segment and data block hold it, and both streams
            // are seeked there; block 0 needs no seek. Only the in-memory readIndex moves here,
            // and meta_data picks it up when the next append rewrites both counters.
            final long indexBlock= BitOps.shiftRight(readIndex,pageBits);
            final ByteBuffer idx=locateBuffer(readIndex);
            final long dataBlock=idx.getLong();
            if (indexBlock > 0) {
                indexFile.seek(indexBlock);
            }
            if (dataBlock > 0) {
                dataFile.seek(dataBlock);
            }
            this.readIndex.set(readIndex);
        }finally {
            writeLock.unlock();
        }
    }

    @Override
    public byte[] readEntry(final long readIndex) throws IOException {
      try{
          readLock.lock();
          // checkRange throws IndexOutOfBoundsException for an index outside the live range before
          // any file is touched.
          checkRange(readIndex);
          BufferChannel buf= null;
          long dataBlock=-1;

          try{
              // The slot yields the data block, offset and length in the order append wrote them.
              final ByteBuffer idx=locateBuffer(readIndex);
              dataBlock=idx.getLong();
              int messageOffset=idx.getInt();
              int size=idx.getInt();
              buf=dataFile.openSegment(dataBlock);
              return buf.readBytes(messageOffset,size);
          }finally {
              if(buf!=null){
                  dataFile.truncate(dataBlock);
              }
          }
      }finally {
          readLock.unlock();
      }
    }

    /**
     * 打开索引、数据和元数据的segmentStream
     */
    void openFiles() throws IOException {
        // Index segments hold indexCapacity bytes, data segments hold blockSize bytes, and meta
        // holds 16 bytes for the two long counters. The counters must load before
        // restoreWritePosition, which reads writeIndex.
        this.indexFile=new FileSegmentStream(indexCapacity,this.directory+"index",1000);
        this.dataFile =new FileSegmentStream(this.blockSize,this.directory+"data",1000);
        this.metaFile =new FileSegmentStream(16,this.directory+"meta_data",10000);
        loadCounters();
        restoreWritePosition();
    }

    public String getDirectory(){
        return this.directory;
    }

    @Override
    public void close() throws IOException {
        try{
            // Taking the write lock waits for in-progress appends and reads, which hold the read
            // lock.
            writeLock.lock();
            if (metaFile!=null){
                metaFile.close();
            }

            if (indexFile!=null){
                indexFile.close();
            }

            if (dataFile!=null){
                dataFile.close();
            }
        }finally {
            writeLock.unlock();
        }
    }

    /**
     * 打开一个从index file 读取的字节
     */
    ByteBuffer locateBuffer(final long readIndex) throws IOException {
        BufferChannel buf = null;
        long block=-1;

        try {
            // Example with pageBits 17: index 131075 is in index segment 1 at slot 3, so the
            // returned buffer starts at byte 3 << 5 = 96.
            block=BitOps.shiftRight(readIndex,pageBits);
            buf=this.indexFile.openSegment(block);
            return buf.acquireBuffer((int)BitOps.shiftLeft(BitOps.lowBits(readIndex,pageBits),slotBits));
        }finally {
            if(buf!=null){
                this.indexFile.truncate(block);
            }
        }
    }

    /**
     * 加载读写下标，从meta文件里来
     */
    void loadCounters() throws IOException {
        // The write index sits in the first 8 bytes and the read index in the next 8, matching the
        // order append stores them.
        final ByteBuffer buf=this.metaFile.openSegment(0).acquireBuffer(0);
        final long wx=buf.getLong();
        final long rx=buf.getLong();
        this.writeIndex.set(wx);
        this.readIndex.set(rx);
    }

    @Override
    public void flush() {
        try{
            // Flushing under the read lock lets it run alongside appends, but not during clear or
            // close.
            readLock.lock();
            this.metaFile.flush();
            this.indexFile.flush();
            this.dataFile.flush();
        }finally {
            readLock.unlock();
        }
    }

    @Override
    public void clear() throws IOException {
       try{
           writeLock.lock();
           // Each stream is opened and closed before openFiles builds fresh streams and reloads
           // the counters and write position from meta_data.
           indexFile.open();
           dataFile.open();
           metaFile.open();
           metaFile.close();
           indexFile.close();
           dataFile.close();
           this.openFiles();
       }finally {
           writeLock.unlock();
       }
    }

    /**
     * 恢复写
     */
    void restoreWritePosition() throws IOException {
        // With no unread entries, writing restarts at data block 0, offset 0.
        if (isEmpty()){
            this.writeBlock=0;
            this.writeOffset=0;
        }else{
            BufferChannel buf=null;
            long indexBlockOffset=-1;
            long dataBlockOffset=-1;
            try {
                // Otherwise the last written entry, writeIndex - 1, tells where to continue: a
                // slot holding block 3, offset 100 and length 50 resumes at block 3, offset 150.
                final long indexBlock=this.writeIndex.get()-1;
                indexBlockOffset=BitOps.shiftRight(indexBlock,pageBits);
                buf=this.indexFile.openSegment(indexBlockOffset);
                ByteBuffer idx = buf.acquireBuffer((int)BitOps.shiftLeft(BitOps.lowBits(indexBlock,pageBits),slotBits));
                dataBlockOffset=idx.getLong();
                int messageOffset=idx.getInt();
                int size=idx.getInt();
                this.writeBlock=dataBlockOffset;
                this.writeOffset=messageOffset+size;
            }finally {
                if(buf!=null){
                    this.indexFile.truncate(indexBlockOffset);
                }
            }
        }
    }

    public boolean isEmpty() {
        try{
            readLock.lock();
            return writeIndex.get()==readIndex.get();
        }finally {
            readLock.unlock();
        }
    }

    /**
     * 检查消息下标所在的范围
     */
    void checkRange(long index){
        // Without wrap, valid indexes run from readIndex to writeIndex - 1, so read 5 and write 8
        // accept 5 to 7. After the counters wrap (read greater than write), an index is valid if
        // it is at least readIndex or below writeIndex.
        if (this.readIndex.get() <= this.writeIndex.get()) {
            if ((index < this.readIndex.get()) ||
                    (index >= this.writeIndex.get())) {
                throw new IndexOutOfBoundsException();
            }
        } else if ((index < this.readIndex.get()) &&
                (index >= this.writeIndex.get())) {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * 实现追加，返回写下标
     */
    @Override
    public long append(byte[] data) throws IOException {
        try{
            // Appends take the shared read lock so that reads can proceed alongside them;
            // headerLock then serializes appenders around writeBlock, writeOffset and writeIndex.
            readLock.lock();
            long dataBlock=-1;
            long indexBlock=-1;
            BufferChannel dw=null,iw=null;
            try{
                headerLock.lock();
                // An entry that does not fit in the rest of the block starts the next block at
                // offset 0: with blockSize 2097152, offset 2097000 and 200 bytes, 2097200 exceeds
                // the block and the entry moves on.
                if (this.writeOffset + data.length > blockSize) {
                    this.writeBlock += 1;
                    this.writeOffset = 0;
                }
                dataBlock=this.writeBlock;
                int messageOffset=this.writeOffset;
                // mix is the index this entry receives and the value append returns; writeIndex is
                // bumped only after the data and slot are written.
                long mix=this.writeIndex.get();
                iw = this.dataFile.openSegment(dataBlock);
                iw.acquireBuffer(messageOffset).put(data);
                iw.setAutoFlush(true);
                this.writeOffset += data.length;
                indexBlock = BitOps.shiftRight(mix,pageBits);
                dw = this.indexFile.openSegment(indexBlock);
                ByteBuffer buf = dw.acquireBuffer((int)BitOps.shiftLeft(BitOps.lowBits(mix, pageBits), slotBits));
                buf.putLong(dataBlock);
                buf.putInt(messageOffset);
                buf.putInt(data.length);
                buf.putLong(System.currentTimeMillis());
                dw.setAutoFlush(true);
                this.writeIndex.incrementAndGet();
                // Both counters are rewritten to meta_data on every append, so the stored write
                // index includes this entry.
                iw=this.metaFile.openSegment(0);
                buf=iw.acquireBuffer(0);
                buf.putLong(this.writeIndex.get());
                buf.putLong(this.readIndex.get());
                iw.setAutoFlush(true);
                return mix;
            }finally {
                headerLock.unlock();
                if(iw!=null){
                    dataFile.truncate(dataBlock);
                }
                if(dw!=null){
                    indexFile.truncate(indexBlock);
                }
            }
        }
        finally {
            readLock.unlock();
        }
    }
}
