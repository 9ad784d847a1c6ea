/*
 * Base class for per-channel platform adapters. It routes login, payment, member centre, logout
 * and exit through the Weldefen SDK, and it mirrors results into HUserSession and LoginEvent. Many
 * methods use the static mainActivity for resources, dialogs, progress and assets, so setActivity
 * must fill it before they run. Login takes two steps: preLogin or a subclass gets SDK
 * credentials, then mainLogin exchanges them with the web API and runs the version check before
 * reporting success. Logout and exit both end the process through destoryGame; logout first
 * schedules a relaunch.
 */
package weldefen.android.platform.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import weldefen.android.api.ServiceException;
import weldefen.android.api.WebApiImpl;
import weldefen.android.bean.util.RUtils;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.WeldefenCallback;
import weldefen.android.sdk.pay.HPayInfo;
import weldefen.android.sdk.user.HAuthValueType;
import weldefen.android.sdk.user.HLoginInfo;
import weldefen.android.sdk.user.HSiteConfig;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.utils.JSONUtils;
import weldefen.android.sdk.version.HVersionChecker;
import weldefen.android.shell.ShellActivity;
import weldefen.android.shell.Site;
import weldefen.android.user.LoginEvent;

import java.io.InputStream;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 平台接口
 *
 */
public abstract class PlatformConnection {
    /**
     * Static, so it is shared by every instance and subclass. It is set through setActivity and
     * read from worker threads and timers as well as from the UI thread.
     */
    public static ShellActivity mainActivity;

    /**
     * Login outcome ids, 101 for success and 102 for cancel; the pay ids below follow the same
     * pattern in the 200 range.
     */
    public static final int LOGIN_SUCCESS_ID = 101;
    public static final int LOGIN_CANCLE_ID = 102;

    public static final int PAY_SUCCESS_ID = 201;
    public static final int PAY_CANCLE_ID = 202;

    /**
     * Empty default that a channel subclass overrides to set up its SDK with the given activity;
     * the throws clause lets it report a failed setup.
     */
    public void init(Activity activity) throws Exception {

    }

    /**
     * Builds the token string for login. Only when the target is changyou is it wrapped as JSON
     * holding the local IP, the device unique key, the token, the uid as oid and the app id. Every
     * other target gets the raw token back unchanged.
     */
    public String getToken(String uid, String token, String appId) {
        if ("changyou".equals(HMetaData.Target)) {
            JSONObject json = new JSONObject();
            JSONUtils.put(json, "userip", AndroidUtils.getLocalIpAddress(mainActivity));
            JSONUtils.put(json, "deviceid", HMetaData.UniqueKey);
            JSONUtils.put(json, "token", token);
            JSONUtils.put(json, "oid", uid);
            JSONUtils.put(json, "appid", appId);
            return json.toString();
        }

        return token;
    }

    /**
     * Opens the SDK login. On success it stores the uid and token in the session and then fires
     * the login-success event with Weldefen.loginInfo. On cancel it fires the cancel event.
     */
    public void preLogin() {
        Weldefen.login(mainActivity, new WeldefenCallback.LoginCallback() {
            @Override
            public void onSuccess(String uid, String accessToken) {
                HUserSession.instance().setSdkUserId(uid);
                HUserSession.instance().setSdkAccessToken(accessToken);
                // The username comes from the user info already held in the session, not from the
                // callback arguments.
                HUserSession.instance()
                        .setSdkUsername(HUserSession.instance().getUserInfo().getAuthValue());
                LoginEvent.onLoginSuccess(Weldefen.loginInfo);
            }

            @Override
            public void onCancle() {
                LoginEvent.onLoginCancle();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Declared final, so subclasses cannot replace this server step. The work runs on its own
     * thread, so the caller returns at once. A progress dialog stays up until the version check
     * lets the player enter the game or the call fails.
     */
    public final void mainLogin(final String uId, final String uName,
            final String accessToken, final HAuthValueType authValueType, final String data) {
        new Thread() {
            public void run() {
                try {
                    // The progress uses the hl_tips_get_userinfo text. It is closed in onEnterGame
                    // or in the catch block.
                    AndroidUtils.showProgress(
                            PlatformConnection.mainActivity,
                            "",
                            PlatformConnection.mainActivity.getResources().getString(
                                    RUtils.getStringId("hl_tips_get_userinfo")),
                            false, false, null);
                    Log.i("data", "token received");
                    JSONObject res;
                    // For changyou the same autoLogin call is wrapped by statistics events 6
                    // before and 11 after; other targets make the call without logging.
                    if ("changyou".equals(HMetaData.Target)) {
                        ConnectionBuilder.statisticsConnection.logEvent(
                                PlatformConnection.mainActivity, 6);
                        // uName and data are sent to the server. accessToken is not sent here; it
                        // is only stored in the session below.
                        res = WebApiImpl.instance().autoLogin(uId, uName, data, "", authValueType);
                        ConnectionBuilder.statisticsConnection.logEvent(
                                PlatformConnection.mainActivity, 11);
                    } else {
                        res = WebApiImpl.instance().autoLogin(uId, uName, data, "", authValueType);
                    }
                    Log.i("login", "登陆成功。。");

                    // The session is filled only after autoLogin returns. If autoLogin throws,
                    // none of these values change.
                    HUserSession.instance().setSdkUserId(uId);
                    HUserSession.instance().setSdkAccessToken(accessToken);
                    HUserSession.instance().setSdkUsername(uName);

                    // One response builds the user info, the site config and the login info.
                    // saveToPreference persists the user info, and onDestory clears it again.
                    HUserInfo userInfo = new HUserInfo(res);
                    HUserSession.instance().setUserInfo(userInfo);
                    HUserSession.instance().saveToPreference(userInfo);

                    HSiteConfig.build(res);

                    final HLoginInfo loginInfo = new HLoginInfo(res);
                    // The login-success event fires only from onEnterGame. Both update paths
                    // report a cancel instead.
                    HVersionChecker.instance().checkVersion(PlatformConnection.mainActivity,
                            HLoginInfo.versionInfo,
                            new HVersionChecker.CheckVersionCallback() {

                                @Override
                                public void onUpdate() {
                                    LoginEvent.onLoginCancle();
                                }

                                @Override
                                public void onCancleForceUpdate() {
                                    LoginEvent.onLoginCancle();
                                }

                                @Override
                                public void onEnterGame() {
                                    AndroidUtils.closeProgress(PlatformConnection.mainActivity);
                                    LoginEvent.onLoginSuccess(loginInfo);
                                }
                            });
                } catch (Exception e) {
                    // Statistic 11 is logged on a ServiceException only for changyou. Any other
                    // failure just closes the progress and shows the hl_error toast.
                    if ("changyou".equals(HMetaData.Target) && e instanceof ServiceException) {
                        ConnectionBuilder.logEvent(PlatformConnection.mainActivity, 11);
                    }
                    AndroidUtils.closeProgress(PlatformConnection.mainActivity);
                    e.printStackTrace();
                    AndroidUtils.showToast(
                            PlatformConnection.mainActivity,
                            PlatformConnection.mainActivity.getResources().getString(
                                    RUtils.getStringId("hl_error")), Toast.LENGTH_LONG);
                }
            }
        }.start();
    }

    /**
     * Hands the order to the SDK. On success the shell activity gets onPayFinished with an empty
     * Bundle; on cancel the SDK only logs.
     */
    public void synPay(HPayInfo payInfo) {
        Weldefen.pay(mainActivity, payInfo,
                new WeldefenCallback.PayCallback() {

                    @Override
                    public void onPayBegin(HPayInfo payInfo, Activity activity,
                            boolean shouldFinishAfterPay) {

                    }

                    @Override
                    public void onSuccess(String orderNO, String cpOrderNO) {
                        Log.i("WeldefenPayCallback", "充值成功");
                        mainActivity.onPayFinished(new Bundle());
                    }

                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onCancle() {
                        Log.i("WeldefenPayCallback", "订单取消");
                    }

                }, true);
    }

    public void memberCenter(Activity activity) {
        Log.i("member", "platform onOpenMemberCenter");
        // Opens the SDK member centre on the activity passed in, not on mainActivity.
        Weldefen.memberCenter(activity);
    }

    /**
     * Sends a logout started by the SDK into logout(activity), so it shows the same confirmation
     * dialog as a logout the user asks for. A subclass that overrides logout changes both paths.
     */
    public void registerLogoutListener() {
        Weldefen.setLogoutCallback(new WeldefenCallback.LogoutCallback() {

            @Override
            public void onLogout(final Activity activity) {
                PlatformConnection.this.logout(activity);
            }

        });
    }

    public void logout(final Activity activity) {
        // The dialog is built and shown on the activity's UI thread, so logout can be called from
        // any thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String title = activity.getResources().getString(
                        RUtils.getStringId("hl_tip_title"));
                String message = activity.getResources().getString(
                        RUtils.getStringId("hl_logout_question"));
                String positiveButtonTip = activity.getResources()
                        .getString(RUtils.getStringId("hl_ok"));
                String negativeButtonTip = activity.getResources().getString(
                        RUtils.getStringId("hl_cancel"));

                AlertDialog tipDialog = new AlertDialog.Builder(activity)
                        .setMessage(message).setTitle(title)
                        .setPositiveButton(positiveButtonTip, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The logout work runs on a Timer thread 100 ms after the tap
                                // rather than inside the click handler. Any exception is printed
                                // and the process keeps running.
                                TimerTask task = new TimerTask() {
                                    public void run() {
                                        try {
                                            Weldefen.logout();
                                            Weldefen.logoutForServer();
                                            // restart schedules a relaunch and then kills the
                                            // process, so it must come after both SDK logout
                                            // calls.
                                            restart(activity);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                Timer timer = new Timer();
                                timer.schedule(task, 100);
                            }

                        })
                        .setNegativeButton(negativeButtonTip, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                // The back key dismisses the dialog, which has the same effect as the cancel
                // button.
                tipDialog.setCancelable(true);
                tipDialog.show();
            }

        });
    }

    public void onCreate() {
        Log.i("PlatformConnection", "life:onCreate");
    }

    /**
     * onPause, onResume and onStop are empty defaults for subclasses to override.
     */
    public void onPause() {

    }

    public void onResume() {

    }

    public void onStop() {

    }

    /**
     * Clears the session preference that mainLogin saved.
     */
    public void onDestory() {
        HUserSession.instance().cleanPreference();
    }

    /**
     * onRestart through loginBut are empty defaults; the base class does nothing for these hooks
     * unless a subclass overrides them.
     */
    public void onRestart() {

    }

    public void onNewIntent() {

    }

    public void onAreaSelected() {

    }

    public void onEnterGame(Bundle gameInfo) {

    }

    public void onUseItem(Bundle props) {

    }

    public void onBuyItem(Bundle props) {

    }

    public void onLevelUp(Bundle props) {

    }

    public void logEvent(int what) {

    }

    public void appFlyerEvent(String eventName, String eventValue) {

    }

    public void loginBut() {

    }

    public String getSDKVersion() {
        // A fixed version string, returned unless a subclass overrides this method.
        return "1.08.008";
    }

    /**
     * Shows a confirm-to-quit dialog on the UI thread. Confirming notifies the server of the
     * logout and then ends the process through destoryGame. Unlike logout, it makes no SDK logout
     * call and schedules no restart.
     */
    public void exit() {
        mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String title = mainActivity.getResources().getString(
                        RUtils.getStringId("hl_tip_title"));
                String message = mainActivity.getResources().getString(
                        RUtils.getStringId("hl_quit_question"));
                String positiveButtonTip = mainActivity.getResources().getString(
                        RUtils.getStringId("hl_confirm"));
                String negativeButtonTip = mainActivity.getResources().getString(
                        RUtils.getStringId("hl_cancle"));

                AlertDialog exitDialog = new AlertDialog.Builder(mainActivity).setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveButtonTip, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Weldefen.logoutForServer();
                                dialog.dismiss();
                                destoryGame();
                            }

                        })
                        .setNegativeButton(negativeButtonTip, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                exitDialog.show();
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Must be called before any method that uses mainActivity. The field is static, so the last
     * call wins for all instances.
     */
    public void setActivity(ShellActivity act) {
        mainActivity = act;
    }

    public void onloadGame() {

    }

    public void onSelectArea() {

    }

    public void onWebPay() {

    }

    public void creatRole() {
    }

    public void getRoleLevel(String roleName) {

    }

    public void onSetCurrencyCode(String url) {
    }

    /**
     * Relaunches through an alarm. The implicit weldefen.action.start intent, with category
     * packageName + ".MAIN", fires at the current wall-clock time plus 1000 ms; for example, now =
     * T gives T + 1000. destoryGame then kills this process, so the alarm starts a fresh one.
     * FLAG_UPDATE_CURRENT updates any matching pending intent with request code 0 instead of
     * adding another.
     */
    public void restart(Activity activity) {
        Intent intent = new Intent("weldefen.action.start");
        intent.addCategory(activity.getPackageName() + ".MAIN");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent restartIntent = PendingIntent.getActivity(
                activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        destoryGame();
    }

    /**
     * Requests finish on the main activity and then kills the process, with System.exit(0) as a
     * further exit call. Because it is static and uses the static mainActivity, restart and the
     * exit dialog can both reach it.
     */
    protected static void destoryGame() {
        mainActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Reads keys p0 through p(size-1) from the params.properties asset into an array of that
     * length; for example, size 3 reads p0, p1 and p2. A missing key leaves a null entry, size 0
     * returns an empty array, and a negative size throws NegativeArraySizeException.
     * Try-with-resources closes the stream even when load fails.
     */
    protected final String[] getSdkParams(int size) throws Exception {
        String[] res = new String[size];
        Properties properties = new Properties();
        try (InputStream in = mainActivity.getAssets().open("params.properties")) {
            properties.load(in);
        }
        for (int i = 0; i < size; i++) {
            res[i] = properties.getProperty("p" + i);
        }
        return res;
    }

    /**
     * Maps HMetaData.Site to a third-party auth type by comparing it with each Site name in order,
     * and the first match wins. The SOHU and TEST sites share THIRD_OAUTH_SOHU, and BAIDU maps to
     * THIRD_OAUTH_DUOKU. An unlisted or null site leaves the value null, because equals(null) is
     * false.
     */
    protected final HAuthValueType getAuthValueTypeByCurrentSite() {
        HAuthValueType authValueType = null;
        if (Site.MOBILE_ANDROID_SOHU.getName().equals(HMetaData.Site)
                || Site.TEST.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_SOHU;
        } else if (Site.MOBILE_ANDROID_360.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_360;
        } else if (Site.MOBILE_ANDROID_91.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_91;
        } else if (Site.MOBILE_ANDROID_UC.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_UC;
        } else if (Site.MOBILE_ANDROID_XIAOMI.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_XIAOMI;
        } else if (Site.MOBILE_ANDROID_OPPO.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_OPPO;
        } else if (Site.MOBILE_ANDROID_BAIDU.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_DUOKU;
        } else if (Site.MOBILE_ANDROID_DOWNJOY.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_DOWNJOY;
        } else if (Site.MOBILE_ANDROID_LENOVO.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_LENOVO;
        } else if (Site.MOBILE_ANDROID_ANZHI.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_ANZHI;
        } else if (Site.MOBILE_ANDROID_WANDOUJIA.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_WANDOUJIA;
        } else if (Site.MOBILE_ANDROID_DX.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_DX;
        } else if (Site.MOBILE_ANDROID_WOSTORE.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_WOSTORE;
        } else if (Site.MOBILE_ANDROID_MM.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_MM;
        } else if (Site.MOBILE_ANDROID_CUCC.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_CUCC;
        } else if (Site.MOBILE_ANDROID_COOLPAD.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_COOLPAD;
        } else if (Site.MOBILE_WELDEFEN_KSOFT.getName().equals(HMetaData.Site)) {
            authValueType = HAuthValueType.THIRD_OAUTH_KSOFT;
        }
        return authValueType;
    }

}
