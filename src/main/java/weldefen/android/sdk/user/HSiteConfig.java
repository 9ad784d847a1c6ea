/*
 * Holds process-wide feature switches read from a server JSON object. build overwrites all four
 * flags together, and the two setters change the password and bind-account switches afterwards
 * without another build.
 */
package weldefen.android.sdk.user;

import weldefen.android.sdk.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 站点配置：登录应答中决定界面功能的开关
 */
public class HSiteConfig {
    /**
     * Each flag is false until build runs.
     */
    private static boolean supportBalance;
    private static boolean showModifyPwd;
    private static boolean showBindAccount;
    private static boolean supportHidouRecharge;

    public static void build(JSONObject json) {
        // A key that is absent from the JSON sets its flag to false, because getBoolean uses
        // optBoolean, which defaults to false.
        supportBalance = JSONUtils.getBoolean(json, "supportBalance");
        showModifyPwd = JSONUtils.getBoolean(json, "showModifyPwd");
        showBindAccount = JSONUtils.getBoolean(json, "showBindAccount");
        supportHidouRecharge = JSONUtils.getBoolean(json, "supportHidouRecharge");
    }

    public static boolean isSupportBalance() {
        return supportBalance;
    }

    public static boolean isShowModifyPwd() {
        return showModifyPwd;
    }

    public static boolean isShowBindAccount() {
        return showBindAccount;
    }

    public static boolean isSupportHidouRecharge() {
        return supportHidouRecharge;
    }

    public static void setShowBindAccount(boolean show) {
        showBindAccount = show;
    }

    public static void setShowModifyPwd(boolean show) {
        showModifyPwd = show;
    }
}
