/*
 * Runs 350 ms after a card play finishes. A blind play animates the blind cards; otherwise it
 * tries to end the round and falls back to sending a turn message.
 */
package com.dorlario.courtpiece;

class TurnAfterAnimRunnable implements Runnable {

    final PlayCardListener owner;

    TurnAfterAnimRunnable(PlayCardListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // In the blind branch, tryEndRound is not called, so the round cannot end from this step.
        if (owner.blindPlay) {
            owner.playing.animateBlindCards(owner.cardIndex, owner.playerIndex);
        } else {
            if (!owner.playing.tryEndRound(owner.cardIndex)) {
                owner.playing.sendTurnMessage(false);
            }
        }
    }
}
