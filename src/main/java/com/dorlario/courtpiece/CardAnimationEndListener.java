/*
 * Reacts to the end of one card's move animation for the player at index. Matching the
 * second-to-last card of that hand stops the current sound. Matching the last card posts
 * TrickFinishRunnable, which carries this listener's humanTurn flag forward.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import utility.CardView;
import utility.SoundManager;

class CardAnimationEndListener extends AnimatorListenerAdapter {

    final Playing playing;
    final CardView card;
    final int index;
    final boolean humanTurn;

    CardAnimationEndListener(Playing playing, CardView card, int index, boolean humanTurn) {
        this.playing = playing;
        this.card = card;
        this.index = index;
        this.humanTurn = humanTurn;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // Cards are matched by getCardsParam equality, not by view identity. The hand needs at
        // least two cards, or get(size - 2) throws. With eight cards, it compares against position
        // 6.
        if (card.getCardsParam().equals(((CardView) Playing.players.get(index).getCards().get(Playing.players.get(index).getCards().size() - 2)).getCardsParam())) {
            SoundManager.getInstance(playing).stopSound();
        }

        // the last card of the hand has finished animating
        if (card.getCardsParam().equals(((CardView) Playing.players.get(index).getCards().get(Playing.players.get(index).getCards().size() - 1)).getCardsParam())) {
            // The 250 ms wait is skipped entirely when gameHandler is null, so the turn flow then
            // stops here.
            if (Playing.gameHandler != null)
                Playing.gameHandler.postDelayedOrQueue(new TrickFinishRunnable(this), 250L);
        }
    }
}
