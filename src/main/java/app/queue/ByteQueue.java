/*
 * Defines a FIFO of byte arrays: offer appends, the poll calls remove from the head, the peek
 * calls read without removing, and gc drops consumed entries from storage.
 */
package app.queue;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/**
 * 字节的队列
 */
public interface ByteQueue extends Closeable {

    List<byte[]> pollUpTo(final long maxMsgs);

    /**
     * 获取头部那一包数据
     */
    byte[] poll() throws IOException;

    /**
     * 获取全部那一包数据
     */
    List<byte[]> pollAll();

    /**
     * 取得队列头部数据
     */
    byte[] peekNext() throws IOException;

    /**
     * 刷新
     */
    public void flush();

    /**
     * 清除
     */
    public void clear() throws IOException;

    /**
     * 清除已读消息
     */
    void gc() throws IOException;

    /**
     * Returns the most recently offered entry rather than the head.
     */
    byte[] getRear() throws IOException;

    void offer(final byte[] bytes) throws IOException;
    boolean isEmpty();
    byte[] peek() throws IOException;
    List<byte[]> peekAll();
    long size();
    List<byte[]> peekUpTo(final long maxMsgs);
}
