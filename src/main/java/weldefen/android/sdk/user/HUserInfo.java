/*
 * Holds a user's fields taken from a server JSON object. They are read back one by one when the
 * user is saved to preferences, and only the nickname can change after construction.
 */
package weldefen.android.sdk.user;

import weldefen.android.sdk.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 登录用户信息（服务器登录应答）
 */
public class HUserInfo {
    private long userId;
    private String accessToken;
    private String roleId;
    private int areaId;
    private String authValue;
    private String nickName;

    /**
     * Missing keys give 0 for userId and areaId and null for the string fields. An empty
     * JSONObject therefore yields a blank user, which is how HUserSession builds its initial
     * value.
     */
    public HUserInfo(JSONObject json) {
        this.userId = json.optLong("userId");
        this.accessToken = JSONUtils.getString(json, "accessToken");
        this.roleId = JSONUtils.getString(json, "roleId");
        this.areaId = JSONUtils.getInt(json, "areaId");
        this.authValue = JSONUtils.getString(json, "authValue");
        this.nickName = JSONUtils.getString(json, "nickName");
    }

    public long getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAuthValue() {
        return authValue;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
