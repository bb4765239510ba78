/*
 * Callback for the ok button of the purchase-success popup. It adds nothing beyond the base
 * PopupCallback behaviour.
 */
package com.dorlario.courtpiece;

import Popups.PopupCallback;

class OkDialogAction extends PopupCallback {
    final PurchaseAction purchaseAction;

    OkDialogAction(PurchaseAction purchaseAction) {
        this.purchaseAction = purchaseAction;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
    }
}
