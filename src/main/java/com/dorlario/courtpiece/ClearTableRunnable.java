/*
 * Posted 300 ms after a trick's cards leave the table. It asks Playing to end the round for the
 * stored index, and signals a state change if the round did not end.
 */
package com.dorlario.courtpiece;

class ClearTableRunnable implements Runnable {
    final TrickEndListener trickEndListener;

    ClearTableRunnable(TrickEndListener trickEndListener) {
        this.trickEndListener = trickEndListener;
    }

    @Override
    public void run() {
        if (!this.trickEndListener.playing.endRoundIfReady(this.trickEndListener.index)) {
            this.trickEndListener.playing.notifyStateChange(false);
        }
    }
}
