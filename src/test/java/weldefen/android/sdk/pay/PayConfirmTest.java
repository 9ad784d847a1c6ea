/*
 * Checks the pay confirmation screen that synPay opens: how it lays out a product's items, awards,
 * price and wallet balance from the prices and balance replies, and which request it sends on
 * confirm. The pay helper logs a guest in, sets up both replies and calls synPay, then installs a
 * Recorder as the pay callback before fetching the activity, so later callback calls pass through
 * the Recorder. Each test waits for the screen to fill, acts on it, then reads back the posted
 * forms.
 */
package weldefen.android.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;

import weldefen.android.WeldefenTestBase;
import weldefen.android.sdk.R;
import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.WeldefenCallback;

public class PayConfirmTest extends WeldefenTestBase {
    /**
     * Two products: gem is FIXED at 6 with 60 Gem per unit plus a Key award; gold is a FREE
     * quantity at 1 each, with discount 0.5, quantity 2 to 10 and 100 Gold per unit.
     */
    private static final String PRICES = "\"prices\":["
            + "{\"productId\":\"gem\",\"priceType\":\"FIXED\",\"amount\":6,\"awardPrize\":true,"
            + "\"items\":[{\"name\":\"Gem\",\"num\":60}],\"awards\":[{\"name\":\"Key\",\"num\":1}]},"
            + "{\"productId\":\"gold\",\"priceType\":\"FREE\",\"amount\":1,\"discount\":0.5,\"minQuantity\":2,"
            + "\"maxQuantity\":10,\"items\":[{\"name\":\"Gold\",\"num\":100}]}]";

    /** Records what reaches the pay callback that synPay gave Weldefen, and passes it on. */
    private static class Recorder implements WeldefenCallback.PayCallback {
        /**
         * Captures the callback installed at the moment the Recorder is built, so it must be
         * created after synPay and before Weldefen.payCallback is replaced; otherwise it would
         * forward to itself.
         */
        final WeldefenCallback.PayCallback app = Weldefen.payCallback;
        volatile HPayInfo begun;
        volatile boolean cancelled;

        public void onPayBegin(HPayInfo payInfo, Activity activity, boolean shouldFinishAfterPay) {
            begun = payInfo;
            app.onPayBegin(payInfo, activity, shouldFinishAfterPay);
        }

        public void onSuccess(String orderNO, String cpOrderNO) {
            app.onSuccess(orderNO, cpOrderNO);
        }

        public void onError(Exception e) {
            app.onError(e);
        }

        public void onCancle() {
            cancelled = true;
            app.onCancle();
        }
    }

    private Recorder callback;

    /**
     * flags are appended to the guest login reply to turn site options on. The two take calls
     * consume the prices and balance requests, so a test's later take calls start at its own
     * confirm request.
     */
    private WeldefenPayConfirmActivity pay(String flags, String productId, String balance, Currency currency) throws Exception {
        guestLogin(startShell(), flags);
        ok(PRICES);
        ok(balance);
        connection().synPay(new HPayInfo(productId, "Pack", currency, 6, 1));
        callback = new Recorder();
        Weldefen.payCallback = callback;
        WeldefenPayConfirmActivity pay = next(shell, WeldefenPayConfirmActivity.class);
        take("/game/prices");
        take("/bill/balance");
        return pay;
    }

    /**
     * Returns the text of view id inside child number index of the container list.
     */
    private static String item(Activity a, int list, int index, int id) {
        return ((TextView)((ViewGroup)a.findViewById(list)).getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void walletPaysWhenTheBalanceCovers() throws Exception {
        // A balance of 100 covers the 6 yuan price, so the amount still needed is 0 and the
        // use-balance box shows; the FIXED product hides the quantity chooser.
        WeldefenPayConfirmActivity a = pay(",\"supportBalance\":true", "gem",
                "\"balance\":100,\"activities\":[{\"desc\":\"Double gems\"},{\"desc\":\"Free key\"}]", Currency.CNY);
        idleUntil(() -> text(a, R.id.hl_activities_view).length() > 0);
        // Activity descriptions are numbered from 1, each followed by a space, including the last.
        assertEquals("1.Double gems 2.Free key ", text(a, R.id.hl_activities_view));
        assertEquals("Gem", item(a, R.id.hl_pay_comfirm_product_list_layout, 0, R.id.hl_product_view_name_view));
        assertEquals("x60", item(a, R.id.hl_pay_comfirm_product_list_layout, 0, R.id.hl_product_view_num_view));
        assertEquals(View.VISIBLE, a.findViewById(R.id.hl_pay_comfirm_award_layout).getVisibility());
        assertEquals("Key", item(a, R.id.hl_pay_comfirm_award_list_layout, 0, R.id.hl_product_view_name_view));
        assertEquals(View.GONE, a.findViewById(R.id.hl_pay_amount_choose_layout).getVisibility());
        assertEquals("6 yuan", text(a, R.id.hl_pay_confirm_price));
        assertEquals("100 hidou", text(a, R.id.hl_pay_confirm_balance_view));
        assertEquals("0 hidou", text(a, R.id.hl_pay_confirm_need_price_view));
        assertEquals(View.VISIBLE, a.findViewById(R.id.hl_pay_comfirm_use_balance_cb).getVisibility());

        // The walletPay reply carries the new balance; confirming pays from the wallet for
        // quantity 1, shows the success toast and finishes the screen.
        ok("\"balance\":40");
        a.findViewById(R.id.hl_pay_comfirm_commit_btn).performClick();
        waitToast("支付成功");
        assertTrue(a.isFinishing());
        Map<String, String> form = take("/bill/walletPay");
        assertEquals("gem", form.get("productId"));
        assertEquals("1", form.get("quantity"));
        assertEquals("tok", form.get("accessToken"));
    }

    @Test
    public void freeQuantityIsCheckedThenAChargeOrderBegins() throws Exception {
        // Without the supportBalance flag, both the balance row and the use-balance box are
        // hidden, and the FREE product shows the quantity chooser.
        WeldefenPayConfirmActivity a = pay("", "gold", "\"balance\":0", Currency.CNY);
        idleUntil(() -> a.findViewById(R.id.hl_activities_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.hl_pay_confirm_info_balance).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.hl_pay_comfirm_use_balance_cb).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.hl_pay_amount_choose_layout).getVisibility());
        // Price is quantity × amount × discount, starting at the minimum quantity: 2 × 1 × 0.5 = 1
        // yuan, with items 2 × 100 = x200. At quantity 3 it becomes 3 × 1 × 0.5 = 1.5.
        assertEquals("1 yuan", text(a, R.id.hl_pay_confirm_price));
        assertEquals("x200", item(a, R.id.hl_pay_comfirm_product_list_layout, 0, R.id.hl_product_view_num_view));

        EditText quantity = a.findViewById(R.id.hl_pay_amount_edit);
        View confirm = a.findViewById(R.id.hl_pay_comfirm_commit_btn);
        // Quantities 1 and 11 fall outside 2..10 and are refused on the device, with the broken
        // bound in the toast; no request goes out for them, so the count stays at 3.
        quantity.requestFocus();
        quantity.setText("1");
        confirm.performClick();
        waitToast(String.format(str(R.string.hl_pay_quantity_too_small), "2"));
        quantity.setText("11");
        confirm.performClick();
        waitToast(String.format(str(R.string.hl_pay_quantity_too_big), "10"));
        assertEquals(3, server.getRequestCount());

        quantity.setText("3");
        assertEquals("1.5 yuan", text(a, R.id.hl_pay_confirm_price));
        // A failed chargeOrder shows the server message and leaves the screen open; the retry gets
        // order A1, and onPayBegin receives it.
        refuse(500, "Order failed");
        confirm.performClick();
        waitToast("Order failed");
        ok("\"orderNo\":\"A1\"");
        confirm.performClick();
        idleUntil(() -> callback.begun != null);
        assertEquals("A1", callback.begun.getOrderNo());
        // The first chargeOrder form is the failed attempt; the second is the one that succeeded.
        take("/bill/chargeOrder");
        Map<String, String> form = take("/bill/chargeOrder");
        assertEquals("gold", form.get("productId"));
        assertEquals("3", form.get("quantity"));
        assertEquals("1.5", form.get("price"));
        assertEquals("CNY", form.get("currency"));

        // Back on this screen reports a cancel to the pay callback and finishes the activity.
        a.onBackPressed();
        assertTrue(callback.cancelled);
        assertTrue(a.isFinishing());
    }

    /** Without the balance, a product priced in hidou is charged at its price in yuan. */
    @Test
    public void untickedBalanceChargesTheYuanPrice() throws Exception {
        // A HIDOU price reads 6 hidou on screen; with the box unticked, the order is sent with
        // price 0.6.
        WeldefenPayConfirmActivity a = pay(",\"supportBalance\":true", "gem", "\"balance\":100", Currency.HIDOU);
        idleUntil(() -> a.findViewById(R.id.hl_activities_layout).getVisibility() == View.GONE);
        assertEquals("6 hidou", text(a, R.id.hl_pay_confirm_price));
        ((CheckBox) a.findViewById(R.id.hl_pay_comfirm_use_balance_cb)).setChecked(false);
        ok("\"orderNo\":\"A2\"");
        a.findViewById(R.id.hl_pay_comfirm_commit_btn).performClick();
        idleUntil(() -> callback.begun != null);
        assertEquals("0.6", take("/bill/chargeOrder").get("price"));
    }
}
