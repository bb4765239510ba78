/*
 * Handles the home choice on the round-result dialog. It flags HomeScreen, releases the bid
 * panel's timer if one exists, clears Playing.instance, and closes the screen with the intoright
 * exit animation.
 */
package com.dorlario.courtpiece;

import app.popup.DialogCallback;

class ExitToHomeCallback extends DialogCallback {

    final RoundEndCallback owner;

    ExitToHomeCallback(RoundEndCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick() {
        super.onClick();
        // The flag is set before finish, so it is already in place when the home screen resumes.
        HomeScreen.returnedFromAd = true;

        if (owner.owner.owner.owner.playing.bidPanel != null)
            owner.owner.owner.owner.playing.bidPanel.releaseTimer();

        Playing.instance = null;
        owner.owner.owner.owner.playing.finish();
        owner.owner.owner.owner.playing.overridePendingTransition(0, com.dorlario.courtpiece.R.anim.intoright);
    }
}
