/*
 * Byte helpers for BLE device data. They decrypt a 20-byte frame with AES-128/ECB under a key
 * built from the device name and a two-character hardware version. They derive a six-digit pairing
 * PIN from the device name with SHA-256, and they convert hex strings in both directions. Both
 * derivations first strip one of two name prefixes, then pad or truncate the remainder to a fixed
 * byte length.
 */
package com.brirotro.sdk.ble;

import com.brirotro.sdk.common.utils.log.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {

    public static byte[] AES128Decrypt(byte[] encData, String bleDeviceName, String hwVersion) {
        // Only 20-byte input is accepted: bytes 0–1 and 18–19 pass through unchanged, and bytes
        // 2–17 are the single AES block.
        if (encData.length != 20) {
            LogUtils.e("Illegal decrypt raw data length ");
            return null;
        }
        if (hwVersion == null || hwVersion.length() != 2) {
            LogUtils.e("Illegal decrypt HW version parameter");
            return null;
        }
        // 密文
        byte[] textBytes = new byte[16];
        System.arraycopy(encData, 2, textBytes, 0, 16);
        //获取密钥
        byte[] secretKeyBytes = new byte[16];
        String serialNum;
        // If the first prefix is absent, the second is removed wherever it appears; a name with
        // neither prefix is used whole.
        if (bleDeviceName.startsWith("Vitalscout_")) {
            serialNum = bleDeviceName.replace("Vitalscout_", "");
        } else {
            serialNum = bleDeviceName.replace("ECGRec_", "");
        }
        int serialNumLength = serialNum.getBytes().length;
        // Example: serial "AB12" gives key bytes 'A','B','1','2', then ten zero bytes, then the
        // two hwVersion bytes, 16 in total. A serial of 14 or more characters keeps its first 14
        // before hwVersion is appended.
        if (serialNumLength < 14) {
            //如果长度小于14个字节，用0填充到14个字节
            System.arraycopy(serialNum.getBytes(), 0, secretKeyBytes, 0, serialNumLength);
            for (int i = serialNumLength; i < 14; i++) {
                secretKeyBytes[i] = 0;
            }
            //用hwVersion填充最后两个字节
            System.arraycopy(hwVersion.getBytes(), 0, secretKeyBytes, 14, 2);
        } else if (serialNum.length() == 14) {
            serialNum = serialNum + hwVersion;
            secretKeyBytes = serialNum.getBytes();
        } else {
            serialNum = serialNum.substring(0, 14) + hwVersion;
            secretKeyBytes = serialNum.getBytes();
        }
        byte[] desBytes = new byte[16];
        try {
            SecretKeySpec secretKey = new SecretKeySpec(secretKeyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");//"算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            desBytes = cipher.doFinal(textBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is written back into encData, so the caller's array is modified and returned.
        // If decryption threw, desBytes still holds 16 zero bytes and those are copied in.
        System.arraycopy(desBytes, 0, encData, 2, 16);
        return encData;
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns a negative byte into 0–255, so -1 becomes 255 and prints as
            // "ff". A single hex digit gets a leading 0, so 5 prints as "05".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static String getBluetoothDevicePin(String deviceName) {
        String pin = "";
        byte[] key = new byte[20];
        String sn;
        if (deviceName.startsWith("Vitalscout_")) {
            sn = deviceName.replace("Vitalscout_", "");
        } else {
            sn = deviceName.replace("ECGRec_", "");
        }
        // A fixed six-character prefix is placed before the serial, and the result is padded or
        // cut to 20 key bytes.
        String uuid = "123456" + sn;
        int keylen = uuid.getBytes().length;
        // Example: an 8-character serial gives 14 bytes, so bytes 14–19 are filled with
        // charToByte('0'), which is 0, not the character code of '0'.
        if (keylen < 20) {
            //如果长度小于20个字节，用'0'填充到20个字节
            System.arraycopy(uuid.getBytes(), 0, key, 0, keylen);
            for (int i = keylen; i < 20; i++) {
                key[i] = charToByte('0');
            }
        } else if (keylen == 20) {
            key = uuid.getBytes();
        } else {//超过20个字节只保留前面20个字节
            key = uuid.substring(0, 20).getBytes();
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(key);
        byte[] shaBytes = md.digest();
        // Only the first six digest bytes are used, and each is reduced to one decimal digit,
        // giving a six-character PIN.
        for (int i = 0; i < 6; i++) {
            pin += String.valueOf(getByteLowValue(shaBytes[i]));
        }
        return pin;
    }

    public static int getByteLowValue(Byte b) {
        //b与0x0F位与运算，保留低四位
        int temp = b & 0x0F;
        //大于等于10则取15的补数，小于则直接返回
        if (temp >= 10) {
            // Low nibbles 10–15 fold to 5–0; for example 0x3C keeps 12 and becomes 3, so every
            // result is a digit from 0 to 9.
            temp = 15 - temp;
        }
        return temp;
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // An odd-length string drops its last character, so "1A2" yields one byte.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted left by 4 and OR'd with the low one: "1a" is uppercased
            // to "1A" and becomes 1<<4 | 10 = 26.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }
}
