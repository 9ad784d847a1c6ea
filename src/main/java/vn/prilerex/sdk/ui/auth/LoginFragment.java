/*
 * First login screen, offering email or username login, Facebook login, instant "play now" login
 * and sign-up. Email login and sign-up replace this fragment in R.id.container and go onto the
 * back stack, while Facebook and play-now go through LoginPresenter. Every successful path ends in
 * onLoginSuccess, which hands the token to the LoginListener passed in by the host. Facebook
 * results arrive through onActivityResult, so the CallbackManager made in initUI has to exist
 * before any result is forwarded.
 */
package vn.prilerex.sdk.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import timber.log.Timber;

import vn.prilerex.sdk.R;
import vn.prilerex.sdk.listener.LoginListener;
import vn.prilerex.sdk.ui.base.BaseFragment;

public class LoginFragment extends BaseFragment<LoginPresenter, LoginView> implements LoginView {
    /**
     * Inflated root, kept so later handlers can look up child views after onCreateView.
     */
    private View rootView;
    /**
     * Created in initUI and used by onActivityResult to pass Facebook activity results to the
     * registered callback.
     */
    private CallbackManager callbackManager;
    /**
     * Set only by getInstance, so a fragment that the system rebuilt has none, and onLoginSuccess
     * hands the token to the host activity instead.
     */
    private LoginListener loginListener;

    /**
     * The listener is held in a plain field rather than in the arguments Bundle, so it exists only
     * on the instance built here.
     */
    public static LoginFragment getInstance(final LoginListener loginListener) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.loginListener = loginListener;
        return loginFragment;
    }

    @Override
    protected LoginPresenter providePresenter() {
        Timber.e("providePresenter");
        return new LoginPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        // Focus goes to the root view, so the email field does not take it as soon as the screen
        // opens.
        rootView.requestFocus();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow acts like the system back key, so it pops a back-stack
                // entry or finishes the host activity.
                getActivity().onBackPressed();
            }
        });

        rootView.findViewById(R.id.btn_login_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginWithEmail();
            }
        });

        rootView.findViewById(R.id.btn_login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginWithFacebook();
            }
        });

        rootView.findViewById(R.id.btn_play_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayNow();
            }
        });

        TextView signUp = (TextView) rootView.findViewById(R.id.btn_sign_up);
        // The string resource holds HTML, so Html.fromHtml turns its markup into styled text
        // before it is shown.
        signUp.setText(Html.fromHtml(getString(R.string.do_not_have_account)));
        rootView.findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSignUp();
            }
        });

        EditText etEmail = (EditText) rootView.findViewById(R.id.et_email);
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the email field hides the "invalid email" message that
                // onLoginWithEmail shows for an empty entry.
                rootView.findViewById(R.id.tv_invalid_email).setVisibility(View.GONE);
            }
        });


        //Facebook Login
        callbackManager = CallbackManager.Factory.create();

        // The callback is registered on the LoginManager singleton; only onSuccess moves the flow
        // on, while cancel and error are just logged and leave the user on this screen.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.e("authlog", "onSuccess()");
                        // The Facebook token is exchanged with the SDK's server by the presenter,
                        // which reports back through onLoginSuccess or showError.
                        getPresenter().loginFacebook(loginResult.getAccessToken().getToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.e("authlog", "onCancel()");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e("authlog", "onError()");
                    }
                });
    }


    /**
     * The entry is trimmed first, so a value made only of spaces counts as empty.
     */
    private void onLoginWithEmail() {
        String email = ((EditText) rootView.findViewById(R.id.et_email)).getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            rootView.findViewById(R.id.tv_invalid_email).setVisibility(View.VISIBLE);
        } else {
            // The next screen gets the email through its arguments, plus a listener that routes
            // its token back through this fragment's onLoginSuccess to the host. addToBackStack
            // lets back return here.
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, LoginWithEmailFragment.getInstance(new LoginListener() {
                        @Override
                        public void onSuccess(String token) {
                            onLoginSuccess(token);
                        }
                    }, email))
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void onLoginWithFacebook() {
        // Only the "email" read permission is requested. The login result comes back through
        // onActivityResult and callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
    }

    private void onPlayNow() {
        // Needs no input from the user; the presenter asks the server for a token and reports
        // through onLoginSuccess or showError.
        getPresenter().getPlayNowAccessToken();
    }

    /**
     * Mirrors the email path: SignUpFragment replaces this screen on the back stack, and its token
     * is forwarded to the host.
     */
    public void onSignUp() {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, SignUpFragment.getInstance(new LoginListener() {
                    @Override
                    public void onSuccess(String token) {
                        onLoginSuccess(token);
                    }
                }))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onLoginSuccess(String accessToken) {
        (loginListener != null ? loginListener : (LoginListener) getActivity()).onSuccess(accessToken);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login results arrive as an activity result here, and callbackManager turns them
        // into calls on the registered FacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
