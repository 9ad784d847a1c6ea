/*
 * Stand-in for the Facebook Login SDK's AccessToken (Facebook sign-in service); not the real library.
 */
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
