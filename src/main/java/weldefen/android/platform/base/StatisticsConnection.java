/*
 * Writes each event number to the Android info log as "event" followed by the number, under the
 * tag StatisticsConnection.
 */
package weldefen.android.platform.base;

import android.app.Activity;
import android.util.Log;

/**
 * 统计连接：记录登录流程的事件号
 */
public class StatisticsConnection {
    private static final String TAG = "StatisticsConnection";

    public void logEvent(Activity activity, int what) {
        Log.i(TAG, "event " + what);
    }
}
