/*
 * Server-side grouping of products; PaymentActivity flattens the groups' lists into one product
 * list before filtering it.
 */
package vn.prilerex.sdk.data.model.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductGroup {

	@SerializedName("products")
	@Expose
	private List<Product> products = null;

	public List<Product> getProducts() {
		return products;
	}

}
