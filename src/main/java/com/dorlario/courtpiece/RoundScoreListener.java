/*
 * One listener per animated score view in a group of count views. Each end hides its own view. The
 * listener at index count - 1 resets the trick counter, writes both team totals and posts
 * NextRoundRunnable 350 ms later.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import app.cards.PlayerSeat;

import res.ResourceIds;

import utility.TextViewOutline;

class RoundScoreListener implements Animator.AnimatorListener {
    final Playing playing;
    final ImageView view;
    final int index;
    final int count;
    final int roundIndex;

    RoundScoreListener(Playing playing, ImageView view, int index, int count, int roundIndex) {
        this.playing = playing;
        this.view = view;
        this.index = index;
        this.count = count;
        this.roundIndex = roundIndex;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        this.view.setVisibility(View.GONE);
        // Only the last animated view updates the scores
        if (this.index == this.count - 1) {
            ((TextViewOutline) this.playing.findViewById(ResourceIds.trickCount)).setText("0");
            ((TextViewOutline) this.playing.findViewById(ResourceIds.opponentScore)).setText((Playing.players.get(Integer.valueOf(1)).getTricks() + Playing.players.get(Integer.valueOf(3)).getTricks()) + "");
            ((TextViewOutline) this.playing.findViewById(ResourceIds.teamScore)).setText((Playing.players.get(Integer.valueOf(2)).getTricks() + Playing.players.get(Integer.valueOf(0)).getTricks()) + "");
            // Seats 1 and 3 make the opponent total and seats 2 and 0 the team total. The + ""
            // turns each sum into text, since setText with an int is read as a resource id; 3 and
            // 2 tricks show "5".
            if (this.playing.uiHandler != null) {
                this.playing.uiHandler.postDelayed(new NextRoundRunnable(this), 350);
            }
        }
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
