package com.dorlario.courtpiece;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.cards.SoundManager;

/**
 * Listens to the drift of the payout badges of the two winning seats.
 */
class CardFlyEndListener implements Animator.AnimatorListener {
    final Playing playing;
    final ImageView winnerBadge;
    final ImageView partnerBadge;
    final int winnerSeat;
    final long payout;
    final int partnerSeat;
    final boolean won;
    final boolean allTricks;

    CardFlyEndListener(Playing playing, ImageView winnerBadge, ImageView partnerBadge, int winnerSeat, long payout, int partnerSeat, boolean won, boolean allTricks) {
        this.playing = playing;
        this.winnerBadge = winnerBadge;
        this.partnerBadge = partnerBadge;
        this.winnerSeat = winnerSeat;
        this.payout = payout;
        this.partnerSeat = partnerSeat;
        this.won = won;
        this.allTricks = allTricks;
    }

    public void onAnimationStart(Animator animation) {
        SoundManager.getInstance(this.playing).play(SoundManager.collectSound);
        // Both badges become visible only when the drift starts.
        this.winnerBadge.setVisibility(View.VISIBLE);
        this.partnerBadge.setVisibility(View.VISIBLE);
    }

    public void onAnimationEnd(Animator animation) {
        ((ViewGroup) this.winnerBadge.getParent()).removeView(this.winnerBadge);
        ((ViewGroup) this.partnerBadge.getParent()).removeView(this.partnerBadge);
        // Both views must still be attached when the drift ends, because getParent() is cast and
        // used directly.
        this.winnerBadge.setVisibility(View.GONE);
        this.partnerBadge.setVisibility(View.GONE);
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
