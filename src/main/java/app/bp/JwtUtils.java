/*
 * Splits a JWT on dots and parses its base64url header and payload segments as Gson JSON objects.
 */
package app.bp;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class JwtUtils {
    public static class DecodedJwt {
        public com.google.gson.JsonObject header;
        public com.google.gson.JsonObject payload;
    }

    public static DecodedJwt decodeToken(String token) {
        try {
            // Only the first two segments are read; the third is not decoded.
            String[] parsedJWT = token.split("\\.");
            DecodedJwt jwt = new DecodedJwt();
            jwt.header = com.google.gson.JsonParser.parseString(decodeBase64Part(parsedJWT[0])).getAsJsonObject();
            jwt.payload = com.google.gson.JsonParser.parseString(decodeBase64Part(parsedJWT[1])).getAsJsonObject();
            return jwt;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null comes back only for an unsupported charset; a missing segment, bad base64 or
        // malformed JSON throws to the caller.
        return null;
    }

    private static String decodeBase64Part(String base64EncodedString) throws UnsupportedEncodingException {
        byte[] decoded = Base64.decode(base64EncodedString, Base64.URL_SAFE);
        return new String(decoded, "UTF-8");
    }
}
