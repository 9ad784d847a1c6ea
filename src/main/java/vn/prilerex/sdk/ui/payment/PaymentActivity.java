/*
 * Payment screen. It asks the server for the payment public key, opens the billing client with it,
 * then lists the server's products with the title, description and price of the billing client's
 * listing. A tap asks the billing client to buy. A completed purchase gets an order id from the
 * server, its receipt is sent, the purchase is consumed and the caller gets RESULT_OK with the
 * order id under EXTRA_ORDER_ID. Billing errors and the server's refusals are shown in a dialog.
 */
package vn.prilerex.sdk.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.ArrayList;
import java.util.List;

import vn.prilerex.sdk.R;
import vn.prilerex.sdk.data.model.payment.Product;
import vn.prilerex.sdk.data.model.payment.ProductGroup;
import vn.prilerex.sdk.listener.Callback;
import vn.prilerex.sdk.ui.base.BaseActivity;

public class PaymentActivity extends BaseActivity<PaymentPresenter, PaymentView> implements PaymentView, BillingProcessor.IBillingHandler {
  public static final String EXTRA_ORDER_ID = "order_id";

  BillingProcessor billingProcessor;
  ProductAdapter adapter;
  /**
   * The order of the purchase being reported; processPaymentSuccess hands it to the caller.
   */
  String orderId;

  @Override
  protected PaymentPresenter providePresenter() {
    return new PaymentPresenter();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_payment);
    adapter = new ProductAdapter(new Callback<SkuDetails>() {
      @Override
      public void onCallback(SkuDetails skuDetails) {
        billingProcessor.purchase(PaymentActivity.this, skuDetails.productId);
      }
    });
    RecyclerView rvProducts = (RecyclerView) findViewById(R.id.rv_products);
    rvProducts.setLayoutManager(new LinearLayoutManager(this));
    rvProducts.setAdapter(adapter);
    getPresenter().getPaymentPublicKey();
  }

  @Override
  public void doneGetPaymentPublicKey(String paymentPublicKey) {
    billingProcessor = new BillingProcessor(this, paymentPublicKey, this);
    billingProcessor.initialize();
  }

  @Override
  public void onBillingInitialized() {
    getPresenter().getProducts();
  }

  /**
   * Products the billing client has no listing for cannot be bought, so they are left out.
   */
  @Override
  public void doneGetProducts(List<Product> products) {
    List<Product> listed = new ArrayList<>();
    for (Product product : products) {
      product.setSkuDetails(billingProcessor.getPurchaseListingDetails(product.getProductId()));
      if (product.getSkuDetails() != null) {
        listed.add(product);
      }
    }
    adapter.setProductList(listed);
  }

  @Override
  public void doneGetProductGroups(List<ProductGroup> packageGroup) {
    List<Product> products = new ArrayList<>();
    for (ProductGroup group : packageGroup) {
      products.addAll(group.getProducts());
    }
    doneGetProducts(products);
  }

  @Override
  public void onGetProductFailed() {
    showError(getString(R.string.sgame_products_failed));
  }

  @Override
  public void onProductPurchased(String productId, TransactionDetails details) {
    getPresenter().getOrderId(details);
  }

  @Override
  public void doneGetOrderId(TransactionDetails details, String orderId) {
    this.orderId = orderId;
    getPresenter().processPaymentInApp(details, orderId);
  }

  @Override
  public void processPaymentSuccess(TransactionDetails transactionDetails) {
    billingProcessor.consumePurchase(transactionDetails.purchaseInfo.purchaseData.productId);
    setResult(RESULT_OK, new Intent().putExtra(EXTRA_ORDER_ID, orderId));
    finish();
  }

  /**
   * The presenter has already shown the server's message; the screen stays open.
   */
  @Override
  public void processPaymentFailed(TransactionDetails transactionDetails) {
  }

  @Override
  public void onBillingError(int errorCode, Throwable error) {
    showError(getString(R.string.sgame_billing_error, errorCode));
  }

  @Override
  public void onPurchaseHistoryRestored() {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (billingProcessor == null || !billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onDestroy() {
    if (billingProcessor != null) {
      billingProcessor.release();
    }
    super.onDestroy();
  }
}
