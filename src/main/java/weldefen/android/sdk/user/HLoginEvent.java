/*
 * Forwards login outcomes to the callback stored on Weldefen. A success also records the login
 * info on Weldefen, and neither path does anything more when no callback is set.
 */
package weldefen.android.sdk.user;

import weldefen.android.sdk.Weldefen;

/**
 * 登录事件：交给 Weldefen.login 的回调
 */
public class HLoginEvent {

    public static void onLoginSuccess(HLoginInfo loginInfo) {
        // Stored even when no callback is registered, so Weldefen.loginInfo always holds the
        // latest successful login.
        Weldefen.loginInfo = loginInfo;
        if (Weldefen.loginCallback != null) {
            Weldefen.loginCallback.onSuccess(loginInfo.getUserId(), loginInfo.getAccessToken());
        }
    }

    public static void onLoginCancle() {
        if (Weldefen.loginCallback != null) {
            Weldefen.loginCallback.onCancle();
        }
    }
}
