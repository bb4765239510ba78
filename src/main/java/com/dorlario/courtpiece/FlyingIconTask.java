/*
 * Animates one reward icon. A new ImageView is added to the activity content near the game centre,
 * its translationY moves to the curve start, it follows a cubic curve to the store button for one
 * second, and then it fades out. showFlyingIcons posts ten of these tasks sharing one Path and one
 * target array. Each run resets that Path before building its own animator, and
 * FlyingIconEndListener removes the icon afterwards.
 */
package com.dorlario.courtpiece;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.cards.UiScale;

import java.util.Random;

import res.R;

import utility.GamePreferences;

import app.res.EaseInterpolator;

/**
 * Runnable task that animates one flying coin or diamond icon from near the screen centre
 * towards the matching store button.
 */
class FlyingIconTask implements Runnable {
    final boolean isCoinReward;
    final Path trailPath;
    final int[] targetLocation;
    final int index;
    final int total;

    final MySpinnerClass spinner;

    FlyingIconTask(MySpinnerClass spinner, boolean isCoinReward, Path trailPath, int[] targetLocation, int index, int total) {
        this.spinner = spinner;
        this.isCoinReward = isCoinReward;
        this.trailPath = trailPath;
        this.targetLocation = targetLocation;
        this.index = index;
        this.total = total;
    }

    @Override
    public void run() {
        // The offsets fall in -60..59 pixels. Example: with width 1280, height 720 and offsets -20
        // and 10, the start is (620, 370), the icon is placed at y 320 and the curve begins at
        // (620, 420).
        int offsetX = new Random().nextInt(120) - 60;
        int offsetY = new Random().nextInt(120) - 60;
        int startX = GamePreferences.getGameWidthLandscape() / 2 + offsetX;
        int startY = GamePreferences.getGameHeightLandscape() / 2 + offsetY;
        int iconY = startY - 50;
        final ImageView iconView = new ImageView(spinner.getApplicationContext());

        if (isCoinReward) {
            iconView.setImageResource(R.drawable.coin_frame_1_19);
            spinner.addContentView(iconView, new FrameLayout.LayoutParams(UiScale.scale(23), UiScale.scale(23)));
        } else {
            iconView.setImageResource(R.drawable.dimond_icon);
            spinner.addContentView(iconView, new FrameLayout.LayoutParams(UiScale.scale(27), UiScale.scale(24)));
        }

        iconView.setX(startX);
        iconView.setY(iconY);
        trailPath.reset();
        float pathStartY = startY + 50;
        trailPath.moveTo(startX, pathStartY);
        // The first control point equals the start and the second sits at x 0 at mid-height, so
        // the curve bows towards the left edge before ending at the target.
        trailPath.cubicTo(
            startX,
            pathStartY,
            0,
            GamePreferences.getGameHeightLandscape() / 2,
            targetLocation[0],
            targetLocation[1]
        );
        trailPath.setFillType(Path.FillType.EVEN_ODD);

        ObjectAnimator slideDown = ObjectAnimator.ofFloat(iconView, View.TRANSLATION_Y, pathStartY);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(iconView, View.ALPHA, 0.0f);
        ValueAnimator trailAnimator = ObjectAnimator.ofFloat(iconView, View.X, View.Y, trailPath);
        trailAnimator.setDuration(1000);
        AnimatorSet flySet = new AnimatorSet();
        // The slide, the one-second curve and the fade run one after another, and the ease
        // interpolator set on the AnimatorSet applies to each child.
        flySet.playSequentially(slideDown, trailAnimator, fadeOut);
        flySet.setInterpolator(new EaseInterpolator());
        flySet.start();

        flySet.addListener(new FlyingIconEndListener(this, iconView));
    }
}
