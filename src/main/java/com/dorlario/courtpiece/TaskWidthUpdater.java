/*
 * Widens the task panel while the open animation runs. Each animated value from 0 up to 161 is
 * scaled by UiScale and written as the panel's width.
 */
package com.dorlario.courtpiece;

import android.animation.ValueAnimator;
import android.util.Log;
import android.widget.FrameLayout;

import app.cards.UiScale;

class TaskWidthUpdater implements ValueAnimator.AnimatorUpdateListener {

    final TaskPanelShowRunnable owner;

    TaskWidthUpdater(TaskPanelShowRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator was built with ofInt, so the cast to Integer holds for every frame.
        int width = (Integer) animator.getAnimatedValue();
        Log.d("TESTER__DEMO", "onAnimationUpdate: " + width);

        ((FrameLayout.LayoutParams)
                owner.playing.findViewById(R.id.pl_frm_task_dummy).getLayoutParams())
                .width = UiScale.scale(width);

        // Without requestLayout, the changed LayoutParams width would not be applied until some
        // other layout pass.
        owner.playing.findViewById(R.id.pl_frm_task_dummy).requestLayout();
    }
}
