// Stand-in for Google Play Billing (play-billing, not served), under the names the app calls:
// QueryProductDetailsParams (g_2) and its Product (g_2.b_2), built as a().b(products).a() and
// b_2.a().b(productId).c(productType).a().
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class g_2 {
    final List<b_2> products;

    private g_2(List<b_2> products) {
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

        public g_2 a() {
            return new g_2(products);
        }
    }

    public static class b_2 {
        final String productId;

        private b_2(String productId) {
            this.productId = productId;
        }

        public static ProductBuilder a() {
            return new ProductBuilder();
        }
    }

    public static class ProductBuilder {
        private String productId;

        public ProductBuilder b(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Drops the product type; Play Billing keeps it, and its Product build() throws when the
         * id or type is missing.
         */
        public ProductBuilder c(String productType) {
            return this;
        }

        public b_2 a() {
            return new b_2(productId);
        }
    }
}
