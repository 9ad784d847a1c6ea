/*
 * View contract for password login, with one callback for success and one for failure.
 */
package vn.prilerex.sdk.ui.auth;

import vn.prilerex.sdk.ui.base.BaseView;

public interface LoginWithEmailView extends BaseView {

    void onLoginFailed();

    void onLoginSuccess(String accessToken);
}
