/*
 * Presenter for the forgot-password screen, which sends a username and email to the remote
 * service. The request is built from ServiceUtils default parameters plus the two fields, then run
 * as an Rx stream. The view is told to show loading on subscribe and to hide it after the stream
 * terminates. Every result, and every outcome goes through sendToView, so the presenter never
 * holds the view itself.
 */
package vn.prilerex.sdk.ui.auth;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.prilerex.sdk.data.model.BaseResponse;
import vn.prilerex.sdk.data.remote.ServiceUtils;
import vn.prilerex.sdk.data.remote.SgameService;
import vn.prilerex.sdk.ui.base.BasePresenter;
import vn.prilerex.sdk.ui.base.ViewAction;

public class ForgotPasswordPresenter extends BasePresenter<ForgotPasswordView> {

    /**
     * Built once in the constructor and reused for every request this presenter makes.
     */
    SgameService sgameService;

    public ForgotPasswordPresenter() {
        sgameService = ServiceUtils.createSgameService();
    }


    /**
     * Both values go into the request unvalidated; empty strings are sent as they are.
     */
    public void requestForgotPassword(String username, String email) {
        Map<String, String> params = ServiceUtils.getDefaultParams();
        params.put("username", username);
        params.put("email", email);

        // The loading hooks sit before subscribeOn, while the result handler runs on the Android
        // main thread because of observeOn.
        sgameService.forgotPassword(params)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        sendToView(new ViewAction<ForgotPasswordView>() {
                            @Override
                            public void call(ForgotPasswordView forgotPasswordView) {
                                forgotPasswordView.showLoading();
                            }
                        });
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        sendToView(new ViewAction<ForgotPasswordView>() {
                            @Override
                            public void call(ForgotPasswordView forgotPasswordView) {
                                forgotPasswordView.hideLoading();
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(final BaseResponse response) {
                        sendToView(new ViewAction<ForgotPasswordView>() {
                            @Override
                            public void call(ForgotPasswordView forgotPasswordView) {
                                // The server message is shown through showError whatever the
                                // response reports, so success and failure text share one display
                                // path.
                                forgotPasswordView.showError(response.getMessage());

                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        sendToView(new ViewAction<ForgotPasswordView>() {
                            @Override
                            public void call(ForgotPasswordView forgotPasswordView) {
                                forgotPasswordView.showError(throwable.getMessage());
                            }
                        });
                    }
                });
    }
}
