/*
 * Action given to flipCard. When run, it posts MarkCardsRunnable 300 ms later, or does nothing
 * when the UI handler is null.
 */
package com.dorlario.courtpiece;

import app.cards.BaseAction;

class ShowTrickCallback extends BaseAction {
    final DelayedTrickRunnable trick;

    ShowTrickCallback(DelayedTrickRunnable delayedTrickRunnable) {
        this.trick = delayedTrickRunnable;
    }

    @Override
    public void run() {
        if (this.trick.playing.uiHandler != null) {
            this.trick.playing.uiHandler.postDelayed(new MarkCardsRunnable(this), 300);
        }
    }
}
