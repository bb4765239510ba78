/*
 * Loops a one-second scale pulse on an ImageView, growing it to 1.1 and back on both axes. show
 * sets the pulse icon, makes the view visible and starts the animator set. The set's listener
 * restarts it after every end that was not caused by a cancel. hide makes the view invisible and
 * cancels the set, which ends the loop. The constructor builds the animator and leaves the target
 * invisible until show.
 */
package app.cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.res.DrawableIds;

public class PulseController {

    private AnimatorSet animatorSet;
    private Activity activity;

    private ImageView target;

    PulseController(Activity activity, ImageView target) {
        this.activity = activity;
        this.target = target;
        setupAnimator();
        this.target.setVisibility(View.INVISIBLE);
    }

    //create animator
    private void setupAnimator() {

        this.animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this.target, View.SCALE_X, 1.0f, 1.1f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this.target, View.SCALE_Y, 1.0f, 1.1f, 1.0f);
        // Both axes share one set, so they start together and scale in step.
        this.animatorSet.playTogether(animatorX, animatorY);
        this.animatorSet.setInterpolator(new LinearInterpolator());
        this.animatorSet.setDuration(1000);
        this.animatorSet.addListener(new AnimatorListenerAdapter() {
            // Android's AnimatorSet.cancel() reports a cancel before the end. This flag lets
            // onAnimationEnd tell a cancel from a natural finish.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cancelled) {
                    return;
                }

                // Restarting from the end callback makes the pulse repeat without limit.
                animation.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Clearing the flag on each start lets a later show() resume looping after hide().
                cancelled = false;
            }
        });
    }

    public void hide() {
        this.target.setVisibility(View.INVISIBLE);
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
    }

    public void show() {
        this.target.setImageResource(DrawableIds.pulseIcon);
        this.target.setVisibility(View.VISIBLE);
        if (this.animatorSet != null)
            this.animatorSet.start();
    }
}
