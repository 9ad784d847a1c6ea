/*
 * View contract for the login host: it receives the verdict on a stored token together with the
 * server's UserInfo.
 */
package vn.prilerex.sdk.ui.auth;

import vn.prilerex.sdk.data.model.UserInfo;
import vn.prilerex.sdk.ui.base.BaseView;

public interface LoginActivityView extends BaseView {
    void onTokenValidateResult(boolean isValidate, String accessToken, UserInfo userInfo);
}
