/*
 * Presenter for the email/username and password login. It adds both fields to the default
 * parameters, calls the service's login on the io scheduler and handles the reply on the main
 * thread. The view shows loading on subscribe and hides it after the stream terminates. A response
 * that passes ServiceUtils.isSuccess yields an access token; any other response is reported as a
 * failed login, and stream errors are shown as text.
 */
package vn.prilerex.sdk.ui.auth;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.prilerex.sdk.data.model.PlayNowResponse;
import vn.prilerex.sdk.data.remote.ServiceUtils;
import vn.prilerex.sdk.data.remote.SgameService;
import vn.prilerex.sdk.ui.base.BasePresenter;
import vn.prilerex.sdk.ui.base.ViewAction;

public class LoginWithEmailPresenter extends BasePresenter<LoginWithEmailView> {
    SgameService sgameService;

    public LoginWithEmailPresenter() {
        sgameService = ServiceUtils.createSgameService();
    }

    /**
     * Both values go in under "username" and "password" as given; the fragment already trims the
     * password and refuses an empty one.
     */
    public void login(String username, String password) {
        Map<String, String> params = ServiceUtils.getDefaultParams();
        params.put("username", username);
        params.put("password", password);

        // The login reply has the same PlayNowResponse shape as the play-now and Facebook logins,
        // so all three read the token the same way.
        sgameService.login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        sendToView(new ViewAction<LoginWithEmailView>() {
                            @Override
                            public void call(LoginWithEmailView loginWithEmailView) {
                                loginWithEmailView.showLoading();
                            }
                        });
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        sendToView(new ViewAction<LoginWithEmailView>() {
                            @Override
                            public void call(LoginWithEmailView loginWithEmailView) {
                                loginWithEmailView.hideLoading();
                            }
                        });
                    }
                })
                .subscribe(new Action1<PlayNowResponse>() {
                    @Override
                    public void call(final PlayNowResponse response) {
                        sendToView(new ViewAction<LoginWithEmailView>() {
                            @Override
                            public void call(LoginWithEmailView loginWithEmailView) {
                                // Loading is hidden before the outcome is shown, so the invalid
                                // message or next screen appears without the indicator over it.
                                loginWithEmailView.hideLoading();
                                // A server-side rejection is not sent to showError; it shows the
                                // fragment's inline invalid message through onLoginFailed.
                                if (ServiceUtils.isSuccess(response)) {
                                    loginWithEmailView.onLoginSuccess(response.getAccessToken());
                                } else {
                                    loginWithEmailView.onLoginFailed();
                                }
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // Only transport or parsing failures reach this handler, and their message
                        // is shown as they are.
                        sendToView(new ViewAction<LoginWithEmailView>() {
                            @Override
                            public void call(LoginWithEmailView loginWithEmailView) {
                                loginWithEmailView.showError(throwable.getMessage());
                            }
                        });
                    }
                });
    }


}
