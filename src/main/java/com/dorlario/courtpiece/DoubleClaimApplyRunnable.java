/*
 * Applies a confirmed double claim on the UI thread, ending the chain of button, ad and dialog. It
 * credits claim(true), animates twice the base amounts to match (500 chips shown as 1000), then
 * refreshes the list and badges.
 */
package com.dorlario.courtpiece;

class DoubleClaimApplyRunnable implements Runnable {
    final DoubleClaimRewardCallback rewardCallback;

    DoubleClaimApplyRunnable(DoubleClaimRewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    @Override
    public void run() {
        // The item is fetched through the adapter at this point, so it comes from the tab showing
        // now.
        rewardCallback.runnable.callback.listener.adapter.getItem(rewardCallback.runnable.callback.listener.position).claim(true);
        rewardCallback.runnable.callback.listener.adapter.activity.animateRewards(
                rewardCallback.runnable.callback.listener.adapter.getItem(rewardCallback.runnable.callback.listener.position).getChips() * 2,
                rewardCallback.runnable.callback.listener.adapter.getItem(rewardCallback.runnable.callback.listener.position).getDiamond() * 2
        );
        rewardCallback.runnable.callback.listener.adapter.notifyDataSetChanged();
        rewardCallback.runnable.callback.listener.adapter.activity.updateBadgeCounts();

    }
}
