/*
 * Part of the patch stand-in (see PatchStandIn.java): the patch's data format, written as the SDK's
 * parsers read it (Data_0x49/Protocol_0x51 for live packets, Data_0x50/Protocol_0x53 for flash
 * pages, UnitCompose, UnitEcg, TemperatureAndStepsNewParser, AbsDataFw2's frames and CRC). The
 * encoding uses the project's own pieces where they hold the format: the ECG and acceleration
 * compression pair of the native library, CRC16, TimeUtils, and for encryption AESUtil with the key
 * EcgCryptor derives from serial and hardware version.
 */
package standin.patch;

import com.brirotro.sdk.common.utils.CRC16;
import com.brirotro.sdk.core.compress.AccCompression;
import com.brirotro.sdk.core.compress.EcgCompression;
import com.brirotro.sdk.core.crypt.EcgCryptor;
import com.brirotro.sdk.dataparser.utils.AESUtil;
import com.brirotro.sdk.utils.TimeUtils;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PatchFormat {
    static final int LIVE_PACKET = 0x51;
    static final int FLASH_PACKET = 0x53;
    /** bytes of one flash page; a page packet carries the page and its CRC */
    static final int PAGE = 0x1000;
    /** one g of the accelerometer (the device information's accuracy) */
    static final int ONE_G = 4096;
    /** the ECG compression's least bit width: one byte a sample, which keeps a second's ECG unit in the 169..312 bytes the parser takes */
    private static final int ECG_MIN_BITS = 8;

    private PatchFormat() {
    }

    /**
     * One second as the patch stores and sends it: a 0x6B unit (time, lead and activity bits,
     * battery voltage, the compressed acceleration and ECG) and a 0x70 unit (temperature, activity,
     * steps), each behind its 2-byte length. Sampling movement faster than 5 a second (acc holds
     * the second's samples), the ECG unit is a 0x6C header carrying 5 of them, and acceleration
     * units of the rate's type follow with all of them, 45 a unit (UnitAcc, Data_0x50), at 250
     * a second then a unit of the samples' time offsets (block 6).
     */
    static byte[] record(long timeMillis, int[] ecg, int[][] acc, float temperature, boolean leadOn, int batteryMv) {
        boolean moving = moving(acc);
        int rate = acc.length;
        int[][] headerAcc = new int[Math.min(rate, 5)][];
        for (int i = 0; i < headerAcc.length; i++) {
            headerAcc[i] = acc[i * rate / headerAcc.length];
        }
        byte[] accBytes = bytes(AccCompression.compression_ACC_data(accRaw(headerAcc)));
        byte[] ecgBytes = bytes(EcgCompression.compression_data(ecg, ECG_MIN_BITS));
        byte[] accUnits = accUnits(timeMillis, acc);
        int ecgUnit = 26 + accBytes.length + ecgBytes.length;
        ByteBuffer b = ByteBuffer.allocate(2 + ecgUnit + 2 + 10 + accUnits.length);
        b.putShort((short) ecgUnit).put((byte) (rate > 5 ? 0x6C : 0x6B));
        b.put(TimeUtils.time2Bytes((int) (timeMillis / 1000))).putShort((short) (timeMillis % 1000));
        b.put((byte) ((leadOn ? 1 : 0) | (moving ? 2 : 0)));
        b.put((byte) 0); // no recording error
        b.putShort((short) batteryMv);
        b.put((byte) 1); // sampling multiple
        b.position(b.position() + 13); // bytes 12..24: not used by this firmware
        b.put((byte) accBytes.length).put(accBytes).put(ecgBytes);
        b.putShort((short) 10).put((byte) 0x70);
        b.putShort((short) Math.round((temperature - 23) * 200)).putShort((short) Math.round(temperature * 4));
        b.put((byte) (moving ? 1 : 0)).put((byte) 0).put(new byte[3]); // activity, steps
        return b.put(accUnits).array();
    }

    /** The unit type of each rate above 5 a second (0 for a rate the patch doesn't take). */
    static int accUnitType(int rate) {
        switch (rate) {
            case 10: return 0x0A;
            case 25: return 0x19;
            case 50: return 0x32;
            case 125: return 0x7D;
            case 250: return 0x47;
            default: return 0;
        }
    }

    /** A second's acceleration units: type, seconds, block, then 45 samples (the last block padded with its last one). */
    private static byte[] accUnits(long timeMillis, int[][] acc) {
        int type = accUnitType(acc.length);
        if (type == 0) {
            return new byte[0];
        }
        ByteBuffer b = ByteBuffer.allocate((acc.length / 45 + 1) * (8 + 16 + 45 * 3 * 5) + 8 + acc.length);
        byte[] seconds = TimeUtils.time2Bytes((int) (timeMillis / 1000));
        int block = 0;
        for (int from = 0; from < acc.length; from += 45, block++) {
            int[][] samples = new int[45][];
            for (int i = 0; i < 45; i++) {
                samples[i] = acc[Math.min(from + i, acc.length - 1)];
            }
            byte[] unit = bytes(AccCompression.compression_ACC_data(accRaw(samples)));
            b.putShort((short) (6 + unit.length)).put((byte) type).put(seconds).put((byte) block).put(unit);
        }
        if (type == 0x47) { // each sample's distance in ms from the one before
            b.putShort((short) (6 + acc.length)).put((byte) type).put(seconds).put((byte) 6);
            for (int i = 0; i < acc.length; i++) {
                b.put((byte) (1000 / acc.length));
            }
        }
        return Arrays.copyOf(b.array(), b.position());
    }

    /** A live packet's data: its length, one record, then room for the CRC. */
    static byte[] livePacket(byte[] record) {
        return ByteBuffer.allocate(2 + record.length + 2).putShort((short) record.length).put(record).array();
    }

    /** How many of the records, from the first, one flash page holds (a reserved byte, then whole records). */
    static int pageRecords(List<byte[]> records, int from) {
        int used = 1, n = 0;
        while (from + n < records.size() && used + records.get(from + n).length <= PAGE) {
            used += records.get(from + n++).length;
        }
        return n;
    }

    /** A flash page packet's data: the page (zero past its records), then room for the CRC. */
    static byte[] flashPage(List<byte[]> records) {
        ByteBuffer b = ByteBuffer.allocate(PAGE + 2).put((byte) 0);
        for (byte[] r : records) {
            b.put(r);
        }
        return b.array();
    }

    /**
     * Splits a packet's data (its last two bytes left for the CRC) into frames of at most
     * frameSize bytes, each behind the protocol byte and its index, with the CRC16 of every frame
     * byte before it; then encrypts each frame but its first two bytes, whole 16-byte blocks only.
     */
    static List<byte[]> frames(int protocol, byte[] data, int frameSize, String serial, String hw) {
        int chunk = frameSize - 2;
        if (data.length % chunk == 1) {
            chunk--; // a last frame of one byte would split the CRC, which the parser reads otherwise
        }
        int count = (data.length + chunk - 1) / chunk;
        byte[] stream = new byte[data.length + 2 * count];
        for (int i = 0, p = 0; i < count; i++) {
            int len = Math.min(chunk, data.length - i * chunk);
            stream[p++] = (byte) protocol;
            stream[p++] = (byte) i;
            System.arraycopy(data, i * chunk, stream, p, len);
            p += len;
        }
        int crc = CRC16.crc16(Arrays.copyOf(stream, stream.length - 2));
        stream[stream.length - 2] = (byte) (crc >> 8);
        stream[stream.length - 1] = (byte) crc;
        byte[] key = EcgCryptor.getKeyBytes(serial, hw);
        List<byte[]> frames = new ArrayList<>();
        for (int p = 0; p < stream.length; p += chunk + 2) {
            byte[] f = Arrays.copyOfRange(stream, p, Math.min(stream.length, p + chunk + 2));
            int blocks = (f.length - 2) / 16 * 16;
            byte[] sealed = AESUtil.encrypt(Arrays.copyOfRange(f, 2, 2 + blocks), key);
            System.arraycopy(sealed, 0, f, 2, blocks);
            frames.add(f);
        }
        return frames;
    }

    /** x, y, z in 14-bit two's complement, as the acceleration parser reads them back. */
    private static int[] accRaw(int[][] acc) {
        int[] raw = new int[acc.length * 3];
        for (int i = 0; i < raw.length; i++) {
            int v = acc[i / 3][i % 3];
            raw[i] = v < 0 ? v + 0x4000 : v;
        }
        return raw;
    }

    /** Moving when the acceleration's magnitude leaves 1 g by more than a tenth. */
    private static boolean moving(int[][] acc) {
        for (int[] a : acc) {
            double g = Math.sqrt((double) a[0] * a[0] + (double) a[1] * a[1] + (double) a[2] * a[2]);
            if (Math.abs(g - ONE_G) > ONE_G / 10.0) {
                return true;
            }
        }
        return false;
    }

    private static byte[] bytes(int[] values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
