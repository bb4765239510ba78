/*
 * Flies one coin or diamond icon from a randomly jittered spot near the landscape centre to a
 * target point, then fades it out. run creates the icon, adds it to the activity's content view,
 * and rebuilds the given path as a cubic curve ending at targetLocation. It then plays three
 * animators in order: a Y translation, the move along the path, and a fade. index and total let
 * FlyEndListener detect the final icon, and PathPositionUpdater drives the move below Lollipop.
 */
package com.dorlario.courtpiece;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

import utility.GamePreferences;
import app.cards.UiScale;

class CoinFlyRunnable implements Runnable {
    final int index;
    final MySpinnerClass activity;
    final boolean isCoin;
    final Path path;
    /**
     * Holds the end point as x at [0] and y at [1].
     */
    final int[] targetLocation;
    final int total;
    CoinFlyRunnable(MySpinnerClass activity, boolean isCoin, Path path, int[] targetLocation, int index, int total) {
        this.activity=activity;
        this.isCoin = isCoin;
        this.path = path;
        this.targetLocation = targetLocation;
        this.index= index;
        this.total = total;
    }

    public void run() {
        // nextInt(120) yields 0..119, so each offset falls in -60..59 pixels; with a 1280x720
        // landscape, centX lands in 580..699.
        int randX = (new Random().nextInt(120) - 60);
        int randY = (new Random().nextInt(120) - 60);
        int centX = (GamePreferences.getLandscapeWidth() / 2) + randX;
        int centY = (GamePreferences.getLandscapeHeight() / 2) + randY - 50;
        ImageView coinImg = new ImageView(activity.getApplicationContext());

        if (isCoin) {
            coinImg.setImageResource(R.drawable.hs_iv_coin);
            activity.addContentView(coinImg, new FrameLayout.LayoutParams(UiScale.getScaledSize(23), UiScale.getScaledSize(23)));
        } else {
            coinImg.setImageResource(R.drawable.hs_iv_diamond);
            activity.addContentView(coinImg, new FrameLayout.LayoutParams(UiScale.getScaledSize(27), UiScale.getScaledSize(24)));
        }

        coinImg.setX(centX);
        coinImg.setY(centY);

        // The passed-in path is cleared and redrawn, so its earlier contents never affect this
        // flight.
        path.reset();

        path.moveTo(centX, centY + 100);

        // The first control point equals the start and the second sits at the left edge,
        // mid-height, so the curve bows left before reaching the target.
        path.cubicTo(centX, centY + 100, 0, GamePreferences.getLandscapeHeight() / 2, targetLocation[0], targetLocation[1]);
        path.setFillType(Path.FillType.EVEN_ODD);

        ObjectAnimator translateAnimatorY = ObjectAnimator.ofFloat(coinImg, View.TRANSLATION_Y, centY + 100);
        ObjectAnimator translateAnimatorAlpha = ObjectAnimator.ofFloat(coinImg, View.ALPHA, 0);

        ValueAnimator motion;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            motion = ObjectAnimator.ofFloat(coinImg, View.X, View.Y, path);
        } else {
            // Older versions sample the path into points and move the view along them
            final int[] POINT_COUNT = {400};
            PointF[] points = new PointF[POINT_COUNT[0]];
            PathMeasure pathMeasure = new PathMeasure(path, false);

            // coordinates will be here
            float pathLength = pathMeasure.getLength();
            float[] point = {0f, 0f};
            for (int i1 = 0; i1 < POINT_COUNT[0]; i1++) {
                // Samples are evenly spaced by distance, so the last one lies at 399/400 of the
                // length rather than exactly at the end.
                pathMeasure.getPosTan((i1 * pathLength) / POINT_COUNT[0], point, null); // position will be in point
                points[i1] = new PointF(point[0], point[1]);
            }


            motion = ValueAnimator.ofInt(0, POINT_COUNT[0] - 1);
            motion.addUpdateListener(new PathPositionUpdater(this, coinImg, points));
        }

        motion.setDuration(1_000);

        final AnimatorSet set = new AnimatorSet();

        // playSequentially runs these in the listed order, so the fade starts only after the path
        // move finishes.
        set.playSequentially(translateAnimatorY, motion, translateAnimatorAlpha);
        set.setInterpolator(new app.res.EaseInterpolator());

        set.start();
        set.addListener(new FlyEndListener(this, coinImg));
    }
}
