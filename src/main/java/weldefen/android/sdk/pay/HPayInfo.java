/*
 * Serializable description of one purchase: product, currency, unit price and quantity, plus the
 * order number once the server assigns one.
 */
package weldefen.android.sdk.pay;

import java.io.Serializable;

/**
 * 支付信息
 */
public class HPayInfo implements Serializable {
    /**
     * Fixed, so an HPayInfo serialized into an intent extra still reads back after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String productId;
    private String productName;
    private Currency currency;
    private double productPrice;
    private int quantitiy;
    /**
     * Null until HPayProxy.getChargeOrderForPay sets it from the server's orderNo.
     */
    private String orderNo;

    public HPayInfo(String productId, String productName, Currency currency, double productPrice, int quantity) {
        this.productId = productId;
        this.productName = productName;
        this.currency = currency;
        this.productPrice = productPrice;
        this.quantitiy = quantity;
    }

    public String getProductId() {
        return productId;
    }

    public Currency getCurrency() {
        return currency;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public int getQuantitiy() {
        return quantitiy;
    }

    public void setQuantitiy(int quantitiy) {
        this.quantitiy = quantitiy;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
