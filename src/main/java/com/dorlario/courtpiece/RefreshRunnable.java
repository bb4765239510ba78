package com.dorlario.courtpiece;

/**
 * Posted by AfterSortRunnable 600 ms after a deal the user does not lead.
 */
class RefreshRunnable implements Runnable {
    final AfterSortRunnable afterSortRunnable;

    RefreshRunnable(AfterSortRunnable em) {
        this.afterSortRunnable = em;
    }

    public void run() {
        this.afterSortRunnable.em.playing.finishRound();
    }
}
