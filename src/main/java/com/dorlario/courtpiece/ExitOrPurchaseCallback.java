/*
 * Handles the new-game choice on the round-result dialog. It first updates the task counter. Then,
 * if chips fall short of twice the bet, it leaves the game screen; otherwise it shows an
 * interstitial ad that restarts play through PlayAgainCallback.
 */
package com.dorlario.courtpiece;

import app.popup.DialogCallback;

import utility.GamePreferences;
import utility.UiScale;

class ExitOrPurchaseCallback extends DialogCallback {

    final RoundEndCallback owner;

    ExitOrPurchaseCallback(RoundEndCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick() {
        super.onClick();

        // The chain runs RoundEndCallback, RoundEndRunnable, TrickResolveRunnable,
        // TrickAnimationListener, and then reaches Playing.
        owner.owner.owner.owner.playing.updateTaskCounter();

        // not enough chips for another game: go back to the home screen
        if (GamePreferences.getChips() < UiScale.betAmount * 2L) {
            HomeScreen.pendingReturn = true;

            if (owner.owner.owner.owner.playing.bidPanel != null)
                owner.owner.owner.owner.playing.bidPanel.releaseTimer();

            // The static instance is cleared before finish so that nothing else reaches the
            // closing screen through Playing.instance.
            Playing.instance = null;
            owner.owner.owner.owner.playing.finish();
            owner.owner.owner.owner.playing.overridePendingTransition(0, R.anim.intoright);
        } else {
            GamePreferences.getInstance().adManager.showInterstitialAd(new PlayAgainCallback(this));
        }
    }
}
