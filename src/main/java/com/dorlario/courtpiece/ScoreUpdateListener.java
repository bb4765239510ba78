/*
 * Animates a won trick. At the start it plays the winner sound and shows the table cards. At the
 * end it removes those cards, empties tableCards, and refreshes both team counters and each
 * player's points. Then, after 300 ms, it posts CheckTurnRunnable, which uses this listener's
 * index to try to end the round.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import utility.SoundManager;
import utility.TextViewOutline;

class ScoreUpdateListener extends AnimatorListenerAdapter {

    final Playing playing;
    final int index;

    ScoreUpdateListener(Playing playing, int index) {
        this.playing = playing;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // Each card is hidden and, if it is still attached, removed from frmUserCards. That code
        // assumes frmUserCards is its parent.
        for (Integer tableKey : playing.tableCards.keySet()) {
            playing.tableCards.get(tableKey).setVisibility(View.GONE);

            if (playing.tableCards.get(tableKey).getParent() != null) {
                ((FrameLayout) playing.findViewById(R.id.frmUserCards))
                        .removeView(playing.tableCards.get(tableKey));
            }
        }
        // The map is cleared only after the loop. Removing entries while iterating its keySet
        // would throw.
        playing.tableCards.clear();

        ((TextViewOutline) playing.findViewById(R.id.tv_RobotTeamCounter))
                .setText(String.valueOf(
                        Playing.players.get(1).getPoints() + Playing.players.get(3).getPoints()));

        ((TextViewOutline) playing.findViewById(R.id.tv_USerTeamCounter))
                .setText(String.valueOf(
                        Playing.players.get(2).getPoints() + Playing.players.get(0).getPoints()));

        // Players 1 and 3 feed the robot counter, and players 0 and 2 feed the user counter. For
        // example, points 3 and 2 for players 0 and 2 show 5 on the user counter. This loop then
        // refreshes every player's own points view.
        for (int i = 0; i < Playing.players.size(); i++) {
            Playing.players.get(i).getPointsView().setText(String.valueOf(
                    Playing.players.get(i).getPoints()));
        }

        if (Playing.gameHandler != null) {
            Playing.gameHandler.postDelayedOrQueue(new CheckTurnRunnable(this), 300L);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        SoundManager.getInstance(playing).playSound(SoundManager.winnerHandSound);

        // The cards were hidden at the start of the animation, and they are shown again at its
        // end.
        for (Integer tableKey : playing.tableCards.keySet()) {
            playing.tableCards.get(tableKey).setVisibility(View.VISIBLE);
        }
    }
}
