/*
 * A success hook with no arguments, unlike LoginListener, which carries a token.
 */
package vn.prilerex.sdk.listener;

public interface LogoutListener {
    void onSuccess();
}
