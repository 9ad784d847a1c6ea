/*
 * Callback interfaces a game passes to Weldefen. LoginCallback and PayCallback report success,
 * cancel or error, PayCallback also receives the pay info when payment begins, and LogoutCallback
 * gets the activity the logout happened in.
 */
package weldefen.android.sdk;

import android.app.Activity;

import weldefen.android.sdk.pay.HPayInfo;

/**
 * 回调接口
 */
public interface WeldefenCallback {

    public interface LoginCallback {
        public void onSuccess(String uid, String accessToken);

        public void onCancle();

        public void onError(Exception e);
    }

    public interface PayCallback {
        public void onPayBegin(HPayInfo payInfo, Activity activity, boolean shouldFinishAfterPay);

        public void onSuccess(String orderNO, String cpOrderNO);

        public void onError(Exception e);

        public void onCancle();
    }

    public interface LogoutCallback {
        public void onLogout(Activity activity);
    }
}
