package com.dorlario.courtpiece;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.cards.SoundManager;

/**
 * Listens to the flight of the front and back card images from one seat to another.
 */
class CardFlyEndListener implements Animator.AnimatorListener {
    final Playing playing;
    final ImageView frontView;
    final ImageView backView;
    final int fromSeat;
    final long duration;
    final int toSeat;
    final boolean won;
    final boolean extraFlag;

    CardFlyEndListener(Playing playing, ImageView frontView, ImageView backView, int fromSeat, long duration, int toSeat, boolean won, boolean extraFlag) {
        this.playing = playing;
        this.frontView = frontView;
        this.backView = backView;
        this.fromSeat = fromSeat;
        this.duration = duration;
        this.toSeat = toSeat;
        this.won = won;
        this.extraFlag = extraFlag;
    }

    public void onAnimationStart(Animator animation) {
        SoundManager.getInstance(this.playing).play(SoundManager.collectSound);
        // Both images become visible only when the flight starts.
        this.frontView.setVisibility(View.VISIBLE);
        this.backView.setVisibility(View.VISIBLE);
    }

    public void onAnimationEnd(Animator animation) {
        ((ViewGroup) this.frontView.getParent()).removeView(this.frontView);
        ((ViewGroup) this.backView.getParent()).removeView(this.backView);
        // Both views must still be attached when the flight ends, because getParent() is cast and
        // used directly.
        this.frontView.setVisibility(View.GONE);
        this.backView.setVisibility(View.GONE);
        if (this.playing.uiHandler != null) {
            // 100 ms after the views are removed, the hands and scores are refreshed.
            this.playing.uiHandler.postDelayed(new ScoreUpdateRunnable(this), 100);
        }
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
