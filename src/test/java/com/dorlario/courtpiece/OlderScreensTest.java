/*
 * Drives older menu screens (settings, the help list, the score card, the special offer and the
 * coin market), each started by an explicit intent after startFromLauncher has set up the process.
 * Each test clicks views, lets the main looper run with idle, then checks GamePreferences or the
 * intent the screen started next, read through nextStarted. The tests expect a purchase to grant
 * nothing unless a_2.setNextPurchase is called before the tap, so each store test makes an unpaid
 * tap first and a paid one after. Screens read static state (GamePreferences, Playing.players,
 * Playing.resultHandler, UiScale.betAmount), so the tests set it before starting a screen.
 */
package com.dorlario.courtpiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.a_2;
import com.makeramen.roundedimageview.RoundedImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cards.Achievement;
import app.cards.PlayerSeat;
import app.cards.UiScale;
import utility.GamePreferences;

/** Screens of other versions, started by intent in a process that began at the launcher. */
public class OlderScreensTest extends MenuTestBase {

    /**
     * Clicks, then idles 1100 ms so that handlers and animations posted by the click have run
     * before the test reads any state.
     */
    private static void tap(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle(1100);
    }

    @Test
    public void settingsStoreTogglesAndOpenTheirLinks() {
        startFromLauncher();
        HomeScreenSetting settings = start(HomeScreenSetting.class, intent(HomeScreenSetting.class));
        // Sound starts checked, so one click on each of the four toggles is expected to turn all
        // of them off; the OR below fails if any one is still on.
        assertTrue(((CheckBox) settings.findViewById(R.id.chkSound)).isChecked());
        for (int toggle : new int[]{R.id.chkSound, R.id.chkMusic, R.id.chkVibrate, R.id.chkNotification}) {
            settings.findViewById(toggle).performClick();
        }
        assertFalse(GamePreferences.isSoundOn() || GamePreferences.isMusicOn()
                || GamePreferences.isVibrationOn() || GamePreferences.isNotificationOn());

        // Each button is tapped in turn, and nextStarted returns the intent that button started.
        tap(settings, R.id.btnRate);
        assertEquals("market://details?id=com.dorlario.courtpiece", nextStarted(settings).getDataString());
        tap(settings, R.id.btnFeedback);
        // The feedback button starts an intent that carries the mail intent as its EXTRA_INTENT,
        // so the mailto data is read from there.
        Intent mail = nextStarted(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        tap(settings, R.id.btnPolicy);
        assertEquals(Intent.ACTION_VIEW, nextStarted(settings).getAction());
        tap(settings, R.id.btnHelp);
        assertEquals(Instruction.class.getName(), nextStarted(settings).getComponent().getClassName());
        // Opening help also finishes the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void instructionListsTheHelpPoints() {
        startFromLauncher();
        Instruction help = start(Instruction.class, intent(Instruction.class));
        ListView list = help.findViewById(R.id.listView);
        // Four help points are expected; row 0 is built straight from the adapter with no recycled
        // view, so its title and text can be read.
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Dear Player,", text(first, R.id.textViewTitle));
        assertEquals(help.getString(R.string.point1), text(first, R.id.textViewContent));
        help.findViewById(R.id.btnOK).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void scoreCardShowsTheWinAndCountsIt() {
        startFromLauncher();
        // Playing is only built, not set up, so it can serve as the context for the PlayerSeat
        // views; ScoreCard reads the static Playing.players map.
        Playing game = Robolectric.buildActivity(Playing.class).get();
        Playing.players = new HashMap<>();
        for (int seat = 0; seat < 4; seat++) {
            PlayerSeat player = new PlayerSeat(game, seat, new RoundedImageView(game), new TextView(game), new TextView(game),
                    new TextView(game), new FrameLayout(game), new ImageView(game), new ImageView(game), new FrameLayout(game),
                    new LottieAnimationView(game), new TextView(game));
            // Even seats get 4 points and odd seats 3, so the user's team (seats 0 and 2) has 4 +
            // 4 = 8, shown as "HAND : 08".
            player.setPoints(seat % 2 == 0 ? 4 : 3);
            Playing.players.put(seat, player);
        }
        final List<Integer> sent = new ArrayList<>();
        // Replacing resultHandler records the message codes ScoreCard sends back; the Home button
        // is expected to send 14.
        Playing.resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        };
        // With a bet of 1000 the win is shown as +2000, twice the bet.
        UiScale.betAmount = 1000;
        GamePreferences.setLevel((int) GamePreferences.getLevel() + 1);
        ScoreCard card = start(ScoreCard.class, intent(ScoreCard.class).putExtra("isUserWin", true).putExtra("GameType", 0));
        assertEquals("+" + UiScale.formatAmount(2000, false), text(card, R.id.Winchipstv_BottomUser));
        assertEquals("HAND : 08", text(card, R.id.Hand_UserTeam));
        // A won card counts one toward a_SingleSir.
        assertEquals(1, GamePreferences.getLevelCount(Achievement.a_SingleSir.key));
        // The level-up bonus, doubled through an ad, is paid once.
        latestDialog().findViewById(R.id.reward_double).performClick();
        HomeJobsTest.watchAd();
        assertFalse(GamePreferences.isLevelBonusPending());

        // Lets the bonus popup and ad flow finish before Home is clicked.
        idle(1000);
        card.findViewById(R.id.btn_Home).performClick();
        assertEquals(14, (int) sent.get(0));
        assertTrue(card.isFinishing());
    }

    @Test
    public void specialOfferUnpaidGrantsNothing() {
        startFromLauncher();
        // Without a queued purchase the offer tap ends in the "alert" popup, and chips stay at
        // 1000.
        GamePreferences.setChips(1000);
        SpecialOffer offer = start(SpecialOffer.class, intent(SpecialOffer.class));
        idle(1500);
        tap(offer, R.id.btnOffer);
        assertEquals("alert", popupTitle());
        assertEquals(1000, GamePreferences.getChips());
        assertFalse(GamePreferences.isPurchased());

        // Queues a paid result for the next purchase; the second argument scales the grant, as
        // StoreJobsTest shows with 2 giving twice the pack.
        a_2.setNextPurchase(0, 1);
        tap(offer, R.id.btnOffer);
        // The paid offer adds 2,500,000 chips and marks the player as a payer.
        assertEquals(1000 + 2500000, GamePreferences.getChips());
        assertTrue(GamePreferences.isPurchased());
    }

    @Test
    public void coinMarketSellsPacksRemovesAdsAndPaysAWatchedAd() {
        startFromLauncher();
        GamePreferences.setChips(1000);
        CoinMarket market = start(CoinMarket.class, intent(CoinMarket.class));
        // 2000 ms lets the pack list load and lay out before row reads it.
        idle(2000);
        RecyclerView packs = market.findViewById(R.id.mRecyclerView);
        assertEquals(UiScale.formatNumber(50000, true), text(row(packs, 0), R.id.tvChipsText));

        row(packs, 0).performClick();
        idle(1500);
        // The first, unpaid click on the pack leaves chips unchanged.
        assertEquals(1000, GamePreferences.getChips());
        a_2.setNextPurchase(0, 1);
        row(packs, 0).performClick();
        idle(1500);
        assertEquals(1000 + 50000, GamePreferences.getChips());

        // Row 6 needs no queued purchase: its click runs the watched ad and pays 5000 chips, and
        // 3000 ms covers that flow.
        row(packs, 6).performClick();
        idle(3000);
        assertEquals(1000 + 50000 + 5000, GamePreferences.getChips());

        // Row 5 is the remove-ads item, not a chip pack; buying it sets isPurchased instead of
        // adding chips.
        assertEquals("REMOVE ADS", text(row(packs, 5), R.id.tvChipsText));
        a_2.setNextPurchase(0, 1);
        row(packs, 5).performClick();
        idle(1500);
        assertTrue(GamePreferences.isPurchased());
    }
}
