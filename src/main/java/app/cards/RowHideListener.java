/*
 * Finishes a row after its slide-out: hides the layout, removes it from its parent group and runs
 * the row's done action. Any exception, such as a null done action, is caught and logged together
 * with the row's description text.
 */
package app.cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;

class RowHideListener extends AnimatorListenerAdapter {
    final ProgressDoneAnimation progressDone;

    RowHideListener(ProgressDoneAnimation progressDoneAnimation) {
        this.progressDone = progressDoneAnimation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        try {
            progressDone.slideListener.rowRunnable.layout.setVisibility(View.INVISIBLE);
            progressDone.slideListener.rowRunnable.group.removeView(progressDone.slideListener.rowRunnable.layout);
            progressDone.slideListener.rowRunnable.done.run();
        } catch (Exception e){
            Log.d("TAG", "run: "+progressDone.slideListener.rowRunnable.parts[1]);
            e.printStackTrace();
        }

    }
}
