/*
 * Update listener that sets the timer bar's layout width to the animated int, scaled through
 * UiScale, and requests layout so each frame shows the new width.
 */
package com.dorlario.courtpiece;

import android.animation.ValueAnimator;
import android.util.Log;
import android.widget.FrameLayout;

import app.cards.UiScale;

import res.ResourceIds;

class TableWidthUpdater implements ValueAnimator.AnimatorUpdateListener {
    final TimerBarAnimation trickCollector;

    TableWidthUpdater(TimerBarAnimation trickCollector) {
        this.trickCollector = trickCollector;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must be built with ofInt because the value is cast to Integer; a float
        // animator would throw ClassCastException here.
        int i = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        Log.d("TESTDEV__DEMO", "onAnimationUpdate: " + i);
        ((FrameLayout.LayoutParams) this.trickCollector.playing.findViewById(ResourceIds.timerBar).getLayoutParams()).width = UiScale.scaled(i);
        this.trickCollector.playing.findViewById(ResourceIds.timerBar).requestLayout();
    }
}
