/*
 * When a row finishes sliding in, logs the row-shown event and starts its progress fill, handing
 * on a ProgressDoneAnimation that later slides the row out by the stored height.
 */
package app.cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RowSlideListener extends AnimatorListenerAdapter {
    final RowRunnable rowRunnable;
    final int height;

    RowSlideListener(RowRunnable rowRunnable, int height) {
        this.rowRunnable = rowRunnable;
        this.height = height;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        Analytics.getInstance(rowRunnable.rowAnimator.activity).logEvent(Analytics.rowShownEvent);
        rowRunnable.rowAnimator.animateProgress(rowRunnable.layout, new ProgressDoneAnimation(this));
    }
}
