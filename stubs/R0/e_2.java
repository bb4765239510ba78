// Stand-in for Google Play Billing (play-billing, not served), under the names the app calls: ConsumeResponseListener.
package R0;

public interface e_2 {
    void a(com.android.billingclient.api.d_2 billingResult, String purchaseToken);
}
