package Popups;

import AllAdsLoadShow.AdLoadCallback;

/**
 * Ad result handler for the ad-claim button.
 */
class RewardDialog$ClaimClickListener$AdShowCallback extends AdLoadCallback {
    final RewardDialog$ClaimClickListener clickListener;

    RewardDialog$ClaimClickListener$AdShowCallback(RewardDialog$ClaimClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override // AllAdsLoadShow.AdLoadCallback
    public void onAdFailed() {
        super.onAdFailed();
    }

    @Override // AllAdsLoadShow.AdLoadCallback
    public void onRewardEarned() {
        super.onRewardEarned();
        if (clickListener.dialog.isShowing()) {
            clickListener.dialog.dismiss();
        }
        RewardDialog$ClaimClickListener outer = clickListener;
        outer.listener.onAmountClaimed(outer.dialog.selectedAmount);
    }
}
