/*
 * Runs the main menu screen of a card game. It sizes every menu view from UiScale design units and
 * sends all button taps to one click handler, which opens bet, reward, offer and share dialogs or
 * other activities. Coin and diamond balances live in GamePreferences: rewards are written there
 * and the header labels are read back after each change, and showCoinGain credits its amount only
 * when its floating label finishes. onCreate migrates old stored data, checks for a new calendar
 * day and schedules daily notifications. onResume reads static flags to chain post-game dialogs,
 * focus changes load or release a native ad, and a static Handler and instance let other code
 * reach the screen.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;

import Popups.MessagePopup;
import Popups.BetDialog;
import Popups.ActionCallback;
import Popups.RewardDialog;
import Popups.PopupCallback;
import Popups.FollowUsDialog;
import Popups.TimedRewardDialog;
import Popups.FreeRewardDialog;
import Popups.ResultDialog;
import Popups.MoreGamesDialog;
import Popups.RemoveAdsPopup;
import Popups.SettingsPopup;
import Popups.PurchaseDialog;
import Popups.ShareDialog;
import Popups.WinLossDialog;

import app.save.GameSaveFile;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import app.cards.Achievement;
import app.cards.BaseAction;
import app.cards.CoinAnimator;
import utility.GameNotification;
import utility.GamePreferences;
import app.cards.RowAnimator;
import utility.MyTitleTextView1;
import app.cards.MiniGameType;
import app.cards.SoundManager;
import app.cards.UiScale;

/**
 * Every menu view is registered with this activity as its click listener in setClickListeners, so
 * onClick tells the buttons apart by comparing the clicked view with findViewById results.
 */
public class HomeScreen extends Activity implements View.OnClickListener {
    /**
     * Coin result of the last game, read in onResume and startBonusDialog: only a value above zero
     * allows the follow-us dialog, and zero or below sends the resume-check flow to the free
     * reward dialog.
     */
    public static long lastGameCoins = 0;
    /**
     * When onResume finds this true it clears it and pendingReturn, then runs the interstitial and
     * post-game dialog chain; it takes precedence over pendingReturn.
     */
    public static boolean resumeRewardCheck = false;
    /**
     * Read by onResume only when resumeRewardCheck is false; this path always shows a result
     * dialog and then the free reward dialog.
     */
    public static boolean pendingReturn = false;

    /**
     * Created in initServices; onCreate connects it 200 ms after start when online, and the rank
     * button and handler message 5 go through it.
     */
    GoogleClasses.GamesClient gamesClient;
    /**
     * Each dialog field below holds the last dialog of its kind so isDialogShowing can ignore taps
     * while one is on screen; opening another only replaces the reference.
     */
    SettingsPopup settingsDialog;
    ShareDialog inviteDialog;
    RemoveAdsPopup removeAdsDialog;
    BetDialog gameStartDialog;
    FollowUsDialog bonusDialog;
    PurchaseDialog specialOfferDialog;
    ResultDialog coinBonusDialog;
    FreeRewardDialog dailyRewardDialog;
    TimedRewardDialog freeCoinDialog;
    MoreGamesDialog moreGamesDialog;
    MessagePopup confirmDialog;
    /**
     * Mode 0, 1 or 2 chosen by the last mode button or quest; the resume dialog's new-game button
     * reuses it for its BetDialog.
     */
    int gameType;
    /**
     * elapsedRealtime of the last accepted tap; onClick drops taps less than 700 ms after it, and
     * onResume moves it forward to block taps while post-game dialogs start.
     */
    private long lastClickTime = 0;
    /**
     * Request code of the invite share (ShareDialog), matched in onActivityResult.
     */
    public static int giftRequestCode = 2222;
    /**
     * Set by checkDailyReset when it opens the daily reward, so onCreate skips the startup offer
     * and only one popup chain starts at launch.
     */
    boolean dailyRewardShown = false;
    /**
     * Holds all seven floating-coin animators; stopAnimations cancels it on pause and
     * restartAnimations fills and starts it again on resume.
     */
    AnimatorSet coinAnimations = new AnimatorSet();
    /**
     * True while a special offer opened from the menu is pending; closing the offer unpurchased,
     * handler message 28 or onResume clears it and shows the watch-ad prompt. onDestroy also
     * resets it.
     */
    public static boolean specialOfferPending = false;
    /** Set when the store closes, so the next store or offer reloads the ads. */
    public static boolean returningFromStore = false;
    /**
     * Set when the migration schedules the profile editor; onCreate then skips the startup offer.
     */
    boolean editProfilePrompted = false;
    /**
     * Request code handed to the flexible update flow started in checkForAppUpdate.
     */
    private static int updateRequestCode = 100;
    private AppUpdateManager appUpdateManager;
    /**
     * Registered in checkForAppUpdate and onStart, removed in onStop; it finishes the install once
     * the flexible download is complete.
     */
    private final InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            Log.d("inappupdate", "onStateUpdate: " + state.installStatus());
            // Other install states, such as downloading or failed, are only logged.
            if (state.installStatus() == InstallStatus.DOWNLOADED)
                completeAppUpdate();
        }
    };
    /**
     * Cleared whenever the watch-ad prompt appears; when onResume finds it true it clears it and
     * shows an interstitial with no follow-up action.
     */
    public static boolean adCompleted = false;

    /**
     * Shows the daily reward for the streak length from getTotalDays. Both claim paths credit
     * through showCoinGain, turn off the Gdr flag and add one day to the streak, and
     * checkDailyReset later decides whether that streak continues or drops to 0.
     */
    private void showDailyReward() {
        new RewardDialog(this, GamePreferences.getTotalDays())
                .setOnClaimListener(new RewardDialog.RewardListener() {
                    @Override
                    public void onAmountClaimed(long reward) {
                        showCoinGain(reward);
                        GamePreferences.setGdrEnabled(false);
                        GamePreferences.setTotalDays(GamePreferences.getTotalDays() + 1);
                    }
                })
                .setOnAdClaimListener(new RewardDialog.RewardListener() {
                    @Override
                    public void onAmountClaimed(long reward) {
                        // The ad claim pays twice the offered amount; an offer of 2000 credits
                        // 4000.
                        showCoinGain(reward * 2);
                        GamePreferences.setGdrEnabled(false);
                        GamePreferences.setTotalDays(GamePreferences.getTotalDays() + 1);
                    }
                });
    }

    /**
     * Opens the free-coin ladder. Closing it stops its timer; each claim pays through
     * showCoinGain, as Playing pays its claims.
     */
    private TimedRewardDialog showFreeCoinDialog() {
        // Callers keep the returned dialog in freeCoinDialog, so onResume can restart its timer
        // and isDialogShowing can block taps while it is open.
        final TimedRewardDialog dialog = new TimedRewardDialog(this).showSafely();
        return dialog.setCloseListener(new PopupCallback() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                dialog.release();
            }
        }).setClaimListener(new PopupCallback() {
            @Override
            public void onToggle(int reward, boolean isChecked) {
                super.onToggle(reward, isChecked);
                showCoinGain(reward);
            }
        });
    }

    /**
     * Without network only a toast appears. With network, a signed-in client starts an activity
     * for its sign-in intent, otherwise connect(false) is called; any exception also falls back to
     * connect(false) after being logged.
     */
    private void openLeaderboard() {
        try {
            if (GamePreferences.isNetworkAvailable(this)) {
                if (gamesClient.isSignedIn()) {
                    gamesClient.startActivityForResult(gamesClient.getSignInIntent());
                } else {
                    gamesClient.connect(false);
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string._TextCrosscheckConnectivity),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            gamesClient.connect(false);
            e.printStackTrace();
        }
    }

    /**
     * Set in onCreate and again in every onResume, cleared in onDestroy; startBonusDialog builds
     * its dialog on it.
     */
    private static HomeScreen instance;

    /**
     * Opens the follow-us dialog only after a winning game, with lastGameCoins above zero, while
     * the Fu1 flag is false. Each post-game chain in onResume calls this last, so after a loss it
     * shows nothing.
     */
    private void startBonusDialog() {
        if (lastGameCoins > 0 && !GamePreferences.isFu1()) {
            bonusDialog = new FollowUsDialog(instance).setCloseListener(new PopupCallback() {
                @Override
                public void onClick() {
                    super.onClick();
                }
            });
        }
    }

    /**
     * Bobs seven coin images up and back on the Y axis; larger lifts run slower (8 units over 2000
     * ms, 6 over 1800, 4 over 1600, 2 over 1400), so the coins move out of step. Each path starts
     * and ends at 0, so RESTART loops without a jump.
     */
    private void startCoinAnimations() {
        ObjectAnimator coinMain = ObjectAnimator.ofFloat(findViewById(R.id.hs_iv_free_coin_icn), View.TRANSLATION_Y, 0, UiScale.scaleOffset(-8), 0)
                .setDuration(2000);
        coinMain.setRepeatCount(ObjectAnimator.INFINITE);
        coinMain.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator coin3 = ObjectAnimator.ofFloat(findViewById(R.id.hs_iv_free_coin_3), View.TRANSLATION_Y, 0, UiScale.scaleOffset(-6), 0)
                .setDuration(1800);
        coin3.setRepeatCount(ObjectAnimator.INFINITE);
        coin3.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator coin6 = ObjectAnimator.ofFloat(findViewById(R.id.hs_iv_free_coin_6), View.TRANSLATION_Y, 0, UiScale.scaleOffset(-6), 0)
                .setDuration(1800);
        coin6.setRepeatCount(ObjectAnimator.INFINITE);
        coin6.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator coin2 = ObjectAnimator.ofFloat(findViewById(R.id.hs_iv_free_coin_2), View.TRANSLATION_Y, 0, UiScale.scaleOffset(-4), 0)
                .setDuration(1600);
        coin2.setRepeatCount(ObjectAnimator.INFINITE);
        coin2.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator coin5 = ObjectAnimator.ofFloat(findViewById(R.id.hs_iv_free_coin_5), View.TRANSLATION_Y, 0, UiScale.scaleOffset(-4), 0)
                .setDuration(1600);
        coin5.setRepeatCount(ObjectAnimator.INFINITE);
        coin5.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator coin1 = ObjectAnimator.ofFloat(findViewById(R.id.hs_iv_free_coin_1), View.TRANSLATION_Y, 0, UiScale.scaleOffset(-2), 0)
                .setDuration(1400);
        coin1.setRepeatCount(ObjectAnimator.INFINITE);
        coin1.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator coin4 = ObjectAnimator.ofFloat(findViewById(R.id.hs_iv_free_coin_4), View.TRANSLATION_Y, 0, UiScale.scaleOffset(-2), 0)
                .setDuration(1400);
        coin4.setRepeatCount(ObjectAnimator.INFINITE);
        coin4.setRepeatMode(ObjectAnimator.RESTART);

        // The set's interpolator is applied to all its child animators, giving each coin a
        // constant-speed bob.
        coinAnimations.playTogether(coinMain, coin3, coin6, coin2, coin5, coin1, coin4);
        coinAnimations.setInterpolator(new LinearInterpolator());
        coinAnimations.start();
    }

    /**
     * Spins the wheel image around its centre once every 2000 ms and starts the ring's frame
     * animation. The early return keeps a second call from restarting a wheel already turning;
     * stopAnimations clears the animation so restartAnimations can start it again.
     */
    private void startSpinAnimation() {
        if (findViewById(R.id.hs_iv_spin_wheel).getAnimation() != null) {
            return;
        }

        // Ends at 359, one degree short of a full turn, before each loop restarts at 0.
        RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        findViewById(R.id.hs_iv_spin_wheel).clearAnimation();
        ((ImageView) findViewById(R.id.hs_iv_spin_wheel)).startAnimation(rotate);

        ((AnimationDrawable) findViewById(R.id.hs_iv_spin_ring).getBackground()).setVisible(true, false);
        ((AnimationDrawable) findViewById(R.id.hs_iv_spin_ring).getBackground()).start();
    }

    /**
     * Static so other classes can post to the current screen; createMessageHandler replaces it on
     * every onCreate.
     */
    public static Handler uiHandler;

    @SuppressLint("HandlerLeak")
    private void createMessageHandler() {
        // Created on the thread that runs onCreate, the main thread, and kept in a static field so
        // other screens can post to this one. What 5 refreshes the games client, 17 and 23 refresh
        // the balances, 28 (the special offer closed) offers the watch-ad prompt and 35 runs a quest
        // action from a JSON payload.
        uiHandler = new Handler() {
            @SuppressLint("WrongViewCast")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 5:
                        gamesClient.refreshStatus();
                        break;
                    case 28:
                        // Same as closing the offer from the menu: unpurchased, the pending offer
                        // is cleared and the watch-ad prompt shown.
                        if (!GamePreferences.isPurchased()) {
                            specialOfferPending = false;
                            showWatchAdDialog();
                        }
                        break;
                    case 17:
                    case 23:
                        ((TextView) findViewById(R.id.hs_tv_user_coin_value))
                                .setText(UiScale.formatNumber(GamePreferences.getChips(), false));
                        ((TextView) findViewById(R.id.hs_tv_user_diamond_value))
                                .setText(UiScale.formatNumber(GamePreferences.getDiamonds(), false));
                        break;
                    case 35: {
                        // Defaults used when parsing fails: a malformed payload runs
                        // handleAction(false, 0), which opens the mode 0 bet dialog.
                        Boolean isGiftQuest = false;
                        int questNo = 0;

                        JSONObject jsonObject;
                        try {
                            // msg.obj must be non-null, and its text a JSON object with a boolean
                            // iqg and an int qno.
                            jsonObject = new JSONObject(msg.obj.toString());
                            isGiftQuest = jsonObject.getBoolean("iqg");
                            questNo = jsonObject.getInt("qno");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        handleAction(isGiftQuest, questNo);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Pays out stored reward counts once, during the migration in onCreate, then refreshes both
     * header labels.
     */
    private void claimPendingRewards() {
        for (int index = 0; index < UiScale.rewardKeys.length; index++) {
            if (GamePreferences.getIntPref(UiScale.rewardKeys[index]) > 0) {
                // Count times the multiplier at the same index: a key holding 3 with a multiplier
                // of 500 adds 1500 chips. Keys at zero or below are skipped.
                long pending = GamePreferences.getIntPref(UiScale.rewardKeys[index]) * UiScale.rewardMultipliers[index];
                GamePreferences.setChips(GamePreferences.getChips() + pending);
                // Zeroing the key after crediting stops a later run from paying the same reward
                // again.
                GamePreferences.setIntPref(UiScale.rewardKeys[index], 0);
            }
        }

        ((TextView) findViewById(R.id.hs_tv_user_coin_value)).setText(UiScale.formatNumber(GamePreferences.getChips(), false));
        ((TextView) findViewById(R.id.hs_tv_user_diamond_value)).setText(UiScale.formatNumber(GamePreferences.getDiamonds(), false));
    }

    // Fits the background image to the screen at a 16:9 aspect ratio.
    private void resizeMainImage() {
        // 16:9 as a decimal. The image first takes the full landscape height; if that leaves it
        // narrower than the screen, it takes the full width instead. For 2400x1080, 1080 high
        // gives 1920 wide, too narrow, so it becomes 2400x1349 and overflows vertically.
        float aspect = 1.7778f;
        int height = GamePreferences.getLandscapeHeight();
        int width = (int) (height * aspect);

        if (width < GamePreferences.getLandscapeWidth()) {
            width = GamePreferences.getLandscapeWidth();
            height = (int) (width / aspect);
        }

        // These checks stop the resize if either side ended up below the screen size; the image
        // then keeps its layout size.
        if ((height < GamePreferences.getLandscapeHeight())) {
            return;
        }

        if ((width < GamePreferences.getLandscapeWidth())) {
            return;
        }

        // Only the fields of the existing params object change; they apply when the view is next
        // laid out.
        LayoutParams params = (LayoutParams) findViewById(R.id.hs_ivMain).getLayoutParams();
        params.height = height;
        params.width = width;
    }

    /**
     * Sizes the inflated ad card to the same 126x157 design box as the menu buttons, binds
     * headline, icon, call-to-action and rating views, fills them from nativeAd and hides any
     * whose asset is missing, then attaches the ad.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        LayoutParams p1 = ((LayoutParams) adView.findViewById(R.id.frm_main).getLayoutParams());
        // Width keeps the 126:157 ratio: if scale(157) returns 314, the width is 314 * 126 / 157 =
        // 252.
        int height_1 = UiScale.scale(157), width_1 = height_1 * 126 / 157;
        p1.height = height_1;
        p1.width = width_1;

        LayoutParams p2 = ((LayoutParams) adView.findViewById(R.id.tv_ad).getLayoutParams());
        int height_2 = UiScale.scale(15), width_2 = height_2;
        p2.height = height_2;
        p2.width = width_2;
        // Both margins are 12/15 of the 15-unit label size, so they grow with it.
        p2.leftMargin = height_2 * 12 / 15;
        p2.topMargin = height_2 * 12 / 15;

        (((TextView) adView.findViewById(R.id.tv_ad)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(10));

        LayoutParams p3 = ((LayoutParams) adView.findViewById(R.id.frm).getLayoutParams());
        p3.topMargin = UiScale.scale(10);
        p3.bottomMargin = UiScale.scale(37);
        p3.leftMargin = p3.rightMargin = UiScale.scale(10);

        LinearLayout.LayoutParams p4 = ((LinearLayout.LayoutParams) adView.findViewById(R.id.ad_app_icon).getLayoutParams());
        int height_4 = UiScale.scale(40), width_4 = height_4;
        p4.height = height_4;
        p4.width = width_4;

        LinearLayout.LayoutParams p5 = ((LinearLayout.LayoutParams) adView.findViewById(R.id.ad_call_to_action).getLayoutParams());
        int height_5 = UiScale.scale(25), width_5 = height_5 * 100 / 25;
        p5.height = height_5;
        p5.width = width_5;
        p5.setMargins(0, 0, 0, height_5 * 11 / 25);

        (((Button) adView.findViewById(R.id.ad_call_to_action)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(14));

        (((TextView) adView.findViewById(R.id.ad_headline)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(11));


        // Registering these views with adView lets it treat taps on them as ad clicks once
        // setNativeAd is called at the end.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        ((TextView) adView.getHeadlineView()).setText(
                nativeAd.getHeadline()
        );

        // A null icon, call-to-action or star rating hides its view, so the card shows only what
        // the ad supplies.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd
                    .getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(
                    nativeAd.getCallToAction());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(
                    nativeAd.getStarRating().floatValue());

            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

    }

    /**
     * From KitKat on, hides status and navigation bars with sticky immersive flags. The listener
     * puts them back whenever the fullscreen bit is cleared, and onWindowFocusChanged applies them
     * again on every focus gain. From Pie on, the window is kept out of any display cutout.
     */
    private void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Only a change that drops the fullscreen bit triggers the reset; after it the
                    // bit is set again, so the listener does not loop on its own call.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    }
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    /**
     * Sets three daily repeating alarms that each send a broadcast to GameNotification, at 21:00,
     * 13:00 and 12:00 local time. Request codes 0, 1 and 2 keep the three PendingIntents apart,
     * and setting the same PendingIntent again on a later onCreate replaces its earlier alarm.
     */
    private void scheduleNotifications() {
        // From API level S a mutability flag is required, so there the intent is immutable and
        // updated in place; older levels pass 0.
        int pendingIntentFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : 0;
        Intent intent = new Intent(this, GameNotification.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                0, intent, pendingIntentFlags);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // HOUR is the 12-hour field, so with AM_PM set to PM, 9 means 21:00. Seconds are zeroed;
        // milliseconds keep their current value.
        calendar.set(Calendar.HOUR, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.PM);

        long scheduleTime = calendar.getTimeInMillis();
        // If 21:00 has passed today, the first alarm moves to tomorrow: at 22:30 it first fires at
        // 21:00 the next day. Both branches then repeat every day; RTC alarms do not wake a
        // sleeping device.
        if (scheduleTime < now.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            scheduleTime = calendar.getTimeInMillis();

            if (alarmManager != null) {
                alarmManager.setRepeating(AlarmManager.RTC,
                        scheduleTime, (AlarmManager.INTERVAL_DAY),
                        pendingIntent);
            }
        } else {
            if (alarmManager != null) {
                alarmManager.setRepeating(AlarmManager.RTC,
                        scheduleTime, (AlarmManager.INTERVAL_DAY),
                        pendingIntent);
            }
        }

        // PendingIntents that differ only by request code are distinct, so this alarm does not
        // replace the 21:00 one even though its intent is the same.
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this,
                1, new Intent(this, GameNotification.class), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager alarmManager2 = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        Calendar calendar2 = Calendar.getInstance();
        Calendar now2 = Calendar.getInstance();
        // With PM set, hour 1 means 13:00.
        calendar2.set(Calendar.HOUR, 1);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.AM_PM, Calendar.PM);
        long scheduleTime2 = calendar2.getTimeInMillis();
        if (scheduleTime2 < now2.getTimeInMillis()) {
            calendar2.add(Calendar.DAY_OF_MONTH, 1);

            scheduleTime2 = calendar2.getTimeInMillis();

            if (alarmManager2 != null) {
                alarmManager2.setRepeating(AlarmManager.RTC,
                        scheduleTime2, (AlarmManager.INTERVAL_DAY), pendingIntent2);
            }
        } else {
            if (alarmManager2 != null) {
                alarmManager2.setRepeating(AlarmManager.RTC,
                        scheduleTime2, (AlarmManager.INTERVAL_DAY), pendingIntent2);
            }
        }

        Intent intent2 = new Intent(this,
                GameNotification.class);
        // This alarm uses request code 2 and carries the "rc" extra, which keeps it apart from the
        // broadcasts above.
        intent2.putExtra("rc", 2);
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(this, 2, intent2,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : 0);
        AlarmManager alarmManager3 = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        Calendar calendar3 = Calendar.getInstance();
        Calendar now3 = Calendar.getInstance();
        // With PM set, hour 0 means 12:00 noon.
        calendar3.set(Calendar.HOUR, 0);
        calendar3.set(Calendar.MINUTE, 0);
        calendar3.set(Calendar.SECOND, 0);
        calendar3.set(Calendar.AM_PM, Calendar.PM);
        long scheduleTime3 = calendar3.getTimeInMillis();
        if (scheduleTime3 < now3.getTimeInMillis()) {
            calendar3.add(Calendar.DAY_OF_MONTH, 1);

            scheduleTime3 = calendar3.getTimeInMillis();

            if (alarmManager3 != null) {
                alarmManager3.setRepeating(AlarmManager.RTC,
                        scheduleTime3, (AlarmManager.INTERVAL_DAY), pendingIntent3);
            }
        } else {
            if (alarmManager3 != null) {
                alarmManager3.setRepeating(AlarmManager.RTC,
                        scheduleTime3, (AlarmManager.INTERVAL_DAY), pendingIntent3);
            }
        }

    }

    /**
     * Called from installStateListener once the flexible update has downloaded.
     */
    private void completeAppUpdate() {
        appUpdateManager.completeUpdate();
    }

    /**
     * Runs after the invite share returns RESULT_OK. When isWpShared is true, 10000 chips are
     * added to GamePreferences at once, a result dialog opens 300 ms later, and the share-flag
     * setter is called with false. Every call also adds one to the invite-friends achievement
     * progress.
     */
    private void grantBonusAndShowMenu() {
        if (GamePreferences.isWpShared()) {
            long bonus = 10000L;

            GamePreferences.setChips(GamePreferences.getChips() + bonus);
            // The chips are already stored before this delayed dialog opens, so on close it only
            // animates coins into the header and re-reads both balances.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    coinBonusDialog = new ResultDialog(HomeScreen.this)
                            .showWithoutTime().showWithTwoTimes(bonus, 0)
                            .setCloseListener(new PopupCallback() {
                                @Override
                                public void onClick() {
                                    super.onClick();
                                    new CoinAnimator(HomeScreen.this)
                                            .animateCoins(findViewById(R.id.hs_tv_user_coin_value),
                                                    (FrameLayout) findViewById(R.id.hs_frmMain),
                                                    bonus, new BaseAction() {
                                                        @Override
                                                        public void onCardEvent() {
                                                            super.onCardEvent();
                                                            ((TextView) findViewById(R.id.hs_tv_user_coin_value))
                                                                    .setText(UiScale.formatNumber(GamePreferences.getChips(), false));
                                                            ((TextView) findViewById(R.id.hs_tv_user_diamond_value))
                                                                    .setText(UiScale.formatNumber(GamePreferences.getDiamonds(), false));
                                                        }
                                                    });
                                }
                            });
                }
            }, 300);

            GamePreferences.setWhatsAppShared(false);
        }

        ArrayList<String> achievementTitles = new ArrayList<String>();
        ArrayList<Integer> achievementIcons = new ArrayList<Integer>();

        Achievement a_InviteFriends = Achievement.a_InviteFriends;
        // When addLevelProgress returns true, the achievement's title and icon go into the lists
        // RowAnimator shows; otherwise the lists stay empty.
        if (GamePreferences.addLevelProgress(a_InviteFriends.key, 1)) {
            achievementTitles.add(a_InviteFriends.getTitle(this));
            achievementIcons.add(a_InviteFriends.getIcon());
        }

        new RowAnimator(this, achievementTitles, achievementIcons, null);
    }

    /**
     * Needs network and Lollipop or later. It creates the update manager and asks for update info;
     * when an update is available and the flexible type allowed, it starts the flexible flow with
     * updateRequestCode. A failed query is only logged.
     */
    private void checkForAppUpdate() {
        if (!GamePreferences.isNetworkAvailable(this)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    Log.d("inappupdate", "onSuccess: " + appUpdateInfo.updateAvailability());
                    if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                                    AppUpdateType.FLEXIBLE, HomeScreen.this, updateRequestCode);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d("inappupdate", "onFailure: " + e.getMessage());
                }
            });

            // Registered here because the manager exists only after this call; onStart registers
            // it on later starts and onStop removes it.
            appUpdateManager.registerListener(installStateListener);
        }
    }

    /**
     * Runs on each new day from checkDailyReset and in the migration. Every MiniGameType's
     * progress is reset, then five distinct indices are drawn at random and saved as one string
     * such as 3-0-7-1-5, which updateTaskCounter splits on '-'. At least five values are needed,
     * since each draw removes one and nextInt needs a positive bound.
     */
    public static void resetDailyQuests() {
        ArrayList<Integer> usedNumbers = new ArrayList<>();
        for (int i = 0; i < MiniGameType.values().length; i++) {
            GamePreferences.resetProgress(MiniGameType.values()[i].key);
            usedNumbers.add(i);
        }
        String data = "";
        for (int i = 0; i < 5; i++) {
            int index = new Random().nextInt(usedNumbers.size());
            if (i != 0) {
                data += "-";
            }
            data += usedNumbers.get(index);
            // get(index) returns an Integer, so this calls remove(Object) and drops that value; a
            // drawn number cannot be picked again.
            usedNumbers.remove(usedNumbers.get(index));
        }
        Log.d("ALDER_TASK", "ClearQuestDataForNewDay: --> " + data);
        GamePreferences.setFiveNumberQuest(data);
    }

    /**
     * Plays the coin sound and floats a '+amount' digit image up 75 pixels beside the coin label
     * over 2500 ms. The amount is added to the chip balance only when the animation ends, so a
     * caller that also credits it pays twice.
     */
    void showCoinGain(long gain) {
        SoundManager.getInstance(this).playSound(SoundManager.coinCollectionSound);

        ImageView imageView = new ImageView(this);
        // renderNumberBitmap needs every character of the formatted amount to be in
        // UiScale.digitChars.
        Bitmap b = renderNumberBitmap("+" + UiScale.formatNumber(gain, false));
        imageView.setImageBitmap(b);

        int[] location = new int[2];
        findViewById(R.id.hs_tv_user_coin_value).getLocationInWindow(location);

        float x = location[0];
        float y = location[1];
        // Window coordinates of the coin label are used directly as the view's x and y inside
        // hs_frmMain, shifted right by a scaled 10.
        imageView.setX(x + UiScale.scaleOffset(10));
        imageView.setY(y);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);

        ((FrameLayout) findViewById(R.id.hs_frmMain)).addView(imageView, params);

        // Starts 75 pixels below the label and rises to it.
        ObjectAnimator move = ObjectAnimator.ofFloat(imageView, View.Y, imageView.getY() + 75, imageView.getY())
                .setDuration(2500);
        move.start();

        move.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setVisibility(View.GONE);
                ((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
                // The stored balance is read and written here, at the end, so overlapping gains
                // each add to the value current at their own finish.
                GamePreferences.setChips(GamePreferences.getChips() + gain);
                ((TextView) findViewById(R.id.hs_tv_user_coin_value))
                        .setText(UiScale.formatNumber(GamePreferences.getChips(), false));

                try {
                    // The hidden view is removed from its parent 200 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) imageView.getParent()).removeView(imageView);
                        }
                    }, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
    }

    /**
     * True while any listed activity has a live instance that is not finishing, or any menu dialog
     * field is showing. onClick returns early on true, so menu taps do nothing while another
     * screen or popup is up.
     */
    public boolean isDialogShowing() {
        if (((MySpinnerClass.getInstance() != null && !MySpinnerClass.getInstance().isFinishing())
                || (SuperMarket.getInstance() != null && !SuperMarket.getInstance().isFinishing())
                || (EditProfile.getInstance() != null && !EditProfile.getInstance().isFinishing())
                || (AchivementClass.getInstance() != null && !AchivementClass.getInstance().isFinishing())
                || (GiftStore.getInstance() != null && !GiftStore.getInstance().isFinishing())
                || (Minigames.getInstance() != null && !Minigames.getInstance().isFinishing())
                || (EditProfile.getInstance() != null && !EditProfile.getInstance().isFinishing()))
                || (removeAdsDialog != null && removeAdsDialog.isShowing())
                || (settingsDialog != null && settingsDialog.isShowing())
                || (inviteDialog != null && inviteDialog.isShowing())
                || (freeCoinDialog != null && freeCoinDialog.isShowing())
                || (specialOfferDialog != null && specialOfferDialog.isShowing())
                || (moreGamesDialog != null && moreGamesDialog.isShowing())
                || (gameStartDialog != null && gameStartDialog.isShowing())
                || (confirmDialog != null && confirmDialog.isShowing())
                || (dailyRewardDialog != null && dailyRewardDialog.isShowing())
                || (coinBonusDialog != null && coinBonusDialog.isShowing())
                || (bonusDialog != null && bonusDialog.isShowing())) {
            return true;
        }
        return false;
    }

    /**
     * Stopping first cancels the coin set and clears the wheel, so both start again from rest.
     */
    private void restartAnimations() {
        stopAnimations();
        startCoinAnimations();
        startSpinAnimation();
    }

    /**
     * Destroys the current native ad on focus loss. The container is hidden only when ads are
     * purchased away or the network is gone; otherwise it stays visible until the next load
     * replaces its content.
     */
    private void releaseNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            if (GamePreferences.isPurchased() || !GamePreferences.isNetworkAvailable(this)) {
                findViewById(R.id.hs_nativAdView).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on pause and before each restart. The background check keeps stop from being called on
     * a ring view that has no background.
     */
    private void stopAnimations() {
        findViewById(R.id.hs_iv_spin_wheel).clearAnimation();

        if (findViewById(R.id.hs_iv_spin_ring).getBackground() != null) {
            ((AnimationDrawable) findViewById(R.id.hs_iv_spin_ring).getBackground()).stop();
        }

        if (coinAnimations != null) {
            coinAnimations.cancel();
        }
    }

    /**
     * Creates the games client and the shared ad manager, initialises UiScale and records this
     * activity as current, then starts music. onCreate calls it after the migration and before
     * setFonts and resizeLayouts.
     */
    private void initServices() {
        gamesClient = new GoogleClasses.GamesClient(this);
        GamePreferences.getInstance().adManager = new GoogleClasses.AdManager(this);
        UiScale.init();
        UiScale.currentActivity = this;
        SoundManager.getInstance(this).startMusic(getApplicationContext());
    }

    /**
     * Skipped when ads are purchased, which also hides the container. Otherwise one native ad is
     * requested with the ad unit from resources; load failures are only logged.
     */
    private void loadNativeAd() {
        if (GamePreferences.isPurchased()) {
            findViewById(R.id.hs_nativAdView).setVisibility(View.GONE);
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.Google_NativeAd_ID));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        Log.d("_NativeAdView", "onNativeAdLoaded: ");
                        // isDestroyed exists from API 17, so older versions skip that check. An ad
                        // that arrives after the activity is destroyed, finishing or changing
                        // configuration is destroyed at once instead of shown.
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed()) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (isFinishing() || isChangingConfigurations()) {
                                nativeAd.destroy();
                                return;
                            }
                            // The previous ad is destroyed before the new one is stored, so
                            // nativeAd holds only the newest.
                            if (HomeScreen.this.nativeAd != null) {
                                HomeScreen.this.nativeAd.destroy();
                            }
                            HomeScreen.this.nativeAd = nativeAd;
                            FrameLayout frameLayout = findViewById(R.id.hs_nativAd);

                            findViewById(R.id.hs_nativAdView).setVisibility(View.VISIBLE);

                            NativeAdView adView = (NativeAdView) getLayoutInflater()
                                    .inflate(R.layout.nativead_homescreen, null);
                            populateAdView(nativeAd, adView);
                            // Old card views are removed before the new card is added, leaving a
                            // single card in the frame.
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        } else {
                            nativeAd.destroy();
                        }
                    }

                });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("_NativeAdView", "onAdFailedToLoad: " + String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()));
            }
        })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Most recent loaded native ad; replaced in the load callback and destroyed in
     * releaseNativeAd.
     */
    NativeAd nativeAd = null;

    /**
     * Returns true and restarts from Splash when the stored process id is non-zero and differs
     * from this process's id; a stored 0 skips the check. onCreate and onResume stop their work
     * when it returns true.
     */
    private boolean restartIfNewProcess() {
        if (GamePreferences.getPid() != 0 && GamePreferences.getPid() != android.os.Process.myPid()) {
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    /**
     * Opens the screen a quest points to. Gift quests and daily quests each have their own
     * numbering, mapping a number to a bet dialog of mode 0, 1 or 2, an activity or a dialog; a
     * number with no branch does nothing.
     */
    private void handleAction(Boolean isGiftQuest, int questNo) {
        if (isGiftQuest) {
            // Gift quest 13 becomes the index of the first mini-game type, the last excluded,
            // whose level is below its target. If the first two are done and the third is not,
            // questNo becomes 2 and the mode 2 bet dialog opens; if none is below target it stays
            // 13 and nothing opens.
            if (questNo == 13) {
                for (int i = 0; i < MiniGameType.values().length - 1; i++) {
                    if (GamePreferences.getReachLevel(MiniGameType.values()[i].key) < MiniGameType.values()[i].target) {
                        questNo = i;
                        break;
                    }
                }
            }
            // Gift quests 0, 3, 4, 5, 7, 8 and 9 all open the mode 0 bet dialog.
            if (questNo == 0 || questNo == 3 || questNo == 4 || questNo == 5 || questNo == 7 || questNo == 8 || questNo == 9) {
                gameType = 0;
                gameStartDialog = new BetDialog(this, gameType);
            } else if (questNo == 1) {
                gameType = 1;
                gameStartDialog = new BetDialog(this, gameType);
            } else if (questNo == 2) {
                gameType = 2;
                gameStartDialog = new BetDialog(this, gameType);
            } else if (questNo == 6 || questNo == 10) {
                openActivity(Minigames.class);
            } else if (questNo == 11) {
                startActivity(new Intent(this, MySpinnerClass.class));
            } else if (questNo == 12) {
                freeCoinDialog = showFreeCoinDialog();
            }
        } else {
            // These daily quest numbers open the mode 0 bet dialog; quests 5 and 6 open modes 1
            // and 2.
            if (questNo == 0 || questNo == 1 || questNo == 2 || questNo == 3 || questNo == 4 || questNo == 7 || questNo == 8 || questNo == 9
                    || questNo == 10 || questNo == 11 || questNo == 12 || questNo == 14 || questNo == 15 || questNo == 16 || questNo == 21) {
                gameType = 0;
                gameStartDialog = new BetDialog(this, gameType);
            } else if (questNo == 5) {
                gameType = 1;
                gameStartDialog = new BetDialog(this, gameType);
            } else if (questNo == 6) {
                gameType = 2;
                gameStartDialog = new BetDialog(this, gameType);
            } else if (questNo == 13) {
                openActivity(Minigames.class);
            } else if (questNo == 17) {
                openActivity(GiftStore.class);
            } else if (questNo == 18) {
                inviteDialog = new ShareDialog(this, getString(R.string._TextInviteFriends));
            } else if (questNo == 19) {
                freeCoinDialog = showFreeCoinDialog();
            } else if (questNo == 20) {
                startActivity(new Intent(this, MySpinnerClass.class));
            } else if (questNo == 22) {
                removeAdsDialog = new RemoveAdsPopup(this)
                        .setOnCloseListener(new PopupCallback() {
                            @Override
                            public void onClick() {
                                super.onClick();
                            }
                        });
            }
        }
    }

    /**
     * Shows the user name, then the avatar: a built-in avatar is looked up as a drawable by name,
     * anything else is read as a file path. Any exception or out-of-memory error is logged and
     * leaves the previous image.
     */
    private void bindUserAvatar(Activity activity, ImageView ivUserImage, TextView tvUserName) {
        try {
            tvUserName.setText(GamePreferences.getUserName());
            if (GamePreferences.isAvatarTypeImage()) {
                // getIdentifier returns 0 for an unknown name; getDrawable then throws and the
                // catch absorbs it.
                Drawable drawable = getResources().getDrawable(getResources().getIdentifier(
                        GamePreferences.getAvatar(),
                        "drawable",
                        getPackageName()
                ));
                // Below Jelly Bean the built-in drawable is resolved but not set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ivUserImage.setImageDrawable(drawable);
                }
            } else {
                // createFromPath returns null for a missing or unreadable file, which clears the
                // image.
                ivUserImage.setImageDrawable(Drawable.createFromPath(GamePreferences.getAvatar()));
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rewards ready to claim: achievements whose level reached the target and are
     * unclaimed, plus the same test for today's five mini-game quests. A positive count shows on
     * the task badge; zero makes it invisible while keeping its space.
     */
    private void updateTaskCounter() {
        TextView tvCounter = findViewById(R.id.hs_tv_task_counter);

        int completableCount = 0;
        for (int i = 0; i < Achievement.values().length; i++) {
            if (GamePreferences.getReachLevel(Achievement.values()[i].key)
                    >= Achievement.values()[i].target
                    && !GamePreferences.isClaimed(Achievement.values()[i].key)) {
                completableCount++;
            }
        }

        // The quest string written by resetDailyQuests must be present: an empty string splits
        // into one empty part, which Integer.valueOf rejects.
        String data = GamePreferences.getFiveNumberQuest();
        String[] splitData = data.split("-");
        ArrayList<Integer> numberData = new ArrayList<Integer>();
        for (int i = 0; i < splitData.length; i++) {
            numberData.add(Integer.valueOf(splitData[i]));
        }
        Collections.sort(numberData);

        for (int i = 0; i < numberData.size(); i++) {
            if (GamePreferences.getReachLevel(MiniGameType.values()[numberData.get(i)].key)
                    >= MiniGameType.values()[numberData.get(i)].target
                    && !GamePreferences.isClaimed(MiniGameType.values()[numberData.get(i)].key)) {
                completableCount++;
            }
        }

        if (completableCount > 0) {
            tvCounter.setVisibility(View.VISIBLE);
            tvCounter.setText(String.valueOf(completableCount));
        } else {
            tvCounter.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * onClick matches each of these views by identity.
     */
    private void setClickListeners() {
        findViewById(R.id.hs_frm_rank).setOnClickListener(this);
        findViewById(R.id.hs_frm_invite).setOnClickListener(this);
        findViewById(R.id.hs_frm_setting).setOnClickListener(this);
        findViewById(R.id.hs_iv_store_btn).setOnClickListener(this);
        findViewById(R.id.hs_iv_user_cell).setOnClickListener(this);
        findViewById(R.id.hs_frm_remove_ads).setOnClickListener(this);
        findViewById(R.id.hs_btn_Singlesir).setOnClickListener(this);
        findViewById(R.id.hs_btn_Doublesir).setOnClickListener(this);
        findViewById(R.id.hs_btn_AceRule).setOnClickListener(this);
        findViewById(R.id.hs_btn_Luxuryshop).setOnClickListener(this);
        findViewById(R.id.hs_btn_MiniGames).setOnClickListener(this);
        findViewById(R.id.hs_frm_free_coin).setOnClickListener(this);
        findViewById(R.id.hs_frm_rate_us).setOnClickListener(this);
        findViewById(R.id.hs_frm_special_offer).setOnClickListener(this);
        findViewById(R.id.hs_frm_task).setOnClickListener(this);
        findViewById(R.id.hs_frm_share_game).setOnClickListener(this);
        findViewById(R.id.hs_frm_more_game).setOnClickListener(this);
        findViewById(R.id.hs_frm_free_spin).setOnClickListener(this);
    }

    /**
     * Decides whether a new day has started since the date saveCurrentDate stored when the user
     * last quit. On a new day it may reset the login streak, turns on the share and Gdr flags,
     * draws new daily quests, adds one to Fs1 and shows the daily reward. dailyRewardShown records
     * whether the reward dialog opened.
     */
    private void checkDailyReset() {
        Calendar cal = Calendar.getInstance();

        int today = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        int todayVal = cal.get(Calendar.DAY_OF_YEAR);

        int lastPlay = GamePreferences.getDate();
        int lastMonth = GamePreferences.getMonth();
        int lastYear = GamePreferences.getYear();
        int dayOfLastPlayDay = GamePreferences.getDayOfYear();
        // The new day of year is stored at once; dayOfLastPlayDay keeps the old value for the
        // checks below.
        GamePreferences.setDayOfYear(todayVal);

        // Calculate if next reward time is over or not
        boolean rewardAccess = false;
        // True when today is later than the stored date: a later day in the same month, a later
        // month in the same year, or any later year. Saved 31 January and today 1 February gives
        // true through the month test; the same day gives false. Both sides use Calendar's
        // zero-based months.
        if (((today > lastPlay) && (month == lastMonth) && (year == lastYear))
                || (((today <= lastPlay) || (today > lastPlay)) && (month > lastMonth) && (year == lastYear))
                || (((today <= lastPlay) || (today > lastPlay)) && ((month < lastMonth) || (month >= lastMonth))
                && (year > lastYear))) {
            rewardAccess = true;
        }

        // With no new day and isGameDataReady true, the daily reward opens and the method returns
        // before any quest reset or streak change.
        if (!rewardAccess && GamePreferences.isGameDataReady()) {
            showDailyReward();
            dailyRewardShown = true;
            return;
        }

        // A consecutive day of year, such as 100 then 101, clears the Ftopn flag.
        if (todayVal == dayOfLastPlayDay + 1) {
            if (GamePreferences.isFtopnShown()) {
                GamePreferences.setFtopnShown(false);
            }
        }

        // The first branch is empty; otherwise an unset Ftopn flag clears SetFirstTime, which the
        // new-day work below requires.
        if ((todayVal == dayOfLastPlayDay)
                && (cal.getActualMaximum(Calendar.DAY_OF_YEAR) == dayOfLastPlayDay
                && todayVal == 1)) {
        } else if (!GamePreferences.isFtopnShown()) {
            GamePreferences.setSetFirstTime(false);
        }

        // The new-day work runs only when SetFirstTime is false and a later date was found.
        if (!GamePreferences.isSetFirstTime() && rewardAccess) {
            GamePreferences.setWhatsAppShared(true);

            // Resets the streak unless today follows the last play day: 100 then 101 keeps it, 100
            // then 103 resets it. Across a year end, a last play on 31 December of last year (day
            // 365 or 366) with today as day 1 also keeps it.
            if (todayVal != dayOfLastPlayDay + 1 && (new java.util.GregorianCalendar(year - 1, Calendar.DECEMBER, 31)
                    .get(Calendar.DAY_OF_YEAR) != dayOfLastPlayDay || todayVal != 1)) {
                GamePreferences.setTotalDays(0);
            }
            // A streak still above zero is reset as well when isGameDataReady is true.
            if (GamePreferences.getTotalDays() != 0) {
                if (GamePreferences.isGameDataReady()) {
                    GamePreferences.setTotalDays(0);
                }
            }
            GamePreferences.setWhatsAppShared(true);
            GamePreferences.setGdrEnabled(true);

            // New quests replace the old set, so updateTaskCounter counts against the new five.
            resetDailyQuests();

            GamePreferences.setFs1(GamePreferences.getFs1() + 1);

            showDailyReward();
            dailyRewardShown = true;
        } else {
            dailyRewardShown = false;
        }
    }

    /**
     * Opens the purchase offer at launch; closing it opens the free reward dialog, whose ad path
     * pays 10000 coins through showCoinGain.
     */
    private void showStartupOffer() {
        specialOfferDialog = new PurchaseDialog(this)
                .setOnCloseListener(new PopupCallback() {
                    @Override
                    public void onClick() {
                        super.onClick();

                        dailyRewardDialog = new FreeRewardDialog(HomeScreen.this)
                                .setCloseListener(new BaseAction() {
                                    @Override
                                    public void onCardEvent() {
                                        super.onCardEvent();
                                    }
                                })
                                .setWatchAdListener(new BaseAction() {
                                    @Override
                                    public void onCardEvent() {
                                        super.onCardEvent();
                                        showCoinGain(10000L);
                                    }
                                });
                    }
                });
    }

    @SuppressLint({"WrongViewCast", "CutPasteId"})
    private void resizeLayouts() {
        // Each view is sized from a design size in UiScale units: the height is scaled, the width
        // keeps the design ratio and margins are fractions of the height. With scale(57) at 114,
        // the user cell is 114 * 183 / 57 = 366 wide; integer division truncates each result.
        int height = UiScale.scale(57);
        ((LinearLayout.LayoutParams) findViewById(R.id.hs_lin_header_main).getLayoutParams()).height = height; // header
        LinearLayout.LayoutParams p5 = ((LinearLayout.LayoutParams) findViewById(R.id.hs_frm_left_main).getLayoutParams()); // user cell
        height = UiScale.scale(57);
        int width = height * 183 / 57;
        p5.height = height;
        p5.width = width;
        LayoutParams p6 = ((LayoutParams) findViewById(R.id.hs_iv_user_image).getLayoutParams()); // user image
        height = UiScale.scale(41);
        width = height;
        p6.height = height;
        p6.width = width;
        p6.leftMargin = height * 7 / 41;
        p6.bottomMargin = height * 3 / 41;
        LayoutParams p7 = ((LayoutParams) findViewById(R.id.hs_iv_user_cell).getLayoutParams()); // user cell
        height = UiScale.scale(46);
        width = height * 163 / 46;
        p7.height = height;
        p7.width = width;
        p7.rightMargin = height * 6 / 46;
        p7.bottomMargin = height * 2 / 46;
        LayoutParams p8 = ((LayoutParams) findViewById(R.id.hs_tv_user_name).getLayoutParams()); // name
        height = UiScale.scale(18);
        width = height * 105 / 18;
        p8.height = height;
        p8.width = width;
        p8.leftMargin = height * 12 / 18;
        p8.topMargin = height * 6 / 18;
        (((TextView) findViewById(R.id.hs_tv_user_name)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        UiScale.scale(14));
        (((TextView) findViewById(R.id.hs_tv_user_name))).setTypeface(UiScale.mainFont);
        LayoutParams p9 = ((LayoutParams) findViewById(R.id.hs_lin_level).getLayoutParams()); // level
        height = UiScale.scale(10);
        width = height * 80 / 10;
        p9.height = height;
        p9.width = width;
        p9.leftMargin = height * 8 / 10;
        (((TextView) findViewById(R.id.hs_tv_level)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(9));
        (((TextView) findViewById(R.id.hs_tv_level))).setTypeface(UiScale.mainFont);
        (((TextView) findViewById(R.id.hs_tv_level_value)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(9));
        (((TextView) findViewById(R.id.hs_tv_level_value))).setTypeface(UiScale.mainFont);
        LayoutParams p10 = ((LayoutParams) findViewById(R.id.hs_frm_level_progress).getLayoutParams()); // progress
        height = UiScale.scale(10);
        width = height * 80 / 10;
        p10.height = height;
        p10.width = width;
        p10.leftMargin = height * 8 / 10;
        p10.topMargin = height * 10 / 10;
        LayoutParams p11 = ((LayoutParams) findViewById(R.id.hs_level_progress).getLayoutParams()); // progress
        height = UiScale.scale(9);
        width = height * 80 / 9;
        p11.height = height;
        p11.width = width;
        LayoutParams p12 = ((LayoutParams) findViewById(R.id.hs_iv_level_star).getLayoutParams()); // level star
        height = UiScale.scale(14);
        width = height * 13 / 14;
        p12.height = height;
        p12.width = width;
        // A negative left margin pulls the star past its container's left edge: scale(14) at 28
        // gives -10.
        p12.leftMargin = height * -5 / 14;

        LayoutParams p13 = ((LayoutParams) findViewById(R.id.hs_iv_header_button_base).getLayoutParams()); // header button base
        height = UiScale.scale(45);
        width = height * 261 / 45;
        p13.height = height;
        p13.width = width;

        LayoutParams p18 = ((LayoutParams) findViewById(R.id.hs_iv_store_btn).getLayoutParams()); // store
        height = UiScale.scale(44);
        width = height * 252 / 44;
        p18.height = height;
        p18.width = width;

        LinearLayout.LayoutParams p14 = ((LinearLayout.LayoutParams) findViewById(R.id.hs_frm_coin).getLayoutParams()); // coin
        height = UiScale.scale(44);
        width = height * 109 / 44;
        p14.height = height;
        p14.width = width;
        LayoutParams p15 = ((LayoutParams) findViewById(R.id.hs_iv_coin).getLayoutParams()); // coin icn
        height = UiScale.scale(25);
        width = height * 25 / 25;
        p15.height = height;
        p15.width = width;
        p15.leftMargin = height * 13 / 25;
        p15.bottomMargin = height * 2 / 25;
        LayoutParams p16 = ((LayoutParams) findViewById(R.id.hs_tv_user_coin_value).getLayoutParams()); // coin value
        height = UiScale.scale(25);
        width = height * 70 / 25;
        p16.height = height;
        p16.width = width;
        p16.leftMargin = height * 35 / 25;
        p16.bottomMargin = height * 2 / 25;
        (((TextView) findViewById(R.id.hs_tv_user_coin_value)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        UiScale.scale(20));
        (((TextView) findViewById(R.id.hs_tv_user_coin_value))).setTypeface(UiScale.mainFont);

        LinearLayout.LayoutParams p17 = ((LinearLayout.LayoutParams) findViewById(R.id.hs_iv_plus_sign).getLayoutParams()); // plus sign
        height = UiScale.scale(44);
        width = height * 34 / 44;
        p17.height = height;
        p17.width = width;

        LinearLayout.LayoutParams p19 = ((LinearLayout.LayoutParams) findViewById(R.id.hs_frm_diamond).getLayoutParams()); // dimond
        height = UiScale.scale(44);
        width = height * 109 / 44;
        p19.height = height;
        p19.width = width;
        LayoutParams p20 = ((LayoutParams) findViewById(R.id.hs_iv_diamond).getLayoutParams()); // dimond icon
        height = UiScale.scale(25);
        width = height * 27 / 25;
        p20.height = height;
        p20.width = width;
        p20.leftMargin = height * 5 / 25;
        p20.bottomMargin = height * 2 / 25;
        LayoutParams p21 = ((LayoutParams) findViewById(R.id.hs_tv_user_diamond_value).getLayoutParams()); // dimond value
        height = UiScale.scale(25);
        width = height * 70 / 25;
        p21.height = height;
        p21.width = width;
        p21.leftMargin = height * 28 / 25;
        p21.bottomMargin = height * 2 / 25;
        (((TextView) findViewById(R.id.hs_tv_user_diamond_value)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        (((TextView) findViewById(R.id.hs_tv_user_diamond_value))).setTypeface(UiScale.mainFont);

        LinearLayout.LayoutParams p22 = ((LinearLayout.LayoutParams) findViewById(R.id.hs_frm_right_main).getLayoutParams()); // settings
        height = UiScale.scale(57);
        width = height * 183 / 57;
        p22.height = height;
        p22.width = width;

        LayoutParams p23 = ((LayoutParams) findViewById(R.id.hs_lin_inner_left).getLayoutParams());
        width = UiScale.scale(150);
        p23.width = width;

        LayoutParams p25 = ((LayoutParams) findViewById(R.id.hs_iv_rank).getLayoutParams()); // rank
        height = UiScale.scale(35);
        width = height * 34 / 35;
        p25.height = height;
        p25.width = width;
        p25.bottomMargin = height * 8 / 35;

        LayoutParams pNew1 = ((LayoutParams) findViewById(R.id.hs_tv_rank).getLayoutParams()); // rank tv
        height = UiScale.scale(5);
        pNew1.bottomMargin = height;

        (((MyTitleTextView1) findViewById(R.id.hs_tv_rank)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(12));
        (((MyTitleTextView1) findViewById(R.id.hs_tv_rank))).setTypeface(UiScale.mainFont);

        LayoutParams p26 = ((LayoutParams) findViewById(R.id.hs_iv_invite).getLayoutParams()); // invite
        height = UiScale.scale(35);
        width = height * 34 / 35;
        p26.height = height;
        p26.width = width;
        p26.bottomMargin = height * 8 / 35;

        LayoutParams pNew2 = ((LayoutParams) findViewById(R.id.hs_tv_invite).getLayoutParams()); // invite tv
        height = UiScale.scale(5);
        pNew2.bottomMargin = height;

        (((MyTitleTextView1) findViewById(R.id.hs_tv_invite)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(12));
        (((MyTitleTextView1) findViewById(R.id.hs_tv_invite))).setTypeface(UiScale.mainFont);

        LayoutParams p27 = ((LayoutParams) findViewById(R.id.hs_iv_setting).getLayoutParams()); // setting
        height = UiScale.scale(35);
        width = height * 34 / 35;
        p27.height = height;
        p27.width = width;
        p27.bottomMargin = height * 8 / 35;

        LayoutParams pNew3 = ((LayoutParams) findViewById(R.id.hs_tv_setting).getLayoutParams()); // setting tv
        height = UiScale.scale(5);
        pNew3.bottomMargin = height;

        (((MyTitleTextView1) findViewById(R.id.hs_tv_setting)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(12));
        (((MyTitleTextView1) findViewById(R.id.hs_tv_setting))).setTypeface(UiScale.mainFont);

        LayoutParams p28 = ((LayoutParams) findViewById(R.id.hs_tv_task_counter).getLayoutParams()); // task counter
        height = UiScale.scale(29);
        width = height * 27 / 29;
        p28.height = height;
        p28.width = width;
        p28.leftMargin = height * 20 / 29;
        p28.bottomMargin = height * 30 / 29;

        (((TextView) findViewById(R.id.hs_tv_task_counter)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(15));
        (((TextView) findViewById(R.id.hs_tv_task_counter))).setTypeface(UiScale.mainFont);
        ((TextView) findViewById(R.id.hs_tv_task_counter))
                .setPadding(0, 0, 0, UiScale.scale(3));

        LayoutParams p29 = ((LayoutParams) findViewById(R.id.hs_nativAd).getLayoutParams()); // ad
        height = UiScale.scale(157);
        width = height * 126 / 157;
        p29.height = height;
        p29.width = width;
        LinearLayout.LayoutParams p_s_1 = ((LinearLayout.LayoutParams) findViewById(R.id.hs_btn_Luxuryshop).getLayoutParams()); // luxury shop
        height = UiScale.scale(157);
        width = height * 126 / 157;
        p_s_1.height = height;
        p_s_1.width = width;
        // Only the shop button gets both margins; the buttons sharing p_s_2 below get a left
        // margin only.
        p_s_1.leftMargin = p_s_1.rightMargin = height * 15 / 157;

        LinearLayout.LayoutParams p_s_2 = ((LinearLayout.LayoutParams) findViewById(R.id.hs_btn_Singlesir).getLayoutParams()); // single sir
        height = UiScale.scale(157);
        width = height * 126 / 157;
        p_s_2.height = height;
        p_s_2.width = width;
        p_s_2.leftMargin = height * 15 / 157;

        // One params object is set on the double sir, ad, ace rule and mini game views, so all
        // share the single sir size and left margin, and a later change to any of them changes
        // all.
        findViewById(R.id.hs_btn_Doublesir).setLayoutParams(p_s_2); // double sir
        findViewById(R.id.hs_nativAdView).setLayoutParams(p_s_2); // ad
        findViewById(R.id.hs_btn_AceRule).setLayoutParams(p_s_2); // ace rule
        findViewById(R.id.hs_btn_MiniGames).setLayoutParams(p_s_2); // mini game

        LinearLayout.LayoutParams p30 = ((LinearLayout.LayoutParams) findViewById(R.id.hs_lin_footer).getLayoutParams()); // footer
        height = UiScale.scale(90);
        p30.height = height;

        LinearLayout.LayoutParams p31 = ((LinearLayout.LayoutParams) findViewById(R.id.hs_frm_free_coin).getLayoutParams()); // free coin
        width = UiScale.scale(93);
        p31.width = width;
        LayoutParams p31_ = ((LayoutParams) findViewById(R.id.hs_iv_free_coin_bg).getLayoutParams()); // free coin bg
        height = UiScale.scale(60);
        p31_.height = height;
        p31_.topMargin = UiScale.scale(24);
        LayoutParams p31__ = ((LayoutParams) findViewById(R.id.hs_frm_free_coin_inner).getLayoutParams()); // free coin inner
        height = UiScale.scale(79);
        width = height * 65 / 79;
        p31__.height = height;
        p31__.width = width;
        ConstraintLayout.LayoutParams p32 = ((ConstraintLayout.LayoutParams) findViewById(R.id.hs_iv_free_coin_1).getLayoutParams()); // coin
        height = UiScale.scale(16);
        width = height * 19 / 16;
        p32.height = height;
        p32.width = width;
        ConstraintLayout.LayoutParams p33 = ((ConstraintLayout.LayoutParams) findViewById(R.id.hs_iv_free_coin_2).getLayoutParams());
        height = UiScale.scale(16);
        width = height * 19 / 16;
        p33.height = height;
        p33.width = width;
        ConstraintLayout.LayoutParams p34 = ((ConstraintLayout.LayoutParams) findViewById(R.id.hs_iv_free_coin_3).getLayoutParams());
        height = UiScale.scale(16);
        width = height * 19 / 16;
        p34.height = height;
        p34.width = width;
        ConstraintLayout.LayoutParams p35 = ((ConstraintLayout.LayoutParams) findViewById(R.id.hs_iv_free_coin_4).getLayoutParams());
        height = UiScale.scale(16);
        width = height * 19 / 16;
        p35.height = height;
        p35.width = width;
        ConstraintLayout.LayoutParams p36 = ((ConstraintLayout.LayoutParams) findViewById(R.id.hs_iv_free_coin_5).getLayoutParams());
        height = UiScale.scale(16);
        width = height * 19 / 16;
        p36.height = height;
        p36.width = width;
        ConstraintLayout.LayoutParams p37 = ((ConstraintLayout.LayoutParams) findViewById(R.id.hs_iv_free_coin_6).getLayoutParams());
        height = UiScale.scale(16);
        width = height * 19 / 16;
        p37.height = height;
        p37.width = width;

        ConstraintLayout.LayoutParams p_new_1 = ((ConstraintLayout.LayoutParams) findViewById(R.id.hs_iv_free_coin_icn).getLayoutParams()); // coin icn
        height = UiScale.scale(46);
        width = height * 49 / 46;
        p_new_1.height = height;
        p_new_1.width = width;
        ConstraintLayout.LayoutParams p_new_2 = ((ConstraintLayout.LayoutParams) findViewById(R.id.hs_iv_free_coin_text).getLayoutParams()); // coin txt
        height = UiScale.scale(39);
        width = height * 59 / 39;
        p_new_2.height = height;
        p_new_2.width = width;

        LinearLayout.LayoutParams p38 = ((LinearLayout.LayoutParams) findViewById(R.id.hs_lin_footer_center).getLayoutParams()); // footer center
        height = UiScale.scale(66);
        p38.height = height;

        // Five footer icons share one 50-unit square size with a bottom margin of a tenth; the
        // rate-us icon below gets a larger 8/50 margin.
        for (ImageView test : new ImageView[]{
                findViewById(R.id.hs_iv_share_game),
                findViewById(R.id.hs_iv_remove_ads),
                findViewById(R.id.hs_iv_special_offer),
                findViewById(R.id.hs_iv_task),
                findViewById(R.id.hs_iv_more_game)
        }) {
            LayoutParams p = ((LayoutParams) test.getLayoutParams());
            height = UiScale.scale(50);
            width = height;
            p.height = height;
            p.width = width;
            p.bottomMargin = height * 5 / 50;
        }

        LayoutParams p41 = ((LayoutParams) findViewById(R.id.hs_iv_rate_us).getLayoutParams());
        height = UiScale.scale(50);
        width = height;
        p41.height = height;
        p41.width = width;
        p41.bottomMargin = height * 8 / 50;

        // Every footer caption gets a 3-unit bottom margin, 12-unit text and the main font.
        for (MyTitleTextView1 test : new MyTitleTextView1[]{
                findViewById(R.id.hs_tv_share_game),
                findViewById(R.id.hs_tv_remove_ads),
                findViewById(R.id.hs_tv_special_offer),
                findViewById(R.id.hs_tv_task),
                findViewById(R.id.hs_tv_more_game),
                findViewById(R.id.hs_tv_rate_us)
        }) {
            LayoutParams p = ((LayoutParams) test.getLayoutParams());
            height = UiScale.scale(3);
            p.bottomMargin = height;

            test.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(12));
            test.setTypeface(UiScale.mainFont);
        }

        for (ImageView test : new ImageView[]{
                findViewById(R.id.hs_iv_separator_footer_1),
                findViewById(R.id.hs_iv_separator_footer_2),
                findViewById(R.id.hs_iv_separator_footer_3),
                findViewById(R.id.hs_iv_separator_footer_4),
                findViewById(R.id.hs_iv_separator_footer_5)
        }) {
            LinearLayout.LayoutParams p = ((LinearLayout.LayoutParams) test.getLayoutParams());
            p.width = UiScale.scaleOffset(5);
        }

        LinearLayout.LayoutParams p31_2 = ((LinearLayout.LayoutParams) findViewById(R.id.hs_frm_free_spin).getLayoutParams()); // free spin
        width = UiScale.scale(93);
        p31_2.width = width;
        LayoutParams p31_1 = ((LayoutParams) findViewById(R.id.hs_iv_free_spin_bg).getLayoutParams()); // free spin bg
        height = UiScale.scale(60);
        p31_1.height = height;
        p31_1.topMargin = UiScale.scale(24);
        LayoutParams p31_3 = ((LayoutParams) findViewById(R.id.hs_frm_free_spin_inner).getLayoutParams()); // free spin inner
        height = UiScale.scale(79);
        width = height * 69 / 79;
        p31_3.height = height;
        p31_3.width = width;
        p31_3.leftMargin = height * 11 / 79;
        LayoutParams p31_4 = ((LayoutParams) findViewById(R.id.hs_frm_spin_circle).getLayoutParams()); // circle
        width = UiScale.scale(57);
        height = width;
        p31_4.height = height;
        p31_4.width = width;
        LayoutParams p31_5 = ((LayoutParams) findViewById(R.id.hs_iv_spin_btn).getLayoutParams()); // spin btn
        width = UiScale.scale(15);
        height = width;
        p31_5.height = height;
        p31_5.width = width;
        LayoutParams p31_6 = ((LayoutParams) findViewById(R.id.hs_iv_spin_pin).getLayoutParams()); // spin pin
        height = UiScale.scale(11);
        width = height * 7 / 11;
        p31_6.height = height;
        p31_6.width = width;
        p31_6.topMargin = height * -3 / 11;
        LayoutParams p31_7 = ((LayoutParams) findViewById(R.id.hs_iv_spin_coin_1).getLayoutParams()); // spin coin 1
        height = UiScale.scale(16);
        width = height * 19 / 16;
        p31_7.height = height;
        p31_7.width = width;
        p31_7.bottomMargin = height * 15 / 16;
        LayoutParams p31_9 = ((LayoutParams) findViewById(R.id.hs_iv_spin_coin_2).getLayoutParams()); // spin coin 2
        height = UiScale.scale(16);
        width = height * 19 / 16;
        p31_9.height = height;
        p31_9.width = width;
        // Coins 2 and 4 sit higher than 1 and 3: their bottom margin equals the width, 19/16 of
        // the height, instead of 15/16 of it; with scale(16) at 32 that is 38 against 30.
        p31_9.bottomMargin = width;
        p31_9.leftMargin = height * 2 / 16;
        LayoutParams p31_10 = ((LayoutParams) findViewById(R.id.hs_iv_spin_coin_3).getLayoutParams()); // spin coin 3
        height = UiScale.scale(16);
        width = height * 19 / 16;
        p31_10.height = height;
        p31_10.width = width;
        p31_10.bottomMargin = height * 15 / 16;
        LayoutParams p31_11 = ((LayoutParams) findViewById(R.id.hs_iv_spin_coin_4).getLayoutParams()); // spin coin 4
        height = UiScale.scale(16);
        width = height * 19 / 16;
        p31_11.height = height;
        p31_11.width = width;
        p31_11.bottomMargin = width;
        p31_11.rightMargin = height * 2 / 16;
        LayoutParams p31_8 = ((LayoutParams) findViewById(R.id.hs_iv_spin_text).getLayoutParams()); // spin text
        height = UiScale.scale(45);
        width = height * 68 / 45;
        p31_8.height = height;
        p31_8.width = width;
        p31_8.bottomMargin = height * 2 / 45;
    }

    /**
     * Offers a rewarded ad when one is available, the network is up and ads are not purchased. The
     * dialog counts down four seconds with the positive button greyed; if it is still open at the
     * end, it closes and the rewarded ad plays, and an earned reward pays 5000 coins. Tapping the
     * negative button closes it early, so no ad plays.
     */
    private void showWatchAdDialog() {
        if (GamePreferences.getInstance().adManager
                .isRewardedAvailable() && GamePreferences.isNetworkAvailable(this)
                && !GamePreferences.isPurchased()) {
            // The positive button has no listener and is made unclickable on show, and the dialog
            // cannot be cancelled, so only the timer or the negative button closes it.
            AlertDialog.Builder adb = new AlertDialog.Builder(new ContextThemeWrapper(this,
                    R.style.Theme_AppCompat_Light_Dialog))
                    .setTitle(getResources().getString(R.string.hsWatchAd))
                    .setCancelable(false)
                    .setMessage(getResources().getString(R.string.hsWatchadtoget))
                    .setIcon(R.mipmap.icn_ad_store)
                    .setPositiveButton(getResources().getString(R.string.hs_TextYES), null)
                    .setNegativeButton(getResources().getString(R.string.hs_NoThanks),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SoundManager.getInstance(HomeScreen.this).playSound(SoundManager
                                            .buttonClickSound);
                                    dialog.dismiss();
                                }
                            });

            AlertDialog alertDialog = adb.create();
            alertDialog.setOnShowListener(
                    new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(final DialogInterface dialogInterface) {
                            final Button posButton = ((AlertDialog) dialogInterface)
                                    .getButton(AlertDialog.BUTTON_POSITIVE);

                            posButton.setClickable(false);
                            posButton.setTextColor(Color.parseColor("#A3A3A3"));
                            // Cleared each time the dialog appears, so a value set by an earlier
                            // ad does not stop this one.
                            adCompleted = false;

                            posButton.getText();

                            new CountDownTimer(4000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Whole seconds left in two digits: 3999 ms left shows 03.
                                    int seconds = (int) (millisUntilFinished / 1000 % 60);
                                    posButton.setText(getResources().getString(R.string.hs_AdStart) + String.format(" %02d", seconds));
                                }

                                @Override
                                public void onFinish() {
                                    // No ad plays when the user already closed the dialog with the
                                    // negative button.
                                    if (((AlertDialog) dialogInterface).isShowing()) {
                                        dialogInterface.dismiss();
                                        // No ad starts when adCompleted became true during the
                                        // countdown or UiScale reports another ad in progress.
                                        if (!adCompleted && !UiScale.adInProgress) {
                                            GamePreferences.getInstance().adManager
                                                    .showRewardedAd(new GoogleClasses.AdCallback2() {
                                                        @Override
                                                        public void onRewardEarned() {
                                                            super.onRewardEarned();
                                                            // showCoinGain touches views, so it runs through
                                                            // runOnUiThread.
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    showCoinGain(5000L);
                                                                }
                                                            });
                                                        }
                                                    });
                                        }
                                    }
                                }
                            }.start();
                        }
                    });

            // The dialog is unfocusable while shown and given the activity's system UI flags
            // before taking focus, so the bars stay hidden; focus is allowed right after.
            if (!isFinishing() && !alertDialog.isShowing()) {
                alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                alertDialog.show();
                alertDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                overridePendingTransition(R.anim.outdown, 0);
            }
        }
    }

    /**
     * Builds one bitmap from per-character digit images: each character is matched to its index in
     * UiScale.digitChars and drawn from the resource at that index of the plus or minus set. Every
     * character must be in digitChars, since a miss leaves the index at -1. Empty text returns
     * null.
     */
    public Bitmap renderNumberBitmap(String text) {
        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        int[] digitArray = UiScale.plusDigitIds;

        if (text.equals("")) return null;
        char chars[] = text.toCharArray();
        // A leading '-' picks the minus images and '+' the plus images; any ':' then switches to
        // the minus set whatever the first character.
        if (chars[0] == '-') {
            digitArray = UiScale.minusDigitIds;
        } else if (chars[0] == '+') {
            digitArray = UiScale.plusDigitIds;
        }
        if (text.contains(":"))
            digitArray = UiScale.minusDigitIds;
        for (char ch : chars) {
            int digit = -1;
            for (int i = 0; i < UiScale.digitChars.length; i++) {
                if (ch == UiScale.digitChars[i]) {
                    digit = i;
                    break;
                }
            }
            if (digit == -1) {
                Log.d("pkd", "drawMultipleBitmapsOnImageView: ");
            }
            Bitmap myBitmap = BitmapFactory.decodeResource
                    (getResources(), digitArray[digit]);

            // Each glyph is fitted into a 28x32 box.
            Bitmap startBm = scaleBitmap(myBitmap, 28, 32);
            images.add(startBm);

        }

        int totalWidth = 0;
        int totalHeight = 0;
        Bitmap resultBmp = null;

        for (int i = 0; i < images.size(); i++) {
            // Each glyph adds its width plus a 9-pixel gap, the last one included: three 28-wide
            // glyphs give 3 * 37 = 111.
            totalWidth += images.get(i).getWidth() + 9;
            // The height comes from the last glyph only, plus 10; glyphs are drawn at y 0, so the
            // extra rows stay transparent at the bottom.
            totalHeight = images.get(i).getHeight() + 10;
        }

        try {
            // An error while creating or drawing is logged, and the method returns whatever was
            // built, null if creation failed.
            resultBmp = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBmp);
            int width = 0;

            for (int i = 0; i < images.size(); i++) {
                canvas.drawBitmap(images.get(i), width, 0f, null);
                width += images.get(i).getWidth() + 9;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultBmp;
    }

    /**
     * Names the saved game's mode for the resume prompt; any type other than 1 or 2 reads as the
     * first mode.
     */
    String getGameModeName() {
        int mode = GamePreferences.getGameType();
        switch (mode) {
            case 0:
                return "Single Sir";
            case 1:
                return "Double Sir";
            case 2:
                return "Double Sir With Ace Rule";
            default:
                return "Single Sir";
        }
    }

    // Scales the bitmap into the wanted box, keeping its aspect ratio.
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        // Fits by the longer side: a 40x60 glyph into 28x32 becomes (int)(40 / (60 / 32)) = 21
        // wide and 32 high, a 60x40 one 28 wide and 18 high. A square source takes neither branch
        // and fills the whole 28x32 box.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > height) {
            wantedHeight = (int) (height / ((float) width / wantedWidth));
        } else if (height > width) {
            wantedWidth = (int) (width / ((float) height / wantedHeight));
        }
        return Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
    }

    /**
     * Returns true and asks to resume or start over when a saved game exists; the caller then
     * skips its own bet dialog. Resume starts Playing with the stored game type, not the clicked
     * one; new game opens a bet dialog with the gameType the caller just set.
     */
    boolean showResumeDialog() {
        if (GamePreferences.isGameSaved()) {
            confirmDialog = new MessagePopup(this)
                    .setTitle("alert")
                    .setMessage("would you like to resume your previously unfinished game ("
                            + getGameModeName() + ") or start a new game?")
                    .setCloseAction(new PopupCallback() {
                        @Override
                        public void onClick() {
                            super.onClick();
                        }
                    })
                    .addLeftButton(R.drawable.click_bv_iv_green_button,
                            getResources().getColor(R.color.greenOuter), "resume", new PopupCallback() {
                                @Override
                                public void onClick() {
                                    super.onClick();
                                    Intent intent = new Intent(HomeScreen.this, Playing.class);
                                    intent.putExtra("gametype", GamePreferences.getGameType());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.outfromleft, 0);
                                }
                            })
                    .addRightButton(R.drawable.click_bv_iv_green_button,
                            getResources().getColor(R.color.greenOuter), "new game", new PopupCallback() {
                                @Override
                                public void onClick() {
                                    super.onClick();
                                    gameStartDialog = new BetDialog(HomeScreen.this, gameType);
                                }
                            });

            return true;
        }

        return false;
    }

    public boolean ensureNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33+ without PERMISSION_GRANTED, the request is shown with request
            // code 1 and false is returned. Below API 33 no runtime permission is needed.
            if (checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
                return false;
            }
        }
        return true;
    }

    /**
     * Falls back to the built-in default avatar, stored as a drawable name with the image flag on.
     */
    void setDefaultUserImage() {
        GamePreferences.setAvatar("iv_default_user", true);
        GamePreferences.setAvatarImage("iv_default_user");
    }

    /**
     * Normalises the stored avatar during the migration. A built-in drawable name is left alone; a
     * long non-URL string is treated as Base64 and only checked to decode; anything else is read
     * as an image file, scaled to 100x100 and rewritten. Any failure falls back to the default
     * avatar.
     */
    void saveUserImage() {
        try {
            // A built-in avatar is a drawable name, which stays as it is.
            if (GamePreferences.isAvatarTypeImage() && getResources().getIdentifier(GamePreferences.getAvatar(), "drawable", getPackageName()) != 0) {
                return;
            }
            // Non-URL strings of 1000 characters or more count as Base64 data; shorter ones and
            // URLs go to the file branch.
            if (!URLUtil.isValidUrl(GamePreferences.getAvatar())
                    && GamePreferences.getAvatar().length() >= 1000) {
                byte[] bytearray = Base64.decode(GamePreferences.getAvatar(),
                        Base64.DEFAULT);
                // An empty result resets to the default; malformed Base64 makes decode throw,
                // which reaches the catch with the same result.
                if (bytearray == null || bytearray.length == 0) {
                    setDefaultUserImage();
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();

                // decodeFile returns null for a missing or unreadable file, so createScaledBitmap
                // throws and the catch installs the default avatar.
                Bitmap bm = BitmapFactory.decodeFile(GamePreferences.getAvatar(), options),
                        scaledImage = Bitmap.createScaledBitmap(bm, 100, 100, true);
                // The avatar is stored as a 100x100 PNG file, whose path the avatar views load.
                java.io.File file = new java.io.File(getFilesDir(), "avatar.png");
                java.io.FileOutputStream outputStream = new java.io.FileOutputStream(file);
                scaledImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                // The new path is stored with the image flag off, so bindUserAvatar reads it as a
                // file.
                GamePreferences.setAvatar(file.getPath(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setDefaultUserImage();
        }
    }

    /**
     * Stores today's day, zero-based month and year, which checkDailyReset compares at the next
     * launch to detect a new day; the exit dialog's quit button calls it.
     */
    public void saveCurrentDate() {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH),
                day = cal.get(Calendar.DAY_OF_MONTH),
                year = cal.get(Calendar.YEAR);
        GamePreferences.setDate(day);
        GamePreferences.setMonth(month);
        GamePreferences.setYear(year);
    }

    /**
     * Shows an interstitial and then, on the UI thread, runs callback. If the ad showed, ads are
     * not purchased and a one-in-three draw hits 0, the remove-ads popup opens first and callback
     * runs when it closes. A null callback is allowed.
     */
    void showInterstitialThen(ActionCallback callback) {
        GamePreferences.getInstance().adManager.showInterstitial(new GoogleClasses.AdCallback2(){
            @Override
            public void onInterstitialResult(boolean success) {
                super.onInterstitialResult(success);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int show = new Random().nextInt(3);
                        if(GamePreferences.isPurchased() || !success || show != 0) {
                            if ((callback != null)) {
                                callback.onAction();
                            }
                        }else{
                            removeAdsDialog = new RemoveAdsPopup(HomeScreen.this)
                                    .setOnCloseListener(new PopupCallback() {
                                        @Override
                                        public void onClick() {
                                            super.onClick();
                                            if ((callback != null)) {
                                                callback.onAction();
                                            }
                                        }
                                    });
                        }
                    }
                });
            }
        });
    }

    /**
     * Re-reads name, avatar, level, balances and task badge from storage on every resume. The
     * level is a float: 7.5 shows level 7 with a progress of 50.
     */
    public void refreshUserInfo() {
        bindUserAvatar(this, findViewById(R.id.hs_iv_user_image), findViewById(R.id.hs_tv_user_name));

        ((TextView) findViewById(R.id.hs_tv_level_value))
                .setText(String.valueOf((int) GamePreferences.getLevelValue()));

        ((ProgressBar) findViewById(R.id.hs_level_progress))
                .setProgress((int) ((GamePreferences.getLevelValue()
                        - (int) GamePreferences.getLevelValue()) * 100));

        ((TextView) findViewById(R.id.hs_tv_user_coin_value)).setText(UiScale.formatNumber(GamePreferences.getChips(), false));
        ((TextView) findViewById(R.id.hs_tv_user_diamond_value)).setText(UiScale.formatNumber(GamePreferences.getDiamonds(), false));

        updateTaskCounter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the invite share pays the bonus; a cancelled share pays nothing.
        if (requestCode == giftRequestCode) {
            if (resultCode == RESULT_OK) {
                // A successful return from the request made with giftRequestCode grants the
                // invite bonus.
                grantBonusAndShowMenu();
            }
        } else if (requestCode == 1000 || requestCode == 1004) {
            // Results for request codes 1000 and 1004 go to gamesClient; an exception there shows
            // an error toast.
            try {
                gamesClient.handleResult(data, requestCode);
            } catch (Exception e) {
                Toast.makeText(this,
                        getResources().getString(R.string.hsLeaderBoardException),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Replaces the default back action with an exit prompt. Quit saves today's date for the next
     * launch's new-day check, then closes every activity in the task; keep playing only closes the
     * prompt.
     */
    @Override
    public void onBackPressed() {

        confirmDialog = new MessagePopup(this)
                .setTitle("exit")
                .setMessage(getResources()
                        .getString(R.string._TextConfimationToCloseHomescreen))
                .addLeftButton(R.drawable.click_bv_iv_red_button, getResources()
                                .getColor(R.color.redOuter), "quit",
                        new PopupCallback() {
                            @Override
                            public void onClick() {
                                super.onClick();

                                saveCurrentDate();

                                finishAffinity();
                                overridePendingTransition(0, R.anim.intoright);
                            }
                        })
                .addRightButton(R.drawable.click_bv_iv_green_button, getResources()
                        .getColor(R.color.greenOuter), "keep playing", new PopupCallback() {
                    @Override
                    public void onClick() {
                        super.onClick();
                    }
                });
    }

    /**
     * Ignores taps while any dialog or other screen is open and taps within 700 ms of the last
     * accepted one, plays the click sound, then finds the tapped button by comparing the view with
     * each findViewById result.
     */
    @SuppressLint("WrongViewCast")
    @Override
    public void onClick(View v) {

        if (isDialogShowing()) {
            return;
        }

        Log.d("ALDER_CLICK", "on click ---> " + (SystemClock.elapsedRealtime() - lastClickTime) + "    " + UiScale.adInProgress);
        // lastClickTime moves only on accepted taps: taps at 0, 500 and 800 ms accept the first
        // and third.
        if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);

        if (v == findViewById(R.id.hs_frm_free_spin)) {
            startActivity(new Intent(this, MySpinnerClass.class));
        } else if (v == findViewById(R.id.hs_iv_store_btn)) {
            Intent intent = new Intent(getApplicationContext(), SuperMarket.class);
            intent.putExtra("storeType", SuperMarket.COIN_AND_DIAMOND_STORE);
            startActivity(intent);
            overridePendingTransition(R.anim.outfromleft, 0);
        } else if (v == findViewById(R.id.hs_iv_user_cell)) {
            openActivity(EditProfile.class);
        } else if (v == findViewById(R.id.hs_frm_remove_ads)) {
            removeAdsDialog = new RemoveAdsPopup(this)
                    .setOnCloseListener(new PopupCallback() {
                        @Override
                        public void onClick() {
                            super.onClick();
                        }
                    });
        } else if (v == findViewById(R.id.hs_frm_setting)) {
            settingsDialog = new SettingsPopup(this);
        } else if (v == findViewById(R.id.hs_frm_invite)) {
            inviteDialog = new ShareDialog(this, getString(R.string._TextInviteFriends));
        } else if (v == findViewById(R.id.hs_frm_free_coin)) {
            freeCoinDialog = showFreeCoinDialog();
        } else if (v == findViewById(R.id.hs_frm_rate_us)) {
            GamePreferences.setRate(true);
            try {
                // Marks that an outside app was opened; onWindowFocusChanged clears the flag when
                // the menu regains focus. Without the store app, the web store page opens instead.
                UiScale.externalIntentOpen = true;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + getPackageName())));
            } catch (ActivityNotFoundException exception) {
                UiScale.externalIntentOpen = true;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                        + getPackageName())));
            }
        } else if (v == findViewById(R.id.hs_frm_special_offer)) {
            // The flag stays set while the offer is open; when it closes unpurchased, or onResume
            // finds the flag still set, the watch-ad prompt appears and the flag is cleared.
            specialOfferPending = true;
            specialOfferDialog = new PurchaseDialog(this)
                    .setOnCloseListener(new PopupCallback() {
                        @Override
                        public void onClick() {
                            super.onClick();
                            if (!GamePreferences.isPurchased()) {
                                specialOfferPending = false;
                                showWatchAdDialog();
                            }
                        }
                    });
        } else if (v == findViewById(R.id.hs_frm_task)) {
            Intent intent = new Intent(this, AchivementClass.class);
            intent.putExtra("isAchievements", false);
            startActivity(intent);
        } else if (v == findViewById(R.id.hs_frm_share_game)) {
            try {
                UiScale.externalIntentOpen = true;
                String shareBody = "Download Most Amazing Court Piece Game To Improve Your Judgement Skills :  http://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, " Court Piece");
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            } catch (Exception e) {
                Toast.makeText(this, "No Any Applicatoin Found to do Actoin", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else if (v == findViewById(R.id.hs_frm_more_game)) {
            if (!GamePreferences.isNetworkAvailable(this)) {
                Toast.makeText(getApplicationContext(), getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
            } else {
                moreGamesDialog = new MoreGamesDialog(this)
                        .setOnCloseListener(
                                new PopupCallback() {
                                    @Override
                                    public void onClick() {
                                        super.onClick();
                                    }
                                });
            }
        } else if (v == findViewById(R.id.hs_frm_rank)) {
            openLeaderboard();
        } else if (v == findViewById(R.id.hs_btn_Singlesir)) {
            gameType = 0;
            // gameType is set before the resume check, so the resume dialog's new-game button uses
            // this mode.
            if (!showResumeDialog()) {
                gameStartDialog = new BetDialog(this, gameType);
            }
        } else if (v == findViewById(R.id.hs_btn_Doublesir)) {
            gameType = 1;
            if (!showResumeDialog()) {
                gameStartDialog = new BetDialog(this, gameType);
            }
        } else if (v == findViewById(R.id.hs_btn_AceRule)) {
            gameType = 2;
            if (!showResumeDialog()) {
                gameStartDialog = new BetDialog(this, gameType);
            }
        } else if (v == findViewById(R.id.hs_btn_Luxuryshop)) {
            openActivity(GiftStore.class);
        } else if (v == findViewById(R.id.hs_btn_MiniGames)) {
            openActivity(Minigames.class);
        }
    }

    /**
     * setContentView must precede everything that calls findViewById, including the migration's
     * claimPendingRewards. After the one-time migration and service setup, the screen is sized and
     * wired, then the new-day check runs and at most one popup chain starts, followed by sign-in
     * and update checks.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Only on API level O is the extra style applied, before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            this.getTheme().applyStyle(R.style.Transparen11, true);
        }

        super.onCreate(savedInstanceState);

        // A restart through Splash ends onCreate here, before any layout or state is set up.
        if (restartIfNewProcess()) {
            return;
        }

        setContentView(R.layout.layout_homescreen);

        enableImmersiveMode();

        UiScale.currentActivity = this;
        instance = this;
        SoundManager.getInstance(this);

        // One-time migration for stored versions below 15; writing 15 keeps it from running again.
        // A stored version of exactly 5 also opens the profile editor 300 ms later, unless the
        // activity is finishing by then.
        if (15 > GamePreferences.getCurrentVersion()) {
            if (GamePreferences.getCurrentVersion() == 5) {
                editProfilePrompted = true;
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        Intent intent = new Intent(HomeScreen.this, EditProfile.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.outdown, 0);
                    }
                }, 300);
            }

            GamePreferences.setCurrentVersion(15);
            saveUserImage();

            claimPendingRewards();

            GamePreferences.setUpgradeFlag(false);
            GamePreferences.setUpgradeOption(false);
            // Any saved game, the daily quests and the upgrade counters are cleared as part of the
            // migration.
            GameSaveFile.deleteSavedData(this);
            resetDailyQuests();
            GamePreferences.setUpgradeCounter(0);
            GamePreferences.setUpgradeTotal(0);
            GamePreferences.setUpgradeIndex(0);
        }

        initServices();

        UiScale.setFonts(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_norwester.otf"),
                Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_card_char.otf"));

        resizeLayouts();
        setClickListeners();
        createMessageHandler();
        scheduleNotifications();
        fetchPushToken();
        ensureNotificationPermission();

        resizeMainImage();
        checkDailyReset();
        // The startup offer opens only when neither the daily reward nor the profile editor was
        // started, so these popups do not stack.
        if (!dailyRewardShown && !editProfilePrompted) {
            showStartupOffer();
        }

        doNothing();

        // Sign-in starts 200 ms after onCreate, and only with network.
        if (GamePreferences.isNetworkAvailable(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gamesClient.connect(true);
                }
            }, 200);
        }

        checkForAppUpdate();
    }

    /**
     * Clears the static instance and releases the shared ad manager; a pending special offer is
     * dropped so a new instance starts without it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        if (GamePreferences.getInstance().adManager != null) {
            GamePreferences.getInstance().adManager.release();
        }
        specialOfferPending = false;
    }

    /**
     * Animations stop while the screen is hidden; onResume restarts them.
     */
    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
        stopAnimations();
    }

    /**
     * Refreshes the screen whenever it comes to the front, then handles static flags in turn: the
     * post-game chain (resumeRewardCheck, else pendingReturn), a completed ad, a pending level
     * bonus and a pending special offer. Several of these can open dialogs in the same resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Nothing else runs after a restart through Splash.
        if (restartIfNewProcess()) {
            return;
        }

        Log.d("ALDER_CLICK", "on click (on Resume) ---> " + lastClickTime);

        resizeMainImage();

        restartAnimations();

        // A free-coin dialog left open across a pause gets its timer restarted.
        if (freeCoinDialog != null && freeCoinDialog.isShowing()) {
            freeCoinDialog.restartTimer();
        }

        try {
            SoundManager.getInstance(this).resumeMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        UiScale.applyFullscreen(findViewById(R.id.frmContent), true);
        IronSource.onResume(this);

        refreshUserInfo();

        instance = this;

        if (resumeRewardCheck) {
            // Taps are blocked for the next 700 ms while the interstitial and dialogs start, and
            // both flags are cleared so the chain runs once.
            lastClickTime = SystemClock.elapsedRealtime();
            pendingReturn = false;
            resumeRewardCheck = false;

            showInterstitialThen(new ActionCallback() {
                @Override
                public void onAction() {
                    // A non-zero result shows the result dialog first; on close, a loss (zero or
                    // below) leads to the free reward dialog and then startBonusDialog, a win
                    // straight to startBonusDialog. A zero result opens the free reward dialog
                    // directly.
                    if (lastGameCoins != 0) {
                        new WinLossDialog(HomeScreen.this, lastGameCoins, false).setOnCloseListener(new PopupCallback() {
                            @Override
                            public void onClick() {
                                super.onClick();
                                if (lastGameCoins <= 0) {
                                    dailyRewardDialog = new FreeRewardDialog(HomeScreen.this)
                                            .setCloseListener(new BaseAction() {
                                                @Override
                                                public void onCardEvent() {
                                                    super.onCardEvent();
                                                    startBonusDialog();
                                                }
                                            })
                                            .setWatchAdListener(new BaseAction() {
                                                @Override
                                                public void onCardEvent() {
                                                    super.onCardEvent();
                                                    showCoinGain(10000L);
                                                    startBonusDialog();
                                                }
                                            });
                                } else {
                                    startBonusDialog();
                                }
                            }
                        });
                    } else if (lastGameCoins <= 0) {
                        dailyRewardDialog = new FreeRewardDialog(HomeScreen.this)
                                .setCloseListener(new BaseAction() {
                                    @Override
                                    public void onCardEvent() {
                                        super.onCardEvent();
                                        startBonusDialog();
                                    }
                                })
                                .setWatchAdListener(new BaseAction() {
                                    @Override
                                    public void onCardEvent() {
                                        super.onCardEvent();
                                        showCoinGain(10000L);
                                        startBonusDialog();
                                    }
                                });
                    } else {
                        startBonusDialog();
                    }
                }
            });

        } else if (pendingReturn) {

            lastClickTime = SystemClock.elapsedRealtime();
            pendingReturn = false;
            resumeRewardCheck = false;

            showInterstitialThen(new ActionCallback() {
                @Override
                public void onAction() {
                    // This path always shows the result dialog and then the free reward dialog,
                    // whose close or 10000-coin ad reward ends in startBonusDialog.
                    new WinLossDialog(HomeScreen.this, lastGameCoins, true).setOnCloseListener(new PopupCallback() {
                        @Override
                        public void onClick() {
                            super.onClick();

                            dailyRewardDialog = new FreeRewardDialog(HomeScreen.this)
                                    .setCloseListener(new BaseAction() {
                                        @Override
                                        public void onCardEvent() {
                                            super.onCardEvent();
                                            startBonusDialog();
                                        }
                                    })
                                    .setWatchAdListener(new BaseAction() {
                                        @Override
                                        public void onCardEvent() {
                                            super.onCardEvent();
                                            showCoinGain(10000L);
                                            startBonusDialog();
                                        }
                                    });
                        }
                    });
                }
            });
        }


        // The interstitial here has no follow-up action.
        if (adCompleted) {
            adCompleted = false;
            showInterstitialThen(null);
        }

        if (GamePreferences.isLevelBonusPending()) {
            // The bonus is the integer level times UiScale.levelScale: level 7.8 with a scale of
            // 1000 pays 7000, or 14000 through the ad button.
            final long levelReward = (int) GamePreferences.getLevelValue() * UiScale.levelScale;
            coinBonusDialog = new ResultDialog(HomeScreen.this)
                    .showWithBonus(levelReward).setCloseListener(new PopupCallback() {
                        @Override
                        public void onClick() {
                            super.onClick();
                            showCoinGain(levelReward);
                            // The flag is cleared only in the two claim callbacks, so until one
                            // runs, each resume opens this dialog again.
                            GamePreferences.setLevelBonusPending(false);
                        }
                    }).setAdCloseListener(new PopupCallback() {
                        @Override
                        public void onClick() {
                            super.onClick();
                            showCoinGain(levelReward * 2);
                            GamePreferences.setLevelBonusPending(false);
                        }
                    });
        }

        if (specialOfferPending) {
            if (!GamePreferences.isPurchased()) {
                specialOfferPending = false;
                showWatchAdDialog();
            }
        }
    }

    /**
     * Re-registers the install listener on each start once checkForAppUpdate has created the
     * manager; before that it is null and skipped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (appUpdateManager != null) {
            appUpdateManager.registerListener(installStateListener);
        }
    }

    /**
     * Unregisters the install listener and pauses music whenever the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
        SoundManager.getInstance(this).pauseMusic();
    }

    /**
     * On each focus gain, reapplies the immersive flags and clears externalIntentOpen. A focus
     * gain without a purchase loads a new native ad; a focus loss, or any focus change after
     * purchase, releases the current one.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && hasFocus) {
            this.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        if (hasFocus) {
            UiScale.externalIntentOpen = false;
        }

        if (hasFocus && !GamePreferences.isPurchased()) {
            loadNativeAd();
        } else {
            releaseNativeAd();
        }

    }

    /**
     * Starts the given activity with the slide-in transition the menu buttons use.
     */
    public void openActivity(Class<?> goTo) {
        Intent intent = new Intent(this, goTo);
        startActivity(intent);
        overridePendingTransition(R.anim.outfromleft, 0);
    }

    /**
     * Requests the messaging registration token and only logs it on success; a failure is logged
     * by both listeners.
     */
    private void fetchPushToken() {
        FirebaseMessaging.f().i()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseMessaging", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d("FirebaseMessaging", "onComplete: " + token);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("FirebaseMessaging", "onFailure: " + e.getMessage());
                    }
                });
    }

    /**
     * Has an empty body, so its call near the end of onCreate does nothing.
     */
    private void doNothing() {
    }
}
