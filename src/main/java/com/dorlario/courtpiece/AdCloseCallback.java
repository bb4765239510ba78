package com.dorlario.courtpiece;

import AllAdsLoadShow.AdResultListener;

class AdCloseCallback extends AdResultListener {
    final ShowResultAdAction adLoadCallback;

    AdCloseCallback(ShowResultAdAction adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void onAdFinished(boolean isRewarded) {
        super.onAdFinished(isRewarded);
        this.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.runOnUiThread(new ShowEndDialogRunnable(this));
    }
}
