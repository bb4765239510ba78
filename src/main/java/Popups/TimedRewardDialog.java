/*
 * Runs a five-slot timed reward dialog whose progress lives in GamePreferences: the claimed count
 * picks the current slot, and a stored millisecond timer counts down to that slot's free claim.
 * The constructor binds each slot's views into parallel arrays, sizes them, builds a one-second
 * timer task and calls refreshSlots, which redraws the slots, restarts the timer and pulses the
 * current slot. Each tick writes mm : ss into that slot and flips canClaim at zero. A claim pays
 * through a rewarded ad while time remains, or directly after; both advance the count and run
 * animateCompletion, which ends in refreshSlots.
 */
package Popups;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cards.BaseAction;
import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.DialogStyles;
import app.res.DimenIds;
import app.res.DrawableIds;
import res.ResourceIds;
import app.res.StringIds;
import utility.GamePreferences;
import utility.TextViewOutline;

/**
 * Callers chain setCloseListener and setClaimListener, which both return this, before showSafely.
 * The claim buttons have no click handler until setClaimListener runs.
 */
public class TimedRewardDialog extends Dialog {

    private final Activity activity;
    /**
     * Number of reward slots. Every per-slot array below holds five views, and the loops run from
     * 0 to slotCount - 1. A stored count of 5 means all slots are claimed, and refreshSlots wraps
     * it back to 0.
     */
    final int slotCount = 5;
    TextViewOutline[] claimButtons;
    TextView[] timeTexts;
    FrameLayout[] lockOverlays;
    ImageView[] slotCoverImages;
    ImageView[] slotProgressImages;
    ImageView[] slotCheckImages;
    /**
     * True while the current slot's timer still has time, so a claim click goes through a rewarded
     * ad. False once the timer reaches zero, so a click pays out directly.
     */
    boolean canClaim = true;
    /**
     * In-memory copy of the countdown in milliseconds. Each tick recomputes it from the stored
     * GamePreferences value rather than from this field, so the stored value is what counts.
     */
    long remainingMillis = GamePreferences.getMagicCoinTimer();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so
     * timerTask runs on that thread.
     */
    Handler handler = new Handler();
    public Runnable timerTask;
    /**
     * Starts as an empty set so the claim handlers always have an animator to cancel. startPulse
     * replaces it with the looping animation for the current slot.
     */
    AnimatorSet pulseAnimator = new AnimatorSet();

    ConstraintLayout[] slotLayouts;
    /**
     * Minute and second parts of the remaining time shown in the current slot. They are written by
     * each tick and zeroed by resetTimer.
     */
    int seconds, minutes;
    /**
     * Shared by the close listener and the claim listeners, so an accepted tap on either one opens
     * the debounce window for both.
     */
    private long lastClickTime = 0;
    /**
     * Debounce for the close button only. The claim buttons use their own 800 ms window against
     * the same lastClickTime.
     */
    private long clickDelay = 700;

    /**
     * Order matters here. bindViews fills the arrays that layoutViews, the timer task and
     * refreshSlots index into. refreshSlots runs last because it starts the timer and the pulse.
     */
    public TimedRewardDialog(Activity activity) {
        super(activity, DialogStyles.dialogTheme);
        this.activity = activity;
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(DimenIds.timedRewardDialog);
        // Back presses and outside taps do not close the dialog, so the close button is the only
        // way out.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = DialogStyles.dialogAnimation;

        bindViews();
        layoutViews();
        timerTask = new Runnable() {
            @Override
            public void run() {
                // Works from the stored timer and writes the result back below, so the countdown
                // resumes from whatever was saved. Example: stored 61000 gives 60000, then seconds
                // 60, then minutes 1 and seconds 0, shown as 01 : 00.
                remainingMillis = GamePreferences.getMagicCoinTimer() - 1000;
                seconds = (int) (remainingMillis / 1000);
                minutes = seconds / 60;
                minutes = minutes % 60;
                seconds = seconds % 60;
                GamePreferences.setMagicCoinTimer(remainingMillis);
                int count = GamePreferences.getMagicCoinCount();
                // Zero or negative time means the current slot is ready. A stored 1000 drops to 0
                // and lands here. A negative value truncates to zero or below and lands here too.
                if (minutes <= 0 && seconds <= 0) {
                    stopTimer();
                    for (int i = 0; i < slotCount; i++) {
                        // Only the slot whose index equals the claimed count is changed. When the
                        // count is 5, no slot matches.
                        if (i == count) {
                            // False selects the free-claim branch in the claim listener.
                            canClaim = false;
                            timeTexts[i].setText("00 : 00");
                            claimButtons[i].setBackgroundResource(DrawableIds.claimReadyBg);
                            claimButtons[i].setText("claim");
                        }
                    }

                } else {
                    // Any time left keeps claims on the ad path.
                    canClaim = true;
                    for (int i = 0; i < slotCount; i++) {
                        if (i == count) {
                            timeTexts[i].setText(String.format("%02d : %02d", minutes, seconds));

                        }
                    }
                }

                // Reposts itself once a second. stopTimer and restartTimer remove pending posts
                // through the handler.
                handler.postDelayed(this, 1000);
            }
        };
        // Draws the slots from the stored count. This also schedules the first tick and starts the
        // pulse on the current slot.
        refreshSlots();
    }

    public TimedRewardDialog setCloseListener(PopupCallback listener) {
        // Looks up the close button on each call, so a second call replaces the earlier click
        // handler.
        findViewById(ResourceIds.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops taps within 700 ms of the last accepted tap on the close button or any
                // claim button.
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).play(SoundManager.clickSound);
                // Dismisses only when the dialog is showing, but the listener still gets onConfirm
                // either way.
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        return TimedRewardDialog.this;
    }

    public TimedRewardDialog setClaimListener(PopupCallback listener) {
        // Every claim button gets the same handler. It never looks at which button was tapped and
        // always works on the slot given by the stored count; refreshSlots enables only that
        // slot's button.
        for (int i = 0; i < claimButtons.length; i++) {
            claimButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An 800 ms debounce, measured against the same lastClickTime the close button
                    // uses.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(activity).play(SoundManager.clickSound);
                    if (canClaim) {
                        // timer still running: the reward is offered through an ad prompt
                        if (!UiScale.isAdShowing) {
                            // At count 4 (the fifth slot) the prompt uses its own last-reward
                            // text. Every other slot formats rewardAmounts at the current count.
                            String amount = GamePreferences.getMagicCoinCount() == 4
                                    ? activity.getResources().getString(StringIds.lastRewardText)
                                    : "" + UiScale.formatAmount(UiScale.rewardAmounts[GamePreferences.getMagicCoinCount()], true);
                            String message = activity.getResources().getString(StringIds.claimPrefix) + " " + amount
                                    + activity.getResources().getString(StringIds.claimSuffix) + ".";
                            // The reward is paid only in onRewarded. Closing the ad without
                            // earning it leaves the count and timer unchanged.
                            UiScale.getAds().showRewardedAd(activity, message,
                                    activity.getResources().getString(StringIds.claimTitle),
                                    new AllAdsLoadShow.RewardCallback() {
                                        @Override
                                        public void onClosed() {
                                            super.onClosed();
                                        }

                                        @Override
                                        public void onRewarded() {
                                            super.onRewarded();
                                            // Skipped when the activity is finishing. Otherwise
                                            // the view and animator work is posted to the UI
                                            // thread.
                                            if (activity != null && !activity.isFinishing()) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (pulseAnimator != null) {
                                                            pulseAnimator.cancel();
                                                        }
                                                        // Stops ticks and zeroes the in-memory countdown
                                                        // before the count moves on. The stored timer is set
                                                        // again a few lines below.
                                                        stopTimer();
                                                        resetTimer();
                                                        // Read before the count is incremented, so the
                                                        // amount belongs to the slot just claimed. Example:
                                                        // count 2 pays rewardAmounts[2], then index 2 and
                                                        // next 3; the count becomes 3 and the timer gets
                                                        // rewardMinutes[3] times 60000 ms.
                                                        int rewardAmount = UiScale.rewardAmounts[GamePreferences.getMagicCoinCount()];
                                                        if (listener != null) {
                                                            listener.onToggle(rewardAmount, true);
                                                        }
                                                        int index = GamePreferences.getMagicCoinCount();
                                                        int next = GamePreferences.getMagicCoinCount() + 1;
                                                        GamePreferences.setMagicCoinCount(GamePreferences.getMagicCoinCount() + 1);
                                                        // At 5 every slot is claimed and no rewardMinutes
                                                        // entry is read here. refreshSlots, which runs at
                                                        // the end of animateCompletion, wraps the count to 0
                                                        // and loads rewardMinutes[0].
                                                        if (GamePreferences.getMagicCoinCount() != 5) {
                                                            GamePreferences.setMagicCoinTimer(UiScale.rewardMinutes[GamePreferences.getMagicCoinCount()] * 60000);
                                                        }
                                                        // The action does nothing beyond its base run; the
                                                        // redraw happens inside animateCompletion itself.
                                                        animateCompletion(index, next, new BaseAction() {
                                                            @Override
                                                            public void run() {
                                                                super.run();
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    });
                        }
                    } else {
                        // Time is up, so this pays out directly with the same steps as the ad
                        // path, without calling stopTimer or resetTimer.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pulseAnimator != null) {
                                    pulseAnimator.cancel();
                                }
                                int rewardAmount = UiScale.rewardAmounts[GamePreferences.getMagicCoinCount()];
                                if (listener != null) {
                                    listener.onToggle(rewardAmount, true);
                                }
                                int index = GamePreferences.getMagicCoinCount();
                                int next = GamePreferences.getMagicCoinCount() + 1;
                                GamePreferences.setMagicCoinCount(GamePreferences.getMagicCoinCount() + 1);
                                if (GamePreferences.getMagicCoinCount() != 5) {
                                    GamePreferences.setMagicCoinTimer(UiScale.rewardMinutes[GamePreferences.getMagicCoinCount()] * 60000);
                                }
                                animateCompletion(index, next, new BaseAction() {
                                    @Override
                                    public void run() {
                                        super.run();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
        return this;
    }

    private void bindViews() {
        // Each array holds the five slots in the same order, so index i in one array is the same
        // slot in every other. The timer, claim and refresh code rely on this alignment.
        claimButtons = new TextViewOutline[]{
                findViewById(ResourceIds.btnClaim1),
                findViewById(ResourceIds.btnClaim2),
                findViewById(ResourceIds.btnClaim3),
                findViewById(ResourceIds.btnClaim4),
                findViewById(ResourceIds.btnClaim5),
        };

        timeTexts = new TextView[]{
                findViewById(ResourceIds.tvTime1),
                findViewById(ResourceIds.tvTime2),
                findViewById(ResourceIds.tvTime3),
                findViewById(ResourceIds.tvTime4),
                findViewById(ResourceIds.tvTime5),
        };

        slotCheckImages = new ImageView[]{
                findViewById(ResourceIds.imgCheck1),
                findViewById(ResourceIds.imgCheck2),
                findViewById(ResourceIds.imgCheck3),
                findViewById(ResourceIds.imgCheck4),
                findViewById(ResourceIds.imgCheck5),
        };

        lockOverlays = new FrameLayout[]{
                findViewById(ResourceIds.lockOverlay1),
                findViewById(ResourceIds.lockOverlay2),
                findViewById(ResourceIds.lockOverlay3),
                findViewById(ResourceIds.lockOverlay4),
                findViewById(ResourceIds.lockOverlay5),
        };

        slotCoverImages = new ImageView[]{
                findViewById(ResourceIds.imgCover1),
                findViewById(ResourceIds.imgCover2),
                findViewById(ResourceIds.imgCover3),
                findViewById(ResourceIds.imgCover4),
                findViewById(ResourceIds.imgCover5),
        };

        slotProgressImages = new ImageView[]{
                findViewById(ResourceIds.imgProgress1),
                findViewById(ResourceIds.imgProgress2),
                findViewById(ResourceIds.imgProgress3),
                findViewById(ResourceIds.imgProgress4),
                findViewById(ResourceIds.imgProgress5),
        };

        slotLayouts = new ConstraintLayout[]{
                findViewById(ResourceIds.slot1),
                findViewById(ResourceIds.slot2),
                findViewById(ResourceIds.slot3),
                findViewById(ResourceIds.slot4),
                findViewById(ResourceIds.slot5),
        };


    }

    /**
     * Sizes views from design pixel values through UiScale.scale. Aspect ratios come from integer
     * ratios of the design sizes. Example: if scale(318) returns 318, the background is 318 high
     * and 561 wide.
     */
    private void layoutViews() {
        //dialog bg
        int mainH = UiScale.scale(318);
        FrameLayout.LayoutParams winLoseParam = (FrameLayout.LayoutParams) findViewById(ResourceIds.mainBg).getLayoutParams();
        winLoseParam.height = mainH;
        winLoseParam.width = mainH * 561 / 318;

        //title
        mainH = UiScale.scale(35);
        FrameLayout.LayoutParams winLoseTitleParam = (FrameLayout.LayoutParams) findViewById(ResourceIds.tvTitle).getLayoutParams();
        winLoseTitleParam.height = mainH;
        // With a scaled title height of 35 px, the top margin is 8 px. Integer division rounds
        // down at other scales.
        winLoseTitleParam.topMargin = mainH * 8 / 35;
        ((TextViewOutline) findViewById(ResourceIds.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(30));
        ((TextViewOutline) findViewById(ResourceIds.tvTitle)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.tvTitle)).setOutlineSize(UiScale.scale(2));

        //close button
        int closeSize = UiScale.scale(47);
        FrameLayout.LayoutParams closeParam = (FrameLayout.LayoutParams) findViewById(ResourceIds.btnClose).getLayoutParams();
        closeParam.height = closeSize;
        closeParam.width = closeSize * 48 / 47;
        closeParam.topMargin = closeSize * 4 / 47;
        closeParam.rightMargin = closeSize * 4 / 47;

        FrameLayout.LayoutParams insideLayParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.insideLayout).getLayoutParams();
        insideLayParams.setMargins(UiScale.scale(3), UiScale.scale(49), UiScale.scale(4), UiScale.scale(4));


        //timed reward title
        LinearLayout.LayoutParams rewardTitleParam = (LinearLayout.LayoutParams) findViewById(ResourceIds.tvRewardTitle).getLayoutParams();
        rewardTitleParam.topMargin = UiScale.scale(15);
        rewardTitleParam.bottomMargin = UiScale.scale(15);
        ((TextView) findViewById(ResourceIds.tvRewardTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((TextView) findViewById(ResourceIds.tvRewardTitle)).setTypeface(UiScale.typeface);
        //timed reward cells
        int celH = UiScale.scale(173);
        FrameLayout.LayoutParams rewardBarLayParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.rewardBar).getLayoutParams();
        rewardBarLayParams.setMargins(UiScale.scale(5),
                0,
                UiScale.scale(5),
                UiScale.scale(15));
        //reward cell
        for (ConstraintLayout rewardCellBg : new ConstraintLayout[]{
                findViewById(ResourceIds.slot1),
                findViewById(ResourceIds.slot2),
                findViewById(ResourceIds.slot3),
                findViewById(ResourceIds.slot4),
                findViewById(ResourceIds.slot5),
        }) {
            LinearLayout.LayoutParams rewardCellBgParam = (LinearLayout.LayoutParams) rewardCellBg.getLayoutParams();
            // Cells are 88 wide for every 173 high. A scaled height of 173 gives 88; a height of
            // 346 gives 176.
            rewardCellBgParam.width = celH * 88 / 173;
            rewardCellBgParam.height = celH;
        }

        //title and image
        for (TextViewOutline titleView : new TextViewOutline[]{
                findViewById(ResourceIds.tvReward1),
                findViewById(ResourceIds.tvReward2),
                findViewById(ResourceIds.tvReward3),
                findViewById(ResourceIds.tvReward4),
        }) {
            // These lists cover four slots: tvReward1 to tvReward4. The same holds for the reward
            // images and lights below.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
            titleView.setTypeface(UiScale.typeface);
            titleView.setOutlineSize(UiScale.scale(2));
        }

        int t = 0;
        for (TextViewOutline titleView : new TextViewOutline[]{
                findViewById(ResourceIds.tvReward1),
                findViewById(ResourceIds.tvReward2),
                findViewById(ResourceIds.tvReward3),
                findViewById(ResourceIds.tvReward4),
        }) {
            // The titles show rewardAmounts[0] to [3] in slot order, formatted by
            // UiScale.formatAmount.
            titleView.setText(UiScale.formatAmount(UiScale.rewardAmounts[t], true));
            t++;
        }


        int imgSize = UiScale.scale(80);
        for (ImageView rewardCellImage : new ImageView[]{
                findViewById(ResourceIds.imgReward1),
                findViewById(ResourceIds.imgReward2),
                findViewById(ResourceIds.imgReward3),
                findViewById(ResourceIds.imgReward4),
        }) {
            ConstraintLayout.LayoutParams rewardCellImageParam = (ConstraintLayout.LayoutParams) rewardCellImage.getLayoutParams();
            rewardCellImageParam.height = imgSize;
            rewardCellImageParam.width = imgSize * 75 / 80;
        }

        //time texts
        int timeH = UiScale.scale(17);
        int i = 0;
        for (TextView timeText : new TextView[]{
                findViewById(ResourceIds.tvTime1),
                findViewById(ResourceIds.tvTime2),
                findViewById(ResourceIds.tvTime3),
                findViewById(ResourceIds.tvTime4),
                findViewById(ResourceIds.tvTime5),
        }) {
            ConstraintLayout.LayoutParams timeTextParam = (ConstraintLayout.LayoutParams) timeText.getLayoutParams();
            timeTextParam.height = timeH;
            timeTextParam.width = timeH * 45 / 17;
            timeText.setTypeface(UiScale.typeface);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(15));
            // Each time text starts with that slot's rewardTimes entry. refreshSlots and the timer
            // later overwrite the current slot and the claimed slots.
            timeText.setText(UiScale.rewardTimes[i]);
            timeText.setPadding(0, UiScale.scale(1), 0, 0);
            i++;
        }

        //cell inner bg
        int innerH = UiScale.scale(42);
        for (FrameLayout rewardCellInnerbg : new FrameLayout[]{
                findViewById(ResourceIds.cellInner1),
                findViewById(ResourceIds.cellInner2),
                findViewById(ResourceIds.cellInner3),
                findViewById(ResourceIds.cellInner4),
                findViewById(ResourceIds.cellInner5),
        }) {
            ConstraintLayout.LayoutParams rewardCellInnerBgParam = (ConstraintLayout.LayoutParams) rewardCellInnerbg.getLayoutParams();
            rewardCellInnerBgParam.height = innerH;
        }
        //claim buttons
        int functionalButtonH = UiScale.scale(36);
        for (TextViewOutline functionalButton : new TextViewOutline[]{
                findViewById(ResourceIds.btnClaim1),
                findViewById(ResourceIds.btnClaim2),
                findViewById(ResourceIds.btnClaim3),
                findViewById(ResourceIds.btnClaim4),
                findViewById(ResourceIds.btnClaim5),
        }) {
            FrameLayout.LayoutParams functionalButtonParam = (FrameLayout.LayoutParams) functionalButton.getLayoutParams();
            functionalButtonParam.height = functionalButtonH;
            functionalButtonParam.width = functionalButtonH * 82 / 36;
            // Both margins are the button height divided by 36, which is about one pixel at design
            // scale.
            functionalButtonParam.leftMargin = functionalButtonParam.topMargin = functionalButtonH / 36;
            functionalButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
            functionalButton.setTypeface(UiScale.typeface);
            functionalButton.setPadding(0, 0, 0, UiScale.scale(2));
            functionalButton.setOutlineSize(UiScale.scale(2));
        }

        //lights
        int lightH = UiScale.scale(18);
        for (ImageView light : new ImageView[]{
                findViewById(ResourceIds.imgLight1),
                findViewById(ResourceIds.imgLight2),
                findViewById(ResourceIds.imgLight3),
                findViewById(ResourceIds.imgLight4),
        }) {
            LinearLayout.LayoutParams lightParam = (LinearLayout.LayoutParams) light.getLayoutParams();
            lightParam.height = lightH;
            lightParam.width = lightH * 22 / 18;
            lightParam.leftMargin = lightParam.rightMargin = lightH / 18;
        }

        //cover images
        int cH = UiScale.scale(36);
        // Iterates slotCoverImages, so bindViews must have run first.
        for (ImageView lock : slotCoverImages) {
            FrameLayout.LayoutParams lockParam = (FrameLayout.LayoutParams) lock.getLayoutParams();
            lockParam.height = cH;
            lockParam.width = cH * 47 / 36;
            lockParam.bottomMargin = cH * 20 / 36;
        }

    }

    /**
     * Loops a small wobble followed by a double zoom on the given slot until pulseAnimator is
     * cancelled.
     */
    private void startPulse(ConstraintLayout slot) {

        // shake animation
        ObjectAnimator scale = ObjectAnimator.ofFloat(slot, View.ROTATION, 0, 2, 0, -2, 0, 2, 0);
        scale.setDuration(1000);

        // zoom in out
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(slot, View.SCALE_X, 1f, 1.03f, 1f, 1.03f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(slot, View.SCALE_Y, 1f, 1.03f, 1f, 1.03f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(1300);

        // play combined
        pulseAnimator = new AnimatorSet();
        // Runs the 1000 ms wobble and then the 1300 ms zoom, so one cycle takes 2300 ms.
        pulseAnimator.playSequentially(scale, set);
        pulseAnimator.setInterpolator(new LinearInterpolator());

        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            // A flag per listener. Calling cancel() on an Animator also delivers onAnimationEnd,
            // so without this flag a cancelled pulse would start again.
            Boolean isCanceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCanceled = true;
                // Puts the slot back to rest, since cancelling leaves it at whatever angle and
                // scale it had mid-animation.
                slot.setRotation(0f);
                slot.setScaleX(1f);
                slot.setScaleY(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Later cycles wait 2000 ms before starting, so after the first run a cycle
                // repeats every 4300 ms.
                pulseAnimator.setStartDelay(2000);
                if (!isCanceled) pulseAnimator.start();
            }
        });
        pulseAnimator.start();
    }

    /**
     * Marks slot index as completed and fills its cover, then bounces slot next and redraws; onDone
     * runs last.
     */
    private void animateCompletion(int index, int next, BaseAction onDone) {
        // Marks the claimed slot as done at once, before the fill runs. Setting the levels to zero
        // gives the fill an empty starting point.
        lockOverlays[index].setVisibility(View.VISIBLE);
        slotCoverImages[index].setImageLevel(0);
        slotProgressImages[index].setImageLevel(0);
        claimButtons[index].setBackgroundResource(0);
        claimButtons[index].setText("Completed");
        timeTexts[index].setText("00 : 00");


        // Drawable levels run from 0 to 10000. This fills the cover image from empty to full over
        // one second, while the progress image is held at full on every frame.
        ValueAnimator animator = ValueAnimator.ofInt(0, 10000);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value_ = (int) animation.getAnimatedValue();
                slotCoverImages[index].setImageLevel(value_);
                slotProgressImages[index].setImageLevel(10000);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The reward sound plays only once the fill has finished.
                SoundManager.getInstance(activity).play(SoundManager.rewardSound);
                // next is the slot after the one claimed. A value of 5 means the cycle wrapped, so
                // slot 0 gets the bounce and its cover and progress images are emptied.
                ConstraintLayout bouncedSlot = slotLayouts[next == slotCount ? 0 : next];
                slotCheckImages[next == slotCount ? 0 : next].setVisibility(View.GONE);

                if (next == slotCount) {
                    slotCoverImages[0].setImageLevel(0);
                    slotProgressImages[0].setImageLevel(0);
                }

                // zoom in out
                ObjectAnimator scaleX_ = ObjectAnimator.ofFloat(bouncedSlot, View.SCALE_X, 1f, 1.2f, 0.8f, 1f);
                ObjectAnimator scaleY_ = ObjectAnimator.ofFloat(bouncedSlot, View.SCALE_Y, 1f, 1.2f, 0.8f, 1f);
                AnimatorSet set_ = new AnimatorSet();
                set_.playTogether(scaleX_, scaleY_);
                set_.setInterpolator(new LinearInterpolator());
                set_.setDuration(500);
                set_.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Redraws after the bounce, reading the incremented count, so the next
                        // slot becomes current and its timer and pulse start. At count 5 the
                        // redraw wraps to slot 0.
                        refreshSlots();
                        if (onDone != null) {
                            onDone.run();
                        }
                    }
                });
                set_.start();
            }
        });
        animator.start();
    }

    private void stopTimer() {
        // Removes every pending post of timerTask from the handler.
        handler.removeCallbacks(timerTask);
    }

    private void resetTimer() {
        // Clears only the in-memory values; the stored timer in GamePreferences is not touched.
        remainingMillis = 0;
        seconds = 0;
        minutes = 0;
    }

    private void startTimer() {
        Log.d("DEV__DEMO", "timerStart: ");
        // The first tick comes after 60 ms instead of a full second, so the current slot's time
        // text updates almost at once.
        handler.postDelayed(timerTask, 60);
    }

    private void refreshSlots() {

        // A count of 5 means all slots were claimed. The cycle restarts at slot 0 with
        // rewardMinutes[0] minutes.
        if (GamePreferences.getMagicCoinCount() == 5) {
            GamePreferences.setMagicCoinCount(0);
            GamePreferences.setMagicCoinTimer(UiScale.rewardMinutes[0] * 60000);
            for (int i = 0; i < slotCount; i++) {
                claimButtons[i].setText("claim");
            }
        }

        // When called on the UI thread, runOnUiThread runs this at once; from any other thread it
        // is queued.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int claimedCount = GamePreferences.getMagicCoinCount();
                for (int i = 0; i < slotCount; i++) {
                    if (i == claimedCount) {
                        claimButtons[i].setBackgroundResource(DrawableIds.claimBg);
                        claimButtons[i].setEnabled(true);
                        slotCheckImages[i].setVisibility(View.GONE);
                        lockOverlays[i].setVisibility(View.GONE);
                        slotCoverImages[i].setImageLevel(0);
                        slotProgressImages[i].setImageLevel(0);
                        canClaim = true;
                        // Removes any pending tick before scheduling a new one 60 ms out.
                        restartTimer();
                        // Starts the looping pulse on the current slot.
                        startPulse(slotLayouts[i]);
                    } else {
                        claimButtons[i].setEnabled(false);
                        claimButtons[i].setBackgroundResource(DrawableIds.claimBg);
                        // Claimed slots, with index below the count, show the lock overlay, full
                        // images and Completed. Later slots show the check image, empty images and
                        // their rewardTimes text. Example with count 2: slots 0 and 1 are
                        // completed, slot 2 is current, and slots 3 and 4 are waiting.
                        slotCheckImages[i].setVisibility(i < claimedCount ? View.GONE : View.VISIBLE);
                        lockOverlays[i].setVisibility(i < claimedCount ? View.VISIBLE : View.GONE);
                        slotCoverImages[i].setImageLevel(i < claimedCount ? 10000 : 0);
                        slotProgressImages[i].setImageLevel(i < claimedCount ? 10000 : 0);
                        if (i < claimedCount) {
                            claimButtons[i].setBackgroundResource(0);
                            claimButtons[i].setText("Completed");
                            timeTexts[i].setText("00 : 00");
                        } else {
                            claimButtons[i].setBackgroundResource(DrawableIds.claimBg);
                            claimButtons[i].setText("Claim");
                            timeTexts[i].setText(UiScale.rewardTimes[i]);
                        }
                        // Every timer tick overwrites canClaim from the remaining time. The value
                        // left here holds only until the first tick, 60 ms after restartTimer.
                        canClaim = false;
                    }
                }
            }
        });
    }

    public void release() {
        // Removes pending timer ticks. The pulse animation and the dialog's views are left as they
        // are.
        stopTimer();
    }

    public TimedRewardDialog showSafely() {
        // Skips showing when the activity is finishing or the dialog is already up. It returns
        // this either way.
        if (!activity.isFinishing() && !isShowing()) {
            // not focusable while showing so the activity's system UI flags are kept
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            // Copies the activity's system UI flags onto the dialog's window, so showing the
            // dialog keeps the activity's fullscreen or immersive state.
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the fullscreen flag is cleared, the activity's flags are applied
                    // again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            // Focus is given back only after the flags are copied, so the dialog can take focus
            // and key input again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return this;
    }

    public void restartTimer() {
        // Removing first means a restart does not add a second pending tick next to one already
        // queued.
        stopTimer();
        startTimer();
    }
}
