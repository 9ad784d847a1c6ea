/*
 * Shows one prize item as a row with its name and a count label. The count is the item's unit
 * number times a purchase quantity, and updateAmount rewrites only that label.
 */
package weldefen.android.sdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import weldefen.android.sdk.R;
import weldefen.android.sdk.game.HPrizeItem;

/**
 * 商品项：名称和数量（单件数量 × 购买数量）
 */
public class HProductView extends LinearLayout {
    private HPrizeItem item;
    private TextView numView;

    public HProductView(Context context, HPrizeItem item) {
        super(context);
        this.item = item;
        LayoutInflater.from(context).inflate(R.layout.hl_product_view, this, true);
        ((TextView)findViewById(R.id.hl_product_view_name_view)).setText(item.getName());
        numView = (TextView)findViewById(R.id.hl_product_view_num_view);
        // Starts at quantity 1, so an item with num 10 first shows "x10".
        updateAmount(1);
    }

    public void updateAmount(int quantity) {
        // Multiplies afresh on each call instead of accumulating, so quantity 3 on num 10 shows
        // "x30" whatever was shown before.
        numView.setText("x" + (item.getNum() * quantity));
    }
}
