/*
 * An override of onAdLoaded without super keeps onNativeAdLoaded from running. Every override must
 * accept a null ad.
 */
package AllAdsLoadShow;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Receives the native ad of AdLoader.loadNativeAd, or null when there is none. Callers override
 * either name; onAdLoaded calls on into onNativeAdLoaded.
 */
public abstract class NativeAdLoadListener {

    public void onAdLoaded(NativeAd nativeAd) {
        onNativeAdLoaded(nativeAd);
    }

    public void onNativeAdLoaded(NativeAd nativeAd) {
    }
}
