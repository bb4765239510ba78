/*
 * Posted by ScoreUpdateListener. It calls tryEndRound with the listener's index and falls back to
 * sendTurnMessage(false) when that returns false.
 */
package com.dorlario.courtpiece;

class CheckTurnRunnable implements Runnable {

    final ScoreUpdateListener owner;

    CheckTurnRunnable(ScoreUpdateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.playing.tryEndRound(owner.index)) {
            owner.playing.sendTurnMessage(false);
        }
    }
}
