package com.dorlario.courtpiece;

import Popups.PopupCallback;

/**
 * Holds the base amount; onConfirm hands display to the UI thread, where ShowCoins doubles it.
 */
class HomeScreen$RewardCallback extends PopupCallback {
    final HomeScreen screen;
    final long amount;

     HomeScreen$RewardCallback(HomeScreen screen, long amount) {
        this.screen = screen;
        this.amount = amount;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        screen.runOnUiThread(new HomeScreen$RewardCallback$ShowCoins(this));
    }
}
