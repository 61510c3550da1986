package app.bp;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class JwtUtils {
    public static class DecodedJwt {
        public com.google.gson.m_2 header;
        public com.google.gson.m_2 payload;
    }

    /**
     * Splits on "." and decodes the first two parts as URL-safe Base64 JSON. A token with fewer
     * than two parts throws, because only the encoding exception is caught.
     */
    public static DecodedJwt decodeToken(String token) {
        try {
            com.google.gson.o_2 parser = new com.google.gson.o_2();
            String[] parsedJWT = token.split("\\.");
            DecodedJwt jwt = new DecodedJwt();
            jwt.header = parser.a(decodeBase64Part(parsedJWT[0])).d();
            jwt.payload = parser.a(decodeBase64Part(parsedJWT[1])).d();
            return jwt;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decodeBase64Part(String base64EncodedString) throws UnsupportedEncodingException {
        byte[] decoded = Base64.decode(base64EncodedString, Base64.URL_SAFE);
        return new String(decoded, "UTF-8");
    }
}
