/*
 * Mutable holder of an order's id, display name and fee, all held as text and null until set.
 * HyDJ.pay sends only the order id on to billing.
 */
package com.xiaomi.hy.dj.purchase;

/**
 * An order created at the backend, to be paid through a channel.
 */
public class OrderPurchase {
    private String miOrderId;
    private String displayName;
    private String feeValue;

    public String getMiOrderId() {
        return miOrderId;
    }

    public void setMiOrderId(String miOrderId) {
        this.miOrderId = miOrderId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }
}
