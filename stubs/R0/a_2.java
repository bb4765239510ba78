// Stand-in for Google Play Billing (play-billing, not served), under the names the app calls: AcknowledgePurchaseParams,
// built as b().b(purchaseToken).a().
package R0;

public class a_2 {
    private a_2() {
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Drops the token; Play Billing keeps it for the acknowledge request.
         */
        public Builder b(String purchaseToken) {
            return this;
        }

        public a_2 a() {
            return new a_2();
        }
    }
}
