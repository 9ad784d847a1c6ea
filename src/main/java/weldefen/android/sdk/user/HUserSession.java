/*
 * Keeps one process-wide session holding the current HUserInfo and separately set SDK ids, and can
 * write a user to, or wipe, a private SharedPreferences file. Both preference methods read
 * HMetaData.context, so that context must be set before they are called.
 */
package weldefen.android.sdk.user;

import android.content.Context;

import weldefen.android.sdk.HMetaData;

import org.json.JSONObject;

/**
 * 当前登录会话；用户信息保存在 SharedPreferences
 */
public class HUserSession {
    private static final String PREF_NAME = "weldefen_user";
    private static HUserSession instance = new HUserSession();

    /**
     * Starts as a user built from an empty JSON object, so getUserInfo returns a non-null user
     * with a null access token before any setUserInfo call.
     */
    private HUserInfo userInfo = new HUserInfo(new JSONObject());
    private boolean loginShowWeb;
    private String sdkUserId;
    private String sdkAccessToken;
    private String sdkUsername;

    private HUserSession() {}

    public static HUserSession instance() {
        return instance;
    }

    public HUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(HUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void saveToPreference(HUserInfo info) {
        // Writes the info that is passed in, not the session's current user. apply() commits in
        // the background and does not block the caller.
        HMetaData.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putLong("userId", info.getUserId())
                .putString("accessToken", info.getAccessToken())
                .putString("roleId", info.getRoleId())
                .putInt("areaId", info.getAreaId())
                .putString("authValue", info.getAuthValue())
                .putString("nickName", info.getNickName())
                .apply();
    }

    public void cleanPreference() {
        // Removes every key in the file, not just the user fields written above.
        HMetaData.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void setLoginShowWeb(boolean loginShowWeb) {
        this.loginShowWeb = loginShowWeb;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public void setSdkAccessToken(String sdkAccessToken) {
        this.sdkAccessToken = sdkAccessToken;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }
}
