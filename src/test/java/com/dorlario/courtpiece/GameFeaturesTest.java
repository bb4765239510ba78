/*
 * Robolectric tests that drive the Playing table as a user would, starting it from the home
 * screen's game buttons or from a built intent. They check save and resume, the trick history
 * popup, the settings dialog's unlocks and speed, leaving, the redeal offer, timed rewards, quest
 * panels and undo. quietTable clears static screen instances and home flags before each test, so
 * nothing carries over from an earlier one. playUntil waits in half-second steps and answers
 * dialogs until a condition holds. It closes the redeal offer, names a trump and plays a card that
 * follows suit. table() records what the user sees, so a resumed game can be compared with the
 * game that was saved.
 */
package com.dorlario.courtpiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import Popups.CardPopup;
import Popups.ExitDialog;
import Popups.RulesDialog;
import Popups.SettingsDialog;
import Popups.TimedRewardDialog;
import Popups.TrumpSuitDialog;
import app.cards.Achievement;
import app.cards.MiniGameType;
import app.cards.PlayerSeat;
import app.cards.PlayingCardView;
import app.cards.UiScale;
import app.res.DrawableIds;
import app.save.GameState;
import res.ResourceIds;
import utility.GamePreferences;

/** What the user meets around a game in progress (save and resume, history, settings, redeal, rewards, tasks). */
public class GameFeaturesTest extends MenuTestBase {

    @Before
    public void quietTable() {
        HomeJobsTest.noLeftovers(); // leaving a game sets the home screen's flags for the next start
        // Clears the static table so a Playing from an earlier test isn't seen as the current one.
        Playing.instance = null;
        GamePreferences.adManager = null; // the ad manager of an earlier test holds its finished activity
        // screens that an earlier test left open would count as covering the table and the home screen
        EditProfile.instance = null;
        AchivementClass.instance = null;
        SuperMarket.instance = null;
        MySpinnerClass.currentInstance = null;
        GiftStore.theInstance = null;
        Minigames.instance = null;
    }

    @Test
    public void saveAndExitThenResumeFromHomeBringsTheGameBack() {
        HomeScreen home = home(); // the offer and the free reward shown at start closed
        Playing game = play(home, R.id.hs_btn_Doublesir);
        // Two tricks are played so the save holds a game part-way through, not just a fresh deal.
        playUntil(game, usersTurnAfter(game, 2));
        String before = table(game);

        click(game, ResourceIds.btnSettings);
        // In the settings dialog this button opens the leave prompt, whose left button exits and
        // whose right one saves and exits.
        latestDialog().findViewById(ResourceIds.rankButton).performClick();
        idle(500);
        latestDialog().findViewById(ResourceIds.popupRightButton).performClick(); // "Save & Exit"
        idle(500);
        assertTrue(game.isFinishing());
        assertTrue(GamePreferences.isGameSaved());

        idle(1000);
        home.findViewById(R.id.hs_btn_Doublesir).performClick();
        idle(500);
        latestDialog().findViewById(ResourceIds.popupLeftButton).performClick(); // "resume"
        idle(500);
        Intent resume = nextStarted(home);
        // The Doublesir button starts mode 1, and the resume intent carries that same mode.
        assertEquals(1, resume.getIntExtra("gametype", -1));
        Playing resumed = start(Playing.class, resume);
        // Waits long enough for the restored table to lay out its cards before the snapshot is
        // compared.
        idle(3000);
        assertEquals(before, table(resumed));
        // Both the user's hand and the cards on the table must be face up after the restore.
        List<PlayingCardView> seen = new ArrayList<>(Playing.players.get(0).getCards());
        seen.addAll(resumed.cardViews.values());
        for (PlayingCardView card : seen) assertTrue(card.getCardKey() + " hidden", card.isShown());

        // and the game goes on from there: the user's card goes to the table
        PlayingCardView card = cardToPlay(resumed);
        tap(card);
        idle(1000);
        assertTrue(resumed.cardViews.containsValue(card));
        assertFalse(Playing.players.get(0).getCards().contains(card));
    }

    @Test
    public void aGameClosedAtTheRedealOfferComesBackToTheOffer() {
        // Built through a controller so the test can drive the activity down to destroyed, as when
        // the process ends.
        ActivityController<Playing> first = Robolectric.buildActivity(Playing.class, gameIntent(2, 500)).setup();
        Playing game = first.get();
        // playUntil stops without touching the dialog once the condition holds, so the redeal
        // offer stays open here.
        playUntil(game, () -> latestDialog() instanceof ExitDialog && latestDialog().isShowing());
        Dialog offer = latestDialog();
        String before = table(game);
        first.pause().stop().destroy(); // the app is closed and its process ends
        // Dismissed so the old dialog can't be mistaken for the one the resumed game shows.
        offer.dismiss();

        Intent resume = new Intent(RuntimeEnvironment.getApplication(), Playing.class);
        // The resume uses the mode read back from preferences, not the mode the test chose.
        resume.putExtra("gametype", GamePreferences.getGameType());
        Playing resumed = start(Playing.class, resume);
        // Waits up to five seconds for a new dialog to replace the old offer.
        for (int step = 0; step < 10 && latestDialog() == offer; step++) idle(500);
        assertTrue(latestDialog() instanceof ExitDialog && latestDialog().isShowing());
        assertEquals(before, table(resumed));
        // The resumed hand is the full dealt hand, because no trick was played before the offer.
        assertEquals(13, Playing.players.get(0).getCards().size());
    }

    @Test
    public void historyShowsEachTrickPlayed() {
        Playing game = startGame(0, 500);
        playUntil(game, usersTurnAfter(game, 2));
        app.cards.HistoryCenterCards last = game.trickHistory.get(game.trickHistory.size() - 1);

        click(game, ResourceIds.btnHistory);
        Dialog history = latestDialog();
        assertTrue(history instanceof CardPopup && history.isShowing());
        idle(500);
        TextView counter = history.findViewById(app.res.ViewIds.pageCounter);
        // The counter shows "n/n", so the pager opens on the last trick; with 3 tricks it reads
        // "3/3".
        assertEquals(game.trickHistory.size() + "/" + game.trickHistory.size(), counter.getText().toString());
        // a page shows the last trick's four cards
        androidx.viewpager.widget.ViewPager pager = history.findViewById(app.res.ViewIds.cardPager);
        List<List<Integer>> pages = new ArrayList<>();
        // ViewPager keeps only the pages next to the current one as children, so the last trick is
        // looked for among those.
        for (int child = 0; child < pager.getChildCount(); child++) {
            pages.add(imagesOn(pager.getChildAt(child)));
        }
        List<Integer> lastTrick = new ArrayList<>();
        for (Object card : last.getCards().values()) {
            // Maps each card key to its image through the parallel cardKeys and cardIcons arrays.
            lastTrick.add(PlayingCardView.cardIcons[Arrays.asList(PlayingCardView.cardKeys).indexOf(((PlayingCardView) card).getCardKey())]);
        }
        // Sorted like imagesOn's lists, so which seat played which card doesn't affect the match.
        Collections.sort(lastTrick);
        assertTrue(pages + " " + lastTrick, pages.contains(lastTrick));

        history.findViewById(app.res.ViewIds.previousButton).performClick();
        idle(500);
        // Page indexes start at 0, so with 3 tricks the last page is 2 and one step back is 1,
        // which is size minus 2.
        assertEquals(game.trickHistory.size() - 2, pager.getCurrentItem()); // the trick before
        idle(5000);
        assertFalse(history.isShowing()); // it closes by itself after five seconds
    }

    @Test
    public void settingsChangeTheStylesUnlockALockedOneThroughAnAdSetTheSpeedAndShowTheRules() {
        Playing game = startGame(2, 500);
        playUntil(game, usersTurnAfter(game, 1));
        click(game, ResourceIds.btnSettings);
        Dialog settings = latestDialog();
        assertTrue(settings instanceof SettingsDialog && settings.isShowing());

        // the third table is locked: one rewarded ad unlocks it, and it goes on the table at once
        settings.findViewById(ResourceIds.tableTab).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(ResourceIds.tablePanel).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(ResourceIds.tableLock3).getVisibility());
        settings.findViewById(ResourceIds.tableItem3).performClick();
        // Watching the ad unlocks the item and puts it to use in one step.
        confirmAlert();
        // The third table item is stored as index 2.
        assertEquals(2, GamePreferences.getTableColor());
        assertEquals(View.GONE, settings.findViewById(ResourceIds.tableLock3).getVisibility());
        // Checks that the table background is now the image of the unlocked style.
        assertEquals(DrawableIds.avatar3, imageOf(game.findViewById(ResourceIds.tableBackground)));

        // an open card back goes on the deck; a face style, unlocked the same way, on every jack, queen and king
        settings.findViewById(ResourceIds.backCardTab).performClick();
        settings.findViewById(ResourceIds.backCardItem2).performClick();
        idle(300);
        // The second back item shows deckBackImages[1] on the deck.
        assertEquals(UiScale.deckBackImages[1], imageOf(game.findViewById(ResourceIds.deckBack1)));
        settings.findViewById(ResourceIds.faceCardTab).performClick();
        settings.findViewById(ResourceIds.faceCardItem3).performClick();
        confirmAlert();
        assertEquals(2, GamePreferences.getFaceCardCount());
        String[] faces = {"pl_iv_jack_2", "pl_iv_queen_2", "pl_iv_king_2"};
        int checked = 0;
        for (int seat = 0; seat < 4; seat++) {
            for (PlayingCardView card : Playing.players.get(seat).getCards()) {
                if (card.getRank() >= 11 && card.getRank() <= 13) {
                    // The rank selects the image name: 11 takes faces[0] (jack), 12 queen and 13
                    // king, each suffixed with the chosen style.
                    int face = game.getResources().getIdentifier(faces[card.getRank() - 11], "drawable", game.getPackageName());
                    assertEquals(card.getCardKey(), face, imageOf(card.getCp_ivCardImage()));
                    checked++;
                }
            }
        }
        // Fails if no jack, queen or king was found in the hands, so the check above can't pass
        // with nothing tested.
        assertTrue(checked > 0);

        // the speed button steps medium -> small
        settings.findViewById(ResourceIds.speedButton).performClick();
        assertEquals(UiScale.scaleSmall, GamePreferences.getSpeed(), 0f);

        // "play" closes the settings and opens the rules; closing them, the game goes on
        settings.findViewById(ResourceIds.playButton).performClick();
        idle(500);
        assertFalse(settings.isShowing());
        Dialog rules = latestDialog();
        assertTrue(rules instanceof RulesDialog && rules.isShowing());
        rules.findViewById(R.id.close_button).performClick();
        idle(500);
        assertFalse(rules.isShowing());
        int tricks = game.trickHistory.size();
        // The game must still finish at least one more trick after the dialogs close.
        playUntil(game, () -> game.trickHistory.size() > tricks);
    }

    @Test
    public void leavingTheGameAfterTheConfirmDropsTheSavedGameAndTheWinStreak() {
        // Sets a win streak of 2 so the test can see that leaving resets it.
        GamePreferences.updateLevelProgress(Achievement.a_Win3GameRow.key, 2);
        Playing game = startGame(0, 500);
        playUntil(game, usersTurnAfter(game, 1));
        // The game has saved itself before the user leaves.
        assertTrue(GamePreferences.isGameSaved());
        click(game, ResourceIds.btnSettings);
        latestDialog().findViewById(ResourceIds.rankButton).performClick();
        idle(500);
        Dialog leave = latestDialog();
        assertEquals("exit", ((TextView) leave.findViewById(ResourceIds.popupLeftButton)).getText().toString());
        leave.findViewById(ResourceIds.popupLeftButton).performClick();
        idle(500);
        assertTrue(game.isFinishing());
        assertFalse(GamePreferences.isGameSaved());
        // Leaving without saving resets the win streak to 0 and sets the home screen's resume
        // reward flag.
        assertEquals(0, GamePreferences.getLevelCount(Achievement.a_Win3GameRow.key));
        assertTrue(HomeScreen.resumeRewardCheck);
    }

    @Test
    public void theAdButtonOfTheRedealOfferDealsANewHandOnce() {
        Playing game = startGame(1, 500);
        playUntil(game, () -> latestDialog() instanceof ExitDialog && latestDialog().isShowing());
        Dialog offer = latestDialog();
        List<String> dealt = keys(Playing.players.get(0).getCards());
        assertEquals(13, dealt.size());

        // The offer's ad button asks for a new deal instead of keeping the current one.
        offer.findViewById(ResourceIds.exitAdButton).performClick();
        idle(500);
        assertFalse(offer.isShowing());
        // One redeal counts once toward both the achievement and the daily quest.
        assertEquals(1, GamePreferences.getLevelCount(Achievement.a_RedealCards.key));
        assertEquals(1, GamePreferences.getLevelCount(MiniGameType.q_RedealCards.key));
        // Waits until the new hand of 13 is in the user's seat and play has started.
        playUntil(game, () -> Playing.players.get(0).getCards().size() == 13 && game.gameState == GameState.PLAYING);
        // keys() sorts both lists, so they differ only if the cards themselves differ.
        assertNotEquals(dealt, keys(Playing.players.get(0).getCards()));
        // The offer must not return after the new deal; the old dialog may still count as the
        // latest.
        assertTrue("offered twice", !(latestDialog() instanceof ExitDialog) || latestDialog() == offer);
        for (int seat = 0; seat < 4; seat++) assertEquals(13, Playing.players.get(seat).getCards().size());
    }

    @Test
    public void withTheRedealOfferTurnedOffInTheSettingsTheDealGoesStraightToPlay() {
        Playing game = startGame(0, 500);
        // the table opens its settings only once the game has saved itself (its start is saved before the deal)
        playUntil(game, GamePreferences::isGameSaved);
        click(game, ResourceIds.btnSettings);
        Dialog settings = latestDialog();
        android.widget.CheckBox redeal = settings.findViewById(ResourceIds.redistributeCheckBox);
        // The redeal offer is on by default.
        assertTrue(redeal.isChecked());
        redeal.performClick();
        // Unticking the box saves the setting at once.
        assertFalse(GamePreferences.getCardRedistributeShowValue());
        settings.findViewById(ResourceIds.closeButton).performClick();
        idle(500);
        playUntil(game, () -> game.gameState == GameState.PLAYING);
        assertEquals(13, Playing.players.get(0).getCards().size());
        assertFalse(latestDialog() instanceof ExitDialog);
    }

    @Test
    public void theTimedRewardPaysItsFirstSlotThroughARewardedAdWhileItsTimerRuns() {
        Playing game = startGame(0, 500);
        playUntil(game, usersTurnAfter(game, 1));
        // Records the chips before the claim, to check the amount added.
        long chips = GamePreferences.getChips();
        click(game, ResourceIds.btnTimedReward);
        Dialog reward = latestDialog();
        assertTrue(reward instanceof TimedRewardDialog && reward.isShowing());

        reward.findViewById(ResourceIds.btnClaim1).performClick();
        idle(300);
        assertEquals(game.getString(app.res.StringIds.claimTitle), shadowOf((AlertDialog) latestDialog()).getTitle().toString());
        confirmAlert(); // "watch an ad?"
        // The first slot adds rewardAmounts[0] chips and counts one claim. The timer becomes the
        // second slot's minutes in milliseconds, give or take 2 seconds: for 30 minutes that is
        // 1,800,000 ms.
        assertEquals(chips + UiScale.rewardAmounts[0], GamePreferences.getChips());
        assertEquals(1, GamePreferences.getMagicCoinCount());
        assertEquals(UiScale.rewardMinutes[1] * 60000L, GamePreferences.getMagicCoinTimer(), 2000);
        idle(3000);
        // After the coin animation the slot's button reads "Completed".
        assertEquals("Completed", ((TextView) reward.findViewById(ResourceIds.btnClaim1)).getText().toString());
        // the coins fly to the user's seat, whose chips then show the new amount
        assertEquals(GamePreferences.getChips(), Playing.players.get(0).getChips());

        reward.findViewById(ResourceIds.btnClose).performClick();
        idle(500);
        assertFalse(reward.isShowing());
        int tricks = game.trickHistory.size();
        playUntil(game, () -> game.trickHistory.size() > tricks);
    }

    @Test
    public void aSlotWhoseTimerHasRunOutPaysWithoutAnAd() {
        // A one-second timer, so after 1.5 s of idle time the slot shows zero and can be claimed
        // without an ad.
        GamePreferences.setMagicCoinTimer(1000);
        Playing game = startGame(0, 500);
        playUntil(game, usersTurnAfter(game, 0));
        long chips = GamePreferences.getChips();
        click(game, ResourceIds.btnTimedReward);
        Dialog reward = latestDialog();
        idle(1500);
        assertEquals("00 : 00", ((TextView) reward.findViewById(ResourceIds.tvTime1)).getText().toString());
        reward.findViewById(ResourceIds.btnClaim1).performClick();
        idle(500);
        // The reward dialog is still the latest one, so no ad prompt opened.
        assertTrue(latestDialog() == reward); // no ad prompt
        assertEquals(chips + UiScale.rewardAmounts[0], GamePreferences.getChips());
        assertEquals(1, GamePreferences.getMagicCoinCount());
    }

    @Test
    public void aQuestCompletedInTheGameShowsItsPanelThenTheTaskBadge() {
        GamePreferences.setFiveNumberQuest("0-1-2-3-5");
        // With progress at 2, this game is the third, which completes the quest.
        GamePreferences.updateLevelProgress(MiniGameType.q_PlayGameMoreThen10TBet.key, 2);
        // Gives the user enough chips for the 10,000 boot.
        GamePreferences.setChips(1000000);
        Playing game = startGame(0, 10000); // a boot of 10,000 or more counts for "play with a big bet"
        View panel = game.findViewById(R.id.pl_frm_task_dummy);
        TextView title = game.findViewById(R.id.pl_tv_task_title);
        TextView detail = game.findViewById(R.id.pl_tv_task_desc);
        // Waits up to five seconds for the quest panel to open.
        for (int step = 0; step < 20 && panel.getVisibility() != View.VISIBLE; step++) idle(250);
        assertEquals(View.VISIBLE, panel.getVisibility());
        String quest = game.getResources().getStringArray(app.res.LayoutIds.questTitles)[MiniGameType.q_PlayGameMoreThen10TBet.index];
        assertEquals(quest, title.getText().toString());
        assertEquals("played 3 of 3", detail.getText().toString());
        // The same game also counts toward the matching achievement.
        assertEquals(1, GamePreferences.getLevelCount(Achievement.a_PlayGameMoreThen10TBet.key));

        for (int step = 0; step < 20 && panel.getVisibility() == View.VISIBLE; step++) idle(250); // opens, stays a second, closes
        assertEquals(View.INVISIBLE, panel.getVisibility());
        TextView badge = game.findViewById(app.res.ViewIds.questBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge counts one finished task waiting.
        assertEquals("1", badge.getText().toString());

        click(game, ResourceIds.btnAchievements);
        Intent tasks = nextStarted(game);
        assertEquals(AchivementClass.class.getName(), tasks.getComponent().getClassName());
        // The tasks screen is started with the flag that says it came from a game.
        assertTrue(tasks.getBooleanExtra("IsFromPlaying", false));
    }

    @Test
    public void undoTakesBackTheLastTrickAndItsCardPlaysAgainFromTheHand() {
        HomeScreen home = home();
        Playing game = play(home, R.id.hs_btn_Singlesir);
        playUntil(game, usersTurnAfter(game, 1));
        // The card filed under 0, the user's seat, in the first trick.
        String mine = ((PlayingCardView) game.trickHistory.get(0).getCards().get(0)).getCardKey();

        // Waits past the table's 700 ms tap guard before touching the undo button.
        idle(800);
        touch(game, game.findViewById(app.res.ViewIds.actionButton)); // UNDO, without a prompt in the first round
        ArrayList<PlayingCardView> hand = Playing.players.get(0).getCards();
        // Waits up to five seconds for the user's turn with all 13 cards back in hand.
        for (int step = 0; step < 20 && !(game.userTurn && hand.size() == 13); step++) idle(250);
        assertEquals(0, game.trickHistory.size());
        PlayingCardView back = null;
        for (PlayingCardView card : hand) if (card.getCardKey().equals(mine)) back = card;

        // a finger on the strip of it that shows, left of the next card, plays that very card
        int[] at = new int[2];
        back.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // An eighth of the card's width from its left edge falls in the strip that the next card
        // doesn't cover.
        float x = at[0] + back.getWidth() / 8f, y = at[1] + back.getHeight() / 2f;
        // The events are sent to the activity, not to the card, so the hit test picks the card by
        // position.
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
        assertTrue(game.cardViews.containsValue(back));
        assertFalse(hand.contains(back));
    }

    /**
     * Robolectric's shadow reports the resource id the drawable was created from.
     */
    private static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The card images on a history page, sorted. */
    private static List<Integer> imagesOn(View page) {
        List<Integer> images = new ArrayList<>();
        // The four places of a history page, sorted so the seat order doesn't matter.
        for (int place : new int[]{app.res.ViewIds.cardTop, app.res.ViewIds.cardRight, app.res.ViewIds.cardBottom, app.res.ViewIds.cardLeft}) {
            images.add(shadowOf(((ImageView) page.findViewById(place)).getDrawable()).getCreatedFromResId());
        }
        Collections.sort(images);
        return images;
    }

    /** Taps a game's button on the home screen and its bet dialog's play button. */
    private static Playing play(HomeScreen home, int gameButton) {
        home.findViewById(gameButton).performClick();
        idle(500);
        latestDialog().findViewById(res.WidgetIds.playButton).performClick();
        idle(500);
        // Starts the Playing activity from the intent the home screen started.
        return start(Playing.class, nextStarted(home));
    }

    /** Starts a game as BetDialog does: the bet in UiScale.betAmount, the mode as the "gametype" extra. */
    private static Playing startGame(int mode, long bet) {
        return start(Playing.class, gameIntent(mode, bet));
    }

    private static Intent gameIntent(int mode, long bet) {
        // Clears the saved-game flag before each new start; the save-and-resume tests read that
        // flag.
        GamePreferences.setGameSaved(false);
        UiScale.betAmount = bet;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Playing.class);
        intent.putExtra("gametype", mode);
        return intent;
    }

    /**
     * Plays on as the user would until done: keeps the deal as it is, names a trump when asked and
     * plays a card that follows suit when it is the user's turn. Fails after about three minutes of game time.
     */
    private static void playUntil(Playing game, BooleanSupplier done) {
        // At most 360 steps of 500 ms, which is three minutes of idle time.
        for (int step = 0; step < 360 && !done.getAsBoolean(); step++) {
            idle(500);
            Dialog dialog = latestDialog();
            // When the condition holds, or nothing is open, no dialog is touched; a card is played
            // only if it is still the user's turn.
            if (done.getAsBoolean() || dialog == null || !dialog.isShowing()) {
                if (!done.getAsBoolean() && game.userTurn) tap(cardToPlay(game));
            } else if (dialog instanceof ExitDialog) {
                // Closes the redeal offer, keeping the deal as it is.
                dialog.findViewById(ResourceIds.exitClose).performClick();
            } else if (dialog instanceof TrumpSuitDialog) {
                // Always names the suit on the K button, then confirms.
                dialog.findViewById(ResourceIds.suitButtonK).performClick();
                dialog.findViewById(ResourceIds.trumpConfirm).performClick();
            }
        }
        // Fails if the time runs out before the condition holds.
        assertTrue("the game did not get there", done.getAsBoolean());
    }

    /** The user's turn after at least the given number of tricks, with nothing open over the table. */
    private static BooleanSupplier usersTurnAfter(Playing game, int tricks) {
        // Also requires that no dialog is open, so the tests that follow can open the settings or
        // other popups.
        return () -> game.userTurn && game.gameState == GameState.PLAYING
                && game.trickHistory.size() >= tricks && !game.hasOpenDialog();
    }

    private static PlayingCardView cardToPlay(Playing game) {
        ArrayList<PlayingCardView> hand = Playing.players.get(0).getCards();
        if (!game.cardViews.isEmpty()) {
            // Takes the suit of the first card the map yields as the lead, and plays the first
            // card of that suit in hand.
            String lead = game.cardViews.values().iterator().next().getSuit();
            for (PlayingCardView card : hand) {
                if (card.getSuit().equals(lead)) return card;
            }
        }
        // With an empty table, or no card of that suit, the first card in hand is played.
        return hand.get(0);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and up 50 ms apart at (5,5) inside the view count as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void click(Playing game, int id) {
        idle(800); // the table drops taps within 700 ms of the last one
        game.findViewById(id).performClick();
        idle(300);
    }

    private static List<String> keys(List<PlayingCardView> cards) {
        List<String> keys = new ArrayList<>();
        for (PlayingCardView card : cards) keys.add(card.getCardKey());
        // Sorted, so two lists with the same cards compare equal whatever order they were dealt
        // in.
        Collections.sort(keys);
        return keys;
    }

    /** What the user sees of a game: each seat's hand, hands won and chips, the trump, whose turn, the table and the tricks so far. */
    private static String table(Playing game) {
        // One line per seat, with its sorted hand, tricks won and chips, then the trump, the turn,
        // the table cards, the trick count and the points pending.
        StringBuilder text = new StringBuilder();
        for (int seat = 0; seat < 4; seat++) {
            PlayerSeat player = Playing.players.get(seat);
            text.append(seat).append(keys(player.getCards())).append(" won ").append(player.getPoints())
                    .append(" chips ").append(player.getChips()).append('\n');
        }
        List<String> onTable = new ArrayList<>();
        game.cardViews.forEach((seat, card) -> onTable.add(seat + ":" + card.getCardKey()));
        return text.append("trump ").append(UiScale.trumpSuit).append(" turn ").append(game.turnSeat)
                .append(" table ").append(onTable).append(" tricks ").append(game.trickHistory.size())
                .append(" pending ").append(game.pendingPoints).toString();
    }

    private static void confirmAlert() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        idle(500); // the ad is shown from the button's own message
    }
}
