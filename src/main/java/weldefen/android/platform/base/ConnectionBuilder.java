/*
 * Static access to the platform connections. build returns a new anonymous PlatformConnection that
 * adds nothing, and logEvent forwards to the shared StatisticsConnection.
 */
package weldefen.android.platform.base;

import android.app.Activity;

/**
 * 平台连接的构建
 */
public class ConnectionBuilder {
    public static StatisticsConnection statisticsConnection = new StatisticsConnection();

    public static PlatformConnection build() {
        return new PlatformConnection() {};
    }

    public static void logEvent(Activity activity, int what) {
        statisticsConnection.logEvent(activity, what);
    }
}
