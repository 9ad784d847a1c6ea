/*
 * Callbacks PaymentPresenter delivers through sendToView: fetched products, groups, the public key
 * or an order id on success, onGetProductFailed for failed loads, and the same TransactionDetails
 * handed back after receipt processing.
 */
package vn.prilerex.sdk.ui.payment;

import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.List;

import vn.prilerex.sdk.data.model.payment.Product;
import vn.prilerex.sdk.data.model.payment.ProductGroup;
import vn.prilerex.sdk.ui.base.BaseView;

public interface PaymentView extends BaseView {
  void doneGetProducts(List<Product> products);
  void onGetProductFailed();
  void doneGetOrderId(TransactionDetails details, String orderId);
  void processPaymentSuccess(TransactionDetails transactionDetails);
  void processPaymentFailed(TransactionDetails transactionDetails);
  void doneGetProductGroups(List<ProductGroup> packageGroup);
  void doneGetPaymentPublicKey(String paymentPublicKey);
}
