/*
 * Stand-in for the Facebook Login SDK's FacebookException (Facebook sign-in service); not the real library.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
