/*
 * Runs each job of the main menu from the launcher through its real buttons. It checks the stored
 * preferences, the started intents and the dialogs that follow. HomeScreen and UiScale keep flags
 * in static fields that outlive a test, so noLeftovers clears them before each one. Most flows go
 * through shared helpers: tap and watchAd idle past debounces and ad playback, openMenu closes the
 * two start-up offers, and leaveAndReturn pauses and resumes the menu to run its return checks.
 * These helpers are static so other tests can reuse them. The more-games test runs an outside
 * process as its list server and polls the looper until Volley's answer arrives.
 */
package com.dorlario.courtpiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import Popups.BetDialog;
import Popups.FollowUsDialog;
import Popups.FreeRewardDialog;
import Popups.MessagePopup;
import Popups.RemoveAdsPopup;
import Popups.ResultDialog;
import Popups.RewardDialog;
import Popups.RulesDialog;
import Popups.WinLossDialog;
import app.cards.Achievement;
import app.cards.SoundManager;
import app.cards.UiScale;
import utility.GameNotification;
import utility.GamePreferences;

/** The jobs of the main menu (HomeScreen), each run from the launcher through the real buttons. */
public class HomeJobsTest extends TestBase {

    @Before
    public void setUp() {
        noLeftovers();
    }

    static void noLeftovers() {
        // The static flags would otherwise carry one test's return, ad or offer state into the
        // next.
        HomeScreen.resumeRewardCheck = HomeScreen.pendingReturn = HomeScreen.adCompleted = false;
        HomeScreen.specialOfferPending = false;
        HomeScreen.lastGameCoins = 0;
        UiScale.adInProgress = UiScale.isAdShowing = UiScale.isRewardedAdShowing = false;
        // A Playing left running by an earlier test is finished.
        if (Playing.getInstance() != null) Playing.getInstance().finish();
    }

    /** Taps a view, then lets the main looper run past every debounce. */
    static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        idle(1100);
    }

    static View inDialog(int id) {
        // The id is looked up only in the newest dialog. A missing id gives null, which tap then
        // rejects.
        return latestDialog().findViewById(id);
    }

    /** Says yes to the watch-ad question; the ad plays and closes. */
    static void watchAd() {
        // The watch-ad question is the newest AlertDialog, so its positive button starts the ad.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1100);
    }

    static long chips() {
        return GamePreferences.getChips();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The menu as a first start leaves it, after closing the start-up offer and then the free-reward offer. */
    static HomeScreen openMenu(TestBase test) {
        HomeScreen home = test.startFromLauncher();
        // The start-up offer shows first, and closing it brings up the free-reward offer.
        tap(inDialog(R.id.offerClose));
        tap(inDialog(R.id.free_reward_close));
        return home;
    }

    /** The user leaves the menu for another screen and comes back to it. */
    static void leaveAndReturn(HomeScreen home) {
        // Pausing and then resuming runs the menu's return checks, such as the game result and the
        // level bonus.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        idle(1100);
    }

    @Test
    public void startShowsCoinsDiamondsNameAvatarLevelAndTaskBadge() {
        GamePreferences.setChips(123456);
        GamePreferences.setDiamonds(42);
        GamePreferences.setUserName("Tester");
        GamePreferences.addLevelProgress(Achievement.a_WelcomeCourtPiece.key, 1);
        HomeScreen home = startFromLauncher();
        assertEquals(android.os.Process.myPid(), GamePreferences.getPid());
        // 123,456 chips are shown in short form as 1.2L.
        assertEquals("1.2L", text(home, R.id.hs_tv_user_coin_value));
        assertEquals("42", text(home, R.id.hs_tv_user_diamond_value));
        assertEquals("Tester", text(home, R.id.hs_tv_user_name));
        // One progress entry gives level 1, and the task badge shows 1.
        assertEquals("1", text(home, R.id.hs_tv_level_value));
        assertNotNull(((ImageView) home.findViewById(R.id.hs_iv_user_image)).getDrawable());
        assertEquals(View.VISIBLE, home.findViewById(R.id.hs_tv_task_counter).getVisibility());
        assertEquals("1", text(home, R.id.hs_tv_task_counter));
    }

    /** A returning player who played and claimed yesterday, on the given streak day. */
    static void playedYesterday(int streakDay) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        GamePreferences.setFtopnShown(false);
        GamePreferences.setSetFirstTime(false);
        // Setting the last visit to yesterday makes today the next day of the streak.
        GamePreferences.setDate(yesterday.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setMonth(yesterday.get(Calendar.MONTH));
        GamePreferences.setYear(yesterday.get(Calendar.YEAR));
        GamePreferences.setDayOfYear(yesterday.get(Calendar.DAY_OF_YEAR));
        // streakDay is stored as the streak's day count.
        GamePreferences.setTotalDays(streakDay);
    }

    @Test
    public void dailyRewardDoubledThroughAnAd() {
        playedYesterday(2);
        startFromLauncher();
        assertTrue(latestDialog() instanceof RewardDialog);
        long before = chips();
        tap(inDialog(R.id.adClaimButton));
        watchAd();
        idle(3000);
        // On streak day 2 the claim is 5,000, doubled by the ad, and the streak moves on to 3.
        assertEquals(before + 2 * 5000, chips());
        assertEquals(3, GamePreferences.getTotalDays());
        assertFalse(GamePreferences.isGameDataReady());
    }

    @Test
    public void newGameTradesDiamondsWhenShortThenPlaysThatMode() {
        GamePreferences.setChips(3000);
        GamePreferences.setDiamonds(5);
        HomeScreen home = openMenu(this);
        tap(home.findViewById(R.id.hs_btn_Doublesir));
        Dialog bet = latestDialog();
        assertTrue(bet instanceof BetDialog);
        ((SeekBar) bet.findViewById(R.id.betSeekBar)).setProgress(190);
        tap(bet.findViewById(R.id.playButton));
        // Being short offers a trade, and the offered quantity is 1.
        assertEquals("1", ((TextView) inDialog(R.id.quantityText)).getText().toString());
        tap(inDialog(R.id.confirmButton));
        // One diamond traded in brings 3,000 up to 13,000, shown as 13.0T.
        assertEquals(13000, chips());
        assertEquals(4, GamePreferences.getDiamonds());
        assertEquals("13.0T", text(home, R.id.hs_tv_user_coin_value));
        tap(bet.findViewById(R.id.playButton));
        Intent game = nextStarted(home);
        assertEquals(Playing.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("gametype", -1));
        // The bet is set, but the chips are not yet reduced here.
        assertEquals(5000, UiScale.betAmount);
    }

    @Test
    public void resumeASavedGameOrStartANewOne() {
        GamePreferences.setGameSaved(true);
        GamePreferences.setGameType(2);
        HomeScreen home = openMenu(this);
        tap(home.findViewById(R.id.hs_btn_Singlesir));
        assertTrue(latestDialog() instanceof MessagePopup);
        // The left button resumes the saved game in its saved mode 2, even though the single-sir
        // button was pressed.
        tap(inDialog(R.id.popupLeftButton));
        Intent game = nextStarted(home);
        assertEquals(Playing.class.getName(), game.getComponent().getClassName());
        assertEquals(2, game.getIntExtra("gametype", -1));

        tap(home.findViewById(R.id.hs_btn_Singlesir));
        // The right button drops the save and opens a fresh bet for the mode pressed, mode 0.
        tap(inDialog(R.id.popupRightButton));
        assertTrue(latestDialog() instanceof BetDialog);
        tap(inDialog(R.id.playButton));
        assertEquals(0, nextStarted(home).getIntExtra("gametype", -1));
    }

    @Test
    public void settingsTogglesPersistAndAct() throws Exception {
        HomeScreen home = openMenu(this);
        // musicPlayer is private, so it is read through reflection to see whether music is
        // playing.
        java.lang.reflect.Field player = SoundManager.class.getDeclaredField("musicPlayer");
        player.setAccessible(true);
        assertTrue(((android.media.MediaPlayer) player.get(SoundManager.getInstance(home))).isPlaying());

        tap(home.findViewById(R.id.hs_frm_setting));
        Dialog settings = latestDialog();
        for (int toggle : new int[]{R.id.settings_sound, R.id.settings_music, R.id.settings_vibration, R.id.settings_notification}) {
            assertTrue(((CheckBox) settings.findViewById(toggle)).isChecked());
            // Each toggle starts checked, and one tap turns it off in the preferences.
            tap(settings.findViewById(toggle));
        }
        assertFalse(GamePreferences.isSoundOn() || GamePreferences.isMusicOn()
                || GamePreferences.isVibrationOn() || GamePreferences.isNotificationOn());
        assertFalse(((android.media.MediaPlayer) player.get(SoundManager.getInstance(home))).isPlaying());

        tap(settings.findViewById(R.id.settings_rate));
        assertEquals("market://details?id=com.dorlario.courtpiece", nextStarted(home).getDataString());
        tap(settings.findViewById(R.id.settings_email));
        // Email goes through a chooser, and the mailto intent sits inside it as EXTRA_INTENT.
        Intent mail = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        tap(settings.findViewById(R.id.settings_privacy));
        assertEquals(Intent.ACTION_VIEW, nextStarted(home).getAction());
        tap(settings.findViewById(R.id.settings_rules));
        assertTrue(latestDialog() instanceof RulesDialog);
        // Opening the rules closes the settings dialog.
        assertFalse(settings.isShowing());

        latestDialog().dismiss();
        tap(home.findViewById(R.id.hs_frm_setting));
        // When reopened, the settings show the stored off state.
        assertFalse(((CheckBox) inDialog(R.id.settings_music)).isChecked());
    }

    @Test
    public void inviteOnWhatsAppPaysOnceADay() {
        HomeScreen home = openMenu(this);
        long before = chips();
        // Two shares on the same day. Only the first is rewarded, through a ResultDialog.
        for (int share = 0; share < 2; share++) {
            tap(home.findViewById(R.id.hs_frm_invite));
            tap(inDialog(R.id.shareButton));
            ShadowActivity.IntentForResult sent = shadowOf(home).getNextStartedActivityForResult();
            assertEquals("com.whatsapp", sent.intent.getPackage());
            shadowOf(home).receiveResult(sent.intent, Activity.RESULT_OK, null);
            idle(1100);
            if (share == 0) {
                assertTrue(latestDialog() instanceof ResultDialog);
                tap(inDialog(R.id.reward_collect));
            }
        }
        idle(3000);
        // One share pays 10,000, yet the invite achievement counts both shares.
        assertEquals(before + 10000, chips());
        assertEquals(2, GamePreferences.getReachLevel(Achievement.a_InviteFriends.key));
    }

    @Test
    public void freeCoinsPayWhenTheTimerIsDoneOrAtOnceThroughAnAd() {
        GamePreferences.setMagicCoinCount(0);
        // A 500 ms timer runs out during the taps' idles, so the first claim is ready at once.
        GamePreferences.setMagicCoinTimer(500);
        HomeScreen home = openMenu(this);
        long before = chips();
        tap(home.findViewById(R.id.hs_frm_free_coin));
        Dialog freeCoins = latestDialog();
        tap(freeCoins.findViewById(R.id.btnClaim1));
        idle(3000);
        assertEquals(before + 1000, chips());
        assertEquals(1, GamePreferences.getMagicCoinCount());

        tap(freeCoins.findViewById(R.id.btnClaim2));
        watchAd();
        idle(3000);
        // The ad claim adds 5,000 on top of the 1,000, and each claim raises the count by one.
        assertEquals(before + 1000 + 5000, chips());
        assertEquals(2, GamePreferences.getMagicCoinCount());
        tap(freeCoins.findViewById(R.id.btnClose));
        assertFalse(freeCoins.isShowing());
    }

    @Test
    public void rateUsOpensTheStorePageAndMarksRated() {
        HomeScreen home = openMenu(this);
        tap(home.findViewById(R.id.hs_frm_rate_us));
        Intent store = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dorlario.courtpiece", store.getDataString());
        // The flag is stored under the key rate in the default shared preferences.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(home).getBoolean("rate", false));
    }

    @Test
    public void specialOfferUnpaidGrantsNothingThenTheAdPromptPays5000() {
        HomeScreen home = openMenu(this);
        long before = chips();
        int diamonds = GamePreferences.getDiamonds();
        tap(home.findViewById(R.id.hs_frm_special_offer));
        Dialog offer = latestDialog();
        tap(offer.findViewById(R.id.buyNow));
        assertTrue(latestDialog() instanceof MessagePopup);
        // Declining the payment prompt grants no chips or diamonds and leaves isPurchased false.
        tap(inDialog(R.id.popupLeftButton));
        assertEquals(before, chips());
        assertEquals(diamonds, GamePreferences.getDiamonds());
        assertFalse(GamePreferences.isPurchased());

        tap(offer.findViewById(R.id.offerClose));
        // Closing the offer brings up an ad prompt. The test does not answer it, and after the
        // idles 5,000 have been paid.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        idle(4000);
        idle(3000);
        assertEquals(before + 5000, chips());
    }

    @Test
    public void tasksOpenTheQuestsWhoseGoOpensTheGame() {
        HomeScreen home = openMenu(this);
        GamePreferences.setFiveNumberQuest("2-3-4-5-7");
        tap(home.findViewById(R.id.hs_frm_task));
        Intent tasks = nextStarted(home);
        assertEquals(AchivementClass.class.getName(), tasks.getComponent().getClassName());
        // false opens the quests list rather than the achievements.
        assertFalse(tasks.getBooleanExtra("isAchievements", true));
        AchivementClass quests = start(AchivementClass.class, tasks);
        RecyclerView list = quests.findViewById(R.id.rvAchievements);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnGo));
        // Go on the first quest closes the quests screen and opens the menu's BetDialog, which
        // then starts mode 2.
        assertTrue(quests.isFinishing());
        assertTrue(latestDialog() instanceof BetDialog);
        tap(inDialog(R.id.playButton));
        assertEquals(2, nextStarted(home).getIntExtra("gametype", -1));
    }

    @Test
    public void shareTheGameSendsTheStoreLink() {
        HomeScreen home = openMenu(this);
        tap(home.findViewById(R.id.hs_frm_share_game));
        Intent share = nextStarted(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text ends with the game's store-page details path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.dorlario.courtpiece"));
    }

    /** Starts the stand-in of the More games list server on a free port and points the game at it. */
    static Process startMoreGamesServer() throws IOException {
        Process server = new ProcessBuilder("python3", "stubs/moregames/serve.py")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // readLine blocks until the server prints its first line, which is used as the list
        // address. Stderr is discarded, and the caller must destroy the process.
        String address = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertNotNull(address);
        GamePreferences.setMoreGamesUrl(address);
        return server;
    }

    /** Runs the main looper until the condition holds; the answer comes on Volley's own threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 30 seconds of real time, because Volley answers from its own threads.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            idle(20);
            // The real-time sleep lets the background threads move forward between looper runs.
            Thread.sleep(10);
        }
    }

    @Test
    public void moreGamesListsTheServersAppsOpensTheirStorePageAndOfflineSaysSo() throws Exception {
        Process server = startMoreGamesServer();
        try {
            HomeScreen home = openMenu(this);
            ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = network.getActiveNetworkInfo();
            Dialog before = latestDialog();
            // With no active network the button only shows a toast, and the newest dialog stays
            // the same one.
            shadowOf(network).setActiveNetworkInfo(null);
            tap(home.findViewById(R.id.hs_frm_more_game));
            assertEquals(home.getString(R.string._TextCrosscheckConnectivity), ShadowToast.getTextOfLatestToast());
            assertTrue(before == latestDialog());

            shadowOf(network).setActiveNetworkInfo(online);
            tap(home.findViewById(R.id.hs_frm_more_game));
            RecyclerView grid = (RecyclerView) inDialog(R.id.moreGamesList);
            // The grid fills once the server's three apps arrive, and then the loader is hidden.
            idleUntil(() -> grid.getChildCount() == 3);
            assertEquals(View.GONE, inDialog(R.id.moreGamesLoader).getVisibility());
            String[] names = {"Rummy Table", "Spades Night", "Ludo Board"};
            for (int item = 0; item < 3; item++) {
                assertEquals(names[item], ((TextView) grid.getChildAt(item).findViewById(R.id.appItemTitle)).getText().toString());
            }
            // Tapping the second item opens that app's store page.
            tap(grid.getChildAt(1));
            Intent store = nextStarted(home);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.example.spades", store.getDataString());
        } finally {
            server.destroy();
        }
    }

    @Test
    public void leaderboardAsksToSignIn() {
        HomeScreen home = openMenu(this);
        for (int attempt = 0; attempt < 2; attempt++) {
            tap(home.findViewById(R.id.hs_frm_rank));
            ShadowActivity.IntentForResult sent = shadowOf(home).getNextStartedActivityForResult();
            assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", sent.intent.getAction());
            // Each tap sends a sign-in request with code 1000. It is cancelled twice, and the menu
            // stays open.
            assertEquals(1000, sent.requestCode);
            shadowOf(home).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
            idle(1100);
        }
        assertFalse(home.isFinishing());
    }

    @Test
    public void exitPromptQuitsAndStoresTheDateOrKeepsPlaying() {
        HomeScreen home = openMenu(this);
        // Date 0 makes it visible when quitting stores today's day of the month.
        GamePreferences.setDate(0);
        home.onBackPressed();
        // The right button closes the prompt and keeps the menu open.
        tap(inDialog(R.id.popupRightButton));
        assertFalse(latestDialog().isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        tap(inDialog(R.id.popupLeftButton));
        assertTrue(home.isFinishing());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), GamePreferences.getDate());
    }

    /** Closes the remove-ads upsell that follows an interstitial one time in three. */
    static void skipRemoveAdsUpsell() {
        // The upsell comes only some of the time, so it is closed only when it is showing.
        if (latestDialog() instanceof RemoveAdsPopup && latestDialog().isShowing()) {
            tap(inDialog(R.id.remove_ads_close));
        }
    }

    @Test
    public void backFromAGameShowsTheResultThenTheOffers() {
        HomeScreen home = openMenu(this);
        long before = chips();
        HomeScreen.resumeRewardCheck = true;
        // A negative lastGameCoins reads as a loss, and after OK the free-reward offer follows.
        HomeScreen.lastGameCoins = -500;
        leaveAndReturn(home);
        skipRemoveAdsUpsell();
        assertTrue(latestDialog() instanceof WinLossDialog);
        assertEquals("you lost", ((TextView) inDialog(R.id.win_loss_title)).getText().toString());
        tap(inDialog(R.id.win_loss_ok));
        assertTrue(latestDialog() instanceof FreeRewardDialog);
        tap(inDialog(R.id.free_reward_watch));
        watchAd();
        idle(3000);
        // The free reward pays 10,000 once the ad has played.
        assertEquals(before + 10000, chips());

        HomeScreen.resumeRewardCheck = true;
        // A positive amount reads as a win, and after OK the follow-us dialog follows.
        HomeScreen.lastGameCoins = 800;
        leaveAndReturn(home);
        skipRemoveAdsUpsell();
        assertEquals("you won", ((TextView) inDialog(R.id.win_loss_title)).getText().toString());
        tap(inDialog(R.id.win_loss_ok));
        assertTrue(latestDialog() instanceof FollowUsDialog);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void levelUpRewardDoubledThroughAnAd() {
        HomeScreen home = openMenu(this);
        long before = chips();
        // 2.1 is level 2, so its 2,000 bonus is offered on return and doubled to 4,000 by the ad.
        GamePreferences.setLevel(2.1f);
        leaveAndReturn(home);
        assertTrue(latestDialog() instanceof ResultDialog);
        tap(inDialog(R.id.reward_double));
        watchAd();
        idle(3000);
        assertEquals(before + 2 * 2000, chips());
        assertFalse(GamePreferences.isLevelBonusPending());
    }

    @Test
    public void threeDailyAlarmsPostTheReminder() throws Exception {
        startFromLauncher();
        Context app = RuntimeEnvironment.getApplication();
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Three alarms repeat every day, at hours 21, 13 and 12.
        assertEquals(3, alarms.size());
        Set<Integer> hours = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            hours.add(at.get(Calendar.HOUR_OF_DAY));
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(GameNotification.class.getName(), fired.getComponent().getClassName());
            // Each alarm's saved intent targets GameNotification, and calling onReceive directly
            // posts the reminder.
            new GameNotification().onReceive(app, fired);
        }
        assertEquals(Set.of(21, 13, 12), hours);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void nativeAdFilledIntoTheMenu() {
        HomeScreen home = openMenu(this);
        // With the offers closed the menu's window has the focus again.
        home.onWindowFocusChanged(true);
        idle(100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.hs_nativAdView).getVisibility());
        // The headline shows the ad unit id string.
        assertEquals(home.getString(R.string.Google_NativeAd_ID), text(home, R.id.ad_headline));
    }

    @Test
    public void updateCheckFailsQuietly() {
        ShadowLog.clear();
        HomeScreen home = startFromLauncher();
        idle(5000);
        boolean failed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("inappupdate")) {
            // A failed update check logs a line starting with onFailure under the tag inappupdate,
            // and the menu stays open.
            failed |= item.msg.startsWith("onFailure");
        }
        assertTrue(failed);
        assertFalse(home.isFinishing());
    }
}
