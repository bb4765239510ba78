/*
 * Handles the OK action of the end-of-round result dialog by leaving the game. It flags the home
 * screen to resume its reward check, releases any timed reward popup, clears the static Playing
 * instance and finishes the activity.
 */
package com.dorlario.courtpiece;

import Popups.PopupCallback;

import app.res.AttrIds;

class ExitPopupListener extends PopupCallback {
    final ShowEndDialogRunnable endDialogRunnable;

    ExitPopupListener(ShowEndDialogRunnable showEndDialogRunnable) {
        this.endDialogRunnable = showEndDialogRunnable;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        HomeScreen.resumeRewardCheck = true;
        if (this.endDialogRunnable.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.timedRewardPopup != null) {
            this.endDialogRunnable.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.timedRewardPopup.release();
        }
        // Same teardown as the low-chips path of the play-again action, but pendingReturn is not
        // set.
        Playing.instance = null;
        this.endDialogRunnable.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.finish();
        // Called after finish() to replace the exit transition: no enter animation, with
        // AttrIds.iconAttr as the exit resource.
        this.endDialogRunnable.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.overridePendingTransition(0, AttrIds.iconAttr);
    }
}
