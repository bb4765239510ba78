/*
 * Runs 250 ms after the last card of a dealt hand lands. It sets and saves the game state, sorts
 * seat 0's cards with the activity's CardComparator, redeals the hand and marks dealing as active.
 * With isLead it moves to the user-leads state and shows the next turn. Otherwise it marks the
 * trump as shown, may show one interstitial, and posts RefreshRunnable 600 ms later.
 */
package com.dorlario.courtpiece;

import app.save.GameState;

import app.cards.PlayerSeat;
import app.cards.SoundManager;

import java.util.Collections;

import utility.GamePreferences;

class AfterSortRunnable implements Runnable {
    final CardMoveEndListener moveEndListener;

    AfterSortRunnable(CardMoveEndListener moveEndListener) {
        this.moveEndListener = moveEndListener;
    }

    public void run() {
        if (this.moveEndListener.isLead) {
            this.moveEndListener.playing.gameState = GameState.userLeads;
            this.moveEndListener.playing.stateSerializer.saveState(this.moveEndListener.playing.gameState);
            SoundManager.getInstance(this.moveEndListener.playing).play(SoundManager.sortSound);
            Collections.sort(Playing.players.get(Integer.valueOf(0)).getCards(), this.moveEndListener.playing.new CardComparator());
            this.moveEndListener.playing.dealHand(200);
            this.moveEndListener.playing.isDealing = true;
            this.moveEndListener.playing.showNextTurn();
            // This return skips the trump-shown branch below, so the lead path never shows the
            // interstitial and never posts the refresh.
            return;
        }
        this.moveEndListener.playing.gameState = GameState.TRUMP_SHOWN;
        this.moveEndListener.playing.stateSerializer.saveState(this.moveEndListener.playing.gameState);
        SoundManager.getInstance(this.moveEndListener.playing).play(SoundManager.sortSound);
        Collections.sort(Playing.players.get(Integer.valueOf(0)).getCards(), this.moveEndListener.playing.new CardComparator());
        this.moveEndListener.playing.dealHand(200);
        this.moveEndListener.playing.isDealing = true;
        // interstitialAllowed gates the interstitial, so it is shown at most once until it is set
        // again.
        if (this.moveEndListener.playing.interstitialAllowed) {
            this.moveEndListener.playing.interstitialAllowed = false;
            // A null adManager still leaves the flag cleared, so the interstitial is skipped
            // rather than tried again later.
            if (GamePreferences.adManager != null) {
                GamePreferences.adManager.showInterstitial(null);
            }
        }
        // With no handler nothing is posted, and finishRound is not reached from here.
        if (this.moveEndListener.playing.uiHandler != null) {
            this.moveEndListener.playing.uiHandler.postDelayed(new RefreshRunnable(this), 600);
        }
    }
}
