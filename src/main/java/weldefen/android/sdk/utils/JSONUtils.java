/*
 * Wraps org.json lookups so that missing keys yield defaults instead of exceptions: 0 for ints,
 * false for booleans and null for strings. put logs a failure rather than throwing it.
 */
package weldefen.android.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static JSONObject build(String text) throws JSONException {
        return new JSONObject(text);
    }

    /** 服务器应答 errorCode 为 0 表示成功 */
    public static boolean isOK(JSONObject json) {
        // A response with no errorCode key reads as 0 and so counts as success.
        return getInt(json, "errorCode") == 0;
    }

    public static int getInt(JSONObject json, String key) {
        return json.optInt(key);
    }

    /** 不存在或为 null 时返回 null */
    public static String getString(JSONObject json, String key) {
        // isNull is checked first because optString returns an empty string for an absent key.
        // This lets callers tell an absent value apart from an empty one.
        return json.isNull(key) ? null : json.optString(key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key);
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
