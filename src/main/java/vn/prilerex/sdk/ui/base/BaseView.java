/*
 * Display operations every screen offers its presenter: controlling a progress indicator and
 * showing error messages.
 */
package vn.prilerex.sdk.ui.base;

public interface BaseView {
    void showLoading();
    void showLoading(boolean cancellable);
    void hideLoading();
    void showError(String error);
}
