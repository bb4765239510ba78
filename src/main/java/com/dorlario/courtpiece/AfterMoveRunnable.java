/*
 * Follow-up posted by MoveAnimListener after a card move. A deal move continues dealing from the
 * stored index and count. Any other move ends the round if it is ready, and otherwise signals a
 * state change.
 */
package com.dorlario.courtpiece;

class AfterMoveRunnable implements Runnable {
    final MoveAnimListener moveAnimListener;

    AfterMoveRunnable(MoveAnimListener moveAnimListener) {
        this.moveAnimListener = moveAnimListener;
    }

    public void run() {
        if (this.moveAnimListener.isDeal) {
            this.moveAnimListener.playing.animateDealCards(this.moveAnimListener.index, this.moveAnimListener.count);
        } else if (!this.moveAnimListener.playing.endRoundIfReady(this.moveAnimListener.index)) {
            this.moveAnimListener.playing.notifyStateChange(false);
        }
    }
}
