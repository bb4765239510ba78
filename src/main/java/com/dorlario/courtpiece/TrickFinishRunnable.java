/*
 * Runs 250 ms after the last card of a hand finishes animating. Both branches set the turn state
 * on Playing and the card picker, play the board sound, sort player 0's cards and deal with 200,
 * then set isAnimating2. A human turn then schedules the bot turn. A robot turn instead posts
 * DelayedNextTurnRunnable 600 ms later.
 */
package com.dorlario.courtpiece;

import java.util.Collections;

import app.save.GameConstants;

import utility.SoundManager;

class TrickFinishRunnable implements Runnable {

    final CardAnimationEndListener owner;

    TrickFinishRunnable(CardAnimationEndListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The two branches differ only in the state constant and in how the next step is started.
        if (owner.humanTurn) {
            int state = GameConstants.TURN_STATE_HUMAN;

            owner.playing.gameState = state;
            owner.playing.cardPicker.setGameState(state);
            SoundManager.getInstance(owner.playing).playSound(SoundManager.cardBroadSound);
            // Player 0's hand is sorted in place before dealCards, so the cards are dealt in
            // comparator order.
            Collections.sort(Playing.players.get(0).getCards(), owner.playing.new CardComparator());
            owner.playing.dealCards(200);
            owner.playing.isAnimating2 = true;
            owner.playing.scheduleBotTurn();
        } else {
            int state = GameConstants.TURN_STATE_ROBOT;
            owner.playing.gameState = state;
            owner.playing.cardPicker.setGameState(state);
            SoundManager.getInstance(owner.playing).playSound(SoundManager.cardBroadSound);
            Collections.sort(Playing.players.get(0).getCards(), owner.playing.new CardComparator());
            owner.playing.dealCards(200);
            owner.playing.isAnimating2 = true;
            // If gameHandler is null, the robot branch never advances the turn.
            if (Playing.gameHandler != null)
                Playing.gameHandler.postDelayedOrQueue(new DelayedNextTurnRunnable(this), 600L);
        }
    }
}
