/*
 * Singleton holding the player's wallet balance and pay activities as the server last reported
 * them. loadBalance refreshes both. walletPay pays from the balance and takes the new balance from
 * the reply, and getChargeOrderForPay requests a charge order and writes its number into the given
 * HPayInfo. Each request carries the current session's access token.
 */
package weldefen.android.sdk.pay;

import weldefen.android.sdk.activity.HActivity;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.web.HServiceException;
import weldefen.android.sdk.web.HWebApiImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付代理：余额、支付活动、余额支付和充值订单
 */
public class HPayProxy {
    /**
     * Created eagerly when the class loads, so instance() needs no locking.
     */
    private static HPayProxy instance = new HPayProxy();

    private double balance;
    private List<HActivity> payActivities = new ArrayList<>();

    private HPayProxy() {}

    public static HPayProxy instance() {
        return instance;
    }

    public double getBalance() {
        return balance;
    }

    public List<HActivity> getPayActivities() {
        return payActivities;
    }

    public void loadBalance() throws HServiceException {
        JSONObject v = HWebApiImpl.instance().execute("/bill/balance", accessToken());
        balance = v.optDouble("balance", 0);
        // Activities are built in a new list and assigned at the end, so readers see the old list
        // until the new one is complete. If the request itself throws, both the balance and the
        // activities keep their previous values.
        List<HActivity> list = new ArrayList<>();
        JSONArray activities = v.optJSONArray("activities");
        for (int i = 0; activities != null && i < activities.length(); i++) {
            list.add(new HActivity(activities.optJSONObject(i).optString("desc")));
        }
        payActivities = list;
    }

    public void walletPay(HPayInfo payInfo) throws HServiceException {
        // A reply without a balance field sets the balance to 0.
        balance = order("/bill/walletPay", payInfo).optDouble("balance", 0);
    }

    public HPayInfo getChargeOrderForPay(HPayInfo payInfo) throws HServiceException {
        payInfo.setOrderNo(order("/bill/chargeOrder", payInfo).optString("orderNo"));
        return payInfo;
    }

    /** 余额支付与充值订单发送相同的商品字段 */
    private JSONObject order(String path, HPayInfo payInfo) throws HServiceException {
        return HWebApiImpl.instance().execute(path, accessToken(),
                new BasicNameValuePair("productId", payInfo.getProductId()),
                new BasicNameValuePair("quantity", String.valueOf(payInfo.getQuantitiy())),
                new BasicNameValuePair("price", String.valueOf(payInfo.getProductPrice())),
                new BasicNameValuePair("currency", payInfo.getCurrency().name()));
    }

    private BasicNameValuePair accessToken() {
        return new BasicNameValuePair("accessToken", HUserSession.instance().getUserInfo().getAccessToken());
    }
}
