/*
 * When run, it reads the screen and amount from its callback, shows twice the amount through
 * showCoinGain, and then clears the pending level bonus.
 */
package com.dorlario.courtpiece;

import utility.GamePreferences;

 /**
  * Posted through runOnUiThread; for an amount of 500, the animation shows 1000 coins.
  */
 class ShowDoubledCoins implements Runnable {
    final DoubledRewardCallback callback;

     ShowDoubledCoins(DoubledRewardCallback collectCallback) {
        this.callback = collectCallback;
    }

    @Override
    public void run() {
        // The reward is paid out doubled
        callback.screen.showCoinGain(callback.amount * 2L);
        GamePreferences.setLevelBonusPending(false);
    }
}
