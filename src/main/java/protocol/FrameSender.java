/*
 * Wraps outgoing payloads in frames and sends them through the listener one packet at a time,
 * waiting for a response between packets. Each frame is 0xB0, a two-byte big-endian length of
 * payload plus one, a sequence byte, the payload and a checksum. A frame that fits in packetSize
 * goes out as one packet; otherwise the whole frame is cut into packetSize-sized pieces. The
 * packet queue and the sending flag gate transmission: send queues the packets and transmits at
 * once only when nothing is in flight, and onResponse releases the next packet. Incoming bytes are
 * handed to a FrameParser.
 */
package protocol;

import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import app.base.ByteArrayListener;
import app.callback.DataCallback;

import java.util.LinkedList;
import java.util.Queue;

public class FrameSender {

    private ByteArrayListener listener;

    private FrameParser parser;

    private int packetSize;

    public FrameSender(ByteArrayListener listener, int packetSize, DataCallback callback) {
        this.listener = listener;
        this.packetSize = packetSize;
        this.parser = new FrameParser(callback);
    }

    private static final String logTag = "b";

    private int sequence = 1;

    private synchronized byte currentSequence() {
        // Uses only the low 8 bits, so a sequence of 256 is sent as 0.
        return (byte)((sequence) & 0xff);
    }

    // package raw bytes
    private Queue<Byte> pendingBytes = new LinkedList<>();

    private byte checksum(byte[] src) {
        int res = 0;
        for (int i = 3; i < src.length - 1; i++) {
            res += src[i];
        }

        return (byte)res;
    }

    private synchronized void advanceSequence(int count) {
        sequence += count;
    }

    // 帧流控
    private boolean sending = false;
    private void setSending(boolean flag) {
        sending = flag;
    }

    // 发送列表
    private Queue<Packet> packets = new LinkedList<>();

    // 处理单帧
    private void buildSinglePacket() {
        // frame header: B0 len(2) sequence
        int size = pendingBytes.size();
        // Four header bytes plus payload plus checksum. For example, a 10-byte payload gives a
        // 15-byte array with length field 11.
        byte[] data = new byte[size + 4 + 1];
        int len = size + 1;
        data[0] = (byte) 0xB0;
        data[1] = (byte) ((len & 0xff00) >> 8);
        data[2] = (byte) (len & 0xff);
        data[3] = currentSequence();

        for (int i = 0; i < size; i++) {
            data[i + 4] = pendingBytes.poll();
        }

        // checksum
        data[data.length - 1] = checksum(data);

        // Takes the command from frame index 5, the second payload byte, so the payload must reach
        // index 5 for this read to succeed.
        byte cmd = data[5];
        Packet packet = new Packet();
        packet.data = data;
        packet.command = cmd;
        packets.offer(packet);

        // 发完一帧 带发送的buf序列形成下一帧必须主动递增
        advanceSequence(2);

        // 若无发送中的帧则直接发送
        if(!isSending()) {
            sendNextPacket();
        }
    }

    // 分段算法
    private int[] splitLengths(int length) {
        int capacity = this.packetSize;
        // Example with packetSize 20 and a 40-byte payload: l = 24, n = 3, remain = 4, giving [20,
        // 20, 5]. These total 45 bytes, the full frame length.
        int l = length - (capacity - 4);
        int n = l / capacity + 1 + 1;
        int remain = l % capacity;
        int[] result = new int[n];
        // 第一个包是包头 数据块大小为 capacity
        result[0] = capacity;
        for(int i = 1; i < n - 1; i ++) {
            // 中间块 数据块大小为 capacity
            result[i] = capacity;
        }
        // 最后一个包为 remain + 1个byte(校验和)
        result[n - 1] = remain + 1;
        return result;
    }

    /**
     * 处理多帧
     */
    private void buildMultiplePackets() {
        int len = pendingBytes.size();
        // build whole bytes
        int[] parts = splitLengths(len);
        byte[] data = new byte[len + 4 + 1];
        int len_ex = pendingBytes.size() + 1;
        data[0] = (byte) 0xB0;
        data[1] = (byte) ((len_ex & 0xff00) >> 8);
        data[2] = (byte) (len_ex & 0xff);
        data[3] = currentSequence();

        for (int i = 0; i < len; i++) {
            data[i + 4] = pendingBytes.poll();
        }

        // checksum
        data[data.length - 1] = checksum(data);

        advanceSequence(2);

        byte cmd = data[5];
        // split bytes
        for (int i = 0; i < parts.length; i ++) {
            byte[] buf = new byte[parts[i]];
            for (int j = 0; j < buf.length; j ++) {
                // Piece i starts at offset i * packetSize of the complete frame, so the pieces
                // cover it in order.
                buf[j] = data[i * packetSize + j];
            }
            Packet packet = new Packet();
            packet.command = cmd;
            packet.data = buf;
            packets.offer(packet);
        }

        // 若无发送中的帧则直接发送
        if(!isSending()) {
            sendNextPacket();
        }
    }

    private void sendNextPacket() {
        // 发送之前流程 (等待响应)
        setSending(true);
        byte[] data = packets.poll().data;
        Log.i(logTag, "sendData()" + ByteBufferUtil.Bytes2HexString(data));
        listener.onData(data);
    }

    private boolean isSending() {
        return this.sending;
    }

    public synchronized void send(byte[] data) {
        // prepare buffer
        pendingBytes.clear();
        for (byte b : data) {
            pendingBytes.offer(b);
        }

        // split bytes
        // 一次性发送考虑 packetSize - 4 - 1 (header len checksum)
        if(pendingBytes.size() <= this.packetSize - 4 - 1) {
            buildSinglePacket();
        }else {
            // 注意分段逻辑

            buildMultiplePackets();
        }
    }

    // 响应
    public synchronized void onResponse() {
        // 是否还有发送的分包
        if(packets.size() > 0) {
            sendNextPacket();
        }else {
            setSending(false);
        }
    }

    public synchronized void receive(byte[] data) {
        // Parsed frames go to the callback given to the constructor and do not call onResponse
        // here.
        this.parser.feed(data);
    }

    // 发送包
    class Packet {
        byte command;
        // data包含     B0 len len seq ....
        byte[] data;
    }
}
