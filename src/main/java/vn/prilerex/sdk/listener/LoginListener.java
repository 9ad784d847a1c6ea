/*
 * Login flows in the auth screens call onSuccess with the access token that a successful login
 * produced.
 */
package vn.prilerex.sdk.listener;

public interface LoginListener {
    void onSuccess(String token);
}
