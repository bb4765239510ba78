/*
 * Carries the screen and the undoubled amount from the reward popup to ShowDoubledCoins, which
 * reads both fields directly. onConfirm runs the base confirm first and then posts the display.
 */
package com.dorlario.courtpiece;

import Popups.PopupCallback;

/**
 * Holds the base amount; onConfirm hands display to the UI thread, where ShowDoubledCoins doubles it.
 */
class DoubledRewardCallback extends PopupCallback {
    final HomeScreen screen;
    final long amount;

     DoubledRewardCallback(HomeScreen screen, long amount) {
        this.screen = screen;
        this.amount = amount;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        screen.runOnUiThread(new ShowDoubledCoins(this));
    }
}
