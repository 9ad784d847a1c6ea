/*
 * Server reply listing products under the key products; the list stays null when the reply has no
 * such key.
 */
package vn.prilerex.sdk.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.prilerex.sdk.data.model.payment.Product;

public class GetProductsResponse extends BaseResponse {

	@SerializedName("products")
	@Expose
	private List<Product> products = null;

	public List<Product> getProducts() {
		return products;
	}

}
