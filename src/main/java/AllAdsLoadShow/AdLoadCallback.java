/*
 * Each default body forwards to the next name, so AdLoader calling only the first of a chain still
 * reaches every override. An override of onCompleted that does not call super, as AdLoader's own
 * wrappers do, keeps onRewarded and onRewardEarned from running.
 */
package AllAdsLoadShow;

/**
 * Results of an ad flow of AdLoader. Every method does nothing unless overridden. Callers name
 * the same event in several ways, so the names of one event call on into each other: AdLoader
 * calls the first of each chain, and an override of any of them runs (overrides call super).
 * <ul>
 * <li>completed, the reward earned: onCompleted, then onRewarded, then onRewardEarned;</li>
 * <li>closed, whatever the result: onAdClosed, then onAdDismissed;</li>
 * <li>not completed (not shown, failed or declined): onCancelled, then onAdFailed.</li>
 * </ul>
 * onConfirm and onCancel are the two buttons of AdLoader.showConfirm; onLoaded reports
 * AdLoader.loadAd.
 */
public abstract class AdLoadCallback {

    public void onAdShown() {
    }

    public void onCompleted() {
        onRewarded();
    }

    public void onRewarded() {
        onRewardEarned();
    }

    public void onRewardEarned() {
    }

    public void onAdClosed() {
        onAdDismissed();
    }

    public void onAdDismissed() {
    }

    public void onCancelled() {
        onAdFailed();
    }

    public void onAdFailed() {
    }

    public void onConfirm() {
    }

    public void onCancel() {
    }

    /**
     * isLoaded is true also when an ad was already loaded and no request was made.
     */
    public void onLoaded(boolean isLoaded) {
    }
}
