/*
 * Presenter that checks whether the stored access token is still accepted by fetching the user's
 * info. The request runs on the Rx io scheduler, and its result is delivered on the main thread.
 * Loading is shown on subscribe and hidden after the stream terminates. The outcome always reaches
 * the view as one onTokenValidateResult call that carries the original token and the UserInfo, or
 * as showError when the request itself fails.
 */
package vn.prilerex.sdk.ui.auth;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.prilerex.sdk.data.model.UserInfo;
import vn.prilerex.sdk.data.remote.ServiceUtils;
import vn.prilerex.sdk.data.remote.SgameService;
import vn.prilerex.sdk.ui.base.BasePresenter;
import vn.prilerex.sdk.ui.base.ViewAction;

public class LoginActivityPresenter extends BasePresenter<LoginActivityView> {

    SgameService sgameService;

    public LoginActivityPresenter() {
        sgameService = ServiceUtils.createSgameService();
    }

    /**
     * The token is final so the callbacks can capture it, since the response alone does not give
     * it back.
     */
    public void checkAccessToken(final String accessToken) {
        // Only the default parameters are sent; accessToken is used only when the outcome is
        // reported to the view.
        Map<String, String> params = ServiceUtils.getDefaultParams();

        sgameService.getUserInfo(params)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        sendToView(new ViewAction<LoginActivityView>() {
                            @Override
                            public void call(LoginActivityView loginActivityView) {
                                loginActivityView.showLoading();
                            }
                        });
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        sendToView(new ViewAction<LoginActivityView>() {
                            @Override
                            public void call(LoginActivityView loginActivityView) {
                                loginActivityView.hideLoading();
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserInfo>() {
                    @Override
                    public void call(final UserInfo userInfo) {
                        sendToView(new ViewAction<LoginActivityView>() {
                            @Override
                            public void call(LoginActivityView loginActivityView) {
                                // The same UserInfo goes to the view in both branches, so a failed
                                // check can still carry its status, message and detail URL to the
                                // notice dialog.
                                if (ServiceUtils.isSuccess(userInfo)) {
                                    loginActivityView.onTokenValidateResult(true, accessToken, userInfo);
                                } else {
                                    loginActivityView.onTokenValidateResult(false, accessToken, userInfo);
                                }


                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // A request that fails has no UserInfo to judge, so the view shows the
                        // error instead of a verdict.
                        sendToView(new ViewAction<LoginActivityView>() {
                            @Override
                            public void call(LoginActivityView loginActivityView) {
                                loginActivityView.showError(throwable.getMessage());
                            }
                        });
                    }
                });
    }
}
