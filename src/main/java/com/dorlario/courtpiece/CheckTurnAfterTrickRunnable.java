/*
 * Asks owner's Playing to end the round at owner's index. Only when tryEndRound returns false does
 * it call sendTurnMessage(false).
 */
package com.dorlario.courtpiece;

class CheckTurnAfterTrickRunnable implements Runnable {

    final TrickEndListener owner;

    CheckTurnAfterTrickRunnable(TrickEndListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.playing.tryEndRound(owner.index)) {
            owner.playing.sendTurnMessage(false);
        }
    }
}
