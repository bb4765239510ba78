/*
 * Settles a finished round. It updates both players' records, records the result, and awards the
 * nine-trick win when the team total of players 0 and 2 reaches 9. It then disables the main
 * frame, clears dialogs and sets the result state. After 3 s it posts RoundEndRunnable.
 */
package com.dorlario.courtpiece;

import app.save.GameConstants;

import utility.UiScale;

class TrickResolveRunnable implements Runnable {

    final TrickAnimationListener owner;

    TrickResolveRunnable(TrickAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Each player is passed its own index along with the shared elapsed time.
        Playing.players.get(owner.playerA).updateRecord(owner.elapsedMillis, owner.playerA);
        Playing.players.get(owner.playerB).updateRecord(owner.elapsedMillis, owner.playerB);
        owner.playing.recordGameResult(owner.humanWon, owner.bonus, owner.elapsedMillis);

        // The check is at least 9, so a total of 9 or 10 awards it and 8 does not.
        if (Playing.players.get(0).getPoints() + Playing.players.get(2).getPoints() >= 9) {
            owner.playing.awardNineTrickWin();
        }

        // The main frame is disabled before the result state is set, so no input reaches the table
        // during the 3 s wait.
        UiScale.setViewEnabled(owner.playing.findViewById(R.id.pl_frm_main), false);
        owner.playing.dismissDialogs();
        int state = GameConstants.RESULT_STATE;
        owner.playing.gameState = state;
        owner.playing.cardPicker.setGameState(state);

        if (Playing.gameHandler != null)
            Playing.gameHandler.postDelayedOrQueue(new RoundEndRunnable(this), 3000L);
    }
}
