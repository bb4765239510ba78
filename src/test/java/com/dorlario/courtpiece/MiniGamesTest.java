/*
 * Plays the three mini games reached from the home screen's Mini games button and checks what each
 * costs and pays in diamonds and coins. Every test opens Minigames through openMinigames, which
 * seeds the diamonds and coins. It then either taps through the window with tap or drags over
 * scratch cards with scratch. The outcome is steered by reflection: field returns the controllers'
 * live private card lists, and toTop and draw reorder them so the next card drawn is the one the
 * test needs. Payouts are read back from GamePreferences, and the board's prizes from the shared
 * ScratchBoard.shuffledEntries.
 */
package com.dorlario.courtpiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import app.cards.PlayingCardView;
import app.res.ScratchBoard;
import res.ResourceIds;
import utility.GamePreferences;

/** The mini games from HomeScreen's Mini games button: Hi-Lo table, scratch board, card pick. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniGamesTest extends TestBase {

    private Minigames openMinigames(int diamonds, long chips) {
        // Clears the static instances any earlier test left behind before launching.
        Minigames.instance = null;
        MySpinnerClass.currentInstance = null;
        HomeScreen home = startFromLauncher();
        Dialog daily = latestDialog();
        // The daily dialog is dismissed only if one is up.
        if (daily != null && daily.isShowing()) daily.dismiss();
        idle(800);
        home.findViewById(R.id.hs_btn_MiniGames).performClick();
        Intent next = nextStarted(home);
        assertEquals(Minigames.class.getName(), next.getComponent().getClassName());
        // Diamonds and coins are set after the intent is caught but before Minigames starts, so
        // the values are in place when the screen comes up from that intent.
        GamePreferences.setDiamonds(diamonds);
        GamePreferences.setChips(chips);
        Minigames mini = start(Minigames.class, next);
        idle(800);
        return mini;
    }

    private static void tap(android.app.Activity screen, int id) {
        touch(screen, screen.findViewById(id));
        // The 4 second idle lets anything the tap posts with a delay run before the next assert.
        idle(4000);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, and the
        // value returned is the controller's own object, so edits to a list change the game's
        // state.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** Moves a card of the given Hi-Lo rank (ace 1) to the top of the pile. */
    private static PlayingCardView toTop(List<Object> pile, int rank) {
        for (Object card : pile) {
            if (((PlayingCardView) card).getCardTempRank() == rank) {
                // Removing inside the for-each works only because the method returns right after,
                // before the iterator moves on.
                pile.remove(card);
                pile.add(0, card);
                return (PlayingCardView) card;
            }
        }
        // Fails the test when no card of that rank is left in the pile.
        throw new AssertionError("no card of rank " + rank);
    }

    // ---- Hi-Lo table ----

    @Test
    public void hiLo_roundCostsOneDiamond_rightGuessPaysFirstTier() throws Exception {
        Minigames mini = openMinigames(3, 50000);
        tap(mini, ResourceIds.gameTablePlayButton);
        assertEquals(2, GamePreferences.getDiamonds());

        List<Object> draw = field(mini.yoPanelController, "drawPile");
        List<Object> played = field(mini.yoPanelController, "playedPile");
        // A 7 is moved to the top of the draw pile, added to the played pile as the face-up card,
        // then removed from the draw pile; a queen (12) on top next makes higher win the first
        // tier, 50000 + 100 = 50100.
        played.add(toTop(draw, 7));
        draw.remove(0);
        toTop(draw, 12);
        tap(mini, R.id.higherButton);
        assertEquals(50100, GamePreferences.getChips());
    }

    @Test
    public void hiLoLadder_equalRankSkipped_tiersClimbAndCap_lossResetsAndPlayAgainCostsADiamond() throws Exception {
        Minigames mini = openMinigames(3, 50000);
        tap(mini, ResourceIds.gameTablePlayButton);
        List<Object> draw = field(mini.yoPanelController, "drawPile");
        List<Object> played = field(mini.yoPanelController, "playedPile");
        played.add(toTop(draw, 7));
        draw.remove(0);

        toTop(draw, 13);
        toTop(draw, 7); // a card of the same rank is set aside, the king decides
        tap(mini, R.id.higherButton);
        // The tiers climb with each win: 100 on the king (50100), 500 on the 2 (50600), 1000 on
        // the 9 (51600).
        assertEquals(50100, GamePreferences.getChips());
        toTop(draw, 2);
        tap(mini, R.id.lowerButton);
        assertEquals(50600, GamePreferences.getChips());
        toTop(draw, 9);
        tap(mini, R.id.higherButton);
        assertEquals(51600, GamePreferences.getChips());

        Field tier = mini.yoPanelController.getClass().getDeclaredField("betIndex");
        tier.setAccessible(true);
        // betIndex is forced to 19; the next two wins each pay 10000 (61600, then 71600), so the
        // payout stays there.
        tier.setInt(mini.yoPanelController, 19);
        toTop(draw, 10);
        tap(mini, R.id.higherButton);
        assertEquals(61600, GamePreferences.getChips());
        toTop(draw, 11);
        tap(mini, R.id.higherButton);
        assertEquals(71600, GamePreferences.getChips());

        toTop(draw, 3);
        // A 3 after the jack with higher chosen loses: no coins move, the result dialog shows and
        // betIndex goes back to 0.
        tap(mini, R.id.higherButton);
        assertEquals(71600, GamePreferences.getChips());
        assertEquals(View.VISIBLE, mini.findViewById(R.id.gameTableResultDialog).getVisibility());
        assertEquals(0, tier.getInt(mini.yoPanelController));

        // Play again takes a diamond (2 to 1), marks the mini games as saved and hides the result
        // dialog.
        tap(mini, R.id.gameTableReplayButton);
        assertEquals(1, GamePreferences.getDiamonds());
        assertTrue(GamePreferences.isMiniGamesSaved());
        assertEquals(View.INVISIBLE, mini.findViewById(R.id.gameTableResultDialog).getVisibility());
    }

    @Test
    public void hiLo_leavingMidRoundKeepsIt_resumeIsFree() throws Exception {
        Minigames mini = openMinigames(3, 50000);
        tap(mini, ResourceIds.gameTablePlayButton);
        List<Object> draw = field(mini.yoPanelController, "drawPile");
        List<Object> played = field(mini.yoPanelController, "playedPile");
        played.add(toTop(draw, 4));
        draw.remove(0);
        toTop(draw, 8);
        // The 8 over the 4 wins the first tier, 100 coins, before the player leaves.
        tap(mini, R.id.higherButton);

        // Backing out mid-round shows the menu panel, with the play label changed to RESUME.
        tap(mini, ResourceIds.backButton);
        assertEquals(View.VISIBLE, mini.findViewById(ResourceIds.menuPanel).getVisibility());
        assertEquals("RESUME", ((android.widget.TextView) mini.findViewById(ResourceIds.gameTablePlayText)).getText().toString());
        tap(mini, ResourceIds.gameTablePlayButton);
        // Resuming leaves the diamonds at 2, so only the first start was paid.
        assertEquals(2, GamePreferences.getDiamonds());
        // The piles are read again after resuming; the 8 is still the face-up card and 49 cards
        // remain to draw.
        draw = field(mini.yoPanelController, "drawPile");
        played = field(mini.yoPanelController, "playedPile");
        assertEquals(8, ((PlayingCardView) played.get(played.size() - 1)).getCardTempRank());
        assertEquals(49, draw.size());
        toTop(draw, 1);
        // An ace (rank 1) under the 8 with lower chosen pays the second tier: 50100 + 500 = 50600.
        tap(mini, R.id.lowerButton);
        assertEquals(50600, GamePreferences.getChips());
    }

    // ---- Scratch board ----

    /** Wipes a finger across the card, row by row, through the window as a user scratches it. */
    private static void scratch(Minigames mini, int card) {
        // Card index 0 maps to the view sc_1, looked up by name among the package's resources.
        View view = mini.findViewById(mini.getResources().getIdentifier("sc_" + (card + 1), "id", mini.getPackageName()));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Every event carries the same time t; the finger goes down one pixel inside the top-left
        // corner.
        long t = SystemClock.uptimeMillis();
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        // Moves run every 10 pixels down and swing between the edges: y = 1 gives (1 / 10) % 2 =
        // 0, the right edge, and y = 11 gives 1, the left edge, so the path zigzags over the whole
        // card.
        for (int y = 1; y < view.getHeight(); y += 10) {
            mini.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0] + ((y / 10) % 2 == 0 ? view.getWidth() - 1 : 1), at[1] + y, 0));
        }
        // The finger lifts at the bottom-left corner.
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + 1, at[1] + view.getHeight() - 1, 0));
    }

    private static int prize(int card) {
        // Reads the prize for that card position from the shuffled map entries shared through
        // ScratchBoard.
        return (Integer) ((Map.Entry<?, ?>) ScratchBoard.shuffledEntries.get(card)).getValue();
    }

    @Test
    public void scratchBoard_firstScratchTakesOneDiamond_threeOfAPrizePaysIt() {
        Minigames mini = openMinigames(3, 50000);
        tap(mini, ResourceIds.scratchBoardPlayButton);
        Map<Integer, Integer> seen = new HashMap<>();
        int paid = 0;
        // the second and third rows first, in turns, so a triple always takes cards of both
        for (int card : new int[]{4, 8, 5, 9, 6, 10, 7, 11, 0, 1, 2, 3}) {
            // Stops once a triple has paid; later cards aren't scratched.
            if (paid != 0) break;
            scratch(mini, card);
            // The first scratch takes one diamond (3 to 2), and later scratches on the same board
            // take none.
            assertEquals(2, GamePreferences.getDiamonds());
            // merge counts how many scratched cards showed each prize; the third of one value
            // records it as paid, while fewer must leave the coins at 50000.
            if (seen.merge(prize(card), 1, Integer::sum) == 3) paid = prize(card);
            else assertEquals(50000, GamePreferences.getChips());
        }
        idle(2000);
        // After 2 seconds the coins have grown by the one paid prize and the play again panel is
        // visible.
        assertEquals(50000 + paid, GamePreferences.getChips());
        assertEquals(View.VISIBLE, mini.findViewById(R.id.LlPlayAgainMain).getVisibility());
    }

    @Test
    public void scratchBoard_twoOfAPrizePayNothing_theThirdPaysOnce_playAgainCostsADiamond() {
        Minigames mini = openMinigames(3, 50000);
        tap(mini, ResourceIds.scratchBoardPlayButton);
        List<Integer> same = new ArrayList<>();
        int other = -1;
        // Sorts the twelve positions into those with card 0's prize and the first position with
        // any other prize.
        for (int card = 0; card < 12; card++) {
            if (prize(card) == prize(0)) same.add(card);
            else if (other < 0) other = card;
        }
        scratch(mini, same.get(0));
        scratch(mini, same.get(1));
        scratch(mini, other);
        // Two matching prizes and one different card pay nothing; only the first scratch's diamond
        // has gone.
        assertEquals(50000, GamePreferences.getChips());
        assertEquals(2, GamePreferences.getDiamonds());

        scratch(mini, same.get(2)); // the rest are revealed too, completing the other prizes
        idle(2000);
        assertEquals(50000 + prize(0), GamePreferences.getChips());

        tap(mini, R.id.play_again_diamond);
        // Play again with a diamond hides the panel, and the new board's first scratch then takes
        // a diamond, 2 to 1.
        assertEquals(View.INVISIBLE, mini.findViewById(R.id.LlPlayAgainMain).getVisibility());
        scratch(mini, 0);
        assertEquals(1, GamePreferences.getDiamonds());
    }

    // ---- Card pick ----

    /** Picks an option, puts a card of the given rank (ace 14) on the deck and taps the deck. */
    private static void draw(Minigames mini, int option, int rank) throws Exception {
        tap(mini, option);
        // The first card of the wanted rank moves to the front of the deck, and break stops the
        // iteration right after the list is changed.
        List<Object> deck = field(mini.bottomPanelController, "deck");
        for (Object card : deck) {
            if (((PlayingCardView) card).getRank() == rank) {
                deck.remove(card);
                deck.add(0, card);
                break;
            }
        }
        // Taps the deck to draw, with 2 more seconds for the result to settle.
        tap(mini, ResourceIds.deckPile);
        idle(2000);
    }

    @Test
    public void cardPick_stakeTaken_sevenPaysFourTimes() throws Exception {
        Minigames mini = openMinigames(3, 50000);
        tap(mini, ResourceIds.cardPickPlayButton);
        // One betIncrease raises the stake to 5000; the stake is taken and a 7 on option seven
        // pays four times it, 50000 - 5000 + 20000 = 65000, while card pick spends no diamonds.
        tap(mini, ResourceIds.betIncrease);
        draw(mini, ResourceIds.optionSeven, 7);
        assertEquals(50000 - 5000 + 20000, GamePreferences.getChips());
        assertEquals(3, GamePreferences.getDiamonds());
    }

    @Test
    public void cardPickPayouts_lowTakesTheAce_highFromEight_highLosesOnTheAce() throws Exception {
        Minigames mini = openMinigames(3, 50000);
        tap(mini, ResourceIds.cardPickPlayButton);
        // At the starting stake of 1000: low wins on the ace (51000), high wins on the 8 (52000),
        // high loses on the ace (51000), and low loses on the 7 (50000).
        draw(mini, ResourceIds.optionLow, 14);
        assertEquals(51000, GamePreferences.getChips());
        draw(mini, ResourceIds.optionHigh, 8);
        assertEquals(52000, GamePreferences.getChips());
        draw(mini, ResourceIds.optionHigh, 14);
        assertEquals(51000, GamePreferences.getChips());
        draw(mini, ResourceIds.optionLow, 7);
        assertEquals(50000, GamePreferences.getChips());
    }

    @Test
    public void cardPick_shortOfCoins_tradesDiamonds_elseOpensTheCoinStore() throws Exception {
        Minigames mini = openMinigames(2, 3000);
        tap(mini, ResourceIds.cardPickPlayButton);
        tap(mini, ResourceIds.betIncrease);
        tap(mini, ResourceIds.optionLow);
        // A stake of 5000 against 3000 coins brings up CoinQuantityDialog instead of drawing.
        tap(mini, ResourceIds.deckPile);
        Dialog trade = latestDialog();
        assertTrue(trade instanceof Popups.CoinQuantityDialog);
        // Confirming trades one diamond for 10000 coins, 3000 to 13000 and 2 to 1, and closes the
        // dialog; a losing low on a 9 then takes the 5000 stake, leaving 8000.
        trade.findViewById(ResourceIds.confirmButton).performClick();
        idle(2000);
        assertEquals(13000, GamePreferences.getChips());
        assertEquals(1, GamePreferences.getDiamonds());
        assertFalse(trade.isShowing());
        draw(mini, ResourceIds.optionLow, 9);
        assertEquals(8000, GamePreferences.getChips());

        // With no diamonds left and the stake raised again, nothing can be traded, so the draw
        // opens SuperMarket on its coin store tab.
        GamePreferences.setDiamonds(0);
        tap(mini, ResourceIds.betIncrease);
        tap(mini, ResourceIds.optionLow);
        tap(mini, ResourceIds.deckPile);
        Intent store = nextStarted(mini);
        assertEquals(SuperMarket.class.getName(), store.getComponent().getClassName());
        assertEquals(SuperMarket.COIN_STORE, store.getIntExtra("storeType", -1));
    }
}
