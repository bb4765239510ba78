// Stand-in for Google Play Billing (play-billing, not served), under the names the app calls:
// BillingClientStateListener; a() is onBillingSetupFinished.
package R0;

public interface c_2 {
    void a(com.android.billingclient.api.d_2 billingResult);

    void onBillingServiceDisconnected();
}
