/*
 * Holds the description text of one pay activity, as parsed by HPayProxy.loadBalance.
 */
package weldefen.android.sdk.activity;

/**
 * 支付活动
 */
public class HActivity {
    private String desc;

    public HActivity(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
