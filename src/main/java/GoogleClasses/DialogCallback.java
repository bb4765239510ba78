/*
 * Not called when the user declines or closes the ad early.
 */
package GoogleClasses;

/**
 * Told by AdManager.showRewardDialog when the reward of the rewarded ad is earned.
 */
public abstract class DialogCallback {

    public void onResult() {
    }
}
