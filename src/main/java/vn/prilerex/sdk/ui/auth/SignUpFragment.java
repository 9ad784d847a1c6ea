/*
 * Sign-up screen that reads email, username and password and hands them to SignUpPresenter. When
 * the presenter reports success, the access token goes to the LoginListener and the screen pops
 * itself off the back stack. The toolbar back arrow and the "already have account" link also just
 * pop the back stack. Loading and error display come from BaseFragment.
 */
package vn.prilerex.sdk.ui.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.prilerex.sdk.R;
import vn.prilerex.sdk.listener.LoginListener;
import vn.prilerex.sdk.ui.base.BaseFragment;

public class SignUpFragment extends BaseFragment<SignUpPresenter, SignUpView> implements SignUpView {
    /**
     * Set only through getInstance, so a fragment that the system rebuilt has none, and
     * onSignUpSuccess hands the token to the host activity instead.
     */
    LoginListener loginListener;
    View rootView;

    public static SignUpFragment getInstance(LoginListener loginListener) {
        SignUpFragment signUpFragment = new SignUpFragment();
        signUpFragment.loginListener = loginListener;
        return signUpFragment;
    }

    @Override
    protected SignUpPresenter providePresenter() {
        return new SignUpPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Kept so that initUI and signUp can look up child views after inflation.
        rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        ((Toolbar)rootView.findViewById(R.id.tool_bar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        rootView.findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        ((TextView)rootView.findViewById(R.id.btn_login)).setText(Html.fromHtml(getString(R.string.already_have_account)));
        rootView.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    /**
     * Pops the top back-stack entry, so this leaves the screen only if it was added with
     * addToBackStack.
     */
    private void onBack() {
        getFragmentManager().popBackStack();
    }

    private void signUp() {
        String email = ((TextView)rootView.findViewById(R.id.et_email)).getText().toString().trim();
        String username = ((TextView)rootView.findViewById(R.id.et_username)).getText().toString().trim();
        String password = ((TextView)rootView.findViewById(R.id.et_password)).getText().toString().trim();
        // Values are trimmed first, so a field holding only spaces counts as empty. If any field
        // is empty, nothing happens and no error is shown.
        if (!email.equals("") && !username.equals("") && !password.equals("")) {
            getPresenter().signUp(email, username, password);
        }
    }

    @Override
    public void onSignUpSuccess(String accessToken) {
        // The listener receives the token before the screen is popped.
        (loginListener != null ? loginListener : (LoginListener) getActivity()).onSuccess(accessToken);
        getFragmentManager().popBackStack();
    }
}
