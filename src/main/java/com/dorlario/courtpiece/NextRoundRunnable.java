/*
 * Posted 350 ms after the last score animation. It asks Playing to end the round for roundIndex,
 * and signals a state change if the round did not end.
 */
package com.dorlario.courtpiece;

class NextRoundRunnable implements Runnable {
    final RoundScoreListener roundScoreListener;

    NextRoundRunnable(RoundScoreListener roundScoreListener) {
        this.roundScoreListener = roundScoreListener;
    }

    public void run() {
        if (!this.roundScoreListener.playing.endRoundIfReady(this.roundScoreListener.roundIndex)) {
            this.roundScoreListener.playing.notifyStateChange(false);
        }
    }
}
