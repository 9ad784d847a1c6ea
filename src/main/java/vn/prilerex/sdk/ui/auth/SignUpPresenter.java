/*
 * Sends a registration request off the main thread and turns its outcome into view calls. Showing
 * loading, hiding loading, success and error each go through sendToView. Any of them that arrives
 * while no view is attached is queued and replayed on the next attachView.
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

public class SignUpPresenter extends BasePresenter<SignUpView> {
    /**
     * One service instance per presenter, created when the presenter is constructed.
     */
    SgameService sgameService = ServiceUtils.createSgameService();

    public void signUp(String email, String username, String password) {
        // Repeats the fragment's empty check, so a direct caller with an empty field also sends no
        // request.
        if (!email.equals("") && !username.equals("") && !password.equals("")) {
            // put is called on the returned map, so getDefaultParams must return a mutable map.
            Map<String, String> params = ServiceUtils.getDefaultParams();
            params.put("email", email);
            params.put("username", username);
            params.put("password", password);

            // The network call runs on the io scheduler. observeOn moves every callback below to
            // the Android main thread.
            sgameService.register(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            sendToView(new ViewAction<SignUpView>() {
                                @Override
                                public void call(SignUpView view) {
                                    view.showLoading();
                                }
                            });
                        }
                    })
                    .doAfterTerminate(new Action0() {
                        @Override
                        public void call() {
                            sendToView(new ViewAction<SignUpView>() {
                                @Override
                                public void call(SignUpView view) {
                                    view.hideLoading();
                                }
                            });
                        }
                    })
                    .subscribe(new Action1<PlayNowResponse>() {
                        @Override
                        public void call(final PlayNowResponse response) {
                            sendToView(new ViewAction<SignUpView>() {
                                @Override
                                public void call(SignUpView view) {
                                    // A response can arrive without a network error and still
                                    // report failure. isSuccess decides, and on failure the
                                    // server's message is shown.
                                    if (ServiceUtils.isSuccess(response)) {
                                        view.onSignUpSuccess(response.getAccessToken());
                                    } else {
                                        view.showError(response.getMessage());
                                    }
                                }
                            });
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(final Throwable throwable) {
                            sendToView(new ViewAction<SignUpView>() {
                                @Override
                                public void call(SignUpView view) {
                                    // Network or parsing failures show the throwable's own
                                    // message.
                                    view.showError(throwable.getMessage());
                                }
                            });
                        }
                    });
        }
    }
}
