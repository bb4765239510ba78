/*
 * Builds and at once shows the end-of-game summary on the home screen. The constructor fills the
 * title and message from the signed coin result and the lowCoins flag, installs a default OK
 * handler, and shows the window only while the activity is alive. The window is shown unfocusable
 * and made focusable only after the activity's system-UI flags have been copied onto it, and a
 * listener copies them again whenever the bars return. Because the dialog is already showing when
 * the constructor returns, setOnCloseListener is chained afterwards to replace the OK handler.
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
 * Home-screen summary of the last game: the coins won or lost, and, when the player came back for
 * lack of coins, that there are not enough coins to play again. It shows itself from its
 * constructor; OK closes it and calls the close listener.
 */
public class WinLossDialog extends Dialog {
    private final Activity activity;
    /**
     * Time of the last accepted OK click, from elapsedRealtime; it starts at 0 so the first click
     * passes the one-second guard.
     */
    private long lastClickTime = 0;

    public WinLossDialog(Activity activity, long coins, boolean lowCoins) {
        super(activity, R.style.popup_dialog_theme);
        this.activity = activity;
        setContentView(R.layout.popup_win_loss);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.popup_animation;
        ((TextViewOutline) findViewById(R.id.win_loss_title)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(R.id.win_loss_title)).setText(coins > 0 ? "you won" : coins < 0 ? "you lost" : "game over");
        // For coins = -2500 the title reads "you lost" and this line is the formatted 2500
        // followed by " coins"; a zero result leaves the amount line empty.
        String message = coins != 0 ? UiScale.formatAmount(Math.abs(coins), false) + " coins" : "";
        if (lowCoins) {
            // The newline is added only after an amount line, so a zero result with lowCoins shows
            // the low-coins line alone.
            message += (message.isEmpty() ? "" : "\n") + "not enough coins to play again";
        }
        ((TextView) findViewById(R.id.win_loss_message)).setTypeface(UiScale.typeface);
        ((TextView) findViewById(R.id.win_loss_message)).setText(message);
        // Installs an OK handler with no callback, so OK dismisses the dialog even if the caller
        // never sets a listener.
        setOnCloseListener(null);
        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                // Only when the fullscreen flag is cleared, meaning the bars came back, are the
                // activity's flags copied again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public WinLossDialog setOnCloseListener(final PopupCallback listener) {
        findViewById(R.id.win_loss_ok).setOnClickListener(v -> {
            // Ignores taps within 1000 ms of the last accepted one, so a double tap cannot dismiss
            // twice or call the listener twice.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).play(SoundManager.buttonClick);
            // The listener below runs even when this dismiss is skipped.
            if (!activity.isFinishing() && isShowing()) dismiss();
            if (listener != null) listener.onConfirm();
        });
        return this;
    }
}
