/*
 * Listens to a card-play animation. When the card actually moves, it plays a move sound at the
 * start. At the end it re-enables the undo button. Unless keepTurn is set, it also posts
 * TurnAfterAnimRunnable, which reads blindPlay, cardIndex and playerIndex from this listener.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;

import utility.SoundManager;

class PlayCardListener implements Animator.AnimatorListener {

    final Playing playing;
    final int[] fromPos;
    final int[] toPos;
    final boolean keepTurn;
    final boolean blindPlay;
    final int cardIndex;
    final int playerIndex;

    PlayCardListener(Playing playing, int[] fromPos, int[] toPos, boolean keepTurn,
                     boolean blindPlay, int cardIndex, int playerIndex) {
        this.playing = playing;
        this.fromPos = fromPos;
        this.toPos = toPos;
        this.keepTurn = keepTurn;
        this.blindPlay = blindPlay;
        this.cardIndex = cardIndex;
        this.playerIndex = playerIndex;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Undo is re-enabled whether or not the turn continues.
        playing.undoButton.setEnabled(true);

        // With keepTurn true, nothing is posted, so whatever caller started the animation must
        // drive the next step.
        if (!keepTurn) {
            if (Playing.gameHandler != null)
                Playing.gameHandler.postDelayedOrQueue(new TurnAfterAnimRunnable(this), 350L);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // No action needed
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // No action needed
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Only the first element of the two positions is compared. A card whose first element
        // stays the same plays no sound, even if the second element changes.
        if (fromPos[0] != toPos[0]) {
            SoundManager.getInstance(playing).playSound(SoundManager.viewMoveSound);
        }
    }
}
