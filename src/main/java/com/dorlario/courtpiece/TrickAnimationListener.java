/*
 * Drives the coin animation that ends a round. The start plays the coin sound and shows both
 * images. The end removes both images and, after 100 ms, posts TrickResolveRunnable. That runnable
 * reads these fields to update both players' records and the game result.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import utility.SoundManager;

class TrickAnimationListener implements Animator.AnimatorListener {

    final Playing playing;
    final ImageView imageA;
    final ImageView imageB;
    final int playerA;
    /**
     * Passed unchanged to both players' updateRecord calls and to recordGameResult.
     */
    final long elapsedMillis;
    final int playerB;
    /**
     * Later passed on to recordGameResult, showTrickResult and ResultDialog.
     */
    final boolean humanWon;
    final boolean bonus;

    TrickAnimationListener(Playing playing, ImageView imageA, ImageView imageB,
                           int playerA, long elapsedMillis, int playerB,
                           boolean humanWon, boolean bonus) {
        this.playing = playing;
        this.imageA = imageA;
        this.imageB = imageB;
        this.playerA = playerA;
        this.elapsedMillis = elapsedMillis;
        this.playerB = playerB;
        this.humanWon = humanWon;
        this.bonus = bonus;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ((ViewGroup) imageA.getParent()).removeView(imageA);
        ((ViewGroup) imageB.getParent()).removeView(imageB);
        // The images are detached before they are hidden. Both still need parents here, or
        // getParent returns null and the cast call throws.
        imageA.setVisibility(View.GONE);
        imageB.setVisibility(View.GONE);

        // A null gameHandler stops the round-end chain here.
        if (Playing.gameHandler != null)
            Playing.gameHandler.postDelayedOrQueue(new TrickResolveRunnable(this), 100L);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        SoundManager.getInstance(playing).playSound(SoundManager.coinCollectionSound);
        // The images become visible only once the animation starts, so they stay hidden during any
        // start delay.
        imageA.setVisibility(View.VISIBLE);
        imageB.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationRepeat(Animator animator) {}
}
