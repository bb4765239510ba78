/*
 * Wraps one LottieAnimationView so a caller can start a named animation with a speed, a repeat
 * count and an end callback, or hide it. Each play call swaps out the previous end listener, so
 * only the most recent callback fires.
 */
package app.cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

public class LottieAnimationController {
    private LottieAnimationView animationView;
    private Activity activity;
    private Animator.AnimatorListener endListener;

    public LottieAnimationController(Activity activity, LottieAnimationView animationView) {
        this.animationView = animationView;
        this.activity = activity;
    }

    public void play(String name, String imgFolder, float speed, int repeatCount, BaseAction onEnd) {
        animationView.setAnimation(name);
        // An empty folder leaves any earlier image folder in place; a null folder throws
        // NullPointerException here before playback starts.
        if (!imgFolder.equals(""))
            animationView.setImageAssetsFolder(imgFolder);
        animationView.setSpeed(speed);
        animationView.setRepeatCount(repeatCount);
        animationView.setRepeatMode(ValueAnimator.RESTART);
        animationView.playAnimation();
        // Removing the old listener keeps callbacks from earlier play calls from running when this
        // animation ends.
        if (endListener != null)
            animationView.removeAnimatorListener(endListener);
        endListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onEnd != null)
                    onEnd.run();
            }
        };
        animationView.addAnimatorListener(endListener);
    }

    public void hide() {
        animationView.setVisibility(View.GONE);
        animationView.cancelAnimation();
    }
}
