/*
 * Runs on the UI thread after the ad closes. It builds the end-of-round ResultDialog2 from the
 * bet, the win flag and the game mode, wiring OK to the exit handler and close to the play-again
 * handler.
 */
package com.dorlario.courtpiece;

import Popups.ResultDialog2;

import app.cards.UiScale;

class ShowEndDialogRunnable implements Runnable {
    final AdCloseCallback adCloseCallback;

    ShowEndDialogRunnable(AdCloseCallback adCloseCallback) {
        this.adCloseCallback = adCloseCallback;
    }

    public void run() {
        // A new dialog is built only when none is stored or the stored one is not showing, so a
        // repeated run does not stack a second dialog.
        if (this.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.resultPopup == null || !this.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.resultPopup.isShowing()) {
            this.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.resultPopup = new ResultDialog2(this.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing, UiScale.betAmount, this.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.won, this.adCloseCallback.adLoadCallback.dealNextRunnable.scoreRunnable.flyListener.playing.gameMode).setOkAction(new ExitPopupListener(this)).setCloseAction(new PlayAgainPopupHandler(this));
        }
    }
}
