/*
 * Loads the app's manifest meta-data and version info into static fields that other classes, such
 * as RUtils, read. load must be called before any of them is used, because every field is null or
 * 0 until then. If the package lookup fails, the stack trace is printed and the fields not yet
 * reached keep those values.
 */
package weldefen.android.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用配置：AndroidManifest 中 application 的 meta-data 与版本信息
 */
public class HMetaData {
    public static Context context;
    public static String Target;
    public static String UniqueKey;
    public static String GameCode;
    public static String Site;
    public static String Channel;
    public static String SdkVersion;
    public static String Mode;
    public static int VersionCode;
    public static String GameVersion;

    public static void load(Context ctx) {
        // The application context is stored rather than ctx, so keeping it in a static field does
        // not hold on to an activity.
        context = ctx.getApplicationContext();
        try {
            PackageManager pm = context.getPackageManager();
            Bundle meta = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Each key is read with getString, so a value the manifest gives as a number comes
            // back null.
            Target = meta.getString("weldefen.Target");
            UniqueKey = meta.getString("weldefen.UniqueKey");
            GameCode = meta.getString("weldefen.GameCode");
            Site = meta.getString("weldefen.Site");
            Channel = meta.getString("weldefen.Channel");
            SdkVersion = meta.getString("weldefen.SdkVersion");
            Mode = meta.getString("weldefen.Mode");
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            VersionCode = info.versionCode;
            GameVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
