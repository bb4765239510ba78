/*
 * When an ad finishes, posts ShowEndDialogRunnable to the Playing activity's UI thread, reaching
 * the activity through the chain of callbacks that created this one.
 */
package com.dorlario.courtpiece;

import AllAdsLoadShow.AdResultListener;

class AdCloseCallback extends AdResultListener {
    final AdLoadCallback adLoadCallback;

    AdCloseCallback(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void onAdFinished(boolean isRewarded) {
        super.onAdFinished(isRewarded);
        this.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.runOnUiThread(new ShowEndDialogRunnable(this));
    }
}
