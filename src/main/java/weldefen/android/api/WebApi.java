/*
 * Declares the server calls the SDK makes for login, role lookup and name checks, sharing,
 * charging and raw pipeline requests. Each returns the parsed JSON reply, or raw text for
 * serverPipeline, and reports failures as ServiceException. The string constants are request
 * parameter names shared with the implementation.
 */
package weldefen.android.api;

import weldefen.android.sdk.user.HAuthValueType;

import org.json.JSONObject;

public interface WebApi{
    public final static String ACCESS_TOKEN = "accessToken";
    public final static String ROLE_ID = "roleId";
    public final static String ROLE_NAME = "roleName";
    public final static String PACKAGES = "packages";
    
    public JSONObject autoLogin(String uid , String nickName , String accessToken, String appId , HAuthValueType type) throws ServiceException;
   
    public JSONObject getUserRoleInfo(String serverId) throws ServiceException;
    
    public JSONObject checkRoleName(String serverId, String roleName , String roleId) throws ServiceException;
    
    public JSONObject shareSuccess() throws ServiceException;
    
    public JSONObject chargeFromGame(String roleId, String payDesc , String accessToken , String productId) throws ServiceException;

    public String serverPipeline(String url) throws ServiceException;
    
}
