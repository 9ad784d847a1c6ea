/*
 * Server reply carrying an AppInfo object under the JSON key app, beside status and message.
 */
package vn.prilerex.sdk.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAppInfoResponse extends BaseResponse {

	@SerializedName("app")
	@Expose
	private AppInfo appInfo;

	public AppInfo getAppInfo() {
		return appInfo;
	}

}
