/*
 * Settles a confirmed purchase against the chip balance. If chips cover the price, it raises the
 * item's owned count by one, redraws the tab, shows a success popup, deducts the price, animates
 * the spent coins and checks for an achievement. Otherwise, when chips plus diamonds valued at
 * 10000 chips each reach the price, it opens a coin-quantity popup. Failing that, it opens the
 * coin store.
 */
package com.dorlario.courtpiece;

import Popups.CoinQuantityDialog;
import Popups.MessagePopup;
import Popups.PopupCallback;

import android.content.Intent;
import android.widget.FrameLayout;

import app.cards.CoinAnimator;
import app.cards.SoundManager;

import res.R;

import utility.GamePreferences;

class PurchaseAction extends PopupCallback {
    final BuyClickListener buyClickListener;

    PurchaseAction(BuyClickListener buyClickListener) {
        this.buyClickListener = buyClickListener;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        if (buyClickListener.store.giftItems.get(buyClickListener.tabIndex).get(buyClickListener.itemIndex).getPrice() <= GamePreferences.getChips()) {
            SoundManager.get(buyClickListener.store).play(SoundManager.buySound);
            // Adds one to the count stored under the item key. refreshItems follows, because it
            // reads counts fresh, so the slot turns to Purchased.
            GamePreferences.setIntPref(buyClickListener.store.giftItems.get(buyClickListener.tabIndex).get(buyClickListener.itemIndex).getKey(), GamePreferences.getIntPref(buyClickListener.store.giftItems.get(buyClickListener.tabIndex).get(buyClickListener.itemIndex).getKey()) + 1);
            buyClickListener.store.refreshItems(buyClickListener.tabIndex);
            new MessagePopup(buyClickListener.store)
                    .setTitle("Congrats")
                    .setMessage("Congratilations! you have just\npurchased a " + buyClickListener.store.giftItems.get(buyClickListener.tabIndex).get(buyClickListener.itemIndex).getName())
                    .addRightButton(R.drawable.btn_positive_bg, buyClickListener.store.getResources().getColor(R.color.positive_outline), "ok",
                            new OkDialogAction(this));
            // Chips are deducted after the popup opens. The counters are redrawn by
            // RefreshCoinsAction when the animation ends, not here.
            GamePreferences.setChips(GamePreferences.getChips() - buyClickListener.store.giftItems.get(buyClickListener.tabIndex).get(buyClickListener.itemIndex).getPrice());

            // The negative amount makes the animation show coins being spent rather than gained.
            new CoinAnimator(buyClickListener.store).animate(buyClickListener.store.findViewById(R.id.txt_coins), (FrameLayout) buyClickListener.store.findViewById(R.id.root_layout), -buyClickListener.store.giftItems.get(buyClickListener.tabIndex).get(buyClickListener.itemIndex).getPrice(),
                    new RefreshCoinsAction(this));

            buyClickListener.store.showAchievementIfNew((buyClickListener.store).giftItems.get(buyClickListener.tabIndex).get(buyClickListener.itemIndex).getKey());
        } else {
            SoundManager.get(buyClickListener.store).play(SoundManager.clickSound);
            // The long constant keeps the sum in long arithmetic. With a price of 25000, 8000
            // chips and 2 diamonds, the sum is 28000, which reaches the price, so the popup count
            // is ceil(17000 / 10000) = 2.
            if ((GamePreferences.getChips() + GamePreferences.getDiamonds() * 10000L) >= buyClickListener.store.giftItems.get(buyClickListener.tabIndex).get(buyClickListener.itemIndex).getPrice()) {
                new CoinQuantityDialog(buyClickListener.store).setOnConfirmCallback(new BuyCoinsAction(this))
                        .setCount((int) Math.ceil((buyClickListener.store.giftItems.get(buyClickListener.tabIndex).get(buyClickListener.itemIndex).getPrice() - GamePreferences.getChips()) / 10000d))
                        .setOnDismissCallback(new CancelDialogAction(this))
                        .setOnCloseCallback(new OpenMarketAction(this));
            } else {
                // Chips and diamonds together fall short, so the coin store opens directly.
                Intent intent = new Intent(buyClickListener.store, SuperMarket.class);
                intent.putExtra("storeType", SuperMarket.COIN_STORE);
                intent.putExtra("FromPlaying", true);
                buyClickListener.store.startActivity(intent);
                buyClickListener.store.overridePendingTransition(R.anim.slideInAnimId, 0);
            }
        }
    }
}
