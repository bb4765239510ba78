/*
 * Builds a non-cancelable message dialog that sizes its layout from UiScale and shows itself from
 * the constructor, copying the host activity's system UI flags onto its own window. Callers then
 * chain setTitle, setMessage, setCloseAction and the left or right button setters on the already
 * visible dialog, and each returns this. The close control and both buttons share one
 * lastClickTime, so one debounce window covers all three. An accepted click plays the click sound
 * unless the caller turned it off, dismisses the dialog if it is still showing, and then calls the
 * callback's onConfirm.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.DialogStyles;
import app.res.DimenIds;
import res.ResourceIds;
import utility.TextViewOutline;

public class MessagePopup extends Dialog {

    /**
     * Time of the last accepted click, in SystemClock.elapsedRealtime milliseconds, shared by the
     * close and both button listeners so a click on any one of them blocks the others too.
     */
    public long lastClickTime = 0;
    /**
     * Debounce window in milliseconds, compared against elapsedRealtime differences.
     */
    public final long clickDelay = 1000;
    /**
     * Host activity, used for the isFinishing checks before show and dismiss, for reading its
     * system UI flags, and for getting the SoundManager.
     */
    Activity activity;
    public MessagePopup(Activity activity) {
        super(activity, DialogStyles.popupTheme);
        setContentView(DimenIds.messagePopup);
        // Back presses and outside touches do not close the popup, so it closes only through the
        // click listeners below or an explicit dismiss call.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = DialogStyles.popupAnimation;
        this.activity = activity;

        // Must run after setContentView because scaleLayout looks up views by id in the inflated
        // layout.
        scaleLayout();

        // Showing a dialog for a finishing activity can fail with a bad window token, so in that
        // case the popup stays hidden; callers never need to call show() themselves.
        if(!activity.isFinishing() && !isShowing()){
            //Make the Window non-focusable before adding the SystemUiVisibility flag
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            // The dialog's decor view starts with no system UI flags, so the activity's current
            // flags are copied over to keep the activity's fullscreen look while the popup is up.
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            // The listener reads the activity's flags each time it fires, so any later change the
            // activity makes to its flags is reapplied here as well.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    //reapply the activity's flags once View.SYSTEM_UI_FLAG_FULLSCREEN (4) is cleared
                    if ((visibility & 0x00000004) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            // Focus is restored only after show and the flag copy, so the dialog can receive key
            // input again, including back presses, which the non-cancelable setting then ignores.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Sets pixel sizes from UiScale.scale of base design values and derives widths and margins by
     * keeping the base ratios, multiplying before dividing so the integer math keeps precision;
     * e.g. if scale(220) returns 330, the frame width is 387*330/220 = 580 (580.5 truncated).
     */
    private void scaleLayout(){
        int popupHeight = UiScale.scale(220);
        // The cast requires this view's parent to be a FrameLayout; changing the parent type in
        // the layout would throw ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupFrame).getLayoutParams();
        params.height = popupHeight;
        params.width = 387*popupHeight/220;

        int titleHeight = UiScale.scale(27);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupTitle).getLayoutParams();
        params1.height = titleHeight;
        // Top margin is 7/27 of the title height, e.g. 14 px when the title is 54 px.
        params1.topMargin = 7*titleHeight/27;
        ((TextViewOutline)findViewById(ResourceIds.popupTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(22));
        ((TextViewOutline)findViewById(ResourceIds.popupTitle)).setTypeface(UiScale.textTypeface);
        ((TextViewOutline)findViewById(ResourceIds.popupTitle)).setOutlineSize(UiScale.scale(2));

        // The close button is square, with equal right and top margins of 3/33 of its side.
        int closeBtnHeight = UiScale.scale(33);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupClose).getLayoutParams();
        params2.width = closeBtnHeight;
        params2.height = closeBtnHeight;
        params2.rightMargin = params2.topMargin = 3*closeBtnHeight/33;

        // Content area keeps a 370:120 width-to-height ratio, with a bottom margin of 4/120 of its
        // height.
        int contentHeight = UiScale.scale(120);
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupContent).getLayoutParams();
        params3.height = contentHeight;
        params3.width = 370*contentHeight/120;
        params3.bottomMargin = 4*contentHeight/120;
        findViewById(ResourceIds.popupContent).setPadding(UiScale.scale(5), 0, UiScale.scale(5), 0);

        ((TextView)findViewById(ResourceIds.popupMessage)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
        ((TextView)findViewById(ResourceIds.popupMessage)).setTypeface(UiScale.textTypeface);

        // Button row height, with a bottom margin of 3/50 of that height.
        int buttonRowHeight = UiScale.scale(50);
        FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupButtons).getLayoutParams();
        params4.height = buttonRowHeight;
        params4.bottomMargin = 3*buttonRowHeight/50;

        int buttonHeight = UiScale.scale(38);
        // The buttons sit in a LinearLayout row, so their params are LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) findViewById(ResourceIds.popupLeftButton).getLayoutParams();
        params5.height = buttonHeight;
        params5.width = 117*buttonHeight/38;
        // The left button's right margin, 20/38 of the button height, is the only gap between the
        // two buttons.
        params5.rightMargin = 20*buttonHeight/38;
        ((TextViewOutline)findViewById(ResourceIds.popupLeftButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(17));
        ((TextViewOutline)findViewById(ResourceIds.popupLeftButton)).setTypeface(UiScale.textTypeface);
        ((TextViewOutline)findViewById(ResourceIds.popupLeftButton)).setPadding(0,0,0, UiScale.scale(2));
        ((TextViewOutline)findViewById(ResourceIds.popupLeftButton)).setOutlineSize(UiScale.scale(2));

        // The right button gets the same 117:38 size but no margin, since the left button's margin
        // already spaces them.
        int buttonHeight2 = UiScale.scale(38);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) findViewById(ResourceIds.popupRightButton).getLayoutParams();
        params6.height = buttonHeight2;
        params6.width = 117*buttonHeight2/38;
        ((TextViewOutline)findViewById(ResourceIds.popupRightButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(17));
        ((TextViewOutline)findViewById(ResourceIds.popupRightButton)).setTypeface(UiScale.textTypeface);
        ((TextViewOutline)findViewById(ResourceIds.popupRightButton)).setPadding(0,0,0, UiScale.scale(2));
        ((TextViewOutline)findViewById(ResourceIds.popupRightButton)).setOutlineSize(UiScale.scale(2));
    }

    /**
     * Shows the close control and replaces its listener; unlike the buttons, the close control
     * always plays the click sound. Returns this for chaining.
     */
    public MessagePopup setCloseAction(final PopupCallback closeCallback){
        findViewById(ResourceIds.popupClose).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.popupClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounce: with the last accepted click at 5000 ms, a click at 5600 gives 600 <
                // 1000 and is ignored, while a click at 6000 is accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                    return;
                }
                // The timestamp is stored before the dismiss and the callback, so repeat taps
                // during the callback's work are also dropped.
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).play(SoundManager.buttonClick);
                // Dismiss is skipped once the activity is finishing or the dialog is already
                // hidden, since its window may then be gone.
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                // The callback runs after the dismiss, so a callback that opens another popup
                // finds this one already closed; a null callback only closes the popup.
                if(closeCallback!=null) {
                    closeCallback.onConfirm();
                }
            }
        });
        return this;
    }

    /**
     * Same as setLeftButton with the click sound turned on.
     */
    public MessagePopup addLeftButton(int buttonBackground, int buttonOutlineColor, String buttonText, final PopupCallback leftBtnCallback){
        return setLeftButton(buttonBackground, buttonOutlineColor, buttonText, true, leftBtnCallback);
    }

    /**
     * Shows the left button, sets its background resource, text and outline color, and replaces
     * any earlier listener; calling it again reconfigures the same button.
     */
    public MessagePopup setLeftButton(int buttonBackground, int buttonOutlineColor, String buttonText, final boolean playClickSound, final PopupCallback leftBtnCallback){
        findViewById(ResourceIds.popupLeftButton).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.popupLeftButton).setBackgroundResource(buttonBackground);
        ((TextViewOutline)findViewById(ResourceIds.popupLeftButton)).setText(buttonText);
        ((TextViewOutline)findViewById(ResourceIds.popupLeftButton)).setOutlineColor(buttonOutlineColor);
        findViewById(ResourceIds.popupLeftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The final parameter is captured by the listener, so each setLeftButton call
                // fixes whether that listener plays the sound.
                if(playClickSound) {
                    SoundManager.getInstance(activity).play(SoundManager.buttonClick);
                }
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                if(leftBtnCallback!=null) {
                    leftBtnCallback.onConfirm();
                }
            }
        });
        return this;
    }

    /**
     * Same as setRightButton with the click sound turned on.
     */
    public MessagePopup addRightButton(int buttonBackground, int buttonOutlineColor, String buttonText, final PopupCallback rightBtnCallback){
        return setRightButton(buttonBackground, buttonOutlineColor, buttonText, true, rightBtnCallback);
    }

    /**
     * Mirrors setLeftButton for the right button, with the same shared debounce, dismiss and
     * callback order.
     */
    public MessagePopup setRightButton(int buttonBackground, int buttonOutlineColor, String buttonText, final boolean playClickSound, final PopupCallback rightBtnCallback){
        findViewById(ResourceIds.popupRightButton).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.popupRightButton).setBackgroundResource(buttonBackground);
        ((TextViewOutline)findViewById(ResourceIds.popupRightButton)).setText(buttonText);
        ((TextViewOutline)findViewById(ResourceIds.popupRightButton)).setOutlineColor(buttonOutlineColor);
        findViewById(ResourceIds.popupRightButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (playClickSound){
                    SoundManager.getInstance(activity).play(SoundManager.buttonClick);
                }
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                if(rightBtnCallback!=null) {
                    rightBtnCallback.onConfirm();
                }
            }
        });
        return this;
    }

    /**
     * The dialog is already showing, so the message text updates on screen immediately.
     */
    public MessagePopup setMessage(String text){
        ((TextView)findViewById(ResourceIds.popupMessage)).setText(text);
        return this;
    }

    /**
     * Sets the outlined title text; it returns this like the other setters.
     */
    public MessagePopup setTitle(String title){
        ((TextViewOutline)findViewById(ResourceIds.popupTitle)).setText(title);
        return this;
    }
}
