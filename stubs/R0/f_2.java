// Stand-in for Google Play Billing (play-billing, not served), under the names the app calls: ProductDetailsResponseListener.
package R0;

import java.util.List;

public interface f_2 {
    void a(com.android.billingclient.api.d_2 billingResult, List productDetailsList);
}
