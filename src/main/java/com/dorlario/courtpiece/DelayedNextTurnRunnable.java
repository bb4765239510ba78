/*
 * Posted 600 ms after the robot branch of TrickFinishRunnable; it reaches Playing through two
 * owner links to advance the turn.
 */
package com.dorlario.courtpiece;

class DelayedNextTurnRunnable implements Runnable {

    final TrickFinishRunnable owner;

    DelayedNextTurnRunnable(TrickFinishRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.playing.proceedToNextTurn();
    }
}
