/*
 * Plays the achievement sound when the open animation starts. When it ends, it starts a second
 * animator that holds the panel for 1 s and then narrows it from 161 to 0 over 500 ms.
 * TaskCloseWidthUpdater and TaskDismissListener drive that second animator.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import app.cards.SoundManager;

class TaskPanelListener extends AnimatorListenerAdapter {

    final TaskPanelShowRunnable owner;

    TaskPanelListener(TaskPanelShowRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // slide the task panel closed again after a pause
        ValueAnimator closeValueAnimator = ValueAnimator.ofInt(161, 0);
        // Passing this listener gives the updater and the dismiss listener a way back through
        // owner.owner to Playing and the lists.
        closeValueAnimator.addUpdateListener(new TaskCloseWidthUpdater(this));
        closeValueAnimator.setDuration(500L);
        closeValueAnimator.setStartDelay(1000L);
        closeValueAnimator.addListener(new TaskDismissListener(this));
        closeValueAnimator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The sound starts with the opening animation, after its start delay, not when the
        // runnable posts.
        SoundManager.getInstance(owner.playing).playSound(SoundManager.achievementUnlockSound);
    }
}
