// Stand-in for Google Play Billing (play-billing, not served), under the names the app calls: ConsumeParams,
// built as b().b(purchaseToken).a().
package R0;

public class d_2 {
    public final String purchaseToken;

    private d_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds even with no token set, where Play Billing's build() throws.
         */
        public d_2 a() {
            return new d_2(purchaseToken);
        }
    }
}
