/*
 * Runs a challenge-response handshake. buildChallengeFrame produces a random 16-byte R1, and
 * handleResponse checks the device's reply against it and answers with R2 encrypted under a
 * derived key. R1 is kept in a field, so buildChallengeFrame must run before handleResponse for
 * the comparison to hold. Each frame is the sequence byte, then a type byte (0xfa for the
 * challenge, 0xfc for the answer), then the payload.
 */
package app.protocol;

import com.ellelor.communication.ins.XXTEA2;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 密钥交换
 */
public class KeyExchange extends CommandSender {

    private final String tag = KeyExchange.class.getSimpleName();

    private byte[] randomR1 = new byte[16];
    private byte[] strokeKey = new byte[20];
    private byte[] backR1 = new byte[16];
    private byte[] r2Data = new byte[16];
    private byte[] encryptedR2 = new byte[16];
    private byte[] keyK = new byte[16];

    /**
     * 产生16个字节的随机数
     */
    private byte[] generateR1() {
        // 产生随机数串
        SecureRandom random = new SecureRandom();
        random.nextBytes(randomR1);

        // 把随机数串转化为正数
        for (int i = 0; i < 16; i++) {
            // Negates each negative byte, for example -5 becomes 5.
            if (randomR1[i] < 0) {
                randomR1[i] = (byte) (0 - randomR1[i]);
            }
        }

        Log.v(tag, "R1: " + ByteBufferUtil.Bytes2HexString(randomR1));
        return randomR1;
    }

    /**
     * 添加帧头
     */
    private byte[] buildFrame(byte[] datas, byte sn) {
        // The output is two bytes longer than the input: sn, then 0xfc, then the data copied
        // unchanged.
        byte[] result = new byte[datas.length + 2];
        result[0] = sn;
        result[1] = (byte) 0xfc;
        for (int i = 2; i < result.length; i++) {
            result[i] = datas[i - 2];
        }
        return result;
    }

    /**
     * 构造随机数帧
     */
    protected byte[] buildChallengeFrame(byte sn) {
        byte[] r1 = generateR1();
        byte[] result = new byte[r1.length + 2];
        result[0] = sn;
        result[1] = (byte) 0xfa;
        for (int i = 2; i < result.length; i++) {
            result[i] = r1[i - 2];
        }
        return result;
    }

    /**
     * 校验设备返回的R1，成功时返回加密后的R2帧，否则返回null
     */
    public byte[] handleResponse(byte[] datas, byte sn, byte[] mac) {

        // A 52-byte reply is split into bytes 0-15 as R2, 16-35 as the encrypted R1 and 36-51 as
        // keyK; any other length leaves these fields holding whatever they held before.
        if(datas.length==52){
            for (int i = 0; i < datas.length; i++) {
                if (i < 16) {
                    r2Data[i] = datas[i];
                } else if (i < 36) {
                    strokeKey[i - 16] = datas[i];
                } else if (i < 52) {
                    keyK[i - 36] = datas[i];
                }
            }
        }


        // 加密
        byte[] K = XXTEA2.encrypt(keyK, mac);
        Log.v(tag, "R1_stroke:" + ByteBufferUtil.Bytes2HexString(strokeKey));

        // K is keyK encrypted with the mac; the 20-byte strokeKey is decrypted with K and must
        // then match R1 byte for byte.
        backR1 = XXTEA2.decrypt(strokeKey, K);

        Log.v(tag, "R1:" + ByteBufferUtil.Bytes2HexString(randomR1));
        Log.v(tag, "R1_back:" + ByteBufferUtil.Bytes2HexString(backR1));


        // Arrays.equals compares contents and lengths, so a decrypted value of a different length
        // also leads to null.
        if (Arrays.equals(backR1, randomR1)) {
            //继续加密r2
            encryptedR2 = XXTEA2.encrypt(r2Data, K);
            Log.v(tag, "R2_stroke:" + ByteBufferUtil.Bytes2HexString(encryptedR2));
            return buildFrame(encryptedR2, sn);
        }
        return null;
    }
}
