/*
 * Builds and immediately shows a non-cancelable exit popup whose panel, title, close button,
 * message and ad button are sized from UiScale. The constructor inflates the layout, sizes the
 * views, then shows the window while copying the host activity's system UI flags so the popup
 * keeps the same bar visibility. Callers attach behavior afterward through the two chained
 * setters; until then neither button has a click handler. Both handlers share one click timestamp,
 * so a press on either button briefly blocks the other.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.DialogStyles;
import res.LayoutIds;
import res.ResourceIds;
import utility.TextViewOutline;

public class ExitDialog extends Dialog {
    private final Activity activity;
    /**
     * Shared by both button handlers; for example, an ad press at 5000 ms makes a close press at
     * 5800 ms return early, since 800 is under the close button's 1000 ms window.
     */
    private long lastClickTime=0;
    /**
     * Pixel offset the caller passes for the root's bottom margin; layoutViews truncates it to an
     * int.
     */
    private float bottomMargin;
    public ExitDialog(@NonNull Activity activity, float bottomMargin) {
        super(activity,DialogStyles.exitTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.exitDialog);
        setCancelable(false);
        // The animation must be set on the window attributes before show() for it to play on
        // entry.
        Objects.requireNonNull(getWindow()).getAttributes().windowAnimations=DialogStyles.popupAnimation;
        this.activity=activity;
        this.bottomMargin = bottomMargin;
        // Needs setContentView to have run first, because every findViewById here looks up views
        // in the inflated layout.
        layoutViews();
        if (!activity.isFinishing() && !isShowing()) {
            // The window is kept non-focusable while it is shown and while the activity's UI flags
            // are copied across, then made focusable again at the end of this block.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            final View decorView =getWindow().getDecorView() ;
            // Whenever the fullscreen bit drops from this window, the activity's current flags are
            // copied back, so the popup follows the activity's system bar state.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            // Without clearing the flag the dialog would stay unfocusable and could not take focus
            // for its buttons.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
    private void layoutViews() {


        // The float is truncated, not rounded: 24.9 becomes 24.
        int lMargin = ((int) bottomMargin);

        FrameLayout.LayoutParams frameParams;
        frameParams = (FrameLayout.LayoutParams)findViewById(ResourceIds.exitRoot).getLayoutParams();
        frameParams.bottomMargin = lMargin;

        // Each view's width comes from its scaled height times a fixed ratio, with integer
        // division; if scale(171) gives 342, the panel width is 342 * 316 / 171 = 632.
        int size = UiScale.scale(171);
        frameParams = (FrameLayout.LayoutParams)findViewById(ResourceIds.exitPanel).getLayoutParams();
        frameParams.width = size * 316 / 171;
        frameParams.height = size;

        lMargin = UiScale.scale(6);
        frameParams = (FrameLayout.LayoutParams)findViewById(ResourceIds.exitTitle).getLayoutParams();
        frameParams.topMargin = lMargin;
        ((TextViewOutline) findViewById(ResourceIds.exitTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
        ((TextViewOutline) findViewById(ResourceIds.exitTitle)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.exitTitle)).setOutlineSize(UiScale.scale(2));

        size = UiScale.scale(26);
        frameParams = (FrameLayout.LayoutParams)findViewById(ResourceIds.exitClose).getLayoutParams();
        frameParams.height = size;
        // For a 52 px height the width is 52 * 27 / 26 = 54, and the top and right margins are 52
        // * 2 / 26 = 4.
        frameParams.width = frameParams.height * 27 / 26;
        frameParams.topMargin = frameParams.rightMargin = frameParams.height * 2 / 26;

        size = UiScale.scale(130);
        frameParams = (FrameLayout.LayoutParams)findViewById(ResourceIds.exitContent).getLayoutParams();
        // With scale(130) = 260, the content is 600 wide, 260 tall and starts 24 px from the top.
        frameParams.width = size * 300 / 130;
        frameParams.topMargin = size * 12 / 130;
        frameParams.height = size;

        ((TextView) findViewById(ResourceIds.exitMessage)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(15));
        ((TextView) findViewById(ResourceIds.exitMessage)).setTypeface(UiScale.typeface);

        size = UiScale.scale(44);
        LinearLayout.LayoutParams vLayoutParams;
        // The ad button sits in a LinearLayout, so its params are cast to
        // LinearLayout.LayoutParams instead of the FrameLayout type used above.
        vLayoutParams = (LinearLayout.LayoutParams)findViewById(ResourceIds.exitAdButton).getLayoutParams();
        vLayoutParams.width = size * 134 / 44;
        vLayoutParams.topMargin = size * 20 / 44;
        vLayoutParams.height = size;
        findViewById(ResourceIds.exitAdButton).setPadding(0,0,0, UiScale.scale(2));
        ((TextViewOutline) findViewById(ResourceIds.exitAdButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
        ((TextViewOutline) findViewById(ResourceIds.exitAdButton)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.exitAdButton)).setOutlineSize(UiScale.scale(2));
    }
    /**
     * Returns this so the setter can be chained after construction, and replaces any click handler
     * already on the close view.
     */
    public ExitDialog setOnOkClickListener(PopupCallback listener) {
        findViewById(ResourceIds.exitClose).setOnClickListener(view -> {
            // Presses within 1000 ms of the last accepted press on either button are ignored.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(ExitDialog.this.activity).play(SoundManager.buttonClick);
            // The dialog is dismissed first, and the callback runs even when the activity is
            // finishing and no dismiss happens.
            if (!activity.isFinishing() && isShowing()) dismiss();
            if (listener != null) listener.onConfirm();
        });
        return this;
    }
    public ExitDialog setOnAdClickListener(PopupCallback listener) {
        findViewById(ResourceIds.exitAdButton).setOnClickListener(view -> {
            // The ad button uses a longer 2000 ms window, and accepted presses also block the
            // close button for its 1000 ms.
            if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(ExitDialog.this.activity).play(SoundManager.buttonClick);
            // The dialog closes only once the ad flow has finished.
            UiScale.getAdManager(ExitDialog.this.activity,activity.getApplicationContext()).showAd(new AllAdsLoadShow.AdLoadCallback() {
                @Override
                public void onAdShown() {
                    super.onAdShown();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Dismissal and the callback happen only in onAdClosed, so the popup stays on
                    // screen while the ad is displayed.
                    if (!activity.isFinishing() && isShowing()) dismiss();
                    if (listener != null) listener.onConfirm();
                }
            });

        });
        return this;
    }
}
