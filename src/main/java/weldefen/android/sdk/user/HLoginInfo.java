/*
 * Parses a login response into a user id and an access token, and as a side effect replaces the
 * shared static versionInfo with the response's version block.
 */
package weldefen.android.sdk.user;

import weldefen.android.sdk.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 登录结果：用户 id、令牌，以及应答中的版本信息
 */
public class HLoginInfo {
    /**
     * Overwritten by every new HLoginInfo, so it holds the most recent response's block, or null
     * if that response had none.
     */
    public static JSONObject versionInfo;

    private String userId;
    private String accessToken;

    public HLoginInfo(JSONObject json) {
        // A missing userId becomes "0", since optLong defaults to 0.
        this.userId = String.valueOf(json.optLong("userId"));
        this.accessToken = JSONUtils.getString(json, "accessToken");
        versionInfo = json.optJSONObject("versionInfo");
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
