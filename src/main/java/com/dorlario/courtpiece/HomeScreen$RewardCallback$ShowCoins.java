package com.dorlario.courtpiece;

import utility.GamePreferences;

 /**
  * Posted through runOnUiThread; for an amount of 500, the animation shows 1000 coins.
  */
 class HomeScreen$RewardCallback$ShowCoins implements Runnable {
    final HomeScreen$RewardCallback callback;

     HomeScreen$RewardCallback$ShowCoins(HomeScreen$RewardCallback collectCallback) {
        this.callback = collectCallback;
    }

    @Override
    public void run() {
        // The reward is paid out doubled
        callback.screen.showCoinGain(callback.amount * 2L);
        GamePreferences.setSwapEnabled(false);
    }
}
