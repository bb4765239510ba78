/*
 * Shows a win highlight: the same looping scale pulse on the shared image as PulseController, plus
 * a Lottie trophy animation. The constructor builds a LottieAnimationController and plays the
 * asset with a repeat argument of 0 and an action that sets the trophy view GONE on completion.
 * show sets the win icon, starts the pulse, makes the trophy visible and replaces the controller
 * with a new one that loops. hide cancels the pulse, hides both views and calls hide on whichever
 * controller was created last.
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

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import app.res.DrawableIds;

public class WinEffect {

    private AnimatorSet animatorSet;
    private Activity activity;

    private ImageView target;
    private LottieAnimationController lottieController;
    private LottieAnimationView winAnimation;

    WinEffect(Activity activity, ImageView target, LottieAnimationView winAnimation) {
        this.activity = activity;
        this.target = target;
        this.winAnimation = winAnimation;
        setupAnimator();
        this.target.setVisibility(View.INVISIBLE);
        // The trophy view starts GONE, so the constructor's play call runs while the view is not
        // shown.
        winAnimation.setVisibility(View.GONE);

        lottieController = new LottieAnimationController(activity, winAnimation);
        lottieController.play("lottie/win_anim/win_anim.json", "lottie/win_anim/images", 1.0f, 0, new BaseAction() {
            @Override
            public void onComplete() {
                super.onComplete();
                // This completion action belongs only to the constructor's controller. The
                // controller created by show() gets none.
                winAnimation.setVisibility(View.GONE);
            }
        });
    }

    //create animator
    private void setupAnimator() {

        this.animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this.target, View.SCALE_X, 1.0f, 1.1f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this.target, View.SCALE_Y, 1.0f, 1.1f, 1.0f);
        this.animatorSet.playTogether(animatorX, animatorY);
        this.animatorSet.setInterpolator(new LinearInterpolator());
        this.animatorSet.setDuration(1000);
        this.animatorSet.addListener(new AnimatorListenerAdapter() {
            // Set by a cancel and cleared on start. It tells onAnimationEnd whether the end came
            // from hide() rather than from a finished cycle.
            private boolean isPaused;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isPaused = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isPaused) {
                    return;
                }

                // Restarting here keeps the pulse looping until hide() cancels it.
                animation.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isPaused = false;
            }
        });
    }

    public void hide() {
        this.target.setVisibility(View.INVISIBLE);
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }

        // The trophy view is hidden directly as well as through the controller, since the
        // controller made by show() never hides it on its own.
        winAnimation.setVisibility(View.GONE);
        if (lottieController != null) lottieController.hide();
    }

    public void show() {
        // Uses the win icon rather than the pulse icon on the shared overlay.
        this.target.setImageResource(DrawableIds.winIcon);
        this.target.setVisibility(View.VISIBLE);
        if (this.animatorSet != null)
            this.animatorSet.start();

        winAnimation.setVisibility(View.VISIBLE);
        // Each call builds a new controller. It repeats forever with no completion callback, so the view
        // stays visible until hide().
        lottieController = new LottieAnimationController(activity, winAnimation);
        lottieController.play("lottie/win_anim/win_anim.json", "lottie/win_anim/images", 1.0f, LottieDrawable.INFINITE, null);
    }
}
