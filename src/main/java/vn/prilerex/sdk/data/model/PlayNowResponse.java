/*
 * Server reply that adds an access token, read from access_token, to status and message.
 */
package vn.prilerex.sdk.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlayNowResponse extends BaseResponse {

	@SerializedName("access_token")
	@Expose
	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

}
