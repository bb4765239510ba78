// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): load events of a native or banner ad.
package com.google.android.gms.ads;

/**
 * Has no click, impression, open or close events, which the SDK's AdListener also offers.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
