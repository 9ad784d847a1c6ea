/*
 * Stand-in for the Facebook Login SDK's FacebookCallback (Facebook sign-in service); not the real library.
 */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
