package com.dorlario.courtpiece;

import Popups.ResultDialog2;

import app.cards.BaseAction;
import app.cards.UiScale;

class RoundEndCallback extends BaseAction {

    final RoundEndRunnable owner;

    RoundEndCallback(RoundEndRunnable owner) {
        this.owner = owner;
    }

    /**
     * Result dialog at the current bet: home always exits, and new game exits or replays depending
     * on chips.
     */
    @Override
    public void onCardEvent() {
        super.onCardEvent();

        new ResultDialog2(owner.owner.owner.playing, UiScale.betAmount, owner.owner.owner.humanWon, owner.owner.owner.playing.gameType)
                .setOkAction(new ExitToHomeCallback(this))
                .setCloseAction(new ExitOrPurchaseCallback(this));
    }
}
