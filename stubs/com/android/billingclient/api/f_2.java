// Stand-in for Google Play Billing (play-billing, not served), under the names the app calls: ProductDetails, one
// for each product id that a query asks for (see l_2 for its members).
package com.android.billingclient.api;

public class f_2 extends l_2 {
    f_2(String productId) {
        super(productId);
    }
}
