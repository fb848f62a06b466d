/*
 * Stand-in for Play Billing's Purchase: the purchased, acknowledged subscription the billing
 * stand-in reports only when a test has set it paid.
 */
package com.android.billingclient.api;

public class Purchase {
    private final String purchaseToken;

    Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return true;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
