/*
 * Server reply describing a signed-in user. Gson fills the token, id, name, email and detail URL
 * from the reply, and setAccessToken lets the caller overwrite the token afterwards.
 */
package vn.prilerex.sdk.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo extends BaseResponse {

	@SerializedName("access_token")
	@Expose
	private String accessToken;
	@SerializedName("user_id")
	@Expose
	private String userId;
	@SerializedName("username")
	@Expose
	private String username;
	@SerializedName("email")
	@Expose
	private String email;
	@SerializedName("detail_url")
	@Expose
	private String detailUrl;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

}
