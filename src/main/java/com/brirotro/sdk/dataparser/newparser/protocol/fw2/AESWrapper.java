/*
 * Static AES helpers for byte arrays. Each encrypt or decrypt call runs AESUtil only on the
 * longest prefix whose length is a multiple of 16, then appends any leftover tail bytes unchanged.
 * Keys are given either as a string or as 16 bytes built by getKeyBytes. getKeyBytes takes up to
 * 14 bytes of sn and appends the 2-character id.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2;

import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.dataparser.utils.AESUtil;
import com.brirotro.sdk.utils.ArrayUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class AESWrapper {

  public static byte[] encrypt(byte[] data, String sn, String id) {
    // 根据保留尾字数截取不需要加密的数据
    byte[] notEncrypted = new byte[0];
    // Example: 37 bytes gives 37 / 16 = 2 blocks, so bytes 0 to 31 are encrypted and the last 5
    // are appended as they are. At 32 bytes the remainder is 0, so the whole array is encrypted
    // and the tail is empty.
    int remainder = data.length % 16;
    if (remainder != 0) {
      int splitVal = data.length / 16;
      remainder = data.length % 16;
      int splitIndex = splitVal * 16;
      byte[] temp = Arrays.copyOfRange(data, 0, splitIndex);
      notEncrypted = Arrays.copyOfRange(data, splitIndex, data.length);
      data = temp;
    }
    // The key is rebuilt from sn and id on every call.
    byte[] encryptedData = AESUtil.encrypt(data, getKeyBytes(sn, id));
    return ArrayUtils.contact(encryptedData, notEncrypted);
  }

  public static byte[] getKeyBytes(String sn, String id) {
    // A bare "0" is widened to "00" so that it passes the two-character id check.
    if (id.equals("0")) {
      id = "00";
    }
    // An empty sn, or an id whose length is not exactly 2, throws a RuntimeException that names
    // both inputs.
    if (StringUtils.isEmpty(sn) || StringUtils.isEmpty(sn) || id.length() != 2) {
      throw new RuntimeException("error input: sn = " + sn + ", hw = " + id);
    }
    byte[] keyBytes = new byte[16];
    // The short-sn branch measures sn by its encoded byte count. A 3-byte sn fills key bytes 0 to
    // 2, bytes 3 to 13 become zero, and the id's 2 bytes go at 14 and 15.
    int snLen = sn.getBytes().length;
    if (snLen < 14) {
      System.arraycopy(sn.getBytes(), 0, keyBytes, 0, snLen);
      for (int i = snLen; i < 14; ++i) {
        keyBytes[i] = 0;
      }
      System.arraycopy(id.getBytes(), 0, keyBytes, 14, 2);
    } else if (sn.length() == 14) {
      // A 14-character sn is joined with the id, giving 16 bytes when every character encodes to
      // one byte.
      keyBytes = (sn + id).getBytes();
    } else {
      // A longer sn is cut to its first 14 characters before the id is appended.
      keyBytes = (sn.substring(0, 14) + id).getBytes();
    }
    return keyBytes;
  }

  public static byte[] decrypt(byte[] data, String sn, String id) {
    // Builds the key with the same sn and id rules as encryption, then uses the raw-key overload.
    return decrypt(data, getKeyBytes(sn, id));
  }

  public static byte[] decrypt(byte[] data, byte[] keyBytes) {
    // 根据保留尾字数截取不需要解密的数据
    byte[] notDecrypted = new byte[0];
    // Uses the same split as encryption, so only whole 16-byte blocks are decrypted and a trailing
    // partial block is returned as it is.
    int remainder = data.length % 16;
    if (remainder != 0) {
      int splitVal = data.length / 16;
      remainder = data.length % 16;
      int splitIndex = splitVal * 16;
      byte[] temp = Arrays.copyOfRange(data, 0, splitIndex);
      notDecrypted = Arrays.copyOfRange(data, splitIndex, data.length);
      data = temp;
    }
    byte[] decryptedData = AESUtil.decrypt(data, keyBytes);
    return ArrayUtils.contact(decryptedData, notDecrypted);
  }

  /**
   * String-key variant: the key string goes straight to AESUtil, and the tail rule matches the
   * other overloads.
   */
  public static byte[] encrypt(byte[] data, String keyBytes) throws UnsupportedEncodingException {
    // 根据保留尾字数截取不需要加密的数据
    byte[] notEncrypted = new byte[0];
    int remainder = data.length % 16;
    if (remainder != 0) {
      int splitVal = data.length / 16;
      remainder = data.length % 16;
      int splitIndex = splitVal * 16;
      byte[] temp = Arrays.copyOfRange(data, 0, splitIndex);
      notEncrypted = Arrays.copyOfRange(data, splitIndex, data.length);
      data = temp;
    }
    byte[] encryptedData = AESUtil.encrypt(data, keyBytes);
    return ArrayUtils.contact(encryptedData, notEncrypted);
  }


  /**
   * String-key decrypt, with the same block and tail handling as the byte-key overload.
   */
  public static byte[] decrypt(byte[] data, String keyBytes) throws UnsupportedEncodingException {
    // 根据保留尾字数截取不需要解密的数据
    byte[] notDecrypted = new byte[0];
    int remainder = data.length % 16;
    if (remainder != 0) {
      int splitVal = data.length / 16;
      remainder = data.length % 16;
      int splitIndex = splitVal * 16;
      byte[] temp = Arrays.copyOfRange(data, 0, splitIndex);
      notDecrypted = Arrays.copyOfRange(data, splitIndex, data.length);
      data = temp;
    }
    byte[] decryptedData = AESUtil.decrypt(data, keyBytes);
    return ArrayUtils.contact(decryptedData, notDecrypted);
  }

}
