/*
 * Ends the timer bar's shrink. It hides the bar, drops the head entry of both pending queues, and
 * asks Playing to show the rest of the queue.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import res.ResourceIds;

class TimerWidthEndListener extends AnimatorListenerAdapter {
    final TimerStartListener timerStartListener;

    TimerWidthEndListener(TimerStartListener timerStartListener) {
        this.timerStartListener = timerStartListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.timerStartListener.trickCollector.playing.findViewById(ResourceIds.timerBar).setVisibility(View.INVISIBLE);
        // Drop the shown entry and continue with the rest of the queue
        this.timerStartListener.trickCollector.pendingCards.remove(0);
        // Both lists are trimmed at index 0 so card and seat entries stay paired; each list must
        // hold at least one entry here, or remove(0) throws.
        this.timerStartListener.trickCollector.pendingSeats.remove(0);
        this.timerStartListener.trickCollector.playing.showTimerQueue(false, this.timerStartListener.trickCollector.pendingCards, this.timerStartListener.trickCollector.pendingSeats);
    }
}
