/*
 * Close callback of the coin-quantity popup. When it is confirmed, it opens SuperMarket on its
 * coin store from the gift store, marked FromPlaying.
 */
package com.dorlario.courtpiece;

import Popups.PopupCallback;

import android.content.Intent;

import res.R;

class OpenMarketAction extends PopupCallback {
    final PurchaseAction purchaseAction;

    OpenMarketAction(PurchaseAction purchaseAction) {
        this.purchaseAction = purchaseAction;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        Intent intent = new Intent(purchaseAction.buyClickListener.store, SuperMarket.class);
        intent.putExtra("storeType", SuperMarket.COIN_STORE);
        intent.putExtra("FromPlaying", true);
        purchaseAction.buyClickListener.store.startActivity(intent);
        // The transition slides the market in with no exit animation, the same as the gift store's
        // own coin button.
        purchaseAction.buyClickListener.store.overridePendingTransition(R.anim.slideInAnimId, 0);
    }
}
