/*
 * Plays a whole game against three bots in each mode, going from the launcher through the bet
 * dialog to the result. Each run polls in 100 ms steps and reacts to whatever the game shows. It
 * fixes the draw so the wanted seat chooses trump, picks suit l when that seat is the user, closes
 * exit prompts, and plays the user's cards by touch. The scores are then checked against the
 * mode's hand accounting, the end rule and the payout formula. After that the level bonus is
 * collected, and the result dialog either starts another game or closes Playing.
 */
package com.dorlario.courtpiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import Popups.ExitDialog;
import Popups.ResultDialog;
import Popups.ResultDialog2;
import Popups.TrumpSuitDialog;
import app.cards.PlayingCardView;
import app.cards.UiScale;
import app.save.GameState;
import res.ResourceIds;
import res.WidgetIds;
import utility.GamePreferences;

/**
 * A whole game against three bots in each mode, from the home screen's mode button through
 * BetDialog to the result, the level bonus, and then home or another game.
 */
public class GameTest extends TableTest {

    /**
     * Every expected balance below is computed from this start value.
     */
    private static final long START_CHIPS = 1_000_000;

    @Test
    public void singleSir_userChoosesTrump_thenHome() {
        // Mode 0 with seat 0, the user, choosing trump, and going home afterwards.
        playWholeGame(0, R.id.hs_btn_Singlesir, 0, false);
    }

    @Test
    public void doubleSir_botChoosesTrump_thenPlayAgain() {
        playWholeGame(1, R.id.hs_btn_Doublesir, 3, true);
    }

    @Test
    public void aceRule_userChoosesTrump_thenPlayAgain() {
        playWholeGame(2, R.id.hs_btn_AceRule, 0, true);
    }

    private void playWholeGame(int mode, int modeButton, int trumpChooser, boolean playAgain) {
        HomeScreen home = startFromLauncher();
        // Start-up offers are closed so that the next latestDialog is the mode's BetDialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
        GamePreferences.setChips(START_CHIPS);
        // 1.95 rises to level 2 after a win (+0.2) or a loss (+0.1).
        GamePreferences.setLevel(1.95f);
        GamePreferences.setLevelBonusPending(false);
        home.findViewById(modeButton).performClick();
        idle(500);
        latestDialog().findViewById(WidgetIds.playButton).performClick();
        Intent intent = nextStarted(home);
        assertEquals(mode, intent.getIntExtra("gametype", -1));
        game = start(Playing.class, intent);
        // The boot is read after the bet dialog has set UiScale.betAmount.
        long boot = UiScale.betAmount;

        boolean drawSeated = false, trumpDialogSeen = false;
        int userPlays = 0;
        ResultDialog2 result = null;
        // At most 4000 steps of 100 ms are run, and the loop ends as soon as the result dialog is
        // found.
        for (int step = 0; step < 4000 && result == null; step++) {
            idle(100);
            if (!drawSeated && game.gameState == GameState.TURN_SELECT) {
                PlayingCardView highest = Collections.max((ArrayList<PlayingCardView>) game.pendingCards, game.new CardComparator2());
                assertEquals("the highest card deals", highest.getTag(), game.dealerSeat);
                // The seat that chooses trump is (dealer + 3) % 4. Dealer 1 gives seat 0, and
                // dealer 0 gives seat 3.
                assertEquals("the seat after the dealer chooses trump", (game.dealerSeat + 3) % 4, game.trumpSelectorSeat);
                // The draw is random: seat the dealer so that the wanted seat chooses trump.
                game.dealerSeat = (trumpChooser + 1) % 4;
                game.trumpSelectorSeat = trumpChooser;
                drawSeated = true;
            }
            Dialog d = latestDialog();
            if (d instanceof TrumpSuitDialog && d.isShowing()) {
                // Trump is chosen while the user holds the first five cards.
                assertEquals("first deal", 5, Playing.players.get(0).getCards().size());
                trumpDialogSeen = true;
                d.findViewById(ResourceIds.suitButtonL).performClick();
                d.findViewById(ResourceIds.trumpConfirm).performClick();
            } else if (d instanceof ExitDialog && d.isShowing()) {
                d.findViewById(ResourceIds.exitClose).performClick();
            } else if (d instanceof ResultDialog2 && d.isShowing()) {
                result = (ResultDialog2) d;
            } else if (game.userTurn && game.turnSeat == 0 && game.cardViews.size() < 4) {
                // By the user's first play all 52 cards are either on the table or in a hand.
                if (userPlays == 0) assertEquals("second deal", 52, cardsInPlay());
                // Plays alternate between a tap and a swipe.
                playUserCard(userPlays++ % 2 == 1);
            }
        }
        assertNotNull("the game reached its result", result);
        assertEquals(trumpChooser == 0, trumpDialogSeen);
        if (trumpChooser == 0) assertEquals("l", UiScale.trumpSuit);

        int teamA = hands(0) + hands(2), teamB = hands(1) + hands(3);
        int tricks = game.trickHistory.size();
        // In mode 0 every trick is a hand. In modes 1 and 2, tricks still in the pile are counted
        // in pendingPoints.
        assertEquals("hands by mode", tricks, teamA + teamB + (mode == 0 ? 0 : game.pendingPoints));
        assertTrue("game end", tricks == 13 || (teamA >= 7 && teamB > 0) || (teamB >= 7 && teamA > 0));
        // The user's team gains 2 boots for a win, plus 1 more for all 13 tricks. It loses another
        // boot only if the other team takes all 13. With a boot of 5,000 that gives +10,000,
        // +15,000 and -5,000.
        long payout = teamA > teamB ? 2 * boot + (teamA >= 13 ? boot : 0) : (teamB >= 13 ? -boot : 0);
        // The first boot was already taken when the game started.
        assertEquals(START_CHIPS - boot + payout, GamePreferences.getChips());

        idle(1000);
        Dialog bonus = latestDialog();
        assertTrue("level bonus", bonus instanceof ResultDialog && bonus.isShowing());
        bonus.findViewById(R.id.reward_collect).performClick();
        idle(2000);
        // Reaching level 2 pays 2 × bonusPerLevel, collected without doubling.
        long afterGame = START_CHIPS - boot + payout + 2 * UiScale.bonusPerLevel;
        assertEquals(afterGame, GamePreferences.getChips());

        if (playAgain) {
            result.findViewById(R.id.closeButton).performClick();
            idle(4000);
            assertFalse(game.isFinishing());
            // The next game takes its boot at once.
            assertEquals("the next game's boot", afterGame - boot, GamePreferences.getChips());
        } else {
            result.findViewById(R.id.okButton).performClick();
            idle(500);
            assertTrue(game.isFinishing());
        }
    }

    private static int hands(int seat) {
        return Playing.players.get(seat).getHands();
    }

    private int cardsInPlay() {
        int n = game.cardViews.size();
        for (int i = 0; i < 4; i++) n += Playing.players.get(i).getCards().size();
        return n;
    }

    /**
     * The user's turn, by touch: a tap or a swipe up. Holding the led suit and another, an
     * off-suit card is tried first and must stay in the hand.
     */
    private void playUserCard(boolean swipe) {
        ArrayList<PlayingCardView> hand = Playing.players.get(0).getCards();
        // The led suit is that of the first card the table's map returns. On an empty table it is
        // null, and no card matches it.
        String led = game.cardViews.isEmpty() ? null : game.cardViews.values().iterator().next().getSuit();
        PlayingCardView follow = null, off = null;
        for (PlayingCardView c : hand) {
            // When several cards match, the last one found in the hand is kept, and the same goes
            // for off-suit cards.
            if (c.getSuit().equals(led)) follow = c;
            else off = c;
        }
        if (follow != null && off != null) {
            touch(off, false);
            assertTrue("off-suit card refused", hand.contains(off));
        }
        PlayingCardView card = follow != null ? follow : off;
        // A follow-suit card is played when one is held, and otherwise the off-suit card.
        touch(card, swipe);
        assertFalse("card played", hand.contains(card));
    }
}
