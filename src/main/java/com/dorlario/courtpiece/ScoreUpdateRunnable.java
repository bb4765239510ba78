package com.dorlario.courtpiece;

import app.save.GameState;

import app.cards.PlayerSeat;
import app.cards.UiScale;

import res.ResourceIds;

/**
 * Runs 100 ms after the payout badges are removed. It adds the payout to the winner and partner
 * seats, awards achievements, disables the round panel, saves the round-over state and posts
 * DealNextRunnable 3000 ms later.
 */
class ScoreUpdateRunnable implements Runnable {
    final CardFlyEndListener flyListener;

    ScoreUpdateRunnable(CardFlyEndListener flyListener) {
        this.flyListener = flyListener;
    }

    public void run() {
        Playing.players.get(Integer.valueOf(this.flyListener.winnerSeat)).addChips(this.flyListener.payout, this.flyListener.winnerSeat);
        Playing.players.get(Integer.valueOf(this.flyListener.partnerSeat)).addChips(this.flyListener.payout, this.flyListener.partnerSeat);
        this.flyListener.playing.awardAchievements(this.flyListener.won, this.flyListener.allTricks, this.flyListener.payout);
        // Hand achievements need at least 9 tricks between seats 0 and 2: 5 + 4 qualifies, but 5 +
        // 3 does not.
        if (Playing.players.get(Integer.valueOf(0)).getTricks() + Playing.players.get(Integer.valueOf(2)).getTricks() >= 9) {
            this.flyListener.playing.awardHandAchievements();
        }
        // The round panel is disabled before the 3000 ms wait, so its controls cannot be used
        // while the round closes.
        UiScale.setEnabledRecursive(this.flyListener.playing.findViewById(ResourceIds.roundPanel), false);
        this.flyListener.playing.dismissDialogs();
        this.flyListener.playing.gameState = GameState.roundOver;
        this.flyListener.playing.stateSerializer.saveState(this.flyListener.playing.gameState);
        if (this.flyListener.playing.uiHandler != null) {
            this.flyListener.playing.uiHandler.postDelayed(new DealNextRunnable(this), 3000);
        }
    }
}
