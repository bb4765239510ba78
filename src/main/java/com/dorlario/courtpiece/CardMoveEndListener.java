/*
 * Ends each card-deal animation for one seat by comparing the landed card's params with that
 * seat's hand. The second-to-last card stops the current sound. The last card posts
 * AfterSortRunnable after 250 ms, which carries isLead on.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.cards.PlayerSeat;
import app.cards.PlayingCardView;
import app.cards.SoundManager;

class CardMoveEndListener extends AnimatorListenerAdapter {
    final Playing playing;
    final PlayingCardView card;
    final int seat;
    final boolean isLead;

    CardMoveEndListener(Playing playing, PlayingCardView card, int seat, boolean isLead) {
        this.playing = playing;
        this.card = card;
        this.seat = seat;
        this.isLead = isLead;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The seat's hand needs at least two cards because index size() - 2 is read; with 13 cards
        // that is index 11, the card before the last.
        if (this.card.getCardsParam().equals(Playing.players.get(Integer.valueOf(this.seat)).getCards().get(Playing.players.get(Integer.valueOf(this.seat)).getCards().size() - 2).getCardsParam())) {
            SoundManager.getInstance(this.playing).stopSound();
        }
        // The last card of the hand has arrived
        if (this.card.getCardsParam().equals(Playing.players.get(Integer.valueOf(this.seat)).getCards().get(Playing.players.get(Integer.valueOf(this.seat)).getCards().size() - 1).getCardsParam()) && this.playing.uiHandler != null) {
            this.playing.uiHandler.postDelayed(new AfterSortRunnable(this), 250);
        }
    }
}
