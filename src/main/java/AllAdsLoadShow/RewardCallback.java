/*
 * Both methods do nothing by default, so callers override only the events they need.
 */
package AllAdsLoadShow;

/**
 * Results of AdLoader.showRewardedAd(Activity, String, String, RewardCallback): onRewarded when
 * the reward is earned, onClosed when the flow ends, whatever its result.
 */
public abstract class RewardCallback {

    public void onRewarded() {
    }

    public void onClosed() {
    }
}
