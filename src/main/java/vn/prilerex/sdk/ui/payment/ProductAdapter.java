/*
 * Shows a list of products as rows with image, title, description and price, and reports the
 * chosen product's SkuDetails to a buy callback when a row is tapped. setProductList supplies the
 * data, and onBindViewHolder fills each row and stores its SkuDetails in the row's tag. The
 * adapter itself is the shared click listener, and it reads that tag back to know which product
 * was picked.
 */
package vn.prilerex.sdk.ui.payment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;

import java.util.List;

import vn.prilerex.sdk.R;
import vn.prilerex.sdk.data.model.payment.Product;
import vn.prilerex.sdk.listener.Callback;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
  List<Product> products;
  Callback<SkuDetails> buyCallback;

  public ProductAdapter(Callback<SkuDetails> buyCallback) {
    this.buyCallback = buyCallback;
  }

  /**
   * Keeps the given list by reference and redraws every row, so later changes to that list show
   * only after another notify call.
   */
  public void setProductList(List<Product> products) {
    this.products = products;
    this.notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemView = inflater.inflate(R.layout.item_product, parent, false);
    return new PaymentViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    View itemView = holder.itemView;
    Product product = products.get(position);
    // Text fields come from the store SkuDetails, while the image URL comes from the Product
    // itself.
    SkuDetails skuDetails = product.getSkuDetails();


    Glide.with(itemView.getContext())
        .load(product.getImage())
        .into((ImageView) itemView.findViewById(R.id.img_product));
    ((TextView) itemView.findViewById(R.id.tv_title)).setText(skuDetails.title);
    ((TextView) itemView.findViewById(R.id.tv_description)).setText(skuDetails.description);
    ((TextView) itemView.findViewById(R.id.tv_price)).setText(skuDetails.priceText);
    // The tag ties the recycled row to its current product, so the single listener below always
    // reports what the row shows now.
    itemView.setTag(skuDetails);
    itemView.setOnClickListener(this);
  }

  @Override
  public int getItemCount() {
    // A null list counts as zero rows, so the adapter can be attached before setProductList is
    // called.
    return products == null ? 0 : products.size();
  }

  @Override
  public void onClick(View v) {
    SkuDetails skuDetails = (SkuDetails) v.getTag();
    // Rows without a tag are ignored, and a missing callback turns taps into no-ops.
    if (skuDetails == null) {
      return;
    }
    if (buyCallback != null) {
      buyCallback.onCallback(skuDetails);
    }
  }

  /**
   * Plain holder with no cached views, so each bind looks its views up again with findViewById.
   */
  class PaymentViewHolder extends RecyclerView.ViewHolder {

    public PaymentViewHolder(View itemView) {
      super(itemView);
    }
  }
}
