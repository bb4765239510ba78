/*
 * onAdClosed receives the same boolean as onInterstitialResult: true when the interstitial was
 * shown and closed, false when it never showed.
 */
package GoogleClasses;

/**
 * Results of AdManager's showRewardedAd and showInterstitial; each does nothing unless
 * overridden. onInterstitialResult (whether the interstitial was shown) calls on into onAdClosed,
 * its other name.
 */
public abstract class AdCallback2 {

    public void onRewardEarned() {
    }

    public void onInterstitialResult(boolean success) {
        onAdClosed(success);
    }

    public void onAdClosed(boolean adWatched) {
    }
}
