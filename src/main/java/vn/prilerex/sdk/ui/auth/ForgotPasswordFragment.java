/*
 * Forgot-password screen: sends the username and email to ForgotPasswordPresenter, which shows the
 * server's answer through showError. The toolbar back arrow pops the back stack, returning to the
 * password screen that pushed this one.
 */
package vn.prilerex.sdk.ui.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.prilerex.sdk.R;
import vn.prilerex.sdk.ui.base.BaseFragment;
import vn.prilerex.sdk.utils.ViewUtils;

public class ForgotPasswordFragment extends BaseFragment<ForgotPasswordPresenter, ForgotPasswordView> implements ForgotPasswordView {
    /**
     * Kept from onCreateView so the click handlers set up in onViewCreated can look up the input
     * fields.
     */
    View rootView;

    /**
     * Returns a new fragment on each call rather than a shared one, so each push onto the back
     * stack gets its own screen.
     */
    public static ForgotPasswordFragment getInstance() {
        return new ForgotPasswordFragment();
    }

    @Override
    protected ForgotPasswordPresenter providePresenter() {
        return new ForgotPasswordPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((Toolbar) rootView.findViewById(R.id.tool_bar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the back stack is empty the call does nothing, and the screen stays.
                getFragmentManager().popBackStack();
            }
        });
        rootView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first so it does not cover the screen while the request
                // runs.
                ViewUtils.hideKeyboard(getActivity());
                // Both fields are trimmed, so input made only of spaces reaches the presenter as
                // an empty string; no check for empty input is made here.
                String username = ((TextView) rootView.findViewById(R.id.et_username)).getText().toString().trim();
                String email = ((TextView) rootView.findViewById(R.id.et_email)).getText().toString().trim();
                getPresenter().requestForgotPassword(username, email);
            }
        });
    }
}
