/*
 * Generic one-method hook that passes a single result of type T back to whoever supplied it.
 */
package vn.prilerex.sdk.listener;

public interface Callback<T> {
    void onCallback(T result);
}
