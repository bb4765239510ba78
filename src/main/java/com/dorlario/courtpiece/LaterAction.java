/*
 * Callback for the confirmation popup's later button. Confirming it does only what the base
 * PopupCallback does.
 */
package com.dorlario.courtpiece;

import Popups.PopupCallback;

class LaterAction extends PopupCallback {
    final BuyClickListener buyClickListener;

    LaterAction(BuyClickListener buyClickListener) {
        this.buyClickListener = buyClickListener;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
    }
}
