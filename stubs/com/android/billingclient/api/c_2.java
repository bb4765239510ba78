// Stand-in for Google Play Billing (play-billing, not served), under the names the app calls: BillingFlowParams
// (c_2) and its ProductDetailsParams (c_2.b_2), built as a().b(list).a() and b_2.a().b(productDetails).a().
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    final List<b_2> products;

    private c_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> products = new ArrayList<>();

        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }

        /**
         * Accepts an empty list, where Play Billing's build() throws.
         */
        public c_2 a() {
            return new c_2(products);
        }
    }

    public static class b_2 {
        final f_2 productDetails;

        private b_2(f_2 productDetails) {
            this.productDetails = productDetails;
        }

        public static ParamsBuilder a() {
            return new ParamsBuilder();
        }
    }

    public static class ParamsBuilder {
        private f_2 productDetails;

        public ParamsBuilder b(f_2 productDetails) {
            this.productDetails = productDetails;
            return this;
        }

        /**
         * Builds with no product details set, where Play Billing's build() throws.
         */
        public b_2 a() {
            return new b_2(productDetails);
        }
    }
}
