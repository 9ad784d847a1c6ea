/*
 * Host activity for the login flow, which ends by returning the user's info as JSON through
 * setResult. On start it reads a saved access token: with none it shows LoginFragment; with one it
 * asks its presenter to validate it. Tokens from fragment logins are saved, then validated through
 * the same presenter call, which comes back in onTokenValidateResult. A valid result attaches the
 * token to the UserInfo and finishes with RESULT_OK. An invalid one either shows a notice dialog
 * or clears stored preferences and shows the login screen again.
 */
package vn.prilerex.sdk.ui.auth;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;

import vn.prilerex.sdk.R;
import vn.prilerex.sdk.SgameSDK;
import vn.prilerex.sdk.data.local.PreferenceUtils;
import vn.prilerex.sdk.data.model.UserInfo;
import vn.prilerex.sdk.listener.Callback;
import vn.prilerex.sdk.listener.LoginListener;
import vn.prilerex.sdk.ui.base.BaseActivity;

public class LoginActivity extends BaseActivity<LoginActivityPresenter, LoginActivityView> implements LoginActivityView, DialogInterface.OnDismissListener, LoginListener {

    @Override
    protected LoginActivityPresenter providePresenter() {
        return new LoginActivityPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_container);
        // A null token is the only trigger for showing the login form; any stored value, even a
        // stale one, is first sent to the server for checking.
        String accessToken = SgameSDK.getInstance().getPref().getString(PreferenceUtils.KEY_ACCESS_TOKEN, null);
        if (accessToken == null) {
            // A rebuilt activity gets its login screen back from the saved fragment state.
            if (savedInstanceState == null) {
                openLogin();
            }
        } else {
            getPresenter().checkAccessToken(accessToken);
        }
    }

    private void openLogin() {
        // The fragment replaces whatever R.id.container holds, and this activity is its listener,
        // so every token comes back through onLoginSuccess with no user info.
        getFragmentManager().beginTransaction().replace(R.id.container, LoginFragment.getInstance(this)).commit();
    }

    /**
     * Also where a fragment that the system rebuilt, and so has no listener of its own, sends its
     * token.
     */
    @Override
    public void onSuccess(String token) {
        onLoginSuccess(token, null);
    }

    /**
     * A fragment login calls onLoginSuccess(token, null), which saves the token and
     * validates it. A valid reply calls onLoginSuccess(token, info) again, and this time the else
     * branch returns the result. A null userInfo always means the token has not been checked yet.
     */
    private void onLoginSuccess(String accessToken, UserInfo userInfo) {
        new PreferenceUtils(this).saveString(PreferenceUtils.KEY_ACCESS_TOKEN, accessToken);
        if (userInfo == null) {
            getPresenter().checkAccessToken(accessToken);
        } else {
            userInfo.setAccessToken(accessToken);
            Intent intent = new Intent();
            // The caller receives the UserInfo, access token included, as a Gson JSON string under
            // the "user_info" extra.
            intent.putExtra("user_info", new Gson().toJson(userInfo));
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * The false branch dereferences userInfo and its status, so it needs the presenter to pass a
     * non-null UserInfo with a non-null status.
     */
    @Override
    public void onTokenValidateResult(boolean isValidate, final String accessToken, final UserInfo userInfo) {
        if (isValidate) {
            onLoginSuccess(accessToken, userInfo);
        } else {
            if (userInfo.getStatus().equals("notice")) {
                NoticeDialog noticeDialog = NoticeDialog.getInstance(userInfo.getMessage(), new Callback<Integer>() {
                    @Override
                    public void onCallback(Integer result) {
                        // Choice 1 validates the same token again, which can bring the notice
                        // back. Choice 2 clears the SDK preferences and closes with no result set.
                        // Choice 3 opens the detail URL in an external viewer and then closes.
                        if (result == 1) {
                            getPresenter().checkAccessToken(accessToken);
                        } else if (result == 2) {
                            SgameSDK.getInstance().getPref().clear();
                            finish();
                        } else if (result == 3) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(userInfo.getDetailUrl()));
                            startActivity(i);
                            finish();
                        }
                    }
                });
                noticeDialog.show(getFragmentManager(), null);
            } else {
                // Clearing preferences removes the rejected token, so the next launch shows the
                // login form instead of checking it again. The screens that led here leave the back
                // stack, so the new login form is the only one.
                SgameSDK.getInstance().getPref().clear();
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                openLogin();
            }

        }
    }

    /**
     * When a dialog that reports its dismissal to this activity is dismissed, the whole activity
     * closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.e("authlog", "onDismiss");
        finish();
    }

}
