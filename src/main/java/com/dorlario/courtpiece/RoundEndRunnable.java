/*
 * Runs 3 s after a trick is resolved. It clears dialogs, unpauses handlers and resets player state
 * before it shows the result with a RoundEndCallback.
 */
package com.dorlario.courtpiece;

class RoundEndRunnable implements Runnable {

    final TrickResolveRunnable owner;

    RoundEndRunnable(TrickResolveRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.playing.dismissDialogs();
        // Handlers are unpaused before showTrickResult, so the result flow can post its own work.
        owner.owner.playing.setHandlersPaused(false);
        owner.owner.playing.resetPlayerState();
        owner.owner.playing.showTrickResult(owner.owner.humanWon, new RoundEndCallback(this));
    }
}
