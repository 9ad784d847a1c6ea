/*
 * Forwards pay-begin and cancel events to the callback stored by Weldefen.pay; with no callback
 * set, each event is dropped.
 */
package weldefen.android.sdk.pay;

import android.app.Activity;

import weldefen.android.sdk.Weldefen;

/**
 * 支付事件：交给 Weldefen.pay 的回调
 */
public class HPayEvent {

    public static void onPayBegin(HPayInfo payInfo, Activity activity, boolean shouldFinish) {
        if (Weldefen.payCallback != null) {
            Weldefen.payCallback.onPayBegin(payInfo, activity, shouldFinish);
        }
    }

    public static void onPayCancle() {
        if (Weldefen.payCallback != null) {
            Weldefen.payCallback.onCancle();
        }
    }
}
