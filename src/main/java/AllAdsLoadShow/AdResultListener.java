/*
 * onAdFinished gets true only when a rewarded ad paid its reward.
 */
package AllAdsLoadShow;

/**
 * Told once an ad of AdLoader.showAd(boolean, AdResultListener) has closed, or was not shown.
 */
public abstract class AdResultListener {

    public void onAdFinished(boolean isRewarded) {
    }
}
