/*
 * Parses one price entry of the server's price list from JSON; missing keys fall back to FIXED, 0,
 * false and empty packages.
 */
package weldefen.android.sdk.game;

import org.json.JSONObject;

/**
 * 商品价格：计价方式、单价、折扣、数量范围、物品包和赠品包
 */
public class HGamePrice {
    private HGamePriceType priceType;
    private double amount;
    private double discount;
    private int minQuantity;
    private int maxQuantity;
    private boolean awardPrize;
    private HPrizePackage itemsPackage;
    private HPrizePackage awardPackage;

    public HGamePrice(JSONObject json) {
        // valueOf throws IllegalArgumentException for a priceType other than FIXED, FREE or STEP,
        // so an unknown type stops the whole price load in HGameProxy.
        this.priceType = HGamePriceType.valueOf(json.optString("priceType", "FIXED"));
        this.amount = json.optDouble("amount", 0);
        this.discount = json.optDouble("discount", 0);
        this.minQuantity = json.optInt("minQuantity");
        this.maxQuantity = json.optInt("maxQuantity");
        this.awardPrize = json.optBoolean("awardPrize");
        // A missing items or awards array still gives an empty package rather than null, so
        // callers can iterate without a null check.
        this.itemsPackage = new HPrizePackage(json.optJSONArray("items"));
        this.awardPackage = new HPrizePackage(json.optJSONArray("awards"));
    }

    public HGamePriceType getPriceType() {
        return priceType;
    }

    public double getAmount() {
        return amount;
    }

    public double getDiscount() {
        return discount;
    }

    public int getMinQuantity() {
        return minQuantity;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public boolean isAwardPrize() {
        return awardPrize;
    }

    public HPrizePackage getItemsPackage() {
        return itemsPackage;
    }

    public HPrizePackage getAwardPackage() {
        return awardPackage;
    }
}
