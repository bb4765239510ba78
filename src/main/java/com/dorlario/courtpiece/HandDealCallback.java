/*
 * Runs when the dealt card's animation event fires. After a 300 ms wait it posts
 * RefreshHandRunnable, unless gameHandler is null.
 */
package com.dorlario.courtpiece;

import utility.BaseCardHandler;

class HandDealCallback extends BaseCardHandler {

    final DealRunnable owner;

    HandDealCallback(DealRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onCardEvent() {
        if (Playing.gameHandler != null)
            Playing.gameHandler.postDelayedOrQueue(new RefreshHandRunnable(this), 300L);
    }
}
