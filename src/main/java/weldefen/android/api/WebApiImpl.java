/*
 * Implements the server calls as a single eagerly created instance. Each method builds a
 * PostMethod against HConstant.URL plus a path, fills it through setRequestBody, and sends it
 * through execute or executeForString. Those helpers run an HHttpConnection.syncConnect request,
 * URL-decode the reply as UTF-8, and turn every failure into ServiceException. execute also parses
 * JSON and rejects replies that JSONUtils.isOK does not accept. Some methods take credentials as
 * arguments, while shareSuccess and serverPipeline read them from HUserSession.
 */
package weldefen.android.api;

import android.util.Log;

import weldefen.android.sdk.HConstant;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.user.HAuthValueType;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.JSONUtils;
import weldefen.android.sdk.web.HHttpConnection;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WebApiImpl implements WebApi{
    private static WebApiImpl instance = new WebApiImpl();
    private static String TAG = "WebApi";
    
    private WebApiImpl(){}
    
    public static WebApiImpl instance() {return instance;}
    
    public JSONObject execute(PostMethod post) throws ServiceException{
        return execute(post , post.getRequestParamList());
    }
    
    /**
     * Network errors, including an unknown host, become the shared ServiceException.CONNECT, and a
     * server-side rejection carries the reply's errorCode and errorMessage. Any other exception is
     * wrapped with its message. The ServiceException catch comes first so the rejection thrown
     * inside the try is not rewrapped by the catch-all.
     */
    private JSONObject execute(PostMethod post , List<NameValuePair> list) throws ServiceException{
        try {
            Log.i("P16GameConnection", "connect url = " + post.getUrl());
            // The whole reply body is URL-decoded before parsing, so percent sequences in it are
            // turned back into characters first.
            JSONObject v = JSONUtils.build(URLDecoder.decode(HHttpConnection.syncConnect(post.getUrl(),list),"utf-8"));
            if(!JSONUtils.isOK(v)){
                throw new ServiceException(JSONUtils.getInt(v, "errorCode"),JSONUtils.getString(v, "errorMessage"));
            }
            return v;
        } catch (ServiceException e) { throw e;
        } catch (UnknownHostException e) {
            throw ServiceException.CONNECT;
        } catch (IOException e) {
            throw ServiceException.CONNECT;
        } catch(Exception e){
            throw new ServiceException(e.getMessage());
        }
    }
    
    /**
     * Same transport and error mapping as execute, but returns the decoded text without parsing it
     * or checking a status, so an error reply reaches the caller as ordinary text.
     */
    private String executeForString(PostMethod post , List<NameValuePair> list) throws ServiceException{
        try {
            return URLDecoder.decode(HHttpConnection.syncConnect(post.getUrl(),list),"utf-8");
        } catch (UnknownHostException e) {
            throw ServiceException.CONNECT;
        } catch (IOException e) {
            throw ServiceException.CONNECT;
        } catch(Exception e){
            throw new ServiceException(e.getMessage());
        }
    }
    

    public JSONObject autoLogin(String uid, String nickName , String accessToken, String appId, HAuthValueType type)
            throws ServiceException {
        PostMethod post = new PostMethod(HConstant.URL + "/user/autoLogin");
        NameValuePair authValueNV = new BasicNameValuePair("authValue" , uid);
        NameValuePair authValueTypeNV = new BasicNameValuePair("authValueType",String.valueOf(type.getId()));
        NameValuePair nickNameNV = new BasicNameValuePair("nickName",nickName);
        NameValuePair accessTokenNV = new BasicNameValuePair("accessToken" , accessToken);
        NameValuePair appIdNV = new BasicNameValuePair("appId" , appId);
        NameValuePair keyNV = new BasicNameValuePair("uniqueKey" , HMetaData.UniqueKey);
        post.setRequestBody(new NameValuePair[]{authValueNV , authValueTypeNV , nickNameNV,accessTokenNV , appIdNV,keyNV});
        JSONObject v = execute(post);
        // On success, records the reply's popup flag in the session; nothing is recorded when
        // execute throws.
        HUserSession.instance().setLoginShowWeb(JSONUtils.getBoolean(v, "popup"));
        return v;
    }

    public JSONObject getUserRoleInfo(String serverId) throws ServiceException {
        PostMethod post = new PostMethod(HConstant.URL + "/game/get_role");
        
        // The serverId argument is sent under the accessToken parameter name.
        NameValuePair accessTokenNV = new BasicNameValuePair(WebApi.ACCESS_TOKEN , serverId);
        NameValuePair keyNV = new BasicNameValuePair("uniqueKey" , HMetaData.UniqueKey);
        post.setRequestBody(new NameValuePair[]{accessTokenNV,keyNV});
        return execute(post);
    }

    public JSONObject checkRoleName(String serverId, String roleName,String roleId)
            throws ServiceException {
        PostMethod post = new PostMethod(HConstant.URL + "/game/check_role_name");
        
        NameValuePair accessTokenNV = new BasicNameValuePair(WebApi.ACCESS_TOKEN , serverId);
        NameValuePair  roleIdNV= new BasicNameValuePair(WebApi.ROLE_ID , roleId);
        // The role name is percent-encoded here with the one-argument URLEncoder, which uses the
        // platform default charset, so a name like "a b" becomes "a+b" before the pair is built.
        NameValuePair roleNameNV = new BasicNameValuePair(WebApi.ROLE_NAME , URLEncoder.encode(roleName));
        NameValuePair keyNV = new BasicNameValuePair("uniqueKey" , HMetaData.UniqueKey);
        post.setRequestBody(new NameValuePair[]{accessTokenNV, roleIdNV,roleNameNV,keyNV});
        return execute(post);
    }

    public JSONObject shareSuccess() throws ServiceException {
        PostMethod post = new PostMethod(HConstant.URL + "/game/share");
        // Token and role id come from the current session rather than arguments, so the request
        // reflects whichever user is logged in when it runs.
        NameValuePair accessTokenNV = new BasicNameValuePair(WebApi.ACCESS_TOKEN , HUserSession.instance().getUserInfo().getAccessToken());
        NameValuePair roleIdNV = new BasicNameValuePair(WebApi.ROLE_ID , HUserSession.instance().getUserInfo().getRoleId());
        post.setRequestBody(new NameValuePair[]{accessTokenNV,roleIdNV});
        return execute(post);
    }
    
    public JSONObject chargeFromGame(String roleId, String payDesc ,String accessToken,String productId) throws ServiceException {
        PostMethod post = new PostMethod(HConstant.URL + "/bill/charge");
        NameValuePair accessTokenNV = new BasicNameValuePair(WebApi.ACCESS_TOKEN,accessToken);
        
        NameValuePair roleIdNV = new BasicNameValuePair("roleId",roleId);
        NameValuePair payDescNV = new BasicNameValuePair("payDesc",payDesc);
        NameValuePair keyNV = new BasicNameValuePair("uniqueKey" , HMetaData.UniqueKey);
        NameValuePair productIdNV = new BasicNameValuePair("productId" , productId);
        post.setRequestBody(new NameValuePair[]{accessTokenNV, payDescNV,keyNV,roleIdNV,productIdNV});
        return execute(post);
    }
    
    public String serverPipeline(String url) throws ServiceException{
        // The url argument is a path appended directly to HConstant.URL, so it needs its own
        // leading slash, as the fixed paths in the other methods have.
        PostMethod post = new PostMethod(HConstant.URL + url);
        NameValuePair roleIdNV = new BasicNameValuePair(ROLE_ID , HUserSession.instance().getUserInfo().getRoleId());
        NameValuePair userIdNV = new BasicNameValuePair("userId" , String.valueOf(HUserSession.instance().getUserInfo().getUserId()));
        NameValuePair accessTokenNV = new BasicNameValuePair(ACCESS_TOKEN , String.valueOf(HUserSession.instance().getUserInfo().getAccessToken()));
        post.setRequestBody(new NameValuePair[]{roleIdNV , userIdNV , accessTokenNV});
        return executeForString(post , post.getRequestParamList());
    }

}
