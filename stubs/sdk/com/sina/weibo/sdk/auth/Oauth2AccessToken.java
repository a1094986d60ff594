// Stand-in for the Weibo SDK's Oauth2AccessToken (no registry serves this API): the token a Weibo
// sign-in hands back. Sign-in never succeeds here, so none is ever filled in.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private String token;
    private String uid;
    private long expiresTime;

    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
