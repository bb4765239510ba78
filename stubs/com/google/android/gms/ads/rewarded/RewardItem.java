// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the reward of a rewarded ad; the app reads
// nothing from it.
package com.google.android.gms.ads.rewarded;

/**
 * Declares neither getAmount nor getType, which the SDK's RewardItem has.
 */
public interface RewardItem {
}
