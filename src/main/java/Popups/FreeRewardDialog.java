/*
 * Builds and shows the popup in its constructor; callers then attach the two buttons. Both share
 * one click gate: acceptClick drops taps within clickDelay of the last accepted one and plays the
 * click sound. The watch button hands the flow to the shared AdLoader, which first asks the user
 * in its own dialog; this popup stays open until the reward is earned.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlario.courtpiece.R;

import app.cards.BaseAction;
import app.cards.SoundManager;
import app.cards.UiScale;

/**
 * Free-coins offer on the home screen: the watch button shows a rewarded ad and, with the reward
 * earned, closes and runs the watch-ad listener, which pays the coins. The close button closes and
 * runs the close listener. It shows itself from its constructor and is not cancelable.
 */
public class FreeRewardDialog extends Dialog {
    private final Activity activity;
    private long lastClickTime = 0;
    /**
     * Milliseconds between accepted taps on either button: a watch tap at 5000 ms blocks a close
     * tap until 6000 ms.
     */
    private final long clickDelay = 1000;

    public FreeRewardDialog(Activity activity) {
        super(activity, R.style.popup_dialog_theme);
        this.activity = activity;
        setContentView(R.layout.popup_free_reward);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.popup_animation;
        ((TextView) findViewById(R.id.free_reward_text)).setTypeface(UiScale.typeface);
        // Not shown on a finishing activity; the buttons can still be wired.
        if (!activity.isFinishing() && !isShowing()) {
            // Shown unfocused, given the activity's system UI flags, then made focusable again.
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

    private boolean acceptClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
            return false;
        }
        // The time is taken only for accepted taps, so a burst of taps does not keep pushing the
        // gate forward.
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(activity).play(SoundManager.buttonClick);
        return true;
    }

    public FreeRewardDialog setCloseListener(final BaseAction listener) {
        findViewById(R.id.free_reward_close).setOnClickListener(v -> {
            if (!acceptClick()) return;
            if (!activity.isFinishing() && isShowing()) dismiss();
            if (listener != null) listener.run();
        });
        return this;
    }

    public FreeRewardDialog setWatchAdListener(final BaseAction listener) {
        findViewById(R.id.free_reward_watch).setOnClickListener(v -> {
            if (!acceptClick()) return;
            // A decline, a failed ad or one closed early reaches only the default callbacks, so
            // the popup stays open and the listener does not run.
            UiScale.getAdManager(activity, activity.getApplicationContext()).showRewardedAd(activity,
                    activity.getString(R.string.hsWatchAd), activity.getString(R.string.hsWatchadtoget),
                    new AllAdsLoadShow.AdLoadCallback() {
                        @Override
                        public void onRewardEarned() {
                            super.onRewardEarned();
                            // The finishing and showing checks cover the activity closing while
                            // the ad was up; the listener runs either way.
                            if (!activity.isFinishing() && isShowing()) dismiss();
                            if (listener != null) listener.run();
                        }
                    });
        });
        return this;
    }
}
