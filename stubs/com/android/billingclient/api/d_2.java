// Stand-in for Google Play Billing (play-billing, not served), under the names the app calls: BillingResult.
// b() is the response code (0 OK, 1 USER_CANCELED, 7 ITEM_ALREADY_OWNED), a() the debug message.
package com.android.billingclient.api;

public class d_2 {
    private final int responseCode;
    private final String debugMessage;

    public d_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int b() {
        return responseCode;
    }

    public String a() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return responseCode + " " + debugMessage;
    }
}
