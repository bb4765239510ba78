/*
 * Width listener for the timer bar's shrink animator in TimerStartListener. Each frame sets the
 * bar width to UiScale.scaled of the animated value and requests layout, so the bar narrows from
 * 161 to 0.
 */
package com.dorlario.courtpiece;

import android.animation.ValueAnimator;
import android.util.Log;
import android.widget.FrameLayout;

import app.cards.UiScale;

import res.ResourceIds;

class TimerWidthUpdater implements ValueAnimator.AnimatorUpdateListener {
    final TimerStartListener timerStartListener;

    TimerWidthUpdater(TimerStartListener timerStartListener) {
        this.timerStartListener = timerStartListener;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        Log.d("TESTDEV__DEMO", "onAnimationUpdate: " + i);
        ((FrameLayout.LayoutParams) this.timerStartListener.trickCollector.playing.findViewById(ResourceIds.timerBar).getLayoutParams()).width = UiScale.scaled(i);
        this.timerStartListener.trickCollector.playing.findViewById(ResourceIds.timerBar).requestLayout();
    }
}
