/*
 * Decrypts AES-CCM messages given as hex strings and returns the plaintext as lowercase hex, or
 * the string "-1" when decryption fails. decrypt hex-decodes nonce, associated data and
 * ciphertext, gets the AES key from deriveKey (a SHA-256 hash of password and key-id bytes), and
 * runs Bouncy Castle's CCM mode in decrypt direction.
 */
package com.brirotro.vdireaderimpl;

import com.brirotro.vdiutility.viLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

public class AesCcmCrypto {
    /**
     * Writes each byte as two lowercase hex digits, padding values below 0x10 with a leading zero,
     * so {0x0A, 0xFF} gives "0aff"; null and empty arrays both give null.
     */
    public static String toHex(byte[] buf) {
        if (buf == null) return null;
        StringBuilder result = new StringBuilder("");
        if (buf.length <= 0) return null;
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() < 2) result.append(0);
            result.append(hex);
        }
        return result.toString();
    }

    /**
     * mic_size 4 uses the 16-byte derived key directly; other values take the path below. A
     * 10-byte ciphertext with a 4-byte tag yields 6 plaintext bytes, returned as 12 hex
     * characters.
     */
    public static String decrypt(String strPassword, String key, String nonce, String associatedData, String cipherText, int mic_size) {
        byte[] secretKey = deriveKey(strPassword, key, mic_size);// derive key from password and key id
        byte[] nonceFlat = hexStringToByteArray(nonce);
        byte[] associatedDataFlat = hexStringToByteArray(associatedData);
        byte[] cipherTextFlat = hexStringToByteArray(cipherText);

        // For mic_size other than 4, the 8-byte derived key is replaced by the bytes of its 16
        // uppercase hex characters, giving the 16 bytes AES-128 needs.
        if (mic_size != 4)
            secretKey = toHex(secretKey).toUpperCase().getBytes();

        // AEADParameters takes the tag size in bits: 8 bytes becomes 64, and every other mic_size
        // becomes 32.
        int mac_size = (mic_size == 8) ? 64 : 32;
        AEADParameters cParams = new AEADParameters(new KeyParameter(secretKey), mac_size, nonceFlat, associatedDataFlat);
        CCMBlockCipher cipher = new CCMBlockCipher(new AESEngine());
        cipher.init(false, cParams);
        byte[] output = new byte[cipher.getOutputSize(cipherTextFlat.length)];
        try {
            cipher.processBytes(cipherTextFlat, 0, cipherTextFlat.length, output, 0);
        } catch (DataLengthException e) {
            viLog.d("@@@VDISecurity", e.getMessage());
            return "-1";
        } catch (IllegalStateException e) {
            viLog.d("@@@VDISecurity", e.getMessage());
            return "-1";
        }
        try {
            // The tag is checked in doFinal, and a mismatch throws InvalidCipherTextException, so
            // a wrong password or key id ends here with "-1".
            cipher.doFinal(output, 0);
        } catch (IllegalStateException e) {
            viLog.d("@@@VDISecurity", e.getMessage());
            return "-1";
        } catch (InvalidCipherTextException e) {
            viLog.d("@@@VDISecurity", e.getMessage());
            return "-1";
        }
        toHex(cipher.getMac());
        return new String(toHex(output));
    }

    /**
     * Hashes exactly 12 bytes: the first 8 password bytes in the platform default charset, then
     * the first 4 key-id bytes. Password characters beyond those 8 bytes have no effect. Requires
     * at least 8 password bytes and 8 key-id hex characters.
     */
    private static byte[] deriveKey(String strPassword, String strKeyID, int mic_size) {
        byte[] pw = strPassword.getBytes();     // password string to byte array
        byte[] key = hexStringToByteArray(strKeyID); // keyid string to byte array

        byte[] mixed = new byte[12];
        for (int i = 0; i < 8; i++) {
            mixed[i] = pw[i];
        }
        for (int i = 8; i < 12; i++) {
            mixed[i] = key[i - 8];
        }

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        md.update(mixed);
        byte[] thedigest = md.digest();//final hash byte array from SHA-256

        byte[] result;
        // 4-byte MIC: 16-byte key
        if (mic_size == 4) {
            result = new byte[16];
            for (int j = 0; j < 16; j++) {
                result[j] = thedigest[j];
            }
        }
        // otherwise: 8-byte key
        else {
            result = new byte[8];
            for (int j = 0; j < 8; j++) {
                result[j] = thedigest[j];
            }
        }
        return result;
    }

    /**
     * Converts each pair of hex digits to one byte, high digit first, so "0a1F" gives {0x0A,
     * 0x1F}; the input needs an even length.
     */
    private static byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }
}
