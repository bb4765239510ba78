/*
 * Runs when the coin animation started by BuyCoinsAction ends. It redraws the store's coin and
 * diamond counters from preferences.
 */
package com.dorlario.courtpiece;

import app.cards.BaseAction;

class CoinsAnimationEndAction extends BaseAction {
    final BuyCoinsAction buyCoinsAction;

    CoinsAnimationEndAction(BuyCoinsAction buyCoinsAction) {
        this.buyCoinsAction = buyCoinsAction;
    }

    @Override
    public void run() {
        super.run();
        buyCoinsAction.purchaseAction.buyClickListener.store.updateBalances();
    }
}
