/*
 * Runs when the round-result display signals its card event. It builds a ResultDialog for the bet,
 * winner and game type, and wires the home and new-game buttons to the two exit callbacks.
 */
package com.dorlario.courtpiece;

import app.popup.ResultDialog;

import utility.BaseCardHandler;
import utility.UiScale;

class RoundEndCallback extends BaseCardHandler {

    final RoundEndRunnable owner;

    RoundEndCallback(RoundEndRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onCardEvent() {
        super.onCardEvent();

        // Both listeners keep this callback as owner, which gives them the path back to Playing.
        new ResultDialog(owner.owner.owner.playing, UiScale.betAmount, owner.owner.owner.humanWon, owner.owner.owner.playing.gameType)
                .setHomeListener(new ExitToHomeCallback(this))
                .setNewGameListener(new ExitOrPurchaseCallback(this));
    }
}
