package com.dorlario.courtpiece;

import app.save.GameState;

import app.cards.PlayerSeat;
import app.cards.SoundManager;

import java.util.Collections;

import utility.GamePreferences;

/**
 * Runs 250 ms after the last dealt card lands. It sorts seat 0's hand and starts dealing.
 */
class AfterSortRunnable implements Runnable {
    final CardMoveEndListener em;

    AfterSortRunnable(CardMoveEndListener em) {
        this.em = em;
    }

    public void run() {
        // Both branches set the state, play the sort sound, sort seat 0 and deal. Only the lead
        // branch shows the next turn.
        if (this.em.isLead) {
            this.em.playing.dealerIndex = GameState.userLeads;
            this.em.playing.adController.saveState(this.em.playing.dealerIndex);
            SoundManager.getInstance(this.em.playing).play(SoundManager.sortSound);
            CardMoveEndListener cardMoveEndListener = this.em;
            Collections.sort(((PlayerSeat) Playing.players.get(Integer.valueOf(0))).getCards(), cardMoveEndListener.playing.new CardComparator());
            this.em.playing.dealHand(200);
            this.em.playing.isDealing = true;
            this.em.playing.showNextTurn();
            return;
        }
        this.em.playing.dealerIndex = GameState.TRUMP_SHOWN;
        this.em.playing.adController.saveState(this.em.playing.dealerIndex);
        SoundManager.getInstance(this.em.playing).play(SoundManager.sortSound);
        CardMoveEndListener cardMoveEndListener = this.em;
        Collections.sort(((PlayerSeat) Playing.players.get(Integer.valueOf(0))).getCards(), cardMoveEndListener.playing.new CardComparator());
        this.em.playing.dealHand(200);
        this.em.playing.isDealing = true;
        // canPlay gates the interstitial, so it is shown at most once until canPlay is set again.
        if (this.em.playing.canPlay) {
            this.em.playing.canPlay = false;
            if (GamePreferences.adManager != null) {
                GamePreferences.adManager.showInterstitial(null);
            }
        }
        // Without a UI handler, RefreshRunnable is not posted and finishRound is not reached from
        // here.
        if (this.em.playing.uiHandler != null) {
            this.em.playing.uiHandler.postDelayed(new RefreshRunnable(this), 600);
        }
    }
}
