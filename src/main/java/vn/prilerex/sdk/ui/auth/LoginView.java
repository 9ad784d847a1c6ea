/*
 * View contract for the first login screen: it receives the access token after a successful login.
 */
package vn.prilerex.sdk.ui.auth;

import vn.prilerex.sdk.ui.base.BaseView;

public interface LoginView extends BaseView {
    void onLoginSuccess(String accessToken);
}
