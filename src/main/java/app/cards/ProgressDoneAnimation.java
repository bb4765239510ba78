/*
 * Slides a finished row upward out of view: run moves the row's layout from translation 0 to minus
 * its row height over 1000 ms at constant speed, and RowHideListener then removes the row and runs
 * its done action.
 */
package app.cards;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

class ProgressDoneAnimation extends BaseAction {
    final RowSlideListener slideListener;

    ProgressDoneAnimation(RowSlideListener rowSlideListener) {
        this.slideListener = rowSlideListener;
    }

    @Override
    public void run() {
        super.run();

        ObjectAnimator slideUpAnimation = ObjectAnimator.ofFloat(slideListener.rowRunnable.layout, View.TRANSLATION_Y,
                0, -slideListener.height);
        final AnimatorSet upAnimatorSet = new AnimatorSet();
        upAnimatorSet.playTogether(slideUpAnimation);
        upAnimatorSet.setDuration(1000);
        upAnimatorSet.setInterpolator(new LinearInterpolator());
        upAnimatorSet.addListener(new RowHideListener(this));
        upAnimatorSet.start();
    }
}
