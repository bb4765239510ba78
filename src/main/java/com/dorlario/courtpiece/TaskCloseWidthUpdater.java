/*
 * Shrinks the task panel while the close animation runs. Each animated value from 161 down to 0 is
 * scaled by UiScale and written as the panel's width.
 */
package com.dorlario.courtpiece;

import android.animation.ValueAnimator;
import android.util.Log;
import android.widget.FrameLayout;

import app.cards.UiScale;

class TaskCloseWidthUpdater implements ValueAnimator.AnimatorUpdateListener {

    final TaskPanelListener owner;

    TaskCloseWidthUpdater(TaskPanelListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator was built with ofInt, so the animated value is always an Integer and the
        // cast holds.
        int width = (Integer) animator.getAnimatedValue();
        Log.d("TESTER__DEMO", "onAnimationUpdate: " + width);

        ((FrameLayout.LayoutParams)
                owner.owner.playing.findViewById(R.id.pl_frm_task_dummy).getLayoutParams())
                .width = UiScale.scale(width);

        // Writing to the LayoutParams field alone does not resize the view; requestLayout makes
        // the new width take effect.
        owner.owner.playing.findViewById(R.id.pl_frm_task_dummy).requestLayout();
    }
}
