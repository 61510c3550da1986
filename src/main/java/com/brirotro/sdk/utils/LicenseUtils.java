/*
 * Reads and validates a license file bundled in the app's assets and turns it into a
 * LicenseResult. getLicenseResult picks the asset name through getLicenseFile. It then splits the
 * file into a 512-byte header, a length-prefixed RSA private key, length-prefixed encrypted data
 * and a trailing signature, and verifies that signature over everything before it with the
 * embedded public key. Only after a valid signature is the header RSA-decrypted into an AES key,
 * which decryptAES_GCM uses to open the data as JSON. Exceptions are caught and returned as a
 * LicenseResult with a non-success status instead of being thrown.
 */
package com.brirotro.sdk.utils;

import android.content.Context;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LicenseUtils {

    /**
     * Release license asset names must start with this prefix and end with LICENSE_END_NAME;
     * getLicenseFile applies both checks.
     */
    private static final String LICENSE_START_NAME = "license-";
    private static final String LICENSE_END_NAME = "-vivalink";

    /**
     * Base64 of an X.509-encoded RSA public key; checkSign uses it to verify the signature at the
     * end of the license file.
     */
    private static String COMMON_PUBLIC_KEY =
            "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAvl2goMO2kJO6QGo+h7XUkTDJ+b0arIBn1emJUVdUP8fBTbdUx03PGss4V053zFlch1MjQ7Ju833TowRHbdw4hFZKnCAFPSlub2PvQ5kOFa5oI2wkTGF1DzcETkTc5dA6SRo3R1RVNiOMmHaUpTunHoquMEOy1xQKQJcjWluJ/37Atd216TBPS8c8CDm98jEiRpSjN05sqchCTPDi6VWNFSd6NSjoo3ocG8zgEQh6cgfUniwPGPDMfYTRub860v+cMmGwRWE2d6y/GBIf9PbSY46tKdm6sX3R5y9WUSFSlnEHBIvuYPgvoW5q+OQcJMfKKqoHNTauhlz3uAzHEGFuDrHyyYEhvw2cWrZeXn/4Wi/mvZlPAa6BhsyTWQTuMK04Won9ZqfBg839pYDrqjXnmKdNw81CyHgmI6U0vdrRzaTZK/lfOrUG9DN0dMR/vyuowuU3idKTudwsyeknct4OxTVuLJDCH4Ux/tE6u2mBJp+Ljzwu77fiqQdUT1azBhw16cQ4Ozok94/cPrMdlYsNja4net1/kU7Xnt7akR2PKLzIAagROKzFY7FBlpNyrSvEswXApoAj4pRx6y4kWb/Q5jv56ord3gNgvqPbEu7zMdmB4mpv4dUAp5h/A/MDwOEJWMaFeLxQd0mpwIH0zBiPYq1GRval+zMZRA3/++HmdzMCAwEAAQ==";

    /**
     * Gson fills these fields by name from the decrypted JSON, and getLicenseResult adds the
     * status; the public constructor builds the failure results, which carry only a status and a
     * message.
     */
    public static class LicenseResult {
        private String appId;
        private String appKey;
        private String appName;
        private String id;
        private String key;
        private String message;
        private LicenseStatus status;
        private String tenantAccessKey;
        private String tenantId;
        private String timestamp;

        public LicenseResult(LicenseStatus status, String message) {
            this.status = status;
            this.message = message;
        }

        /**
         * getLicenseResult calls this after Gson parsing to force SUCCESS, which overrides any
         * status value the decrypted JSON carried.
         */
        static void assignStatus(LicenseResult licenseResult, LicenseStatus status) {
            licenseResult.status = status;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppName() {
            return appName;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getMessage() {
            return message;
        }

        public LicenseStatus getStatus() {
            return status;
        }

        public String getTenantAccessKey() {
            return tenantAccessKey;
        }

        public String getTenantId() {
            return tenantId;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setStatus(LicenseStatus status) {
            this.status = status;
        }

        public void setTenantAccessKey(String tenantAccessKey) {
            this.tenantAccessKey = tenantAccessKey;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * LICENSE_DECRYPT_FAILED is reported for any exception while listing, reading, verifying,
     * decrypting or parsing, not only for a failed decryption.
     */
    public enum LicenseStatus {
        SUCCESS,
        LICENSE_NOT_EXISTS,
        LICENSE_CHECK_SIGN_FAILED,
        LICENSE_DECRYPT_FAILED,
    }


    /**
     * Folds the bytes most significant first: {0x01, 0x02} gives (0x01 << 8) | 0x02 = 258. Each
     * byte is masked with 0xff so a negative byte does not sign-extend into the higher bits.
     */
    private static int byte2Int(byte[] res) {
        // big-endian bytes to int
        int targets = 0;
        int len = res.length;
        for (int i = 0; i < len; i++) {
            targets |= (res[i] & 0xff) << ((len - i - 1) * 8);
        }
        return targets;
    }

    /**
     * Rebuilds, in file order, the exact bytes that precede the signature, so checkSign verifies
     * the same region that was read.
     */
    private static byte[] byteMerger(byte[] byteHead, byte[] byteKeySize, byte[] byteKey, byte[] byteDataSize,
                                     byte[] byteData) {
        byte[] byteHeadKeySize = concat(byteHead, byteKeySize);
        byte[] byteHeadKey = concat(byteHeadKeySize, byteKey);
        byte[] byteHeadKeyDataSize = concat(byteHeadKey, byteDataSize);
        byte[] result = concat(byteHeadKeyDataSize, byteData);
        return result;
    }

    /**
     * Decodes the Base64 key, verifies the signature over src with SHA-256 and RSA, and returns
     * false on a mismatch; a malformed key or signature throws instead, which getLicenseResult
     * reports as LICENSE_DECRYPT_FAILED.
     */
    private static boolean checkSign(String publicKey, byte[] src, byte[] signature) throws
            NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException {
        // from X509 encoded key
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initVerify(key);
        sig.update(src);
        return sig.verify(signature);
    }

    /**
     * Returns a new array holding byte1 then byte2. Arrays.copyOf pads byte1 with zeros to the
     * full length and arraycopy overwrites that tail: {1, 2} and {3} give {1, 2, 3}. Neither input
     * is changed.
     */
    private static byte[] concat(byte[] byte1, byte[] byte2) {
        byte[] combined = Arrays.copyOf(byte1, byte1.length + byte2.length);
        System.arraycopy(byte2, 0, combined, byte1.length, byte2.length);
        return combined;
    }

    /**
     * RSA-decrypts byteData with OAEP padding, using the PKCS#8 private key taken from the license
     * file; getLicenseResult passes the 512-byte header and gets back the AES key.
     */
    private static byte[] decrypt(byte[] byteData, byte[] byteKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        // from PKCS8 DER-encoded Private Key
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(byteKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey key = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        Cipher c = Cipher.getInstance("RSA/NONE/OAEPPadding");
        c.init(Cipher.DECRYPT_MODE, key);
        return c.doFinal(byteData);
    }

    private static String decryptAES_GCM(byte[] byteData, byte[] byteKey) throws NoSuchPaddingException,
            NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException,
            InvalidAlgorithmParameterException, InvalidKeyException, UnsupportedEncodingException {

        // data is a JSON array of ISO_8859_1 strings: message, IV, tag
        String strData = new String(byteData, Charset.forName("utf-8"));
        // Gson needs a TypeToken subclass to keep the generic element type, because
        // ArrayList<String>.class cannot be written.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> result = GSON.fromJson(strData, type);

        // ISO-8859-1 maps each char from 0 to 255 back to exactly one byte, so the strings can
        // carry raw binary; UTF-8 would turn chars above 127 into two bytes.
        byte[] byteMessage = result.get(0).getBytes(StandardCharsets.ISO_8859_1);
        byte[] byteIV = result.get(1).getBytes(StandardCharsets.ISO_8859_1);
        byte[] byteTag = result.get(2).getBytes(StandardCharsets.ISO_8859_1);

        // source = message + tag
        GCMParameterSpec spec = new GCMParameterSpec(128, byteIV);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec secretKey = new SecretKeySpec(byteKey, "AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);

        // Java's GCM decryption expects the tag appended to the ciphertext. doFinal checks it and
        // throws AEADBadTagException, a BadPaddingException, when the data, IV or key do not
        // match.
        byte[] byteValue = concat(byteMessage, byteTag);
        byte[] plainText = cipher.doFinal(byteValue);
        return new String(plainText, "utf-8");
    }

    /**
     * Lists the asset root. In debug builds one exact test license name is returned first if
     * present. Otherwise the first listed name with the release prefix and suffix that does not
     * contain "-test-" is returned, and an empty string when nothing matches.
     */
    private static String getLicenseFile(Context context) throws IOException {
        String[] files = context.getAssets().list("");
        if(BuildConfig.DEBUG){
            for(int i=0;i< files.length; ++i){
                if(files[i].equals("license-vivalink-test")){
                    return "license-vivalink-test";
                }
            }
        }

        // A name that has the release prefix and suffix but contains "-test-" is skipped here in
        // every build type.
        for(int i=0;i< files.length; ++i){
            if(files[i].startsWith(LICENSE_START_NAME)
                    && files[i].endsWith(LICENSE_END_NAME)
                    && !files[i].contains("-test-")){
                return files[i];
            }
        }

        return "";
    }

    public static LicenseResult getLicenseResult(Context context) {
        LicenseResult result = null;
        InputStream inputStream = null;
        try {
            String licenseFile = getLicenseFile(context);
            // An empty name from getLicenseFile means that no matching asset was found.
            if(licenseFile.length() < 1){
               return new LicenseResult(LicenseStatus.LICENSE_NOT_EXISTS, "license not exists");
            }

            inputStream = context.getAssets().open(licenseFile);

            // header 512 bytes
            byte[] byteHead = new byte[512];
            // Fields are read back to back with no offsets, so each length decoded below decides
            // where the next field starts.
            inputStream.read(byteHead, 0, 512);

            // key size  8 bytes
            byte[] byteKeySize = new byte[8];
            inputStream.read(byteKeySize);

            // rsa private key (PKCS8)
            byte[] byteKey = new byte[byte2Int(byteKeySize)];
            inputStream.read(byteKey);

            // data size 8bytes
            byte[] byteDataSize = new byte[8];
            inputStream.read(byteDataSize);

            // encrypted data
            byte[] byteData = new byte[byte2Int(byteDataSize)];
            inputStream.read(byteData);

            // signature
            byte[] signature = readStream(inputStream);

            // The signature covers the header, key size, key, data size and data as read, so it
            // also binds the stored length fields.
            byte[] byteValue = byteMerger(byteHead, byteKeySize, byteKey, byteDataSize, byteData);

            // check the signature
            if (checkSign(COMMON_PUBLIC_KEY, byteValue, signature)) {
                // aes key decrypted from the header
                byte[] plainKey = decrypt(byteHead, byteKey);

                // decrypted data
                String plainText = decryptAES_GCM(byteData, plainKey);
                // Gson maps the decrypted JSON onto LicenseResult fields by name. An empty text
                // yields null, which makes assignStatus throw, and the catch then reports
                // LICENSE_DECRYPT_FAILED.
                result = GSON.fromJson(plainText, LicenseResult.class);
                LicenseResult.assignStatus(result, LicenseStatus.SUCCESS);
            } else {
                result = new LicenseResult(LicenseStatus.LICENSE_CHECK_SIGN_FAILED, "check sign failed");
            }
        } catch (Exception e) {
            // The message is the exception's own message and may be null.
            result = new LicenseResult(LicenseStatus.LICENSE_DECRYPT_FAILED, e.getMessage());
        } finally {
            // readStream already closes the stream on the normal path; this close covers
            // exceptions thrown before the signature was read.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Reads the rest of the stream in 1024-byte chunks until end of stream, then closes both
     * streams; getLicenseResult treats everything after the data field as the signature.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }
}
