/*
 * false when the user closed the ad early or it could not be shown.
 */
package GoogleClasses;

/**
 * Told by AdManager.requestReward when the rewarded ad has closed, and whether the reward was
 * earned.
 */
public abstract class RewardCallback {

    public void onReward(boolean rewarded) {
    }
}
