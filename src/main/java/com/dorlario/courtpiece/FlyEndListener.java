/*
 * Cleans up after each flying icon's animation set ends. The icon is removed from its parent, and
 * only when that icon's index is the last one in the batch does it refresh the reward labels,
 * re-enable the board and hide the reward glow.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.cards.UiScale;

class FlyEndListener extends AnimatorListenerAdapter {
    final ImageView view;
    private final CoinFlyRunnable runnable;

    FlyEndListener(CoinFlyRunnable runnable, final ImageView view) {
        this.runnable=runnable;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animator a) {
        super.onAnimationEnd(a);
        // The check uses the creation index, so with total 5 only the icon with index 4 runs this
        // block.
        if (runnable.index == runnable.total -1 ){
            runnable.activity.updateRewardLabels();
            UiScale.setEnabledRecursive(runnable.activity.findViewById(R.id.constraintMainSpacinBoard),true);
            runnable.activity.findViewById(R.id.imageView_rewardGlow).setVisibility(View.INVISIBLE);
        }
        // A null parent makes the cast throw; the exception is only printed.
        try {
            view.setVisibility(View.GONE);
            ((ViewGroup) view.getParent()).removeView(view);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
