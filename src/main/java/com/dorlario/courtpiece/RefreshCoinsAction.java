/*
 * Runs when the spend animation from PurchaseAction ends, redrawing the coin and diamond counters
 * from the preferences that PurchaseAction changed.
 */
package com.dorlario.courtpiece;

import app.cards.BaseAction;

class RefreshCoinsAction extends BaseAction {
    final PurchaseAction purchaseAction;

    RefreshCoinsAction(PurchaseAction purchaseAction) {
        this.purchaseAction = purchaseAction;
    }

    @Override
    public void run() {
        super.run();
        purchaseAction.buyClickListener.store.updateBalances();
    }
}
