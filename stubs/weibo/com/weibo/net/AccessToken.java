/*
 * Stand-in for the Weibo SDK's com.weibo.net.AccessToken, written for this project:
 * an OAuth token with its expiry.
 */
package com.weibo.net;

public class AccessToken {
    private final String token;
    private final String secret;
    private long expiresAt;

    public AccessToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    /** Seconds from now, as the sign-in answers it. */
    public void setExpiresIn(String expiresIn) {
        if (expiresIn != null && !expiresIn.equals("0")) {
            expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
    }

    String getToken() {
        return token;
    }

    boolean isValid() {
        return token != null && token.length() > 0 && (expiresAt == 0 || System.currentTimeMillis() < expiresAt);
    }
}
