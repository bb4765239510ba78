/*
 * Listens to one card move animation and plays the move sound when it starts. When it ends, it
 * re-enables the action button and, unless skipDelay is set, posts AfterMoveRunnable 350 ms later
 * with the deal flag, index and count it holds.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;

import app.cards.SoundManager;

class MoveAnimListener implements Animator.AnimatorListener {
    final Playing playing;
    final int[] startPos;
    final int[] endPos;
    final boolean skipDelay;
    final boolean isDeal;
    final int index;
    final int count;

    MoveAnimListener(Playing playing, int[] startPos, int[] endPos, boolean skipDelay, boolean isDeal, int index, int count) {
        this.playing = playing;
        this.startPos = startPos;
        this.endPos = endPos;
        this.skipDelay = skipDelay;
        this.isDeal = isDeal;
        this.index = index;
        this.count = count;
    }

    public void onAnimationStart(Animator animation) {
        // Only element 0 of the two positions is compared, so a move from {100, 0} to {100, 400}
        // plays no sound.
        if (this.startPos[0] != this.endPos[0]) {
            SoundManager.getInstance(this.playing).play(SoundManager.moveSound);
        }
    }

    public void onAnimationEnd(Animator animation) {
        this.playing.actionButton.setEnabled(true);
        if (!this.skipDelay && this.playing.uiHandler != null) {
            this.playing.uiHandler.postDelayed(new AfterMoveRunnable(this), 350);
        }
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
