/*
 * A deferred operation on a view, which lets a presenter queue work until a view is attached.
 */
package vn.prilerex.sdk.ui.base;

public interface ViewAction<V extends BaseView> {
    void call(V view);
}
