/*
 * Base class for the game tests: it builds a Playing screen whose own game never runs and lets
 * each test lay out hands, tricks and history directly. quietTable must run first, since card,
 * table, markPlayed, pastTrick and freshDeal all work on the game field it sets. Playing.instance
 * is cleared before and after every test.
 */
package com.dorlario.courtpiece;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ai.SelectionToggle;
import app.cards.HistoryCenterCards;
import app.cards.PlayingCardView;
import app.cards.UiScale;
import res.ResourceIds;
import utility.GamePreferences;

/** The game table for the game tests: a steady clock, and a table whose hands the test sets. */
public abstract class TableTest extends TestBase {

    protected Playing game;

    @Before
    @After
    public void leaveNoGame() {
        // A live game blocks BetDialog from starting another in a later test.
        Playing.instance = null;
    }

    /** A game screen whose own game does not start (its boot and deal are dropped); trump is hearts. */
    protected Playing quietTable(int mode) {
        UiScale.betAmount = 1000;
        GamePreferences.setChips(100_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Playing.class).putExtra("gametype", mode);
        // Bets 1000 against 100,000 chips, then builds the screen with the mode passed as the
        // gametype extra.
        game = Robolectric.buildActivity(Playing.class, intent).setup().get();
        // Dropping every callback and message on uiHandler after setup removes the posted boot and
        // deal, so the table stays exactly as the test sets it.
        game.uiHandler.removeCallbacksAndMessages(null);
        game.interstitialAllowed = false;
        UiScale.trumpSuit = "l";
        return game;
    }

    protected PlayingCardView card(String key) {
        PlayingCardView c = new PlayingCardView(game);
        // Each card is added to the card layer so it belongs to the screen's view tree and can
        // take touches.
        c.setCard(key, Playing.cardHeight2, Playing.cardWidth);
        ((FrameLayout) game.findViewById(ResourceIds.cardLayer)).addView(c);
        return c;
    }

    protected ArrayList<PlayingCardView> cards(String... keys) {
        ArrayList<PlayingCardView> list = new ArrayList<>();
        for (String key : keys) list.add(card(key));
        return list;
    }

    /** Puts cards on the table in play order: seat, key, seat, key... */
    protected void table(Object... seatsAndKeys) {
        // Even indexes must be Integer seats and odd indexes String keys; an odd-length list
        // throws on the missing key.
        game.cardViews.clear();
        for (int i = 0; i < seatsAndKeys.length; i += 2) {
            game.cardViews.put((Integer) seatsAndKeys[i], card((String) seatsAndKeys[i + 1]));
        }
    }

    protected void markPlayed(String... keys) {
        for (String key : keys) {
            // A key is a suit and an index joined by "-": "l-3" marks the toggle at index 3 of
            // suit "l" as played.
            String[] p = key.split("-");
            game.cardsBySuit.get(p[0]).get(Integer.parseInt(p[1])).setPlayed(true);
        }
    }

    /** Adds a finished trick to the history, as one led by seat 0 with the given card. */
    protected void pastTrick(String leadKey) {
        LinkedHashMap<Integer, PlayingCardView> trick = new LinkedHashMap<>();
        trick.put(0, card(leadKey));
        HistoryCenterCards h = new HistoryCenterCards();
        h.setCards(trick);
        // setFirstTu(0) records seat 0 as the one who led this trick.
        h.setFirstTu(0);
        game.trickHistory.add(h);
    }

    /** Forgets tricks, void marks, leads and played cards. */
    protected void freshDeal() {
        game.cardViews.clear();
        game.trickHistory.clear();
        game.voidSuits.clear();
        // Resets the last leader to -1 and the pending points to 0, clears each player's led cards
        // and points, and unmarks every card.
        game.lastLeader = -1;
        game.pendingPoints = 0;
        for (ArrayList<SelectionToggle> suit : game.cardsBySuit.values()) {
            for (SelectionToggle t : suit) t.setPlayed(false);
        }
        for (int i = 0; i < 4; i++) {
            Playing.players.get(i).getLedCards().clear();
            Playing.players.get(i).setPoints(0);
        }
    }

    /** A tap on a card, or a swipe up. */
    protected static void touch(View card, boolean swipe) {
        // All events share the down time t. A swipe moves y from 400 to 250 to 100 within 20 ms,
        // while a tap lifts at the same point after 50 ms. The idle of 200 ms lets the resulting
        // handlers run.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        if (swipe) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 250, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100, 0));
        } else {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 400, 0));
        }
        idle(200);
    }
}
