/*
 * Builds the popup and shows it from its constructor with diamonds hidden; callers then fill it
 * through showWithBonus or showWithTwoTimes and wire the buttons, each builder method returning
 * this for chaining. The collect, close and x2 buttons share one click gate, so a tap on any of
 * them blocks the others for clickDelay. The x2 button goes through the shared AdLoader's confirm
 * dialog and rewarded ad; the popup closes only once the reward is earned, and after a decline or
 * early close it stays open for a normal collect.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlario.courtpiece.R;

import app.cards.SoundManager;
import app.cards.UiScale;
import utility.TextViewOutline;

/**
 * Collect-reward popup: shows a coin amount (and diamonds) with a collect button and a x2 button
 * that pays through a rewarded ad. It shows itself from its constructor and is not cancelable;
 * the close and collect buttons call the close listener, the x2 button calls the ad close
 * listener once the ad's reward is earned. The listeners credit the reward themselves.
 */
public class ResultDialog extends Dialog {
    private final Activity activity;
    private long lastClickTime = 0;
    /**
     * Milliseconds; one lastClickTime serves all three buttons.
     */
    private final long clickDelay = 1000;

    public ResultDialog(Activity activity) {
        super(activity, R.style.popup_dialog_theme);
        this.activity = activity;
        setContentView(R.layout.popup_result_reward);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.popup_animation;
        ((TextViewOutline) findViewById(R.id.reward_title)).setTypeface(UiScale.typeface);
        ((TextView) findViewById(R.id.reward_amount)).setTypeface(UiScale.typeface);
        // Hides the diamond row until a caller passes a positive count.
        showDiamonds(0);
        // Not shown on a finishing activity; shown unfocused with the activity's system UI flags,
        // then made focusable again.
        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /** A coin bonus, such as the level-up bonus. */
    public ResultDialog showWithBonus(long coins) {
        ((TextViewOutline) findViewById(R.id.reward_title)).setText(activity.getString(R.string.hsTitleLevelUp));
        ((TextView) findViewById(R.id.reward_amount)).setText(UiScale.formatAmount(coins, false));
        return this;
    }

    /** A reward of coins and diamonds; diamonds show only when there are some. */
    public ResultDialog showWithTwoTimes(long coins, long diamonds) {
        ((TextView) findViewById(R.id.reward_amount)).setText(UiScale.formatAmount(coins, false));
        // With 0 diamonds the row stays hidden; the coin amount is still set.
        showDiamonds(diamonds);
        return this;
    }

    /** Hides the x2 button, for callers that pay the double through their own ad. */
    public ResultDialog showWithoutTime() {
        // GONE, so the button also gives up its space in the layout.
        findViewById(R.id.reward_double).setVisibility(View.GONE);
        return this;
    }

    private void showDiamonds(long diamonds) {
        // diamonds > 0 decides both views together, so a zero or negative count hides the icon and
        // the number alike.
        findViewById(R.id.reward_diamond_icon).setVisibility(diamonds > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.reward_diamond_amount).setVisibility(diamonds > 0 ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.reward_diamond_amount)).setText(UiScale.formatAmount(diamonds, false));
    }

    public ResultDialog setCloseListener(final PopupCallback listener) {
        // One handler shared by the collect and close buttons, so both dismiss and call onConfirm
        // the same way.
        View.OnClickListener collect = v -> {
            // Drops taps within clickDelay of the last accepted tap on any of the three buttons.
            if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).play(SoundManager.buttonSound);
            if (!activity.isFinishing() && isShowing()) dismiss();
            // onConfirm runs after dismiss, whether or not the popup was still showing.
            if (listener != null) listener.onConfirm();
        };
        findViewById(R.id.reward_collect).setOnClickListener(collect);
        findViewById(R.id.reward_close).setOnClickListener(collect);
        return this;
    }

    /** The x2 button: a rewarded ad, then, with the reward earned, dismiss and onConfirm. */
    public ResultDialog setAdCloseListener(final PopupCallback listener) {
        findViewById(R.id.reward_double).setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).play(SoundManager.buttonSound);
            // Uses the same gate, then asks through AdLoader's confirm dialog before any ad plays.
            UiScale.getAdManager(activity, activity.getApplicationContext()).showRewardedAd(activity,
                    activity.getString(R.string.hsWatchAd), activity.getString(R.string.hsWatchAdDoubleReward),
                    new AllAdsLoadShow.AdLoadCallback() {
                        @Override
                        public void onRewardEarned() {
                            super.onRewardEarned();
                            // The finishing and showing checks cover the activity closing while
                            // the ad was up; onConfirm runs either way.
                            if (!activity.isFinishing() && isShowing()) dismiss();
                            if (listener != null) listener.onConfirm();
                        }
                    });
        });
        return this;
    }
}
