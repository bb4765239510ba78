/*
 * Action handed to showRoundResult. When run, it re-enables dealing and asks UiScale to show a
 * non-rewarded ad, whose close leads on to the end dialog.
 */
package com.dorlario.courtpiece;

import app.cards.BaseAction;
import app.cards.UiScale;

class AdLoadCallback extends BaseAction {
    final DealNextRunnable dealNextRunnable;

    AdLoadCallback(DealNextRunnable dealNextRunnable) {
        this.dealNextRunnable = dealNextRunnable;
    }

    @Override
    public void run() {
        super.run();
        // canDeal is set before the ad because the play-again handler acts only while it is true,
        // and then clears it.
        this.dealNextRunnable.scoreRunnable.flyListener.playing.canDeal = true;
        UiScale.getInstance(this.dealNextRunnable.scoreRunnable.flyListener.playing, this.dealNextRunnable.scoreRunnable.flyListener.playing.getApplicationContext()).showAd(false, new AdCloseCallback(this));
    }
}
