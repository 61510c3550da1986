/*
 * Encrypts and decrypts byte arrays with AES in ECB mode without padding, and converts between
 * bytes and uppercase hex text. The string-key entry points turn the key into UTF-8 bytes and fit
 * it to 16 bytes with fillKey. They then pass it to the byte-level encrypt or decrypt, which build
 * a fresh Cipher on every call. The hex and string variants catch every exception, log it and
 * return null, while the byte-level methods return null when the cipher fails.
 */
package com.brirotro.sdk.dataparser.utils;

import com.brirotro.sdk.common.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AESUtil : aes 加解密工具类
 */
public class AESUtil {

    private static final String CHARACTER = "UTF-8";

    /**
     * 加密算法
     */
    private static final String ENCRY_ALGORITHM = "AES";
    /**
     * With NoPadding the input must already be a multiple of 16 bytes; otherwise doFinal throws,
     * and encrypt and decrypt log it and return null.
     */
    private static final String CIPHER_MODE = "AES/ECB/NoPadding";
    private static final int PWD_SIZE = 16;


    /**
     * Each byte is masked to 0–255 so negative bytes print as two digits, and one-digit results
     * get a leading zero: bytes {5, -1} give "05FF". A null array throws.
     */
    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length * 2);
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            tmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Returns the plaintext as hex rather than as a string; if decrypt returns null, byte2hex
     * throws and the catch turns that into null as well.
     */
    public static String dcryptHex(byte[] decryByte, String key) {
        try {
            byte[] keyByte = key.getBytes(CHARACTER);
            byte[] results = decrypt(decryByte, fillKey(keyByte));
            return byte2hex(results);
        } catch (Exception e) {
            LogUtils.d(e);
            return null;
        }
    }

    public static byte[] decrypt(byte[] decryByte, String key) throws UnsupportedEncodingException {
        byte[] keyByte = key.getBytes(CHARACTER);
        return decrypt(decryByte, fillKey(keyByte));
    }

    public static byte[] encrypt(byte[] encryByte, String key) throws UnsupportedEncodingException {
        byte[] keyByte = key.getBytes(CHARACTER);
        return encrypt(encryByte, fillKey(keyByte));
    }

    public static String encryptHex(byte[] encryByte, String key) {
        try {
            byte[] keyByte = key.getBytes(CHARACTER);
            byte[] results = encrypt(encryByte, fillKey(keyByte));
            return byte2hex(results);
        } catch (Exception e) {
            LogUtils.d(e);
            return null;
        }
    }

    /**
     * Copies the key into a zero-filled 16-byte array, truncating longer keys: a 3-byte key fills
     * positions 0–2 and leaves the other 13 zero, while a 20-byte key keeps only its first 16.
     * Empty input throws, which the hex methods catch to return null.
     */
    private static byte[] fillKey(byte[] keys) throws UnsupportedEncodingException {
        if(keys == null || keys.length == 0) {
            LogUtils.d("key is empty");
            throw new RuntimeException("key is empty");
        }
        byte[] key = new byte[PWD_SIZE];
        System.arraycopy(keys, 0, key , 0, keys.length <= PWD_SIZE ? keys.length : PWD_SIZE);
        return key;
    }

    /**
     * Reads two characters per byte and ignores a trailing odd character, so "ABC" yields the
     * single byte 0xAB; fewer than two characters give an empty array, and a non-hex pair throws
     * NumberFormatException.
     */
    private static byte[] hex2byte(String s) {
        if (s == null || s.length() < 2) {
            return new byte[0];
        }
        s = s.toLowerCase();
        int l = s.length() / 2;
        byte[] result = new byte[l];
        for (int i = 0; i < l; ++i) {
            String tmp = s.substring(2 * i, 2 * i + 2);
            result[i] = (byte) (Integer.parseInt(tmp, 16) & 0xFF);
        }
        return result;
    }

    /**
     * AES解密
     *
     * @param arrB 待解密内容
     * @param key  解密密钥
     * @return 明文内容
     */
    public static byte[] decrypt(byte[] arrB, byte[] key) {
        try {
            SecretKeySpec sks = new SecretKeySpec(key, ENCRY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            cipher.init(Cipher.DECRYPT_MODE, sks);
            return cipher.doFinal(arrB);
        } catch (Exception ex) {
            LogUtils.d(ex);
            return null;
        }
    }


    /**
     * AES加密
     *
     * @param encrypted 需要加密的内容
     * @param key       加密密码
     * @return 密文内容
     */
    public static byte[] encrypt(byte[] encrypted, byte[] key) {
        try {
            SecretKeySpec sksSpec = new SecretKeySpec(key, ENCRY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, sksSpec);
            return cipher.doFinal(encrypted);
        } catch (Exception ex) {
            LogUtils.d(ex);
            return null;
        }
    }


    public static String encryptHex(String data, String password) {
        try {
            byte[] keyByte = password.getBytes(CHARACTER);
            byte[] encryByte = data.getBytes(CHARACTER);
            byte[] results = encrypt(encryByte, fillKey(keyByte));
            return byte2hex(results);
        } catch (Exception e) {
            LogUtils.d(e);
            return null;
        }
    }


    /**
     * Expects hex such as encryptHex produces; the decrypted bytes become a UTF-8 string directly,
     * and a null from decrypt makes the String constructor throw, which is caught to return null.
     */
    public static String decryptHex(String data, String password) {
        try {
            byte[] decode = hex2byte(data);
            byte[] results = AESUtil.decrypt(decode, fillKey(password.getBytes(CHARACTER)));
            return new String(results, CHARACTER);
        } catch (Exception e) {
            LogUtils.d(e);
            return null;
        }
    }
}
