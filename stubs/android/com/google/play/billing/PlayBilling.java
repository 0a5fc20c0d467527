package com.google.play.billing;

import android.app.Activity;

import java.util.UUID;

/**
 * Stand-in for Google Play billing, which is not rebuilt here. It answers unpaid; only a test's own
 * call to setPaidForTest makes a purchase go through.
 */
public final class PlayBilling {

    private static boolean paid;

    private PlayBilling() {
    }

    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Buys the product: a purchase token when paid, null when not.
     */
    public static String purchase(Activity activity, String productId) {
        return paid ? UUID.randomUUID().toString() : null;
    }
}
