/*
 * Runs 3000 ms after round scoring. It closes dialogs, unpauses handlers, resets hands and shows
 * the round result, passing an AdLoadCallback that carries the chain on to the ad and the end
 * dialog.
 */
package com.dorlario.courtpiece;

class DealNextRunnable implements Runnable {
    final ScoreUpdateRunnable scoreRunnable;

    DealNextRunnable(ScoreUpdateRunnable scoreUpdateRunnable) {
        this.scoreRunnable = scoreUpdateRunnable;
    }

    public void run() {
        this.scoreRunnable.flyListener.playing.dismissDialogs();
        this.scoreRunnable.flyListener.playing.setHandlersPaused(false);
        this.scoreRunnable.flyListener.playing.resetPlayerHands();
        this.scoreRunnable.flyListener.playing.showRoundResult(this.scoreRunnable.flyListener.won, new AdLoadCallback(this));
    }
}
