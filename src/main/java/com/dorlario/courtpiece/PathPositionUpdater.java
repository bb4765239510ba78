/*
 * Moves an icon to precomputed path points as an integer animator advances, instead of animating X
 * and Y along the path directly.
 */
package com.dorlario.courtpiece;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.widget.ImageView;

class PathPositionUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ImageView view;
    final PointF[] points;
    private final CoinFlyRunnable runnable;

    PathPositionUpdater(CoinFlyRunnable runnable, final ImageView view, final PointF[] points) {
        this.runnable=runnable;
        this.view = view;
        this.points = points;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator pathValueAnimator) {
        // The animator runs from 0 to points.length - 1, so pos always indexes a sampled point.
        final int pos = (Integer) pathValueAnimator.getAnimatedValue();
        view.setX(points[pos].x);
        view.setY(points[pos].y);
    }
}
