/*
 * Builds and shows the popup in its constructor, then wires its close button; setCloseListener may
 * be called again to swap the listener. The finishing and showing checks keep it from showing or
 * dismissing on a closing activity.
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
import utility.GamePreferences;

/**
 * Follow-us note shown once on the home screen: showing it sets the fu1 flag that HomeScreen
 * checks before opening it. It shows itself from its constructor; the close button closes it and
 * calls the close listener.
 */
public class FollowUsDialog extends Dialog {
    private final Activity activity;
    private long lastClickTime = 0;

    public FollowUsDialog(Activity activity) {
        super(activity, R.style.popup_dialog_theme);
        this.activity = activity;
        setContentView(R.layout.popup_follow_us);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.popup_animation;
        ((TextView) findViewById(R.id.follow_us_message)).setTypeface(UiScale.typeface);
        // Wires the close button with no listener, so the popup can close even if setCloseListener
        // is never called.
        setCloseListener(null);
        // Skipped on a finishing activity; then the fu1 flag is not set either.
        if (!activity.isFinishing() && !isShowing()) {
            // Shown without focus, given the activity's system UI flags, then made focusable
            // again, so the popup keeps the activity's full-screen look.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                // When the full-screen flag drops, the activity's flags are copied back.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            GamePreferences.setFu1Flag(true);
        }
    }

    public FollowUsDialog setCloseListener(final PopupCallback listener) {
        findViewById(R.id.follow_us_close).setOnClickListener(v -> {
            // Taps within 1000 ms of the last accepted one are ignored, so a double tap closes
            // once and calls the listener once.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).play(SoundManager.buttonClick);
            if (!activity.isFinishing() && isShowing()) dismiss();
            // The listener runs even if the popup was no longer showing.
            if (listener != null) listener.onConfirm();
        });
        return this;
    }
}
