/*
 * Handles the close action of the end-of-round result dialog. While canDeal is set, a confirm
 * clears it and updates the badge. It then starts a new game, or returns to the home screen with
 * pendingReturn set when chips are below twice the bet. When canDeal is not set, a confirm only
 * logs.
 */
package com.dorlario.courtpiece;

import Popups.PopupCallback;

import android.util.Log;

import app.cards.UiScale;

import app.res.AttrIds;

import utility.GamePreferences;

class PlayAgainPopupHandler extends PopupCallback {
    final ShowEndDialogRunnable endDialogRunnable;

    PlayAgainPopupHandler(ShowEndDialogRunnable showEndDialogRunnable) {
        this.endDialogRunnable = showEndDialogRunnable;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        // canDeal is cleared at once, so a second confirm on the same dialog falls through to the
        // log line and does not finish or restart a second time.
        if (this.endDialogRunnable.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.canDeal) {
            this.endDialogRunnable.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.canDeal = false;
            this.endDialogRunnable.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.updateBadge();
            // Not enough chips for another round: go back to the home screen
            if (GamePreferences.getChips() < UiScale.betAmount * 2L) {
                HomeScreen.pendingReturn = true;
                if (this.endDialogRunnable.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.timedRewardPopup != null) {
                    this.endDialogRunnable.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.timedRewardPopup.release();
                }
                Playing.instance = null;
                this.endDialogRunnable.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.finish();
                this.endDialogRunnable.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.overridePendingTransition(0, AttrIds.iconAttr);
                return;
            }
            this.endDialogRunnable.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.startNewGame();
            return;
        }
        Log.d("__SECOND_PLAYING__", "handleMessage: second time playing");
    }
}
