/*
 * Looks up string and anim resource ids by name in the app's package. HMetaData.load must have set
 * the context first, and a result of 0 means not found.
 */
package weldefen.android.bean.util;

import weldefen.android.sdk.HMetaData;

/**
 * 按名称查找应用包中的资源 id
 */
public class RUtils {

    public static int getStringId(String name) {
        return getId(name, "string");
    }

    public static int getAnimId(String name) {
        return getId(name, "anim");
    }

    private static int getId(String name, String type) {
        return HMetaData.context.getResources().getIdentifier(name, type, HMetaData.context.getPackageName());
    }
}
