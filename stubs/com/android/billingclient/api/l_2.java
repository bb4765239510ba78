// Stand-in for Google Play Billing (play-billing, not served), under the names the app calls: ProductDetails as the
// other version's screens name it. a().a() is the formatted price, b() the product id. f_2 is the same thing.
package com.android.billingclient.api;

public class l_2 {
    /** The store here has no prices of its own, so every product shows this one. */
    static final String PRICE = "$0.99";

    final String productId;

    l_2(String productId) {
        this.productId = productId;
    }

    public OneTimePurchaseOfferDetails a() {
        return new OneTimePurchaseOfferDetails();
    }

    public String b() {
        return productId;
    }

    @Override
    public String toString() {
        return productId;
    }

    public static class OneTimePurchaseOfferDetails {
        public String a() {
            return PRICE;
        }
    }
}
