/*
 * Shows the end-of-game results screen for a four-player round, treating players 0 and 2 as the
 * user's team and players 1 and 3 as the other team. onCreate reads the win flag and game type
 * from the launching Intent, inflates the layout and sizes every view from UiScale-scaled design
 * values. It then offers any pending level bonus, fills in names, hand totals and chip amounts,
 * and records win statistics and achievements in GamePreferences. Game data comes from static
 * state in Playing (players, gamesPlayed, resultHandler), and the two buttons report back by
 * passing numeric message codes straight to Playing.resultHandler before finishing. A static
 * instance reference is published in onCreate and onResume and cleared in onDestroy, and both
 * onCreate and onResume first send the user to Splash if the stored process id is not the current
 * one.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import Popups.PopupCallback;
import Popups.ResultDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.emitters.StreamEmitter;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import app.cards.UiScale;
import app.cards.Achievement;
import app.cards.MiniGameType;
import utility.GamePreferences;
import app.cards.SoundManager;

public class ScoreCard extends Activity implements View.OnClickListener {
    /**
     * Set as the last step of onCreate and again in onResume, and cleared in onDestroy, so
     * getInstance returns null while onCreate is still building the screen.
     */
    private static ScoreCard instance;
    /**
     * Read from the Intent extra "isUserWin" in onCreate, default false. It picks the crowns, the
     * confetti view and colour, how the chip texts are built, and which branch of the stats update
     * runs.
     */
    boolean isUserWin = false;
    /**
     * Comes from the Intent extra "GameType". updateStatsAndAchievements only handles 0, 1 and 2;
     * any other value skips the per-type progress.
     */
    int gameType = 0;
    /**
     * Elapsed-realtime stamp of the last accepted click, used by onClick to ignore taps that come
     * within 500 ms of it.
     */
    private long lastClickTime = 0;

    /**
     * If the stored process id differs from the current one,
     * redirect to Splash to reinitialize everything properly.
     * Returns true if redirect was triggered.
     */
    private boolean redirectIfProcessChanged() {
        // A stored pid of 0 counts as "not recorded" and does not redirect. Any other mismatch
        // means this is a fresh process whose Playing statics are newly initialised, so the whole
        // task is finished and Splash is started instead.
        if (GamePreferences.getPid() != 0 && GamePreferences.getPid() != android.os.Process.myPid()) {
            Log.d("SCORCARD", "GamePreferences.getPid() != android.os.Process.myPid(): -------->   " + android.os.Process.myPid());
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            // Callers must return right away on true. onCreate does so before setContentView, so
            // none of the view lookups run on a screen that is closing.
            return true;
        }
        return false;
    }

    /**
     * Loads the player's avatar (from resource or file path) and sets their name.
     */
    private void setPlayerAvatar(Activity activity, ImageView ivAvatar, TextView tvName) {
        // The name is set first, so it still shows if the avatar fails. Any exception or
        // OutOfMemoryError from the lookup or decode is printed and swallowed, leaving the avatar
        // view as the layout set it.
        try {
            tvName.setText(GamePreferences.getUserName());
            if (GamePreferences.isAvatarTypeImage())
            {
                // For an image-type avatar the stored string is a drawable resource name.
                // getIdentifier returns 0 when no such drawable exists, and getDrawable(0) then
                // throws into the catch.
                int resId = activity.getResources().getIdentifier(GamePreferences.getAvatar(), "drawable", activity.getPackageName());
                Drawable drawable = activity.getResources().getDrawable(resId);
                // The drawable is only applied on API 16 and up; on older devices the layout's own
                // image stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ivAvatar.setImageDrawable(drawable);
                }
            }
            else
            {
                // Otherwise the stored string is used as a file path. createFromPath gives null
                // for a missing or unreadable file, which clears the image.
                Drawable lruImage = Drawable.createFromPath(GamePreferences.getAvatar());
                ivAvatar.setImageDrawable(lruImage);
            }
        } catch (Exception | OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Launches the confetti animation on the given KonfettiView.
     */
    private void startConfetti(KonfettiView konfettiView) {
        konfettiView.build().addColors(
                Color.parseColor(isUserWin ? "#3247ED" : "#FF9100"),
                Color.parseColor("#f4e39d"),
                Color.parseColor("#5A947E")
        ).setDirection(0.0, 359.0).setSpeed(1.0f).setFadeOutEnabled(true).setTimeToLive(2500L).addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE).addSizes(new Size(UiScale.scale(5), 5.0f)).setPosition(-50.0f, konfettiView.getWidth() + 50.0f, -50.0f, -50.0f).streamFor(50, StreamEmitter.INDEFINITE);
    }

    /**
     * Updates game statistics and shows achievement notifications.
     */
    private void updateStatsAndAchievements() {
        // Shared result of each progress call. A true return adds a display label to the list,
        // prefixed a- for Achievement keys and q- for MiniGameType keys or the daily quest.
        boolean achievementAdded;
        // On a win, each progress key below moves up by one; on a loss, only the three row-streak
        // counters are touched.
        if (isUserWin) {
            // Update games played
            Playing.gamesPlayed++;
            // Collects labels for everything this win unlocked, and is passed to
            // UiScale.showUnlockedList even when empty.
            ArrayList<String> achievements = new ArrayList<>();
            if (GamePreferences.addLevelProgress(Achievement.a_WelcomeCourtPiece.key, 1))
                achievements.add("a-Welcome to CourtPiece");
            // Update game stats based on game type
            if (gameType == 0) {
                achievementAdded = GamePreferences.addLevelProgress(MiniGameType.q_SingleSir.key, 1);
                if (achievementAdded) achievements.add("q- Single Sir Games Won");
                achievementAdded = GamePreferences.addLevelProgress(Achievement.a_SingleSir.key, 1);
                if (achievementAdded) achievements.add("a-Single Sir Games Won");
            } else if (gameType == 1) {
                achievementAdded = GamePreferences.addLevelProgress(MiniGameType.q_DoubleSir.key, 1);
                if (achievementAdded) achievements.add("q-Double Sir Games Won");
                achievementAdded = GamePreferences.addLevelProgress(Achievement.a_DoubleSir.key, 1);
                if (achievementAdded) achievements.add("a-Double Sir Games Won");
            } else if (gameType == 2) {
                achievementAdded = GamePreferences.addLevelProgress(MiniGameType.q_AceRule.key, 1);
                if (achievementAdded) achievements.add("q-Ace rule games won");
                achievementAdded = GamePreferences.addLevelProgress(Achievement.a_AceRule.key, 1);
                if (achievementAdded) achievements.add("a-Ace rule games won");
            }

            // Check for Court Given achievement
            if (Playing.players.get(0).getHandPoints() + Playing.players.get(2).getHandPoints() >= 13) {
                achievementAdded = GamePreferences.addLevelProgress(Achievement.a_CourtGiven.key, 1);
                if (achievementAdded) achievements.add("a-Court GIVEN");
                achievementAdded = GamePreferences.addLevelProgress(MiniGameType.q_CourtGiven.key, 1);
                if (achievementAdded) achievements.add("q-Court GIVEN");
            }

            // Update streaks
            achievementAdded = GamePreferences.addLevelProgress(Achievement.a_Win3GameRow.key, 1);
            if (achievementAdded) achievements.add("a-WIN Three Game in Row");
            achievementAdded = GamePreferences.addLevelProgress(Achievement.a_Win5GameRow.key, 1);
            if (achievementAdded) achievements.add("a-Win Five Game in Row");
            achievementAdded = GamePreferences.addLevelProgress(Achievement.a_Win10GameRow.key, 1);
            if (achievementAdded) achievements.add("a-win Ten Game in Row");

            // Check daily quest completion
            achievementAdded = GamePreferences.setDailyQuest(GamePreferences.getDailyQuest(), true);
            if (achievementAdded) achievements.add("q-Complete All The Daily Quest");

            UiScale.showUnlockedList(this, achievements);
        } else {
            // Reset the streak counters whose flag is not set
            if (!GamePreferences.isAchieved(Achievement.a_Win3GameRow.key))
                GamePreferences.updateLevelProgress(Achievement.a_Win3GameRow.key, 0);
            // A streak already achieved keeps its progress, and only the unachieved ones drop back
            // to 0. So a loss after two wins restarts the three-in-a-row count from zero.
            if (!GamePreferences.isAchieved(Achievement.a_Win5GameRow.key))
                GamePreferences.updateLevelProgress(Achievement.a_Win5GameRow.key, 0);
            if (!GamePreferences.isAchieved(Achievement.a_Win10GameRow.key))
                GamePreferences.updateLevelProgress(Achievement.a_Win10GameRow.key, 0);
        }
    }

    /**
     * Returns the live screen, or null before onCreate finishes, after onDestroy, or when no
     * ScoreCard has been created.
     */
    public static ScoreCard getInstance() {
        return instance;
    }

    /**
     * Enables immersive fullscreen mode (hides system bars)
     */
    private void enableImmersiveMode() {
        // The immersive-sticky flags need API 19; below that the system bars are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            final View decorView = getWindow().getDecorView();

            // Whenever the system reports the fullscreen flag cleared, for example after the user
            // swipes the bars in, the same flag set is applied again so the bars hide once more.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                int flags = View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    getWindow().getAttributes().layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                }
            });
            // From API 28 the window is kept out of the display cutout area; the listener above
            // repeats this on each visibility change.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    /**
     * Shows the bonus dialog if a bonus is pending.
     */
    private void showBonusDialog() {
        // Show bonus dialog if bonus is pending
        if (GamePreferences.isLevelBonusPending()) {
            // The shown bonus is the unit count cast to int and then multiplied by 100, so 3 units
            // show 300 chips. The same expression is reused when the chips are paid.
            ResultDialog dialog = new ResultDialog(this).showWithBonus(
                    (int) GamePreferences.getBonusUnits() * 100
            );
            dialog.setCloseListener(new PopupCallback() {
                @Override
                public void onConfirm() {
                    // Closing normally pays the single bonus and clears the pending flag, so the
                    // dialog is not offered again on the next score card.
                    GamePreferences.setChips(GamePreferences.getChips() + (int) GamePreferences.getBonusUnits() * 100);
                    GamePreferences.setLevelBonusPending(false);
                    dialog.dismiss();
                }
            });
            dialog.setAdCloseListener(new PopupCallback() {
                @Override
                public void onConfirm() {
                    // The dialog has shown the rewarded ad: twice the bonus is paid.
                    GamePreferences.setChips(GamePreferences.getChips() + (int) GamePreferences.getBonusUnits() * 100 * 2);
                    GamePreferences.setLevelBonusPending(false);
                }
            });
        }
    }

    /**
     * Starts the crown drop animation on the given image views.
     */
    private void animateCrowns(ImageView ivCrownLeft, ImageView ivCrownRight) {
        // One Animation instance drives both crowns, so they drop in step over 1000 ms.
        Animation fadeInUpAnim = AnimationUtils.loadAnimation(this, R.anim.crowndown);
        fadeInUpAnim.setDuration(1000);

        ImageView finalIvCrownLeft = ivCrownLeft;
        ImageView finalIvCrownRight = ivCrownRight;

        ivCrownLeft.startAnimation(fadeInUpAnim);
        ivCrownRight.startAnimation(fadeInUpAnim);

        fadeInUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                finalIvCrownLeft.setVisibility(View.VISIBLE);
                finalIvCrownRight.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the drop, each crown tilts from 0 to -30 degrees while sliding to a
                // translationX of scale(-20). With a single value, ObjectAnimator starts from the
                // view's current translation, and both parts run together for 400 ms.
                ObjectAnimator animatorCrown = ObjectAnimator.ofFloat(finalIvCrownLeft, View.ROTATION, new float[]{0.0f, -30.0f});
                ObjectAnimator animatorCrown2 = ObjectAnimator.ofFloat(finalIvCrownLeft, View.TRANSLATION_X, new float[]{UiScale.scale(-20)});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(new Animator[]{animatorCrown2, animatorCrown});
                animatorSet.setDuration(400L);
                animatorSet.start();

                // Same tilt and slide for the second crown, using its own AnimatorSet.
                animatorCrown = ObjectAnimator.ofFloat(finalIvCrownRight, View.ROTATION, new float[]{0.0f, -30.0f});
                animatorCrown2 = ObjectAnimator.ofFloat(finalIvCrownRight, View.TRANSLATION_X, new float[]{UiScale.scale(-20)});
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(new Animator[]{animatorCrown2, animatorCrown});
                animatorSet.setDuration(400L);
                animatorSet.start();
            }
        });
    }

    /**
     * Offers the user the option to watch an ad to double the reward.
     */
    public void offerDoubleReward(ResultDialog dialog) {
        // Nothing is offered to users for whom isPurchased is true. Otherwise the reward helper
        // shows a prompt with the level-up title and the watch-ad text.
        if (!GamePreferences.isPurchased()) {
            UiScale.getRewardHelper().showRewardDialog(
                this,
                getResources().getString(R.string.hsWatchAdDoubleReward),
                getResources().getString(R.string.hsTitleLevelUp),
                new GoogleClasses.DialogCallback() {
                    @Override
                    public void onResult() {
                        // When the reward dialog reports a result, the bonus dialog is closed, the
                        // reward sound plays, and twice the bonus is added on the UI thread: (int)
                        // units times 100 times 2, so 3 units give 600 chips.
                        dialog.dismiss();
                        SoundManager.get(ScoreCard.this).playSound(SoundManager.SOUND_REWARD);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GamePreferences.setChips(GamePreferences.getChips() + (int)GamePreferences.getBonusUnits() * 100 * 2);
                            }
                        });
                    }
                }
            );
        }
    }

    // Sets the player's card image and name for the score card UI.
    void setPlayerCard(int playerIdx, RoundedImageView cardView, TextView playerNameView) {
        // playerIdx indexes Playing.players. The shown callers pass 1, 2 and 3, while the user at
        // index 0 is filled from preferences by setPlayerAvatar instead.
        cardView.setImageResource(Playing.players.get(playerIdx).getAvatarRes());
        playerNameView.setText(Playing.players.get(playerIdx).getName());
    }

    // Adjusts layout sizes and paddings for all UI elements in the score card screen.
    void applyLayoutSizes() {
        // These court flags drive the two badges below, each set when a team's hand points total
        // 13 or more.
        boolean isCourtUserTeam = Playing.players.get(0).getHandPoints() + Playing.players.get(2).getHandPoints() >= 13;
        boolean isCourtRobotTeam = Playing.players.get(1).getHandPoints() + Playing.players.get(3).getHandPoints() >= 13;

        int scoreInitialWidth;
        // Layout params are edited in place. This runs from onCreate before the first layout pass,
        // so no requestLayout call is made.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.iv_titalLostWin).getLayoutParams();
        // Each block picks one scaled base size and derives the other dimensions from fixed design
        // ratios with integer math, so results truncate. For example, if scale(47) were 94, the
        // title would get width 94*172/47 = 344 and top margin 94*3/47 = 6.
        scoreInitialWidth = UiScale.scale(47);
        layoutParams.width = scoreInitialWidth * 172 / 47;
        layoutParams.height = scoreInitialWidth;
        layoutParams.topMargin = scoreInitialWidth * 3 / 47;

        LinearLayout.LayoutParams userMagrinLp = (LinearLayout.LayoutParams) findViewById(R.id.linfofuserteam).getLayoutParams();
        // Negative side margins pull the two team columns 30 scaled units toward each other.
        userMagrinLp.rightMargin = UiScale.scale(-30);
        userMagrinLp = (LinearLayout.LayoutParams) findViewById(R.id.linofRobotTeam).getLayoutParams();
        userMagrinLp.leftMargin = UiScale.scale(-30);

        // The bottom, top, left and right player frames repeat one pattern. Each has a frame whose
        // width is 153/210 of its height, a square avatar, a crown raised by 17/43 of its height,
        // a name field 105 scaled units wide, and a chips row with a coin icon and an amount text.
        int width = UiScale.scale(210);
        LinearLayout.LayoutParams userLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmBottomUser).getLayoutParams();
        userLayoutParams.width = width * 153 / 210;
        userLayoutParams.height = width;
        width = UiScale.scale(52);
        FrameLayout.LayoutParams userFrameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.Roundiv_bottomUser).getLayoutParams();
        userFrameLayoutParams.height = width;
        userFrameLayoutParams.width = width;
        userFrameLayoutParams.topMargin = width * 15 / 52;
        width = UiScale.scale(43);
        FrameLayout.LayoutParams crownFrameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.Crowniv_bottomuser).getLayoutParams();
        crownFrameLayoutParams.width = width * 47 / 43;
        crownFrameLayoutParams.height = width;
        // A negative top margin lifts the crown: with width 86 it sits at 86*-17/43 = -34 px,
        // above the top of its frame.
        crownFrameLayoutParams.topMargin = width * -17 / 43;
        UiScale.setScaledTextSize(20, (TextView) findViewById(R.id.Usernametv_bottomUser));
        FrameLayout.LayoutParams usernameFlp = (FrameLayout.LayoutParams) findViewById(R.id.Usernametv_bottomUser).getLayoutParams();
        usernameFlp.width = UiScale.scale(105);
        UiScale.applyCustomFont((TextView) findViewById(R.id.Usernametv_bottomUser));
        width = UiScale.scale(31);
        FrameLayout.LayoutParams userFrmLayoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.Chipslin_BottomUser).getLayoutParams();
        userFrmLayoutParams2.height = width;
        userFrmLayoutParams2.topMargin = width * 40 / 31;
        width = UiScale.scale(25);
        LinearLayout.LayoutParams coinLp = (LinearLayout.LayoutParams) findViewById(R.id.Coiniv_BottomUser).getLayoutParams();
        coinLp.height = width;
        coinLp.width = width;
        coinLp.rightMargin = width * 5 / 25;
        coinLp.topMargin = width * 2 / 25;
        ((TextView) findViewById(R.id.Winchipstv_BottomUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((TextView) findViewById(R.id.Winchipstv_BottomUser)).setTypeface(UiScale.font);
        ((TextView) findViewById(R.id.Winchipstv_BottomUser)).setPadding(0, UiScale.scale(1), 0, 0);

        width = UiScale.scale(210);
        userLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmTopUser).getLayoutParams();
        userLayoutParams.width = width * 153 / 210;
        userLayoutParams.height = width;
        width = UiScale.scale(52);
        userFrameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.Roundiv_TopUser).getLayoutParams();
        userFrameLayoutParams.height = width;
        userFrameLayoutParams.width = width;
        userFrameLayoutParams.topMargin = width * 15 / 52;
        width = UiScale.scale(43);
        crownFrameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.Crowniv_TopUser).getLayoutParams();
        crownFrameLayoutParams.width = width * 47 / 43;
        crownFrameLayoutParams.height = width;
        crownFrameLayoutParams.topMargin = width * -17 / 43;
        UiScale.setScaledTextSize(20, (TextView) findViewById(R.id.Usernametv_TopUser));
        usernameFlp = (FrameLayout.LayoutParams) findViewById(R.id.Usernametv_TopUser).getLayoutParams();
        usernameFlp.width = UiScale.scale(105);
        UiScale.applyCustomFont((TextView) findViewById(R.id.Usernametv_TopUser));
        width = UiScale.scale(31);
        userFrmLayoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.Chipslin_Winner2).getLayoutParams();
        userFrmLayoutParams2.height = width;
        userFrmLayoutParams2.topMargin = width * 40 / 31;
        width = UiScale.scale(25);
        coinLp = (LinearLayout.LayoutParams) findViewById(R.id.Coiniv_TopUser).getLayoutParams();
        coinLp.height = width;
        coinLp.width = width;
        coinLp.rightMargin = width * 5 / 25;
        coinLp.topMargin = width * 2 / 25;
        ((TextView) findViewById(R.id.Winchipstv_TopUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((TextView) findViewById(R.id.Winchipstv_TopUser)).setTypeface(UiScale.font);
        ((TextView) findViewById(R.id.Winchipstv_TopUser)).setPadding(0, UiScale.scale(1), 0, 0);

        // Hand-total label for the user team; its negative top margin raises it by 20/32 of its
        // height.
        width = UiScale.scale(32);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.Hand_UserTeam).getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width * 92 / 32;
        layoutParams.topMargin = width * -20 / 32;
        ((TextView) findViewById(R.id.Hand_UserTeam)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
        ((TextView) findViewById(R.id.Hand_UserTeam)).setTypeface(UiScale.font);
        // The Court badge shows only when isCourtUserTeam holds; GONE also removes its space from
        // the column.
        findViewById(R.id.iv_CourtUserTeam).setVisibility(isCourtUserTeam ? View.VISIBLE : View.GONE);
        width = UiScale.scale(27);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.iv_CourtUserTeam).getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width * 94 / 27;
        layoutParams.topMargin = width * 5 / 27;

        // Separator between the team columns, 404 scaled units tall with width in a 103:404 ratio.
        width = UiScale.scale(404);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.separator).getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width * 103 / 404;

        width = UiScale.scale(210);
        userLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmLeftUser).getLayoutParams();
        userLayoutParams.width = width * 153 / 210;
        userLayoutParams.height = width;
        width = UiScale.scale(52);
        userFrameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.Roundiv_LeftUser).getLayoutParams();
        userFrameLayoutParams.height = width;
        userFrameLayoutParams.width = width;
        userFrameLayoutParams.topMargin = width * 15 / 52;
        width = UiScale.scale(43);
        crownFrameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.Crowniv_LeftUser).getLayoutParams();
        crownFrameLayoutParams.width = width * 47 / 43;
        crownFrameLayoutParams.height = width;
        crownFrameLayoutParams.topMargin = width * -17 / 43;
        UiScale.setScaledTextSize(20, (TextView) findViewById(R.id.Usernametv_LeftUser));
        usernameFlp = (FrameLayout.LayoutParams) findViewById(R.id.Usernametv_LeftUser).getLayoutParams();
        usernameFlp.width = UiScale.scale(105);
        UiScale.applyCustomFont((TextView) findViewById(R.id.Usernametv_LeftUser));
        width = UiScale.scale(31);
        userFrmLayoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.Chipslin_LeftUser).getLayoutParams();
        userFrmLayoutParams2.height = width;
        userFrmLayoutParams2.topMargin = width * 40 / 31;
        width = UiScale.scale(25);
        coinLp = (LinearLayout.LayoutParams) findViewById(R.id.Coiniv_LeftUser).getLayoutParams();
        coinLp.height = width;
        coinLp.width = width;
        coinLp.rightMargin = width * 5 / 25;
        coinLp.topMargin = width * 2 / 25;
        ((TextView) findViewById(R.id.Winchipstv_LeftUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((TextView) findViewById(R.id.Winchipstv_LeftUser)).setTypeface(UiScale.font);
        ((TextView) findViewById(R.id.Winchipstv_LeftUser)).setPadding(0, UiScale.scale(1), 0, 0);

        width = UiScale.scale(210);
        userLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmRightUser).getLayoutParams();
        userLayoutParams.width = width * 153 / 210;
        userLayoutParams.height = width;
        width = UiScale.scale(52);
        userFrameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.Roundiv_RightUser).getLayoutParams();
        userFrameLayoutParams.height = width;
        userFrameLayoutParams.width = width;
        userFrameLayoutParams.topMargin = width * 15 / 52;
        width = UiScale.scale(43);
        crownFrameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.Crowniv_RightUser).getLayoutParams();
        crownFrameLayoutParams.width = width * 47 / 43;
        crownFrameLayoutParams.height = width;
        crownFrameLayoutParams.topMargin = width * -17 / 43;
        UiScale.setScaledTextSize(20, (TextView) findViewById(R.id.Usernametv_RightUser));
        usernameFlp = (FrameLayout.LayoutParams) findViewById(R.id.Usernametv_RightUser).getLayoutParams();
        usernameFlp.width = UiScale.scale(105);
        UiScale.applyCustomFont((TextView) findViewById(R.id.Usernametv_RightUser));
        width = UiScale.scale(31);
        userFrmLayoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.Chipslin_RightUser).getLayoutParams();
        userFrmLayoutParams2.height = width;
        userFrmLayoutParams2.topMargin = width * 40 / 31;
        width = UiScale.scale(25);
        coinLp = (LinearLayout.LayoutParams) findViewById(R.id.Coiniv_RightUser).getLayoutParams();
        coinLp.height = width;
        coinLp.width = width;
        coinLp.rightMargin = width * 5 / 25;
        coinLp.topMargin = width * 2 / 25;
        ((TextView) findViewById(R.id.Winchipstv_RightUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((TextView) findViewById(R.id.Winchipstv_RightUser)).setTypeface(UiScale.font);
        ((TextView) findViewById(R.id.Winchipstv_RightUser)).setPadding(0, UiScale.scale(1), 0, 0);

        width = UiScale.scale(32);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.Hand_RobotTeam).getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width * 92 / 32;
        layoutParams.topMargin = width * -20 / 32;
        ((TextView) findViewById(R.id.Hand_RobotTeam)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
        ((TextView) findViewById(R.id.Hand_RobotTeam)).setTypeface(UiScale.font);
        // Same badge rule, applied to the robot team's total.
        findViewById(R.id.iv_CourtRobotTeam).setVisibility(isCourtRobotTeam ? View.VISIBLE : View.GONE);
        width = UiScale.scale(27);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.iv_CourtRobotTeam).getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width * 94 / 27;
        layoutParams.topMargin = width * 5 / 27;

        // Home and Continue share the 48-unit height and the 124:48 width ratio; only Home gets a
        // right margin, 40/48 of the height.
        width = UiScale.scale(48);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.btn_Home).getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width * 124 / 48;
        layoutParams.rightMargin = width * 40 / 48;
        layoutParams.bottomMargin = width * 3 / 48;
        UiScale.setScaledTextSize(20, (TextView) findViewById(R.id.btn_Home));
        // Both buttons route to onClick in this activity.
        findViewById(R.id.btn_Home).setOnClickListener(this);
        findViewById(R.id.btn_Home).setPadding(0, 0, 0, UiScale.scale(8));

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) findViewById(R.id.btn_Continue).getLayoutParams();
        lp1.height = width;
        lp1.width = width * 124 / 48;
        lp1.bottomMargin = width * 3 / 48;
        UiScale.setScaledTextSize(22, (TextView) findViewById(R.id.btn_Continue));
        findViewById(R.id.btn_Continue).setOnClickListener(this);
        findViewById(R.id.btn_Continue).setPadding(0, 0, 0, UiScale.scale(8));

        // The crowns start 200 ms after this call. isUserWin picks the winners' crowns: bottom and
        // top for the user team, left and right otherwise.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isUserWin)
                    animateCrowns((ImageView) findViewById(R.id.Crowniv_bottomuser), (ImageView) findViewById(R.id.Crowniv_TopUser));
                else
                    animateCrowns((ImageView) findViewById(R.id.Crowniv_LeftUser), (ImageView) findViewById(R.id.Crowniv_RightUser));
            }
        }, 200);
    }

    // Sends the result to the main game and finishes the activity with transition.
    void sendResultAndFinish(int messageCode) {
        // handleMessage is called directly, so Playing handles the code on this thread before
        // finish runs. Any exception there is printed and the screen still closes.
        try {
            Message msg = new Message();
            msg.what = messageCode;
            Playing.resultHandler.handleMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finish();
        // No enter animation is used for the screen below; this one leaves with the intoright
        // animation.
        overridePendingTransition(0, R.anim.intoright);
    }

    // Updates and animates the chip results for each player.
    void showChipResults() {
        // Index order across these arrays and tvWinChips is bottom user, top user, left, right.
        final String[] tagsChips = new String[]{"-", "-", "+", "+"};
        final int[] colorRes = new int[]{R.color.Scorecard_red, R.color.Scorecard_red, R.color.Scorecard_green, R.color.Scorecard_green};
        TextView[] tvWinChips = {(TextView) findViewById(R.id.Winchipstv_BottomUser), (TextView) findViewById(R.id.Winchipstv_TopUser), (TextView) findViewById(R.id.Winchipstv_LeftUser), (TextView) findViewById(R.id.Winchipstv_RightUser)};
        // Base amounts give twice the bet to the bottom and top rows and one bet to the side rows,
        // so a bet of 100 gives {200, 200, 100, 100}.
        long[] chips = {UiScale.betAmount * 2, UiScale.betAmount * 2, UiScale.betAmount, UiScale.betAmount};

        // Either team reaching 13 hand points makes isCourtGiven true, and only that combined flag
        // is used below.
        boolean isCourtUserTeam = Playing.players.get(1).getHandPoints() + Playing.players.get(3).getHandPoints() >= 13;
        boolean isCourtRobotTeam = Playing.players.get(0).getHandPoints() + Playing.players.get(2).getHandPoints() >= 13;
        boolean isCourtGiven = isCourtUserTeam || isCourtRobotTeam;

        // The user's own avatar and name come from preferences; the other three seats come from
        // Playing.players.
        setPlayerAvatar(this, (RoundedImageView) findViewById(R.id.Roundiv_bottomUser), (TextView) findViewById(R.id.Usernametv_bottomUser));

        setPlayerCard(2, (RoundedImageView) findViewById(R.id.Roundiv_TopUser), (TextView) findViewById(R.id.Usernametv_TopUser));
        setPlayerCard(1, (RoundedImageView) findViewById(R.id.Roundiv_LeftUser), (TextView) findViewById(R.id.Usernametv_LeftUser));
        setPlayerCard(3, (RoundedImageView) findViewById(R.id.Roundiv_RightUser), (TextView) findViewById(R.id.Usernametv_RightUser));
        ((TextView) findViewById(R.id.Hand_UserTeam)).setText("HAND : " + new DecimalFormat("00").format(Playing.players.get(0).getHandPoints() + Playing.players.get(2).getHandPoints()));
        ((TextView) findViewById(R.id.Hand_RobotTeam)).setText("HAND : " + new DecimalFormat("00").format(Playing.players.get(3).getHandPoints() + Playing.players.get(1).getHandPoints()));
        // The team hand totals above are padded to two digits, so 7 shows as "HAND : 07". A court
        // adds one more bet to every row, so a bet of 100 turns {200, 200, 100, 100} into {300,
        // 300, 200, 200}.
        if (isCourtGiven) {
            for (int i = 0; i < chips.length; i++) {
                chips[i] += UiScale.betAmount;
            }
        }
        // On a win, each text is its view's tag followed by its own amount, so the sign shown
        // comes from the tags set in the layout.
        if (isUserWin) {
            for (int i = 0; i < chips.length; i++)
                tvWinChips[i].setText(tvWinChips[i].getTag() + "" + UiScale.formatAmount(chips[i], false));
        }
        else
        {
            ((ImageView) findViewById(R.id.iv_titalLostWin)).setImageResource(R.drawable.text_youlost);
            // On a loss the fixed sign and colour arrays are used and the amounts are read in
            // reverse. With {200, 200, 100, 100}, bottom and top show -100 in red, and left and
            // right show +200 in green.
            for (int i = 0; i < chips.length; i++) {
                tvWinChips[i].setTextColor(getResources().getColor(colorRes[i]));

                tvWinChips[i].setText(tagsChips[i] + "" + UiScale.formatAmount(chips[chips.length - 1 - i], false));
            }
        }

        // Confetti waits 1 s so the chosen KonfettiView has been laid out and has a width. The
        // user-side view is used on a win and the robot-side one otherwise.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startConfetti((KonfettiView) findViewById(isUserWin ? R.id.viewKonfettiUser : R.id.viewKonfettiRobot));
            }
        }, 1000L);
    }

    @Override
    public void onClick(View v) {
        // Taps less than 500 ms after the last accepted one are dropped, so a double tap cannot
        // send two result messages.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500L)
            return;
        lastClickTime = SystemClock.elapsedRealtime();
        if (v.getId() == R.id.btn_Continue) {
            // Continuing needs at least twice the bet in chips. With a bet of 100 and 150 chips,
            // message 17 is sent instead and the screen closes.
            if (GamePreferences.getChips() < (2 * UiScale.betAmount)) // Not enough chips
                sendResultAndFinish(17);
            else {
                SoundManager.get(getApplicationContext()).playSound(SoundManager.SOUND_BUTTON);
                // The activity finishes right away; it does not wait for the reward. Message 15
                // goes to Playing whenever onReward fires, whatever rewarded is.
                GamePreferences.getInstance().adHelper.requestReward(new GoogleClasses.RewardCallback() {
                    @Override
                    public void onReward(boolean rewarded) {
                        super.onReward(rewarded);
                        try {
                            Message msg = new Message();
                            msg.what = 15;
                            Playing.resultHandler.handleMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                finish();
                overridePendingTransition(0, R.anim.intoright);
            }
        } else if (v.getId() == R.id.btn_Home) {
            // Home plays the button sound, sends message 14 to Playing and closes the screen.
            SoundManager.get(this).playSound(SoundManager.SOUND_BUTTON);
            sendResultAndFinish(14);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API 26, an extra style is applied to the theme, ahead of super.onCreate.
        if (Build.VERSION.SDK_INT == 26) getTheme().applyStyle(R.style.Transparen11, true);
        super.onCreate(savedInstanceState);
        // The redirect check comes before setContentView; when it fires, the activity returns
        // without a layout.
        if (redirectIfProcessChanged()) return;

        // The layout must be inflated first, because every setup call below looks up its views by
        // id.
        setContentView(R.layout.layout_scorecard);

        // Both extras are read before the setup calls, all of which depend on isUserWin.
        isUserWin = getIntent().getBooleanExtra("isUserWin", false);
        gameType = getIntent().getIntExtra("GameType", 0);

        // updateStatsAndAchievements writes to GamePreferences each time onCreate gets this far.
        enableImmersiveMode();
        applyLayoutSizes();
        showBonusDialog();
        showChipResults();
        updateStatsAndAchievements();

        // Published only after setup, so getInstance does not hand out a screen that onCreate is
        // still building.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared so that the static field stops referring to the destroyed activity.
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same pid check as in onCreate; on a redirect the instance is not republished.
        if (redirectIfProcessChanged()) return;
        instance = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, for example after a dialog closes, the immersive
        // flags are applied again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /**
     * Back press does nothing because super is not called, so the screen is left through its
     * buttons rather than Back.
     */
    @Override
    public void onBackPressed() {

    }
}
