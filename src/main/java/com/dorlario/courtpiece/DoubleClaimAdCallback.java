/*
 * Receives the rewarded ad's events for a double claim. Once the reward is earned, it moves to the
 * UI thread to open the doubled reward dialog.
 */
package com.dorlario.courtpiece;

import AllAdsLoadShow.AdLoadCallback;

class DoubleClaimAdCallback extends AdLoadCallback {
    final DoubleClaimButtonListener listener;

    DoubleClaimAdCallback(DoubleClaimButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onRewardEarned() {
        super.onRewardEarned();
        listener.adapter.activity.runOnUiThread(
                new DoubleClaimShowRunnable(this)
        );
    }
}
