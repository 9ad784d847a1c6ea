/*
 * Robolectric tests of PaymentActivity against SgameTest's mock server. Each test stages the app
 * info and a list of three product ids, of which only two are expected to appear. Purchases are
 * driven by calling onProductPurchased directly with a hand-built TransactionDetails in place of
 * the billing client. A completed purchase creates an order with mobile/createpay, reports its
 * receipt with mobile/payiap and finishes with the order id, while refusals and server failures
 * must show a dialog instead.
 */
package vn.prilerex.sdk.ui.payment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import vn.prilerex.sdk.R;
import vn.prilerex.sdk.SgameTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest extends SgameTest {

    @Before
    public void knowTheApp() {
        reply("mobile/app", "'app':{'app_name':'Manga','payment_public_key':'KEY'}");
        reply("mobile/listiap", "'products':[{'product_id':'manga.gold.100','image':''},"
                + "{'product_id':'manga.gold.500','image':''},{'product_id':'not.on.sale','image':''}]");
    }

    /** Opens the screen and waits until it lists the products. */
    private PaymentActivity start() throws Exception {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        RecyclerView products = activity.findViewById(R.id.rv_products);
        // The list fills only after both staged replies arrive; two rows means the products were
        // loaded and shown, with one of the three listed ids left out.
        waitUntil(() -> products.getChildCount() == 2);
        return activity;
    }

    /** A purchase completed as the billing client would report it; only a test may make one. */
    private static TransactionDetails purchase(String productId) {
        // The JSON is written with single quotes and then converted, as in SgameTest.answer;
        // productId is the only field that varies.
        return new TransactionDetails(new PurchaseInfo(("{'orderId':'GPA.1','packageName':'com.callevex.manga',"
                + "'productId':'" + productId + "','purchaseTime':1700000000000,'purchaseToken':'tok'}")
                .replace('\'', '"'), "signature"));
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void listsProductsAndBuyingAnswersUnpaid() throws Exception {
        PaymentActivity activity = start();
        View first = ((RecyclerView) activity.findViewById(R.id.rv_products)).getChildAt(0);
        assertEquals("100 Gold", text(first, R.id.tv_title));
        assertEquals("A pouch of 100 gold", text(first, R.id.tv_description));
        assertEquals("$0.99", text(first, R.id.tv_price));

        first.performClick();
        // Buying from a listed row is expected to show the sgame_billing_error text formatted with
        // 3, while the screen stays open.
        assertEquals(activity.getString(R.string.sgame_billing_error, 3), dialogText());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void completedPurchaseIsReported() throws Exception {
        reply("mobile/createpay", "'order_id':'SG1001'");
        reply("mobile/payiap", "");
        PaymentActivity activity = start();
        // Calls the purchase callback directly, as the billing client would after a completed
        // purchase.
        activity.onProductPurchased("manga.gold.500", purchase("manga.gold.500"));

        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The order id from the createpay reply is returned in EXTRA_ORDER_ID.
        assertEquals("SG1001", shadowOf(activity).getResultIntent().getStringExtra(PaymentActivity.EXTRA_ORDER_ID));
        assertEquals("manga.gold.500", sent.get("mobile/createpay").get("package_id"));
        assertEquals("SG1001", sent.get("mobile/payiap").get("order_id"));
        // The receipt is sent base64-encoded; the MIME decoder tolerates line breaks in it, and
        // the decoded text must hold the purchase JSON.
        String receipt = new String(Base64.getMimeDecoder().decode(sent.get("mobile/payiap").get("receipt")), StandardCharsets.UTF_8);
        assertTrue(receipt, receipt.contains("\"productId\":\"manga.gold.500\""));
        assertTrue(receipt, receipt.contains("\"purchaseToken\":\"tok\""));
    }

    @Test
    public void refusalsAreShown() throws Exception {
        // Each refusal below must leave the screen open with a dialog; the staged replies change
        // between attempts to give a createpay error, a createpay HTTP 500, and then a payiap
        // error.
        answer("mobile/createpay", "error", "Please log in again", "");
        PaymentActivity activity = start();
        activity.onProductPurchased("manga.gold.100", purchase("manga.gold.100"));
        waitUntil(() -> "Please log in again".equals(dialogText()));

        replies.remove("mobile/createpay");
        activity.onProductPurchased("manga.gold.100", purchase("manga.gold.100"));
        waitUntil(() -> dialogText() != null && dialogText().startsWith("HTTP 500"));

        reply("mobile/createpay", "'order_id':'SG1002'");
        answer("mobile/payiap", "error", "The receipt does not match the order", "");
        activity.onProductPurchased("manga.gold.100", purchase("manga.gold.100"));
        waitUntil(() -> "The receipt does not match the order".equals(dialogText()));
        assertFalse(activity.isFinishing());

        // A refused mobile/app request means no products can be loaded, and the screen is expected
        // to say so with the sgame_products_failed text.
        answer("mobile/app", "error", "Unknown app", "");
        Activity unknown = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        waitUntil(() -> unknown.getString(R.string.sgame_products_failed).equals(dialogText()));
    }
}
