/*
 * Response body for the product-group request, adding the JSON "list" array of product groups to
 * the shared BaseResponse fields.
 */
package vn.prilerex.sdk.data.model.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.prilerex.sdk.data.model.BaseResponse;

public class ProductGroupResponse extends BaseResponse {

	@SerializedName("list")
	@Expose
	private List<ProductGroup> packageGroup = null;

	public List<ProductGroup> getPackageGroup() {
		return packageGroup;
	}

	public void setPackageGroup(List<ProductGroup> packageGroup) {
		this.packageGroup = packageGroup;
	}
}
