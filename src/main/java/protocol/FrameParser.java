/*
 * Turns incoming byte chunks into complete frames and passes each valid one to the callback. Bytes
 * 1 and 2 give a big-endian length, and the full frame is that length plus four: three header
 * bytes and a trailing checksum. A frame split across chunks waits in buffer until expectedLength
 * bytes have arrived. Extra bytes past a frame are fed back in recursively as the start of the
 * next frame. A frame is delivered only if it starts with 0xA0 and its checksum matches.
 */
package protocol;

import android.util.Log;

import com.ellelor.communication.utils.ByteBufferUtil;

import java.util.LinkedList;
import java.util.Queue;

import app.callback.DataCallback;

public class FrameParser {

    private final DataCallback callback;

    private static final String logTag = "a";

    public FrameParser(DataCallback callback) {
        this.callback = callback;
    }

    // 按照预期的帧长度
    private int expectedLength = 0;

    // chunk的缓存
    private final Queue<Byte> buffer = new LinkedList<>();

    /**
     * 1. 数据不够, 首先存缓存
     * 2. 数据正好够, 直接解析
     * 3. 数据多以上的case, 直接解析预期长度, 剩下的递归解析
     */
    public synchronized void feed(byte[] chunk) {
        if (chunk == null || chunk.length == 0) {
            return;
        }
        if(buffer.size() == 0) {
            // With no partial frame pending, a chunk shorter than the three header bytes cannot
            // yield a length, so it is logged and dropped.
            if (chunk.length < 3) {
                Log.e(logTag, "feed() header len is error!");
                return;
            }
            // Example: header bytes 0x00 0x05 give len 5, so a complete frame is 9 bytes.
            int len = (chunk[1] & 0xff) * 256 + (chunk[2] & 0xff);
            if(chunk.length == len + 3 + 1) {
               checkCommand(chunk, commandIdOf(chunk));
            }
            if(chunk.length < len + 3 + 1) {
                for (byte b : chunk) {
                    buffer.add(b);
                }
                // The partial frame stays buffered, and later chunks take the else branch until
                // this total is reached.
                this.expectedLength = len + 3 + 1;
            }
            if(chunk.length > len + 3 + 1) {
                byte[] data = new byte[len + 3 + 1];
                System.arraycopy(chunk, 0, data, 0, data.length);

                // process
                checkCommand(data, commandIdOf(data));

                byte[] later = new byte[chunk.length - data.length];
                System.arraycopy(chunk, data.length, later, 0, later.length);
                feed(later);
            }
        }else {
            for (byte b : chunk) {
                buffer.add(b);
            }
            // Once enough bytes are queued, the first expectedLength bytes form the frame. Any
            // leftover bytes are drained before recursing, so the empty buffer makes them parse as
            // a fresh header.
            if (buffer.size() >= this.expectedLength) {
                byte[] data = new byte[this.expectedLength];
                for (int i = 0; i < this.expectedLength; i++) {
                    data[i] = readByte(buffer);
                }
                checkCommand(data, commandIdOf(data));
                if (!buffer.isEmpty()) {
                    byte[] later = new byte[buffer.size()];
                    for (int i = 0; i < later.length; i++) {
                        later[i] = readByte(buffer);
                    }
                    feed(later);
                }
            }
        }
    }

    private int commandIdOf(byte[] data) {
        // Yields -1 when the frame has no byte at index 5.
        return data.length > 5 ? (data[5] & 0xff) : -1;
    }

    private byte readByte(Queue<Byte> source) {
        if(!source.isEmpty()) {
            byte temp = source.element();
            source.remove();
            return temp;
        }else {
            return 0;
        }
    }

    /**
     * Sums the bytes from index 3 up to but not including the last byte, keeping only the low 8
     * bits. For example, a sum of 0x1F3 gives 0xF3.
     */
    private byte checksum(byte[] src) {
        int res = 0;
        for (int i = 3; i < src.length - 1; i++) {
            res += src[i];
        }

        return (byte)res;
    }

    private void checkCommand(byte[] data, int commandId) {
        // 计算校验和,报文解析
        Log.i(logTag, "checkCommand  command Id: " + String.format("0x%02X", commandId) + " - " + "command: " + ByteBufferUtil.Bytes2HexString(data));
        // Frames that are too short, have the wrong start byte or fail the checksum are only
        // logged and never reach the callback.
        if (data.length > 6 && (data[0]&0xff) == 0xA0){
            byte check = data[data.length - 1];
            if (check == checksum(data)){
                // 截取实际数据
                byte[] commandData = ByteBufferUtil.bytesCuttForProductProtocol(6, data);
                callback.onData(commandId, commandData);
            }else {
                Log.e(logTag, "getCommandFromData() crc is error!");
            }
        } else {
            Log.e(logTag, "getCommandFromData() len is error!");
        }
    }
}
