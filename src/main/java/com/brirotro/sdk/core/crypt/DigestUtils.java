/*
 * Computes MD5 and SHA-1/224/256/384/512 digests through java.security.MessageDigest. Each public
 * method only picks an algorithm name and delegates to one of three private helpers. getSha hashes
 * a UTF-8 string and returns hex text, getShaBytes hashes a UTF-8 string and returns raw bytes,
 * and getShaWithBytes hashes raw bytes as given. The helpers share no state between calls.
 */
package com.brirotro.sdk.core.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具: MD5, SHA-1, SHA-224, SHA-256, SHA-384, SHA-512
 */
public class DigestUtils {
    /**
     * These algorithm names are passed unchanged to MessageDigest.getInstance.
     */
    private static final String SHA_1 = "SHA-1";
    private static final String SHA_224 = "SHA-224";
    private static final String SHA_256 = "SHA-256";
    private static final String SHA_384 = "SHA-384";
    private static final String SHA_512 = "SHA-512";
    private static final String MD5 = "MD5";

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 将相应的byte数字进行HEX处理
     */

    private static String byteArrayToHexString(byte[] shaBytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : shaBytes) {
            // Masking with 0xFF turns the signed byte into 0..255, so -1 becomes "ff" and not the
            // sign-extended "ffffffff".
            String hex = Integer.toHexString(b & 0xFF);
            // A value below 16, such as 0x0a, gives a single "a", so a leading zero is added to
            // keep every byte at two characters.
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    // ---------------------- MD5 ----------------------
    public static String getMD5(String org, boolean isUpCase) {
        // MD5 yields 16 bytes, so the hex string is 32 characters long.
        return getSha(org, MD5, isUpCase);
    }

    public static byte[] getMD5Bytes(String org, boolean isUpCase) {
        // The raw digest has no letter case, so isUpCase has no effect on the returned bytes.
        return getShaBytes(org, MD5, isUpCase);
    }

    /**
     * 得到摘要
     *
     * @param org 原文
     */
    public static byte[] getMD5WithBytes(byte[] org) {
        // The bytes are hashed exactly as given, with no charset conversion.
        return getShaWithBytes(org, MD5);
    }

    // ---------------------- SHA1 ----------------------

    /**
     * 得到摘要字符串
     *
     * @param org       原文
     * @param isUpCase  是否大写
     */
    public static String getSHA1(String org, boolean isUpCase) {
        // SHA-1 yields 20 bytes, which gives 40 hex characters.
        return getSha(org, SHA_1, isUpCase);
    }

    public static byte[] getSHA1Bytes(String org, boolean isUpCase) {
        return getShaBytes(org, SHA_1, isUpCase);
    }

    /**
     * 得到摘要
     *
     * @param org 原文
     */
    public static byte[] getSHA1WithBytes(byte[] org) {
        return getShaWithBytes(org, SHA_1);
    }

    // ---------------------- SHA224 ----------------------

    /**
     * 得到摘要字符串
     *
     * @param org       原文
     * @param isUpCase  是否大写
     */
    public static String getSHA224(String org, boolean isUpCase) {
        // SHA-224 yields 28 bytes, which gives 56 hex characters.
        return getSha(org, SHA_224, isUpCase);
    }

    public static byte[] getSHA224Bytes(String org, boolean isUpCase) {
        return getShaBytes(org, SHA_224, isUpCase);
    }

    /**
     * 得到摘要
     *
     * @param org 原文
     */
    public static byte[] getSHA224WithBytes(byte[] org) {
        return getShaWithBytes(org, SHA_224);
    }

    // ---------------------- SHA256 ----------------------

    /**
     * 得到摘要字符串
     *
     * @param org       原文
     * @param isUpCase  是否大写
     */
    public static String getSHA256(String org, boolean isUpCase) {
        // SHA-256 yields 32 bytes, which gives 64 hex characters.
        return getSha(org, SHA_256, isUpCase);
    }

    public static byte[] getSHA256Bytes(String org, boolean isUpCase) {
        return getShaBytes(org, SHA_256, isUpCase);
    }

    /**
     * 得到摘要
     *
     * @param org 原文
     */
    public static byte[] getSHA256WithBytes(byte[] org) {
        return getShaWithBytes(org, SHA_256);
    }

    // ---------------------- SHA384 ----------------------

    /**
     * 得到摘要字符串
     *
     * @param org       原文
     * @param isUpCase  是否大写
     */
    public static String getSHA384(String org, boolean isUpCase) {
        // SHA-384 yields 48 bytes, which gives 96 hex characters.
        return getSha(org, SHA_384, isUpCase);
    }

    public static byte[] getSHA384Bytes(String org, boolean isUpCase) {
        return getShaBytes(org, SHA_384, isUpCase);
    }

    /**
     * 得到摘要
     *
     * @param org 原文
     */
    public static byte[] getSHA384WithBytes(byte[] org) {
        return getShaWithBytes(org, SHA_384);
    }

    // ---------------------- SHA512 ----------------------

    /**
     * 得到摘要字符串
     *
     * @param org       原文
     * @param isUpCase  是否大写
     */
    public static String getSHA512(String org, boolean isUpCase) {
        // SHA-512 yields 64 bytes, which gives 128 hex characters.
        return getSha(org, SHA_512, isUpCase);
    }

    public static byte[] getSHA512Bytes(String org, boolean isUpCase) {
        return getShaBytes(org, SHA_512, isUpCase);
    }

    /**
     * 得到摘要
     *
     * @param org 原文
     */
    public static byte[] getSHA512WithBytes(byte[] org) {
        return getShaWithBytes(org, SHA_512);
    }

    // ---------------------- Private Functions ----------------------

    /**
     * 对原文本计算摘要并转为HEX字符串
     *
     * @param org       原文
     * @param mode      算法
     * @param isUpCase  是否大写
     * @throws RuntimeException 算法不存在时抛出
     */
    private static String getSha(String org, String mode, boolean isUpCase) {
        // Fixing UTF-8 makes the same string hash the same whatever the platform default charset
        // is; a null org throws NullPointerException here.
        byte[] bytes = org.getBytes(StandardCharsets.UTF_8);
        String hash = null;
        MessageDigest msgDigest = null;
        try {
            // Each call creates its own MessageDigest, so concurrent calls share no digest state.
            msgDigest = MessageDigest.getInstance(mode);
            msgDigest.update(bytes);
        } catch (NoSuchAlgorithmException e) {
            // The checked NoSuchAlgorithmException is wrapped as unchecked, so callers need no
            // throws clause.
            throw new RuntimeException(
                    "SHA签名过程中出现错误,算法异常");
        }
        // toHexString yields lowercase letters, so the hash is lowercase until the optional
        // uppercasing below.
        hash = byteArrayToHexString(msgDigest.digest());

        return isUpCase ? hash.toUpperCase() : hash;
    }

    private static byte[] getShaBytes(String org, String mode, boolean isUpCase) {
        // Same steps as getSha, but it returns the digest bytes without hex conversion.
        byte[] bytes = org.getBytes(StandardCharsets.UTF_8);
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance(mode);
            msgDigest.update(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(
                    "SHA签名过程中出现错误,算法异常");
        }
        return msgDigest.digest();
    }

    private static byte[] getShaWithBytes(byte[] org, String mode) {
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance(mode);
            // The caller's array is hashed directly; a null org fails inside update.
            msgDigest.update(org);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(
                    "SHA签名过程中出现错误,算法异常");
        }
        return msgDigest.digest();
    }

}
