/*
 * The purchase as Google Play reports it (the same field names), sent to the server with the order.
 */
package vn.prilerex.sdk.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Built by chaining the with methods. Each one sets one field and returns this same receipt, so
 * new Receipt().withOrderId(a).withProductId(b) yields one object holding both values. Fields
 * never set keep Java defaults: null for the strings and 0 for purchaseTime and purchaseState.
 */
public class Receipt {

	@SerializedName("orderId")
	@Expose
	private String orderId;
	@SerializedName("packageName")
	@Expose
	private String packageName;
	@SerializedName("productId")
	@Expose
	private String productId;
	/**
	 * Kept as a long because Google Play gives the time in milliseconds since the epoch, and an
	 * int would overflow.
	 */
	@SerializedName("purchaseTime")
	@Expose
	private long purchaseTime;
	@SerializedName("purchaseState")
	@Expose
	private int purchaseState;
	@SerializedName("developerPayload")
	@Expose
	private String developerPayload;
	@SerializedName("purchaseToken")
	@Expose
	private String purchaseToken;

	public Receipt withOrderId(String orderId) {
		this.orderId = orderId;
		return this;
	}

	public Receipt withPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}

	public Receipt withProductId(String productId) {
		this.productId = productId;
		return this;
	}

	public Receipt withPurchaseTime(long purchaseTime) {
		this.purchaseTime = purchaseTime;
		return this;
	}

	public Receipt withPurchaseState(int purchaseState) {
		this.purchaseState = purchaseState;
		return this;
	}

	public Receipt withDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
		return this;
	}

	public Receipt withPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
		return this;
	}

}
