package vn.prilerex.sdk.data.model.payment;

import com.anjlab.android.iab.v3.SkuDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product {

	@SerializedName("product_id")
	@Expose
	private String productId;
	@SerializedName("image")
	@Expose
	private String image;
	/**
	 * Title, description and price from the billing client's listing; not part of the server's reply.
	 */
	private transient SkuDetails skuDetails;

	public String getProductId() {
		return productId;
	}

	public String getImage() {
		return image;
	}

	public SkuDetails getSkuDetails() {
		return skuDetails;
	}

	public void setSkuDetails(SkuDetails skuDetails) {
		this.skuDetails = skuDetails;
	}

}
