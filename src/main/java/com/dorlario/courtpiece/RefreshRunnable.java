/*
 * Posted 600 ms after the trump-shown sort in AfterSortRunnable. Its only step is a call to
 * Playing.finishRound.
 */
package com.dorlario.courtpiece;

class RefreshRunnable implements Runnable {
    final AfterSortRunnable afterSortRunnable;

    RefreshRunnable(AfterSortRunnable afterSortRunnable) {
        this.afterSortRunnable = afterSortRunnable;
    }

    public void run() {
        this.afterSortRunnable.moveEndListener.playing.finishRound();
    }
}
