/*
 * Animates the amount handed to onTick as coins flying onto the store's coin counter inside
 * root_layout. When the animation ends, CoinsAnimationEndAction redraws the balances.
 */
package com.dorlario.courtpiece;

import Popups.PopupCallback;

import android.widget.FrameLayout;

import app.cards.CoinAnimator;

import res.R;

class BuyCoinsAction extends PopupCallback {
    final PurchaseAction purchaseAction;

    BuyCoinsAction(PurchaseAction purchaseAction) {
        this.purchaseAction = purchaseAction;
    }

    @Override
    public void onTick(long amount) {
        super.onTick(amount);
        new CoinAnimator(purchaseAction.buyClickListener.store).animate(purchaseAction.buyClickListener.store.findViewById(R.id.txt_coins), (FrameLayout) purchaseAction.buyClickListener.store.findViewById(R.id.root_layout), amount, new CoinsAnimationEndAction(this));
    }
}
