/*
 * Runs 300 ms after a trick card is flipped. It marks every card on the table as played in the
 * cardsBySuit lookup, then hands the trick to Playing to be collected.
 */
package com.dorlario.courtpiece;

import ai.SelectionToggle;

import app.cards.PlayingCardView;

import java.util.ArrayList;
import java.util.Set;

class MarkCardsRunnable implements Runnable {
    final ShowTrickCallback showTrickCallback;

    MarkCardsRunnable(ShowTrickCallback showTrickCallback) {
        this.showTrickCallback = showTrickCallback;
    }

    public void run() {
        // Each table card is found by its suit and then by its rank used as a list index, so rank
        // must be a valid position in that suit's list.
        for (Integer key : this.showTrickCallback.trick.playing.cardViews.keySet()) {
            ((SelectionToggle) ((ArrayList) this.showTrickCallback.trick.playing.cardsBySuit.get(this.showTrickCallback.trick.playing.cardViews.get(key).getSuit())).get(this.showTrickCallback.trick.playing.cardViews.get(key).getRank())).setPlayed(true);
        }
        // gameMode 0 collects the trick with turnSeat. Any other mode collects and shows the
        // score.
        if (this.showTrickCallback.trick.playing.gameMode != 0) {
            this.showTrickCallback.trick.playing.gatherTrick(this.showTrickCallback.trick.lastTrick, this.showTrickCallback.trick.index, this.showTrickCallback.trick.leadSeat);
        } else {
            this.showTrickCallback.trick.playing.collectTrick(this.showTrickCallback.trick.playing.turnSeat);
        }
    }
}
