/*
 * Static entry points for the game: login, pay, the member center and promote-code screens, and
 * logout. Each callback passed in is kept in a static field for later use, so only the latest one
 * of each kind is held. pay and memberCenter first load prices or the balance on a background
 * HThread, then start their activity on the UI thread. logout clears the local session, while
 * logoutForServer tells the server on a plain thread.
 */
package weldefen.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;

import weldefen.android.sdk.game.HGameProxy;
import weldefen.android.sdk.pay.HPayInfo;
import weldefen.android.sdk.pay.HPayProxy;
import weldefen.android.sdk.pay.WeldefenPayConfirmActivity;
import weldefen.android.sdk.user.HLoginInfo;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.StringUtils;
import weldefen.android.sdk.view.WeldefenLoginActivity;
import weldefen.android.sdk.view.WeldefenMemberActivity;
import weldefen.android.sdk.view.WeldefenPromoteCodeActivity;
import weldefen.android.sdk.web.HThread;
import weldefen.android.sdk.web.HWebApiImpl;

/**
 * SDK入口
 */
public class Weldefen {
    private static final String TAG = "Weldefen";

    public static HLoginInfo loginInfo;
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public static WeldefenCallback.LoginCallback loginCallback;
    public static WeldefenCallback.PayCallback payCallback;
    public static WeldefenCallback.LogoutCallback logoutCallback;

    public static void login(Activity activity, WeldefenCallback.LoginCallback callback) {
        // Replaces any earlier callback, so if a second login starts before the first finishes,
        // only the second callback is kept.
        loginCallback = callback;
        activity.startActivity(new Intent(activity, WeldefenLoginActivity.class));
    }

    public static void pay(final Activity activity, final HPayInfo payInfo,
            final WeldefenCallback.PayCallback callback, boolean shouldFinish) {
        payCallback = callback;
        new HThread() {
            @Override
            public void run() {
                try {
                    // Both loads must succeed before the confirm screen opens. Prices go into
                    // HGameProxy's map and the balance into HPayProxy, and the first failure skips
                    // the screen and goes to callback.onError.
                    HGameProxy.loadGamePrices();
                    HPayProxy.instance().loadBalance();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activity, WeldefenPayConfirmActivity.class);
                            // HPayInfo is Serializable, which lets it travel as an intent extra.
                            intent.putExtra("payInfo", payInfo);
                            activity.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // onError is called on this background thread, not on the UI thread.
                    callback.onError(e);
                }
            }
        }.start();
    }

    public static void memberCenter(final Activity activity) {
        new HThread() {
            @Override
            public void run() {
                try {
                    // Unlike pay, a failed balance load is only logged and the member screen still
                    // opens, with HPayProxy keeping its previous balance.
                    HPayProxy.instance().loadBalance();
                } catch (Exception e) {
                    Log.e(TAG, "load balance failed", e);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(new Intent(activity, WeldefenMemberActivity.class));
                    }
                });
            }
        }.start();
    }

    public static void promoteCode(Activity activity) {
        activity.startActivity(new Intent(activity, WeldefenPromoteCodeActivity.class));
    }

    public static void setLogoutCallback(WeldefenCallback.LogoutCallback callback) {
        logoutCallback = callback;
    }

    public static void logout() {
        // Only clears the local session and loginInfo; the server is told separately, through
        // logoutForServer.
        HUserSession.instance().cleanPreference();
        loginInfo = null;
    }

    public static void logoutForServer() {
        final String accessToken = HUserSession.instance().getUserInfo().getAccessToken();
        // Without a token there is nothing to send, so no thread is started.
        if (StringUtils.isEmpty(accessToken)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // Runs off the UI thread because it is a network call; failures are only
                    // logged, and nothing reports back to the caller.
                    HWebApiImpl.instance().logout(accessToken);
                } catch (Exception e) {
                    Log.e(TAG, "logout failed", e);
                }
            }
        }.start();
    }
}
