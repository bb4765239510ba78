/*
 * Builds the same non-cancelable popup as the message dialog, with the same scaled layout, shared
 * click debounce and chained setters, plus an optional native ad slot. The constructor shows it at
 * once. showNativeAd, called afterwards, checks that ads are enabled in the ads loader, that
 * nothing was purchased and that the network is up. If so, it enlarges the content area, shrinks
 * the button row, inflates a NativeAdView and asks the loader for an ad; otherwise it hides the ad
 * container. The load callback fills the view through populateNativeAd and records adLoaded, which
 * the dismiss listener uses to decide whether to notify GamePreferences.adManager.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.DialogStyles;
import app.res.DimenIds;
import res.ResourceIds;
import utility.GamePreferences;
import utility.TextViewOutline;

public class NativeAdPopup extends Dialog {

    /**
     * Time of the last accepted click in elapsedRealtime milliseconds, shared by the close and
     * both button listeners.
     */
    public long lastClickTime = 0;
    /**
     * Debounce window in milliseconds.
     */
    public final long clickDelay = 1000;

    /**
     * Host activity, used for show and dismiss checks, system UI flags, the sound manager, and the
     * ads loader and network checks.
     */
    Activity activity;
    /**
     * Set true when the loader's load callback fires, even when it delivers a null ad; read only
     * by the dismiss listener.
     */
    private boolean adLoaded = false;
    public NativeAdPopup(Activity activity) {
        super(activity, DialogStyles.popupTheme);
        setContentView(DimenIds.nativeAdPopup);
        // Back presses and outside touches do not close the popup; it closes through the click
        // listeners or an explicit dismiss.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = DialogStyles.popupAnimation;
        this.activity = activity;

        // Runs after setContentView because it looks up the inflated views by id.
        scaleLayout();
        // The dismiss listener fires on every dismiss, including the ones the button and close
        // handlers make.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // adManager is a static that may be null, so it is checked before use.
                if(GamePreferences.adManager!=null) {
                    // Only a dismiss after the load callback has arrived sends the notification; a
                    // dismiss before the ad loads sends none.
                    if (adLoaded) {
                        GamePreferences.adManager.onNativeAdDismissed();
                    }
                }
            }
        });

        // A finishing activity's window token may be invalid, so the popup then stays hidden;
        // otherwise the constructor shows it, and callers don't call show() themselves.
        if(!activity.isFinishing() && !isShowing()){
            //Make the Window non-focusable before adding the SystemUiVisibility flag
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            // Copies the activity's system UI flags to the dialog window so the activity's
            // fullscreen look is kept while the popup is visible.
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            // The activity's flags are read each time this fires, so later changes the activity
            // makes to them are reapplied too.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    //reapply the activity's flags once View.SYSTEM_UI_FLAG_FULLSCREEN (4) is cleared
                    if ((visibility & 0x00000004) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            // Focus is restored only after the flags are copied, so the dialog can take key input
            // again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


    /**
     * Sizes the ad view's children from UiScale, registers the headline, call-to-action, icon and
     * star views with the NativeAdView, fills them from the ad and hides the ones whose asset is
     * null, then calls setNativeAd last. With a null ad it only swaps in the placeholder.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {

        if (nativeAd != null) {

            // A loaded ad shows the content and removes the placeholder from layout.
            adView.findViewById(ResourceIds.adContent).setVisibility(View.VISIBLE);
            adView.findViewById(ResourceIds.adPlaceholder).setVisibility(View.GONE);
            FrameLayout.LayoutParams params7 = (FrameLayout.LayoutParams) adView.findViewById(ResourceIds.adPlaceholder).getLayoutParams();
            // The placeholder is still sized, as a 40-unit square, although it is hidden here.
            params7.height = params7.width = UiScale.scale(40);

            FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) adView.findViewById(ResourceIds.adContent).getLayoutParams();
            params3.height = UiScale.scale(90);
            // Content width keeps a 256:90 ratio, e.g. scale(90) = 180 gives 256*180/90 = 512 px.
            params3.width = 256*params3.height/90;
            // Right and bottom margins of 4 scaled units; the left and top margins stay zero.
            params3.setMargins(0,0,UiScale.scale(4),UiScale.scale(4));

            FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) adView.findViewById(ResourceIds.adBadge).getLayoutParams();
            // The badge is a 15-unit square with a 3-unit bottom margin.
            params4.width = params4.height = UiScale.scale(15);
            params4.bottomMargin = UiScale.scale(3);

            LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) adView.findViewById(ResourceIds.adIcon).getLayoutParams();
            // The icon is a 68-unit square, with a left margin of 5/68 of its width.
            params5.height = params5.width = UiScale.scale(68);
            params5.leftMargin = 5*params5.width/68;

            LinearLayout.LayoutParams params55 = (LinearLayout.LayoutParams) adView.findViewById(ResourceIds.adTextLayout).getLayoutParams();
            params55.leftMargin = UiScale.scale(5);

            LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) adView.findViewById(ResourceIds.adCallToAction).getLayoutParams();
            params6.height = UiScale.scale(25);
            // Left margin of 3/25 of the call-to-action height, e.g. 6 px for a 50 px button.
            params6.leftMargin = 3*params6.height/25;

            ((TextView) adView.findViewById(ResourceIds.adBadge)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(10));
            ((TextView) adView.findViewById(ResourceIds.adHeadline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(13));
            ((LinearLayout.LayoutParams)((TextView) adView.findViewById(ResourceIds.adHeadline)).getLayoutParams()).setMargins(0,0,UiScale.scale(20),0);
            ((Button) adView.findViewById(ResourceIds.adCallToAction)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(12));

            // The Google Mobile Ads SDK attributes clicks and impressions to the views registered
            // here, so each asset view must be registered before setNativeAd below.
            adView.setHeadlineView(adView.findViewById(ResourceIds.adHeadline));
            adView.setCallToActionView(adView.findViewById(ResourceIds.adCallToAction));
            adView.setIconView(adView.findViewById(ResourceIds.adIcon));
            adView.setStarRatingView(adView.findViewById(ResourceIds.adStars));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // Without an icon the headline moves into the freed space, gaining left and top
            // margins of 10 scaled units.
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
                ((LinearLayout.LayoutParams)((TextView) adView.findViewById(ResourceIds.adHeadline)).getLayoutParams()).setMargins(UiScale.scale(10),UiScale.scale(10),UiScale.scale(20),0);
            } else {
                ((ImageView) adView.getIconView())
                        .setImageDrawable(nativeAd.getIcon().getDrawable());
                // Visibility is set explicitly in each branch so every optional asset ends up in a
                // known state.
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // A missing call-to-action text hides the button rather than leaving an empty one.
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            // A missing star rating hides the RatingBar; otherwise its Double value is passed as a
            // float.
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Registers the native ad with its populated view.
            adView.setNativeAd(nativeAd);
        }else {
            // No ad: show the placeholder instead of the ad content.
            adView.findViewById(ResourceIds.adPlaceholder).setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the content's space in the layout, so the
            // placeholder does not shift the surrounding views.
            adView.findViewById(ResourceIds.adContent).setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Same sizing as the message popup, from UiScale values and base ratios, multiplying before
     * dividing; e.g. scale(220) = 330 gives a frame width of 387*330/220 = 580.
     */
    private void scaleLayout(){
        int popupHeight = UiScale.scale(220);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupFrame).getLayoutParams();
        // The cast requires this view's parent to be a FrameLayout.
        params.height = popupHeight;
        params.width = 387*popupHeight/220;

        int titleHeight = UiScale.scale(27);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupTitle).getLayoutParams();
        params1.height = titleHeight;
        // Title top margin is 7/27 of the title height.
        params1.topMargin = 7*titleHeight/27;
        ((TextViewOutline)findViewById(ResourceIds.popupTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(22));
        ((TextViewOutline)findViewById(ResourceIds.popupTitle)).setTypeface(UiScale.textTypeface);
        ((TextViewOutline)findViewById(ResourceIds.popupTitle)).setOutlineSize(UiScale.scale(2));

        int closeBtnHeight = UiScale.scale(33);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupClose).getLayoutParams();
        params2.width = closeBtnHeight;
        params2.height = closeBtnHeight;
        // Square close button with equal right and top margins of 3/33 of its side.
        params2.rightMargin = params2.topMargin = 3*closeBtnHeight/33;

        int contentHeight = UiScale.scale(120);
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupContent).getLayoutParams();
        params3.height = contentHeight;
        // Base content size before showNativeAd enlarges it; the width keeps the 370:120 ratio.
        params3.width = 370*contentHeight/120;
        params3.bottomMargin = 4*contentHeight/120;
        findViewById(ResourceIds.popupContent).setPadding(UiScale.scale(5), 0, UiScale.scale(5), 0);

        ((TextView)findViewById(ResourceIds.popupMessage)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
        ((TextView)findViewById(ResourceIds.popupMessage)).setTypeface(UiScale.textTypeface);

        int buttonRowHeight = UiScale.scale(50);
        FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupButtons).getLayoutParams();
        params4.height = buttonRowHeight;
        // Base button row height before showNativeAd shrinks it.
        params4.bottomMargin = 3*buttonRowHeight/50;

        int buttonHeight = UiScale.scale(38);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) findViewById(ResourceIds.popupLeftButton).getLayoutParams();
        params5.height = buttonHeight;
        params5.width = 117*buttonHeight/38;
        // The left button's right margin is the only gap between the two buttons.
        params5.rightMargin = 20*buttonHeight/38;
        ((TextViewOutline)findViewById(ResourceIds.popupLeftButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(17));
        ((TextViewOutline)findViewById(ResourceIds.popupLeftButton)).setTypeface(UiScale.textTypeface);
        ((TextViewOutline)findViewById(ResourceIds.popupLeftButton)).setPadding(0,0,0, UiScale.scale(2));
        ((TextViewOutline)findViewById(ResourceIds.popupLeftButton)).setOutlineSize(UiScale.scale(2));

        int buttonHeight2 = UiScale.scale(38);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) findViewById(ResourceIds.popupRightButton).getLayoutParams();
        params6.height = buttonHeight2;
        // The right button gets the same 117:38 size without a margin.
        params6.width = 117*buttonHeight2/38;
        ((TextViewOutline)findViewById(ResourceIds.popupRightButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(17));
        ((TextViewOutline)findViewById(ResourceIds.popupRightButton)).setTypeface(UiScale.textTypeface);
        ((TextViewOutline)findViewById(ResourceIds.popupRightButton)).setPadding(0,0,0, UiScale.scale(2));
        ((TextViewOutline)findViewById(ResourceIds.popupRightButton)).setOutlineSize(UiScale.scale(2));
    }

    /**
     * Shows the close control and replaces its listener; it always plays the click sound. Returns
     * this.
     */
    public NativeAdPopup setCloseAction(final PopupCallback closeCallback){
        findViewById(ResourceIds.popupClose).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.popupClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounce shared with both buttons: a click within 1000 ms of the last accepted
                // one is ignored, e.g. 600 ms after it.
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                    return;
                }
                // The timestamp is stored before the dismiss and the callback, so taps during the
                // callback's work are also dropped.
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).play(SoundManager.buttonClick);
                // Dismiss triggers the dismiss listener, which may notify the ad manager before
                // the callback below runs.
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                // A null callback only closes the popup.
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
    public NativeAdPopup addLeftButton(int buttonBackground, int buttonOutlineColor, String buttonText, final PopupCallback leftBtnCallback){
        return setLeftButton(buttonBackground, buttonOutlineColor, buttonText, true, leftBtnCallback);
    }

    /**
     * Shows the left button, sets its background, text and outline color, and replaces any earlier
     * listener.
     */
    public NativeAdPopup setLeftButton(int buttonBackground, int buttonOutlineColor, String buttonText, final boolean playClickSound, final PopupCallback leftBtnCallback){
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
                // The captured playClickSound decides whether this listener plays the sound.
                if(playClickSound) {
                    SoundManager.getInstance(activity).play(SoundManager.buttonClick);
                }
                // Dismiss is skipped once the activity is finishing or the dialog is already
                // hidden.
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                // The callback runs after the dismiss and the dismiss listener.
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
    public NativeAdPopup addRightButton(int buttonBackground, int buttonOutlineColor, String buttonText, final PopupCallback rightBtnCallback){
        return setRightButton(buttonBackground, buttonOutlineColor, buttonText, true, rightBtnCallback);
    }

    /**
     * Mirrors setLeftButton for the right button, with the same debounce, dismiss and callback
     * order.
     */
    public NativeAdPopup setRightButton(int buttonBackground, int buttonOutlineColor, String buttonText, final boolean playClickSound, final PopupCallback rightBtnCallback){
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
                // Sound plays only when the caller asked for it.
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
     * The dialog is already visible, so the message text updates at once.
     */
    public NativeAdPopup setMessage(String text){
        ((TextView)findViewById(ResourceIds.popupMessage)).setText(text);
        return this;
    }

    /**
     * Sets the outlined title text and returns this.
     */
    public NativeAdPopup setTitle(String title){
        ((TextViewOutline)findViewById(ResourceIds.popupTitle)).setText(title);
        return this;
    }

    /**
     * Call after the constructor; it returns this for chaining. When any check fails, only the ad
     * container is hidden and the base sizes from scaleLayout stay in place.
     */
    public NativeAdPopup showNativeAd(){
        // Asks the ads loader whether ads are enabled; a purchase also turns the ad slot off.
        if(UiScale.getAdsLoader(activity, activity.getApplicationContext()).isAdsEnabled() && !GamePreferences.isPurchased()) {
            if (GamePreferences.isNetworkConnected(activity)) {
                // Enlarges the content area from the base 120 units to 138 and keeps the 370:138
                // ratio; e.g. scale(138) = 276 gives a width of 370*276/138 = 740 and a bottom
                // margin of 8.
                int nativeHeight = UiScale.scale(138);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupContent).getLayoutParams();
                params.height = nativeHeight;
                params.width = 370 * nativeHeight / 138;
                params.bottomMargin = 4 * nativeHeight / 138;
                findViewById(ResourceIds.popupContent).setPadding(UiScale.scale(5), 0, UiScale.scale(5), 0);

                // Shrinks the button row from 50 to 40 units to make room; e.g. scale(40) = 80
                // gives a bottom margin of 6.
                int buttonRowHeight = UiScale.scale(40);
                FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) findViewById(ResourceIds.popupButtons).getLayoutParams();
                params4.height = buttonRowHeight;
                params4.bottomMargin = 3 * buttonRowHeight / 40;

                // The ad slot keeps a 260:95 ratio with a 3/95 top margin; its params cast means
                // the container sits inside a LinearLayout.
                int mediaHeight = UiScale.scale(95);
                LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) findViewById(ResourceIds.nativeAdContainer).getLayoutParams();
                params7.height = mediaHeight;
                params7.width = 260 * mediaHeight / 95;
                params7.topMargin = 3 * mediaHeight / 95;

                ((TextView) findViewById(ResourceIds.popupMessage)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(14));
                ((TextView) findViewById(ResourceIds.popupMessage)).setTypeface(UiScale.textTypeface);

                // The container is made visible before loading, so its space is reserved while the
                // ad is still loading.
                findViewById(ResourceIds.nativeAdContainer).setVisibility(View.VISIBLE);
                final FrameLayout adContainer = ((FrameLayout) findViewById(ResourceIds.nativeAdContainer));
                // Inflated with no parent; the view is attached only inside the load callback.
                final NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(DimenIds.nativeAdView, null);

                // The load result arrives through the listener, which may run after the user has
                // already dismissed the popup.
                UiScale.getAdsLoader(activity, activity.getApplicationContext()).loadNativeAd(new AllAdsLoadShow.NativeAdLoadListener() {
                    @Override
                    public void onAdLoaded(NativeAd nativeAd) {
                        // Set before the null check, so a dismiss after even an empty result
                        // notifies the ad manager.
                        adLoaded = true;
                        if (nativeAd != null) {
                            populateNativeAd(nativeAd, adView);
                            // Any earlier child is removed so the container holds only this ad
                            // view.
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        } else {
                            // With no ad, the ad content is hidden and the bare view is added
                            // without clearing the container first.
                            adView.findViewById(ResourceIds.adContent).setVisibility(View.GONE);
                            adContainer.addView(adView);
                        }
                    }
                });
            } else {
                // no connection: hide the ad container
                findViewById(ResourceIds.nativeAdContainer).setVisibility(View.GONE);
            }

        } else {
            // ads disabled or purchased: hide the ad container
            findViewById(ResourceIds.nativeAdContainer).setVisibility(View.GONE);
        }
        // Returns this in every branch so the call can be chained.
        return this;
    }
}
