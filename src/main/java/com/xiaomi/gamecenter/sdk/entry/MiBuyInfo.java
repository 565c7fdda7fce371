package com.xiaomi.gamecenter.sdk.entry;

import android.text.TextUtils;

/**
 * An order as the game fills it: its own order id, and either a product code (the product's price
 * applies; subscriptions are products) or a fee in cents.
 */
public class MiBuyInfo {
    private String cpOrderId;
    private String productCode;
    private int feeValue;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(int feeValue) {
        this.feeValue = feeValue;
    }

    /**
     * An order can be paid when it has the game's order id and a product or a positive fee.
     */
    public boolean isValid() {
        // For example, order id "o1" with fee 600 is valid, and so is "o1" with product "p" and
        // fee 0; "o1" with fee 0 and no product is not.
        return !TextUtils.isEmpty(cpOrderId) && (isSubscribe() || feeValue > 0);
    }

    /**
     * A set product code makes the order a subscription, and the fee then plays no part in
     * validity.
     */
    public boolean isSubscribe() {
        return !TextUtils.isEmpty(productCode);
    }
}
