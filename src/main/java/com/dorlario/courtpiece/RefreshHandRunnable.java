/*
 * Marks each card now on the table as played in cardViewsBySuit. It then either collects the trick
 * or, when gameType is 0, moves the trick to the blind for currentPlayer2.
 */
package com.dorlario.courtpiece;

class RefreshHandRunnable implements Runnable {

    final HandDealCallback owner;

    RefreshHandRunnable(HandDealCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Every table card needs an entry under its suit and its rank, or get returns null and
        // setPlayed throws.
        for (Integer key : owner.owner.playing.tableCards.keySet()) {
            owner.owner.playing.cardViewsBySuit
                    .get(owner.owner.playing.tableCards.get(key).getSuit())
                    .get(owner.owner.playing.tableCards.get(key).getRank())
                    .setPlayed(true);
        }

        // Only gameType 0 takes the blind path; every other value collects the trick using the
        // deal's stored flags.
        if (owner.owner.playing.gameType != 0) {
            owner.owner.playing.collectTrick(owner.owner.trickWon, owner.owner.cardIndex, owner.owner.playerIndex);
        } else {
            owner.owner.playing.moveTrickToBlind(owner.owner.playing.currentPlayer2);
        }
    }
}
