// Stand-in for Google Play Billing (play-billing, not served), under the names the app calls: Purchase. c() is the
// purchase state (1 PURCHASED), b() the product ids, e() the quantity, d() the purchase token.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final int purchaseState;
    private final List<String> products;
    private final int quantity;
    private final String purchaseToken;

    /**
     * Made from its fields here; Play Billing parses a Purchase from the purchase JSON and its
     * signature.
     */
    Purchase(int purchaseState, List<String> products, int quantity, String purchaseToken) {
        this.purchaseState = purchaseState;
        this.products = products;
        this.quantity = quantity;
        this.purchaseToken = purchaseToken;
    }

    public int c() {
        return purchaseState;
    }

    public List<String> b() {
        return products;
    }

    public int e() {
        return quantity;
    }

    public String d() {
        return purchaseToken;
    }
}
