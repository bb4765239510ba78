/*
 * Passes the doubled reward dialog's confirm to the UI thread, where DoubleClaimApplyRunnable
 * credits the reward.
 */
package com.dorlario.courtpiece;

import Popups.PopupCallback;

class DoubleClaimRewardCallback extends PopupCallback {
    final DoubleClaimShowRunnable runnable;

    DoubleClaimRewardCallback(DoubleClaimShowRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        runnable.callback.listener.adapter.activity.runOnUiThread(
                new DoubleClaimApplyRunnable(this)
        );
    }
}
