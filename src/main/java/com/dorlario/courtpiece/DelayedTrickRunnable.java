/*
 * Holds one trick's index, last-trick flag and lead seat. It flips the card at that index and
 * passes itself to ShowTrickCallback, whose later steps read these fields.
 */
package com.dorlario.courtpiece;

class DelayedTrickRunnable implements Runnable {
    final Playing playing;
    final int index;
    final boolean lastTrick;
    final int leadSeat;

    DelayedTrickRunnable(Playing playing, int index, boolean lastTrick, int leadSeat) {
        this.playing = playing;
        this.index = index;
        this.lastTrick = lastTrick;
        this.leadSeat = leadSeat;
    }

    public void run() {
        this.playing.flipCard(this.index, new ShowTrickCallback(this));
    }
}
