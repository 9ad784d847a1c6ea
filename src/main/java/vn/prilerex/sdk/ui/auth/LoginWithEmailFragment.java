/*
 * Second step of email login: it collects a password for the email or username entered on the
 * previous screen and sends both to LoginWithEmailPresenter. The earlier entry arrives in the
 * arguments Bundle, while the success listener lives in a field set by getInstance. The
 * presenter's replies come back as onLoginSuccess, which passes the token to the listener, or as
 * onLoginFailed, which shows an inline message. The toolbar's back arrow pops the back stack, and
 * "forgot password" pushes ForgotPasswordFragment.
 */
package vn.prilerex.sdk.ui.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import vn.prilerex.sdk.R;
import vn.prilerex.sdk.listener.LoginListener;
import vn.prilerex.sdk.ui.base.BaseFragment;
import vn.prilerex.sdk.utils.ViewUtils;

public class LoginWithEmailFragment extends BaseFragment<LoginWithEmailPresenter, LoginWithEmailView> implements LoginWithEmailView {
    /**
     * The key is "email", but its value may be a username, because the previous screen passes
     * through whatever the user typed.
     */
    private static final String KEY_EMAIL_OR_USERNAME = "email";

    /**
     * Provided by LoginFragment and routes the token back through that fragment to the host
     * activity.
     */
    LoginListener loginListener;
    View rootView;

    /**
     * The entry is stored in the arguments, so getArguments() can read it later in onLogin.
     */
    public static LoginWithEmailFragment getInstance(final LoginListener loginListener, String email) {
        LoginWithEmailFragment fragment = new LoginWithEmailFragment();
        fragment.loginListener = loginListener;
        Bundle args = new Bundle();
        args.putString(KEY_EMAIL_OR_USERNAME, email);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected LoginWithEmailPresenter providePresenter() {
        return new LoginWithEmailPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_email, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    /**
     * The password watcher hides the "invalid" message on any edit, so a failed attempt's message
     * stays visible only until the user starts retyping.
     */
    private void initUI() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        rootView.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLogin();
            }
        });

        TextView tvForgotPass = (TextView) rootView.findViewById(R.id.btn_forgot_password);
        // The forgot-password label is an HTML string resource, turned into styled text here.
        tvForgotPass.setText(Html.fromHtml(getString(R.string.forget_password)));

        EditText etPassword = (EditText) rootView.findViewById(R.id.et_password);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                rootView.findViewById(R.id.tv_invalid).setVisibility(View.GONE);
            }
        });

        rootView.findViewById(R.id.btn_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickForgetPassword();
            }
        });
    }

    /**
     * Pops only this fragment's back-stack entry, which LoginFragment added, and so shows the
     * first login screen again.
     */
    public void onBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * The keyboard is hidden first so the loading state and any error stay visible.
     */
    public void onLogin() {
        ViewUtils.hideKeyboard(getActivity());
        String password = ((TextView) rootView.findViewById(R.id.et_password)).getText().toString().trim();
        // An empty password, or one made only of spaces after trim, sends no request and shows no
        // message.
        if (!password.equals("")) {
            // The username sent is the trimmed email or username from the first screen, read back
            // from the arguments.
            getPresenter().login(getArguments().getString(KEY_EMAIL_OR_USERNAME), password);
        }
    }

    /**
     * Pushed onto the back stack so the back arrow on the next screen returns here.
     */
    public void onClickForgetPassword() {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, ForgotPasswordFragment.getInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onLoginSuccess(String accessToken) {
        // A fragment that the system rebuilt has no listener; the host activity takes the token.
        (loginListener != null ? loginListener : (LoginListener) getActivity()).onSuccess(accessToken);
    }

    @Override
    public void onLoginFailed() {
        rootView.findViewById(R.id.tv_invalid).setVisibility(View.VISIBLE);
    }
}
