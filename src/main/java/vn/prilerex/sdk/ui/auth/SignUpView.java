/*
 * Lets SignUpPresenter hand the access token of a newly registered account to the screen.
 */
package vn.prilerex.sdk.ui.auth;

import vn.prilerex.sdk.ui.base.BaseView;

public interface SignUpView extends BaseView {
    void onSignUpSuccess(String accessToken);
}
