/*
 * Currencies, each with a display name, a unit name and an exchange rate.
 */
package weldefen.android.sdk.pay;

/**
 * 币种；rate 为 1 元人民币可换的数量（1 CNY = 10 HIDOU）
 */
public enum Currency {
    CNY("CNY", "yuan", 1),
    HIDOU("Hidou", "hidou", 10);

    private String displayName;
    private String unitName;
    private double rate;

    private Currency(String displayName, String unitName, double rate) {
        this.displayName = displayName;
        this.unitName = unitName;
        this.rate = rate;
    }

    public String getName() {
        return displayName;
    }

    public String getUnitName() {
        return unitName;
    }

    /** 把以 from 计的 amount 换算成本币种 */
    public double calculateExchangeAmount(Currency from, double amount) {
        // Divides by the source rate to get yuan, then multiplies by this currency's rate. For
        // example, HIDOU.calculateExchangeAmount(CNY, 3) gives 3 / 1 * 10 = 30, and
        // CNY.calculateExchangeAmount(HIDOU, 30) gives 3.
        return amount / from.rate * rate;
    }
}
