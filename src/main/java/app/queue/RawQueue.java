/*
 * Storage contract for a queue addressed by long indexes: append returns each entry's index,
 * readEntry reads an entry by index, and discardBefore moves the read position.
 */
package app.queue;

import java.io.Closeable;
import java.io.IOException;

/**
 * 原始队列
 */
public interface RawQueue extends Closeable {

    public long getWriteIndex();

    public void discardBefore(long readIndex) throws IOException;

    /**
     * 读取某个下标的实体
     */
    byte[] readEntry(long readIndex) throws IOException;

    /**
     * 刷新
     */
    public void flush();

    /**
     * 清除
     */
    public void clear() throws IOException;

    /**
     * 追加
     */
    long append(byte[] bytes) throws IOException;
}
