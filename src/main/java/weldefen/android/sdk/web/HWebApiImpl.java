/*
 * Maps each user operation to a POST path under HConstant.URL with its own form fields. All of
 * them go through execute, which wraps the fields in a PostMethod and hands it to WebApiImpl. The
 * singleton holds no state, so each call depends only on its arguments and HConstant.URL.
 */
package weldefen.android.sdk.web;

import weldefen.android.api.PostMethod;
import weldefen.android.api.WebApiImpl;
import weldefen.android.sdk.HConstant;
import weldefen.android.sdk.HMetaData;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HWebApiImpl {
    private static HWebApiImpl instance = new HWebApiImpl();

    private HWebApiImpl() {}

    public static HWebApiImpl instance() {
        return instance;
    }

    /**
     * POST 到 HConstant.URL + path（附带 PostMethod 的公共参数），经 WebApiImpl 的同一请求路径；errorCode 非 0 时抛出带该 errorCode 的异常
     */
    public JSONObject execute(String path, NameValuePair... fields) throws HServiceException {
        // The path is appended to HConstant.URL with no separator added; every caller here passes
        // a path that starts with "/".
        PostMethod post = new PostMethod(HConstant.URL + path);
        post.setRequestBody(fields);
        return WebApiImpl.instance().execute(post);
    }

    /**
     * Signs in by device: udid goes as authValue, together with the numeric credential type and
     * HMetaData.UniqueKey, and no password is sent.
     */
    public JSONObject autoLogin(String udid, int authValueType) throws HServiceException {
        return execute("/user/autoLogin", new BasicNameValuePair("authValue", udid),
                new BasicNameValuePair("authValueType", String.valueOf(authValueType)),
                new BasicNameValuePair("uniqueKey", HMetaData.UniqueKey));
    }

    /**
     * Sends the same two fields as createAccount; the two differ only in path.
     */
    public JSONObject login(String screenName, String password) throws HServiceException {
        return execute("/user/login", new BasicNameValuePair("screenName", screenName),
                new BasicNameValuePair("password", password));
    }

    public JSONObject createAccount(String screenName, String password) throws HServiceException {
        return execute("/user/register", new BasicNameValuePair("screenName", screenName),
                new BasicNameValuePair("password", password));
    }

    /**
     * Token-based calls send accessToken first, followed by the operation's own fields.
     */
    public JSONObject bindAccount(String accessToken, String screenName, String password) throws HServiceException {
        return execute("/user/bindAccount", new BasicNameValuePair("accessToken", accessToken),
                new BasicNameValuePair("screenName", screenName), new BasicNameValuePair("password", password));
    }

    /**
     * The old and new passwords go as separate fields, and nothing here compares or checks them.
     */
    public JSONObject modifyPassword(String accessToken, String oldPwd, String newPwd) throws HServiceException {
        return execute("/user/modifyPassword", new BasicNameValuePair("accessToken", accessToken),
                new BasicNameValuePair("oldPassword", oldPwd), new BasicNameValuePair("newPassword", newPwd));
    }

    public JSONObject modifyNickname(String accessToken, String nickname) throws HServiceException {
        return execute("/user/modifyNickname", new BasicNameValuePair("accessToken", accessToken),
                new BasicNameValuePair("nickName", nickname));
    }

    /**
     * Used by WeldefenPromoteCodeActivity, which passes the session's access token and the trimmed
     * code.
     */
    public JSONObject promoteCode(String accessToken, String code) throws HServiceException {
        return execute("/user/promoteCode", new BasicNameValuePair("accessToken", accessToken),
                new BasicNameValuePair("code", code));
    }

    /**
     * Sends only the token.
     */
    public JSONObject logout(String accessToken) throws HServiceException {
        return execute("/user/logout", new BasicNameValuePair("accessToken", accessToken));
    }
}
