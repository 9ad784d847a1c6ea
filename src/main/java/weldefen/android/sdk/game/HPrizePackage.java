/*
 * Builds a list of items from a JSON array. A null array gives an empty list, and a missing name
 * or num becomes an empty string or 0.
 */
package weldefen.android.sdk.game;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物品包：[{"name", "num"}]
 */
public class HPrizePackage {
    private List<HPrizeItem> items = new ArrayList<>();

    public HPrizePackage(JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            items.add(new HPrizeItem(item.optString("name"), item.optInt("num")));
        }
    }

    public List<HPrizeItem> getItems() {
        return items;
    }
}
