/*
 * Plays the timer sound when its animation starts. When it ends, it starts a second animator that
 * drains the timer bar from 161 to 0 over 500 ms, and hands that animator's end to
 * TimerWidthEndListener.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import app.cards.SoundManager;

class TimerStartListener extends AnimatorListenerAdapter {
    final TimerBarAnimation trickCollector;

    TimerStartListener(TimerBarAnimation trickCollector) {
        this.trickCollector = trickCollector;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{161, 0});
        animator.addUpdateListener(new TimerWidthUpdater(this));
        animator.setDuration(500);
        // The 1000 ms start delay keeps the full bar on screen for a second before it starts to
        // shrink.
        animator.setStartDelay(1000);
        animator.addListener(new TimerWidthEndListener(this));
        animator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        SoundManager.getInstance(this.trickCollector.playing).play(SoundManager.timerSound);
    }
}
