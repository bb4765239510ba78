/*
 * Removes each finished flying icon from its parent. When the icon whose index equals total - 1
 * finishes, it also refreshes the coin and diamond labels, re-enables the board and hides the
 * reward glow that the end of the spin made visible.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.cards.UiScale;

import res.R;

/**
 * Listener for end of FlyingIconTask animation: removes the icon and, after the last one,
 * refreshes the labels and re-enables the board.
 */
class FlyingIconEndListener extends AnimatorListenerAdapter {
    final FlyingIconTask task;
    final ImageView icon;

    FlyingIconEndListener(FlyingIconTask task, ImageView icon) {
        this.task = task;
        this.icon = icon;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // MySpinnerClass.spinWheel disabled the board, and only the listener of the last task
        // (index 9 of 10) turns it back on.
        if (task.index == task.total - 1) {
            task.spinner.updateRewardLabels();
            UiScale.setInteractive(task.spinner.findViewById(R.id.constraintMainSpacinBoard), true);
            task.spinner.findViewById(R.id.imageView_rewardGlow).setVisibility(View.INVISIBLE);
        }
        // If the icon has no parent, the cast or removeView throws, and the exception is only
        // printed.
        try {
            icon.setVisibility(View.GONE);
            ((ViewGroup) icon.getParent()).removeView(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
