/*
 * Listens to the animation that collects a finished trick. At start it plays the trick sound and
 * shows every table card. At end it hides and detaches those cards, empties cardViews, refreshes
 * both team totals and each seat's trick label, and posts ClearTableRunnable 300 ms later.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import app.cards.PlayerSeat;
import app.cards.PlayingCardView;
import app.cards.SoundManager;

import java.util.Set;

import res.ResourceIds;

import utility.TextViewOutline;

class TrickEndListener extends AnimatorListenerAdapter {
    final Playing playing;
    final int index;

    TrickEndListener(Playing playing, int index) {
        this.playing = playing;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        for (Integer key : this.playing.cardViews.keySet()) {
            this.playing.cardViews.get(key).setVisibility(View.GONE);
            // Views without a parent are skipped, because only attached cards need to be removed
            // from the card table layout.
            if (this.playing.cardViews.get(key).getParent() != null) {
                ((FrameLayout) this.playing.findViewById(ResourceIds.cardTable)).removeView((View) this.playing.cardViews.get(key));
            }
        }
        // The map is cleared only after the loop, so the next trick starts with an empty set of
        // table cards.
        this.playing.cardViews.clear();
        ((TextViewOutline) this.playing.findViewById(ResourceIds.opponentScore)).setText(Playing.players.get(Integer.valueOf(1)).getTricks() + Playing.players.get(Integer.valueOf(3)).getTricks() + "");
        ((TextViewOutline) this.playing.findViewById(ResourceIds.teamScore)).setText(Playing.players.get(Integer.valueOf(2)).getTricks() + Playing.players.get(Integer.valueOf(0)).getTricks() + "");
        // Labels are refreshed for keys 0 through size() - 1, so players must be keyed by
        // consecutive integers starting at 0.
        for (int i = 0; i < Playing.players.size(); i++) {
            Playing.players.get(Integer.valueOf(i)).getPointsLabel().setText(String.valueOf(Playing.players.get(Integer.valueOf(i)).getTricks()));
        }
        if (this.playing.uiHandler != null) {
            this.playing.uiHandler.postDelayed(new ClearTableRunnable(this), 300);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        SoundManager.getInstance(this.playing).play(SoundManager.trickSound);
        for (Integer key : this.playing.cardViews.keySet()) {
            this.playing.cardViews.get(key).setVisibility(View.VISIBLE);
        }
    }
}
