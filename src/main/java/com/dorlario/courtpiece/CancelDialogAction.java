/*
 * Dismiss callback that PurchaseAction gives to the coin-quantity popup. Its onConfirm adds
 * nothing to the base PopupCallback behaviour.
 */
package com.dorlario.courtpiece;

import Popups.PopupCallback;

class CancelDialogAction extends PopupCallback {
    final PurchaseAction purchaseAction;

    CancelDialogAction(PurchaseAction purchaseAction) {
        this.purchaseAction = purchaseAction;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
    }
}
