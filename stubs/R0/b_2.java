// Stand-in for Google Play Billing (play-billing, not served), under the names the app calls: AcknowledgePurchaseResponseListener.
package R0;

public interface b_2 {
    void a(com.android.billingclient.api.d_2 billingResult);
}
