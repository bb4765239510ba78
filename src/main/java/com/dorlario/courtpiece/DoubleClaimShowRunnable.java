/*
 * Opens a ResultDialog on the UI thread given twice the item's chips and diamonds, so 500 and 3
 * become 1000 and 6. Confirming it continues to DoubleClaimRewardCallback.
 */
package com.dorlario.courtpiece;

import Popups.ResultDialog;

class DoubleClaimShowRunnable implements Runnable {
    final DoubleClaimAdCallback callback;

    DoubleClaimShowRunnable(DoubleClaimAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        new ResultDialog(callback.listener.adapter.activity)
                .showWithoutTime()
                .showWithTwoTimes(
                        callback.listener.adapter.getItem(callback.listener.position).getChips() * 2,
                        callback.listener.adapter.getItem(callback.listener.position).getDiamond() * 2
                )
                .setCloseListener(new DoubleClaimRewardCallback(this));
    }
}
