/*
 * Names the purchase kinds, one-time and yearly subscription, each with an integer code.
 */
package com.dravonor.dateandrate.enums;

public enum PurchaseType {
    ONE_TIME_PAYMENT(0),
    SUBSCRIPTION_YEARLY(1);

    private final int type;

    PurchaseType(int type) {
        this.type = type;
    }
    public int getValue() {
        return type;
    }
}
