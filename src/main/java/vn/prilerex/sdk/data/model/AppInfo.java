/*
 * Gson-mapped holder for app settings returned by the server: the app name, a Facebook id and a
 * payment public key. Each field is bound to a snake_case JSON name and has a plain setter plus a
 * with-setter for chaining.
 */
package vn.prilerex.sdk.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo {

	@SerializedName("app_name")
	@Expose
	private String appName;
	@SerializedName("facebook_id")
	@Expose
	private String facebookId;
	@SerializedName("payment_public_key")
	@Expose
	private String paymentPublicKey;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Mutates this same instance and returns it, so calls chain without making copies.
	 */
	public AppInfo withAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public AppInfo withFacebookId(String facebookId) {
		this.facebookId = facebookId;
		return this;
	}

	public String getPaymentPublicKey() {
		return paymentPublicKey;
	}

	public void setPaymentPublicKey(String paymentPublicKey) {
		this.paymentPublicKey = paymentPublicKey;
	}

	public AppInfo withPaymentPublicKey(String paymentPublicKey) {
		this.paymentPublicKey = paymentPublicKey;
		return this;
	}

}
