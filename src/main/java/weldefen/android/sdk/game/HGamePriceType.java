/*
 * The pricing modes a price entry can name in its priceType field.
 */
package weldefen.android.sdk.game;

/**
 * 计价方式：固定、自由数量、阶梯
 */
public enum HGamePriceType {
    FIXED, FREE, STEP
}
