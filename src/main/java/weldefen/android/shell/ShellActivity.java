/*
 * Entry activity holding a placeholder for the game. It loads metadata, shows a status text, then
 * takes a PlatformConnection through setup and pre-login and forwards each lifecycle event to it.
 * onLogin, onLoginCancel and onPayFinished only update the status text. In onCreate, setActivity
 * and init run before onCreate, registerLogoutListener and preLogin.
 */
package weldefen.android.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import weldefen.android.platform.base.ConnectionBuilder;
import weldefen.android.platform.base.PlatformConnection;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.user.HLoginInfo;

/**
 * 应用入口：加载平台连接并登录；游戏本身不在此工程中，这里只显示占位文字
 */
public class ShellActivity extends Activity {
    private static final String TAG = "ShellActivity";

    private PlatformConnection connection;
    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HMetaData is loaded before any platform call in this method.
        HMetaData.load(this);

        stateView = new TextView(this);
        stateView.setId(android.R.id.text1);
        stateView.setGravity(Gravity.CENTER);
        stateView.setText("Game placeholder: waiting for login");
        setContentView(stateView);

        connection = ConnectionBuilder.build();
        connection.setActivity(this);
        // A failed init is only logged, and the lifecycle calls and preLogin below still run.
        try {
            connection.init(this);
        } catch (Exception e) {
            Log.e(TAG, "init failed", e);
        }
        connection.onCreate();
        connection.registerLogoutListener();
        // Called last, after the logout listener has been registered.
        connection.preLogin();
    }

    public void onLogin(HLoginInfo loginInfo) {
        stateView.setText("Game placeholder: logged in, user " + loginInfo.getUserId());
    }

    public void onLoginCancel() {
        stateView.setText("Game placeholder: login cancelled");
    }

    public void onPayFinished(Bundle bundle) {
        // append keeps the login line and adds one new line for each finished payment.
        stateView.append("\nPayment finished");
    }

    @Override
    protected void onPause() {
        super.onPause();
        connection.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        connection.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        connection.onStop();
    }

    @Override
    protected void onDestroy() {
        // The connection is told before super.onDestroy, while the other forwarded callbacks call
        // super first.
        connection.onDestory();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        connection.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the event is forwarded; the new intent itself is not passed on.
        connection.onNewIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        connection.onActivityResult(requestCode, resultCode, data);
    }
}
