/*
 * Handles a tap on one gift's Buy button, identified by its tab and slot. The tap is dropped when
 * the item is already owned, when a tab slide is running, or when it comes within the store's
 * click delay. Otherwise it plays a click sound and replaces any open confirmation with a new one,
 * whose later and buy buttons go to LaterAction and PurchaseAction.
 */
package com.dorlario.courtpiece;

import Popups.MessagePopup;

import android.os.SystemClock;
import android.view.View;

import app.cards.SoundManager;

import res.R;

class BuyClickListener implements View.OnClickListener {
    final GiftStore store;
    final int tabIndex;

    final int itemIndex;

    BuyClickListener(GiftStore store, int tabIndex, int itemIndex) {
        this.store = store;
        this.tabIndex = tabIndex;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onClick(View view) {
        if (store.giftItems.get(tabIndex).get(itemIndex).getOwnedCount() > 0) {
            return;
        }
        if (store.sliding) {
            return;
        }
        // This check shares lastClickTime with the store's own onClick, so one throttle covers
        // both. A dropped tap leaves the time unchanged.
        if (SystemClock.elapsedRealtime() - store.lastClickTime < store.clickDelay) {
            return;
        }
        store.lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.get(store).play(SoundManager.clickSound);

        // The previous confirmation is dismissed first, so only one is open at a time.
        if (store.dialog != null && store.dialog.isShowing()) {
            store.dialog.dismiss();
        }
        store.dialog = new MessagePopup(store).setTitle("Buy")
                .setMessage("Are You sure, you want to\npurchase a " + store.giftItems.get(tabIndex).get(itemIndex).getName() + " ?")
                .addLeftButton(R.drawable.btn_negative_bg, store.getResources().getColor(R.color.negative_outline), "later",
                        new LaterAction(this))
                .setRightButton(R.drawable.btn_positive_bg, store.getResources().getColor(R.color.positive_outline), "buy", false,
                        new PurchaseAction(this));
    }
}
