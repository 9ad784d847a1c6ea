/*
 * Presenter for the first login screen, with two server logins that both end in a PlayNowResponse
 * carrying an access token. Play-now login sends only the default parameters and shows loading
 * while it runs. Facebook login sends the Facebook token and has no loading display. In both, a
 * response that passes ServiceUtils.isSuccess hands its token to onLoginSuccess, any other
 * response shows the server's message, and a request that fails shows its error.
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

public class LoginPresenter extends BasePresenter<LoginView> {

    private SgameService sgameService;

    public LoginPresenter() {
        sgameService = ServiceUtils.createSgameService();
    }

    /**
     * Asks the server for an access token with no user input, for the "play now" button.
     */
    public void getPlayNowAccessToken() {
        Map<String, String> params = ServiceUtils.getDefaultParams();
        // subscribeOn and observeOn come before the loading hooks, so doOnSubscribe runs on the
        // thread that subscribes, and doAfterTerminate runs after delivery on the main thread.
        sgameService.playNow(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        sendToView(new ViewAction<LoginView>() {
                            @Override
                            public void call(LoginView loginView) {
                                loginView.showLoading();
                            }
                        });
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        sendToView(new ViewAction<LoginView>() {
                            @Override
                            public void call(LoginView loginView) {
                                loginView.hideLoading();
                            }
                        });
                    }
                })
                .subscribe(new Action1<PlayNowResponse>() {
                    @Override
                    public void call(final PlayNowResponse response) {
                        sendToView(new ViewAction<LoginView>() {
                            @Override
                            public void call(LoginView loginView) {
                                // The server's own verdict decides the branch; a failed response
                                // is shown through its message field instead of an error thrown in
                                // the stream.
                                if (ServiceUtils.isSuccess(response)) {
                                    loginView.onLoginSuccess(response.getAccessToken());
                                } else {
                                    loginView.showError(response.getMessage());
                                }
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // Stream errors reach the user here as the throwable's message, and
                        // loading is still hidden afterwards by doAfterTerminate.
                        sendToView(new ViewAction<LoginView>() {
                            @Override
                            public void call(LoginView loginView) {
                                loginView.showError(throwable.getMessage());
                            }
                        });
                    }
                });
    }

    /**
     * Called from the FacebookCallback with the token string the Facebook SDK returned.
     */
    public void loginFacebook(String fbAccessToken) {
        Map<String, String> params = ServiceUtils.getDefaultParams();
        // The Facebook token and a fixed type of "0" are added to the default parameters under the
        // server's own key names.
        params.put("big4_access_token", fbAccessToken);
        params.put("big4_type", "0");
        // Unlike play-now, this chain has no loading hooks, so the view shows no progress while
        // the server checks the token.
        sgameService.loginFacebook(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PlayNowResponse>() {
                    @Override
                    public void call(final PlayNowResponse response) {
                        sendToView(new ViewAction<LoginView>() {
                            @Override
                            public void call(LoginView loginView) {
                                if (ServiceUtils.isSuccess(response)) {
                                    loginView.onLoginSuccess(response.getAccessToken());
                                } else {
                                    loginView.showError(response.getMessage());
                                }

                            }
                        });
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        sendToView(new ViewAction<LoginView>() {
                            @Override
                            public void call(LoginView loginView) {
                                loginView.showError(throwable.getMessage());
                            }
                        });
                    }
                });
    }
}
