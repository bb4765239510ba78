// Stand-in for Google Play Billing (play-billing, not served), under the names the app calls: BillingClient, built as
// e(context).b().d(purchasesUpdatedListener).a(). The connection is always ready (g), a product query answers one
// f_2 for each product asked for, sorted by product id as the store sends them (f), acknowledge (a) and consume (b)
// succeed. A purchase flow (d) answers USER_CANCELED, so nothing is paid, unless a test has called setNextPurchase
// first. Every answer is posted on the main looper, after the call that asked for it has returned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import R0.i_2;

public class a_2 {
    private static int nextResponseCode = 1;
    private static int nextQuantity;
    private static int purchaseCount;
    /** The product id of the latest purchase flow (d), for tests to read. */
    public static String launchedProductId;

    private i_2 purchasesUpdatedListener;

    private a_2(i_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Test hook, for tests only (the app never calls it): the next purchase flow answers with this response code
     * instead of USER_CANCELED. 0 pays for the product in the given quantity, 7 answers ITEM_ALREADY_OWNED.
     */
    public static void setNextPurchase(int responseCode, int quantity) {
        nextResponseCode = responseCode;
        nextQuantity = quantity;
    }

    public static Builder e(Context context) {
        return new Builder();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void g(final R0.c_2 stateListener) {
        post(() -> stateListener.a(new d_2(0, "")));
    }

    public void f(g_2 params, final R0.f_2 listener) {
        final List<f_2> details = new ArrayList<>();
        for (g_2.b_2 product : params.products) {
            details.add(new f_2(product.productId));
        }
        details.sort(Comparator.comparing(f_2::b));
        post(() -> listener.a(new d_2(0, ""), details));
    }

    public d_2 d(Activity activity, c_2 flowParams) {
        final int responseCode = nextResponseCode;
        final int quantity = nextQuantity;
        nextResponseCode = 1;
        final String productId = launchedProductId = flowParams.products.get(0).productDetails.productId;
        final List<Purchase> purchases = new ArrayList<>();
        if (responseCode == 0) {
            purchases.add(new Purchase(1, Collections.singletonList(productId), quantity, "token" + (++purchaseCount)));
        }
        final i_2 listener = purchasesUpdatedListener;
        post(() -> {
            if (listener != null) {
                listener.a(new d_2(responseCode, responseCode == 1 ? "USER_CANCELED" : ""),
                        purchases.isEmpty() ? null : purchases);
            }
        });
        return new d_2(0, "");
    }

    public void a(R0.a_2 params, final R0.b_2 listener) {
        post(() -> listener.a(new d_2(0, "")));
    }

    public void b(final R0.d_2 params, final R0.e_2 listener) {
        post(() -> listener.a(new d_2(0, ""), params.purchaseToken));
    }

    /**
     * Only forgets the listener, so an answer d has already posted still reaches the listener it
     * captured; Play Billing's endConnection also closes the service connection.
     */
    public void c() {
        purchasesUpdatedListener = null;
    }

    public static class Builder {
        private i_2 purchasesUpdatedListener;

        /**
         * Does nothing here, while Play Billing's build() throws unless pending purchases were
         * enabled.
         */
        public Builder b() {
            return this;
        }

        public Builder d(i_2 listener) {
            purchasesUpdatedListener = listener;
            return this;
        }

        /**
         * Builds even with no listener, where Play Billing's build() throws for a missing
         * purchases-updated listener.
         */
        public a_2 a() {
            return new a_2(purchasesUpdatedListener);
        }
    }
}
