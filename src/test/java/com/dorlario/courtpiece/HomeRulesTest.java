/*
 * Drives the home screen through its rules and failure paths: the daily reward streak, the bet
 * cap, running short of coins, notifications switched off, and the special offer with its ad
 * prompt. Each test sets values straight into GamePreferences and starts or opens the home screen
 * through the helpers shared with HomeJobsTest. It then taps real views and reads coins, diamonds
 * and the next started intent back to check the outcome. setUp calls HomeJobsTest.noLeftovers
 * before every test.
 */
package com.dorlario.courtpiece;

import static com.dorlario.courtpiece.HomeJobsTest.chips;
import static com.dorlario.courtpiece.HomeJobsTest.inDialog;
import static com.dorlario.courtpiece.HomeJobsTest.openMenu;
import static com.dorlario.courtpiece.HomeJobsTest.playedYesterday;
import static com.dorlario.courtpiece.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;

import com.android.billingclient.api.a_2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import Popups.CoinQuantityDialog;
import Popups.MessagePopup;
import Popups.RewardDialog;
import app.cards.UiScale;
import utility.GameNotification;
import utility.GamePreferences;

/** The rules and error paths the menu's jobs rest on. */
public class HomeRulesTest extends TestBase {

    @Before
    public void setUp() {
        HomeJobsTest.noLeftovers();
    }

    /** Starts the game and claims the daily reward it offers; the coins it paid. */
    long claimDailyReward() {
        startFromLauncher();
        // Launching must put the daily reward dialog up first.
        assertTrue(latestDialog() instanceof RewardDialog);
        long before = chips();
        tap(inDialog(R.id.claimButton));
        // The reward is the coin difference across the claim, read after a 3 second idle so the
        // payout has landed.
        idle(3000);
        return chips() - before;
    }

    @Test
    public void dailyStreakRestartsAfterAMissedOrUnclaimedDayButNotOnTheSameDay() {
        // A day missed: back to the first day's 500.
        playedYesterday(4);
        // Overwrites the stored last-play date with the date two days ago, field by field, so more
        // than a day has passed since the last claim: the reward falls back to 500 and the day
        // count to 1.
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        GamePreferences.setDate(twoDaysAgo.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setMonth(twoDaysAgo.get(Calendar.MONTH));
        GamePreferences.setYear(twoDaysAgo.get(Calendar.YEAR));
        GamePreferences.setDayOfYear(twoDaysAgo.get(Calendar.DAY_OF_YEAR));
        assertEquals(500, claimDailyReward());
        assertEquals(1, GamePreferences.getTotalDays());

        // Yesterday's reward left unclaimed: back to the first day too.
        playedYesterday(4);
        // Yesterday's date is left in place and the data marked ready again, so the relaunch
        // offers the reward again; the asserted 500 shows the unclaimed day reset the streak.
        GamePreferences.setGameDataReady(true);
        assertEquals(500, claimDailyReward());

        // Unclaimed today: the same day's reward comes back, the streak kept.
        GamePreferences.setTotalDays(4);
        GamePreferences.setGameDataReady(true);
        assertEquals(15000, claimDailyReward());
        assertEquals(5, GamePreferences.getTotalDays());
    }

    @Test
    public void betIsLimitedByTheCoins() {
        GamePreferences.setChips(30000);
        HomeScreen home = openMenu(this);
        tap(home.findViewById(R.id.hs_btn_Singlesir));
        Dialog bet = latestDialog();
        ((SeekBar) bet.findViewById(R.id.betSeekBar)).setProgress(190);
        // With 30000 coins and the slider at 190, play starts Playing with a bet of 10000 and the
        // coins stay at 30000, so the bet is capped and not taken before Playing runs.
        tap(bet.findViewById(R.id.playButton));
        assertEquals(Playing.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals(10000, UiScale.betAmount);
        assertEquals(30000, chips());
    }

    @Test
    public void shortOfCoinsWithoutATradeOpensTheCoinStoreAndTradesNothing() {
        GamePreferences.setChips(3000);
        GamePreferences.setDiamonds(0);
        HomeScreen home = openMenu(this);
        tap(home.findViewById(R.id.hs_btn_Singlesir));
        Dialog bet = latestDialog();
        ((SeekBar) bet.findViewById(R.id.betSeekBar)).setProgress(190);
        // With 3000 coins, no diamonds and the same high bet, play leaves the bet dialog up and
        // opens SuperMarket on its coin store tab instead.
        tap(bet.findViewById(R.id.playButton));
        assertSame(bet, latestDialog());
        Intent store = nextStarted(home);
        assertEquals(SuperMarket.class.getName(), store.getComponent().getClassName());
        assertEquals(SuperMarket.COIN_STORE, store.getIntExtra("storeType", -1));

        // Five diamonds make a trade possible, so play now offers CoinQuantityDialog; closing it
        // still goes to the store and leaves the 3000 coins and 5 diamonds untouched.
        GamePreferences.setDiamonds(5);
        tap(bet.findViewById(R.id.playButton));
        assertTrue(latestDialog() instanceof CoinQuantityDialog);
        tap(inDialog(R.id.closeButton));
        assertEquals(SuperMarket.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals(3000, chips());
        assertEquals(5, GamePreferences.getDiamonds());
    }

    @Test
    public void reminderNotPostedWhenNotificationsAreOff() {
        HomeScreen home = openMenu(this);
        // Toggles notifications off from the settings dialog.
        tap(home.findViewById(R.id.hs_frm_setting));
        tap(inDialog(R.id.settings_notification));
        Context app = RuntimeEnvironment.getApplication();
        // Fires every alarm the app has scheduled by handing its saved intent straight to
        // GameNotification.onReceive, so a reminder that ignored the setting would show up in
        // NotificationManager.
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            new GameNotification().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        }
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void specialOfferPaysOnlyWhenPaidAndTheAdPromptOnlyWhenWatched() {
        HomeScreen home = openMenu(this);
        long before = chips();
        int diamonds = GamePreferences.getDiamonds();
        tap(home.findViewById(R.id.hs_frm_special_offer));
        // Closing the offer without buying brings up an AlertDialog prompt; refusing it with the
        // negative button and idling 8 seconds must leave the coins as they were.
        tap(inDialog(R.id.offerClose));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(8000);
        assertEquals(before, chips());

        // The next purchase is set with a_2.setNextPurchase(0, 1) before buy now; the offer then
        // pays 10000000 coins and 50 diamonds, sets the purchased flag and shows a MessagePopup.
        a_2.setNextPurchase(0, 1);
        tap(home.findViewById(R.id.hs_frm_special_offer));
        Dialog offer = latestDialog();
        tap(offer.findViewById(R.id.buyNow));
        idle(3000);
        assertEquals(before + 10000000, chips());
        assertEquals(diamonds + 50, GamePreferences.getDiamonds());
        assertTrue(GamePreferences.isPurchased());
        assertTrue(latestDialog() instanceof MessagePopup);
        tap(inDialog(R.id.popupLeftButton));
        tap(offer.findViewById(R.id.offerClose));
        // Closing the offer after the purchase shows no new AlertDialog: the latest is still the
        // prompt from the first close.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }
}
