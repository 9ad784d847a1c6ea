/*
 * Hands login results, from whatever thread reports them, to the shell activity held in
 * PlatformConnection.mainActivity by posting each call onto that activity's UI thread.
 */
package weldefen.android.user;

import weldefen.android.platform.base.PlatformConnection;
import weldefen.android.sdk.user.HLoginInfo;
import weldefen.android.shell.ShellActivity;

/**
 * 登录结果交给应用入口（在界面线程）
 */
public class LoginEvent {

    public static void onLoginSuccess(final HLoginInfo loginInfo) {
        // Read when the event fires, so mainActivity must already be set; if it is null, the
        // runOnUiThread call below throws.
        final ShellActivity shell = PlatformConnection.mainActivity;
        shell.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shell.onLogin(loginInfo);
            }
        });
    }

    public static void onLoginCancle() {
        final ShellActivity shell = PlatformConnection.mainActivity;
        shell.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shell.onLoginCancel();
            }
        });
    }
}
