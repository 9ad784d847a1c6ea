/*
 * Holds the price table keyed by product id, which is replaced as a whole each time loadGamePrices
 * succeeds.
 */
package weldefen.android.sdk.game;

import weldefen.android.sdk.web.HServiceException;
import weldefen.android.sdk.web.HWebApiImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏商品价格表（productId -> HGamePrice），由服务器加载
 */
public class HGameProxy {
    private static Map<String, HGamePrice> gamePriceMap = new HashMap<>();

    public static Map<String, HGamePrice> getGamePriceMap() {
        return gamePriceMap;
    }

    public static void loadGamePrices() throws HServiceException {
        JSONArray prices = HWebApiImpl.instance().execute("/game/prices").optJSONArray("prices");
        // Entries go into a fresh map that is swapped in only at the end, so a failure partway
        // through keeps the old table. If a productId repeats, its last entry wins.
        Map<String, HGamePrice> map = new HashMap<>();
        for (int i = 0; prices != null && i < prices.length(); i++) {
            JSONObject price = prices.optJSONObject(i);
            map.put(price.optString("productId"), new HGamePrice(price));
        }
        gamePriceMap = map;
    }
}
