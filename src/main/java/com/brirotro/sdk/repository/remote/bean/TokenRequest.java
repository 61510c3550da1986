package com.brirotro.sdk.repository.remote.bean;

/**
 * The body of a token request: the app's id and key (the builder's tokenRequestId and
 * tokenRequestKey).
 */
public class TokenRequest {
    public String id;
    public String key;

    public TokenRequest(String id, String key) {
        this.id = id;
        this.key = key;
    }
}
