/*
 * Checks the rule logic of Playing directly instead of through a whole game. Each test seats a
 * quiet table inherited from TableTest, places chosen cards by seat, then reads back hands,
 * lastLeader, pendingPoints, chips and dialogs. endTrick calls the private playCard through
 * reflection, so a trick is scored as it is in play. endsNow and finishGame both call
 * endRoundIfReady(0): endsNow drops whatever that call queued, and finishGame idles until the
 * result dialog shows. In every test the cards and hand counts must be set before the end check
 * runs.
 */
package com.dorlario.courtpiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;

import Popups.ResultDialog;
import Popups.ResultDialog2;
import app.cards.PlayingCardView;
import app.cards.UiScale;
import app.res.DrawableIds;
import app.res.ViewIds;
import utility.GamePreferences;

/** The rules a game rests on: following suit, the trick winner, hands per mode, the end and the payout. */
public class GameRulesTest extends TableTest {

    @Test
    public void followSuit_offSuitRefusedWhileHoldingLedSuit_anyCardWhenVoid() {
        quietTable(0);
        ArrayList<PlayingCardView> hand = Playing.players.get(0).getCards();
        PlayingCardView spade = card("k-9"), heart = card("l-3");
        hand.add(spade);
        hand.add(heart);
        // One led card from seat 3 makes suit k the suit to follow, and userTurn hands the turn to
        // seat 0.
        table(3, "k-5");
        userTurn();

        // The l card is refused while a k card is in the hand: it stays in the hand, and the table
        // still holds only the led card.
        touch(heart, false);
        assertTrue(hand.contains(heart));
        assertEquals(1, game.cardViews.size());
        touch(spade, false);
        assertFalse(hand.contains(spade));
        // The entry under key 0, the user's seat, is the very view taken from the hand.
        assertSame(spade, game.cardViews.get(0));

        // Void in the led suit: the heart may go on a club.
        table(3, "f-5");
        // The hand now holds only the l card and no f card, so the l card is accepted on an f
        // lead.
        userTurn();
        touch(heart, false);
        assertSame(heart, game.cardViews.get(0));
    }

    @Test
    public void trickWinner_highestOfLedSuit_unlessTrumped() {
        quietTable(0);
        // Arguments alternate seat and card key in playing order. No l card falls here, and c-14
        // is off suit, so the highest k card wins: seat 2's 12.
        table(3, "k-5", 2, "k-12", 1, "c-14", 0, "k-9");
        assertEquals("an ace of another suit does not win", 2, winner());
        // l-2 is the only l card, so seat 1 wins over the led suit's k-14.
        table(3, "k-5", 2, "k-12", 1, "l-2", 0, "k-14");
        assertEquals("the lowest trump beats the led ace", 1, winner());
        table(3, "k-5", 2, "l-9", 1, "l-13", 0, "l-2");
        assertEquals("the highest trump wins", 1, winner());
        // With l led, the k-14 counts for nothing, and l-10 beats l-4 and l-3.
        table(3, "l-3", 2, "k-14", 1, "l-10", 0, "l-4");
        assertEquals("trump led: the highest trump", 1, winner());
    }

    @Test
    public void hands_singleSirPerTrick_doubleSirPilesUntilTwoInARow_aceRuleAceDoesNotCollect() throws Exception {
        quietTable(0);
        // In mode 0 each trick becomes a hand at once: seat 2's k-12 wins and seat 2 gets 1.
        endTrick(3, "k-5", 2, "k-12", 1, "k-2", 0, "k-3");
        assertEquals("single sir: the first trick is a hand", 1, hands(2));
        endTrick(3, "c-5", 2, "c-2", 1, "c-14", 0, "c-3");
        assertEquals(1, hands(1));

        freshDeal();
        game.gameMode = 1;
        endTrick(3, "k-5", 2, "k-12", 1, "k-2", 0, "k-3");
        // In mode 1 a won trick is piled instead of counted, and lastLeader stays -1 after the
        // first trick.
        assertEquals(0, hands(2));
        assertEquals(-1, game.lastLeader);
        endTrick(3, "f-5", 2, "f-12", 1, "f-2", 0, "f-3");
        assertEquals("the first trick does not start a pair", 0, hands(2));
        assertEquals(2, game.lastLeader);
        // Seat 2 wins after also taking the previous trick, so it collects all three piled tricks
        // and pendingPoints drops to 0.
        endTrick(3, "c-5", 2, "c-12", 1, "c-2", 0, "c-3");
        assertEquals("two in a row take the pile", 3, hands(2));
        assertEquals(0, game.pendingPoints);
        // Seat 1 wins with k-13, then seat 0 wins with k-11. Different winners mean nobody
        // collects, and two tricks stay pending.
        endTrick(3, "k-6", 2, "k-7", 1, "k-13", 0, "k-4");
        endTrick(3, "k-8", 2, "k-9", 1, "k-10", 0, "k-11");
        assertEquals(0, hands(1) + hands(0));
        assertEquals(2, game.pendingPoints);
        // Twelve tricks in history make the next one the 13th. Seat 3 wins it with f-10 and takes
        // 2 pending plus 1.
        padHistoryTo(12);
        endTrick(3, "f-10", 2, "f-7", 1, "f-8", 0, "f-9");
        assertEquals("the 13th trick takes the pile", 3, hands(3));

        freshDeal();
        game.gameMode = 2;
        // This sets up the middle of an ace-rule game: three tricks played, two pending, and seat
        // 2 as the previous winner.
        padHistoryTo(3);
        game.lastLeader = 2;
        game.pendingPoints = 2;
        endTrick(3, "k-5", 2, "k-14", 1, "k-2", 0, "k-3");
        assertEquals("ace rule: a second trick won with an ace does not collect", 0, hands(2));
        assertEquals(2, game.lastLeader);
        endTrick(3, "c-5", 2, "c-12", 1, "c-2", 0, "c-3");
        // The ace trick stays in the pile, so seat 2's second win collects 2 + 1 + 1 = 4.
        assertEquals(4, hands(2));
        padHistoryTo(12);
        // Seat 1 is set as the previous winner so that its ace on the last trick would otherwise
        // be held back.
        game.lastLeader = 1;
        endTrick(3, "f-5", 2, "f-2", 1, "f-14", 0, "f-3");
        assertEquals("the 13th trick collects even with an ace", 1, hands(1));
    }

    @Test
    public void gameEnd_sevenHandsWhileOthersHaveOne_orAllTricks() {
        quietTable(0);
        // Each seat gets one card, so no end can come from an empty hand.
        for (int i = 0; i < 4; i++) Playing.players.get(i).getCards().add(card("c-2"));
        // Hands are grouped by team, seats 0+2 against 1+3. A 7 to 0 score does not end the game.
        setHands(4, 0, 3, 0);
        assertFalse("7 to 0 plays on for a court", endsNow());
        setHands(3, 3, 3, 3);
        assertFalse(endsNow());
        // 7 against 1 ends the game.
        setHands(4, 1, 3, 0);
        assertTrue(endsNow());
        assertFalse("the game ends once", endsNow());
        // Clearing dealStarted lets the next check end a game again.
        game.dealStarted = false;
        // Here the other team, seats 1+3, has 7 against 1.
        setHands(1, 4, 0, 3);
        assertTrue(endsNow());
        game.dealStarted = false;
        setHands(0, 0, 0, 0);
        // Seat 1 now holds no cards while every count is 0.
        Playing.players.get(1).getCards().clear();
        assertTrue("an empty hand ends the game", endsNow());
    }

    @Test
    public void payout_winnersTwoBoots_courtThreeAndLosersPayOne_levelBonusDoubledByAd() {
        quietTable(1);
        for (int i = 0; i < 4; i++) {
            Playing.players.get(i).getCards().add(card("c-2"));
            // Each seat gets a balance of 10,000.
            Playing.players.get(i).updateChips(10_000, i);
        }
        GamePreferences.setLevel(2.7f);
        GamePreferences.setLevelBonusPending(false);
        // 7 to 2 is a plain win. A winner gains twice the boot, 12,000 - 10,000 = 2,000, so the
        // boot here is 1,000. The losing seat 1 keeps its 10,000.
        setHands(4, 2, 3, 0);
        ResultDialog2 result = finishGame();
        assertEquals(12_000, GamePreferences.getChips());
        assertEquals(12_000, Playing.players.get(2).getChips());
        assertEquals(10_000, Playing.players.get(1).getChips());
        assertEquals(UiScale.formatCoins(2000, false), ((TextView) result.findViewById(R.id.amountText1)).getText().toString());
        assertEquals(DrawableIds.resultWin, imageOf(ViewIds.resultImage));
        // 2.7 plus the 0.2 for a win is 2.9, which is still level 2, so no ResultDialog is shown.
        assertFalse("no level up: no bonus", latestDialog() instanceof ResultDialog);
        result.dismiss();

        // A court: all 13 tricks to one side, the hands played out.
        game.dealStarted = false;
        // 13 to 0 with every hand emptied. Winners gain 3 × 1,000 (12,000 to 15,000), and each
        // loser pays 1,000.
        setHands(8, 0, 5, 0);
        for (int i = 0; i < 4; i++) Playing.players.get(i).getCards().clear();
        result = finishGame();
        assertEquals(15_000, GamePreferences.getChips());
        assertEquals(15_000, Playing.players.get(2).getChips());
        assertEquals(9_000, Playing.players.get(1).getChips());
        assertEquals(9_000, Playing.players.get(3).getChips());
        assertEquals(DrawableIds.resultCourt, imageOf(ViewIds.resultImage));
        assertEquals("+" + UiScale.formatCoins(1000, false), ((TextView) result.findViewById(R.id.teamOneBonusText1)).getText().toString());

        // 2.9 + 0.2 reaches level 3: the bonus is 3,000, doubled through the rewarded ad.
        Dialog bonus = latestDialog();
        assertTrue(bonus instanceof ResultDialog && bonus.isShowing());
        bonus.findViewById(R.id.reward_double).performClick();
        ((android.app.AlertDialog) latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // This waits for the ad to close and the doubled 3,000 to be credited: 15,000 + 6,000 =
        // 21,000.
        idle(3000);
        assertEquals(21_000, GamePreferences.getChips());
    }

    private int winner() {
        // The inner TrickWinner judges the cards now on the table.
        return game.new TrickWinner().getWinnerSeatIndex();
    }

    private static int hands(int seat) {
        return Playing.players.get(seat).getHands();
    }

    private static void setHands(int... perSeat) {
        // perSeat needs at least four values, one for each of seats 0 to 3.
        for (int i = 0; i < 4; i++) Playing.players.get(i).setPoints(perSeat[i]);
    }

    private boolean endsNow() {
        boolean ends = game.endRoundIfReady(0);
        // Dropping the queued messages keeps the result flow of this check from running during the
        // next setup.
        game.uiHandler.removeCallbacksAndMessages(null);
        return ends;
    }

    private ResultDialog2 finishGame() {
        assertTrue(game.endRoundIfReady(0));
        // Fifteen seconds of looper time cover the delays before the result dialog appears.
        idle(15_000);
        assertTrue("the result dialog", game.resultPopup != null && game.resultPopup.isShowing());
        return game.resultPopup;
    }

    private int imageOf(int viewId) {
        // The drawable's shadow records the resource id it was created from, so the test can
        // compare it with a DrawableIds value.
        return shadowOf(((ImageView) game.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Filler tricks of c-2 are added until trickHistory has the given size. Nothing is added when
     * it is already that long or longer.
     */
    private void padHistoryTo(int size) {
        while (game.trickHistory.size() < size) pastTrick("c-2");
    }

    /** Four cards on the table end the trick: it is scored as the game scores it. */
    private void endTrick(Object... seatsAndKeys) throws Exception {
        table(seatsAndKeys);
        // playCard is a declared, non-public method, so it is reached through reflection and
        // setAccessible.
        Method score = Playing.class.getDeclaredMethod("playCard");
        score.setAccessible(true);
        score.invoke(game);
        // The trick's queued follow-ups are removed so the next endTrick starts from this score.
        game.uiHandler.removeCallbacksAndMessages(null);
    }

    private void userTurn() {
        // Dealing for seat 0 and setting turnSeat 0 gives the user the move, and the notify and
        // idle let it take effect.
        game.dealHand(0);
        game.turnSeat = 0;
        game.notifyStateChange(false);
        idle(300);
    }
}
