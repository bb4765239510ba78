/*
 * Holds the values one deal step needs. Running it animates card cardIndex with a
 * HandDealCallback. That callback's chain later reads trickWon and playerIndex to collect the
 * trick.
 */
package com.dorlario.courtpiece;

class DealRunnable implements Runnable {

    final Playing playing;
    final int cardIndex;
    final boolean trickWon;
    final int playerIndex;

    DealRunnable(Playing playing, int cardIndex, boolean trickWon, int playerIndex) {
        this.playing = playing;
        this.cardIndex = cardIndex;
        this.trickWon = trickWon;
        this.playerIndex = playerIndex;
    }

    @Override
    public void run() {
        playing.animateCardPlay(cardIndex, new HandDealCallback(this));
    }
}
