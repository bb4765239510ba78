/*
 * Runs when the interstitial ad closes. It then calls resetGame2 on Playing, reached through five
 * owner links, whether or not adWatched is true.
 */
package com.dorlario.courtpiece;

class PlayAgainCallback extends GoogleClasses.AdCallback2 {

    final ExitOrPurchaseCallback owner;

    PlayAgainCallback(ExitOrPurchaseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed(boolean adWatched) {
        super.onAdClosed(adWatched);
        owner.owner.owner.owner.owner.playing.resetGame2();
    }
}
