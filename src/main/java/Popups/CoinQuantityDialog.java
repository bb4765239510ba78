/*
 * Shows a modal dialog where the player picks how many diamonds to trade at 10000 coins each, and
 * on confirm moves that value from the diamond balance in GamePreferences into the chip balance.
 * The constructor inflates the layout, sizes the views through UiScale, wires the minus, plus and
 * close buttons and shows the dialog at once, so the fluent setters run on a dialog already on
 * screen. The count field drives the quantity label, the coin text and the arrow states that
 * updateArrowButtons recomputes. Close and confirm share one lastClickTime, so their 800 ms
 * debounce spans both buttons.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.AttrIds;
import app.res.DialogStyles;
import app.res.DimenIds;
import app.res.DrawableIds;
import res.ResourceIds;
import utility.GamePreferences;
import utility.MyTitleTextView1;
import utility.TextViewOutline;

/**
 * The confirm button gets no click listener until setOnConfirmCallback is called, so a caller that
 * skips it leaves confirm inert.
 */
public class CoinQuantityDialog extends Dialog {

    /**
     * Number of diamonds to convert; the coin value shown and credited is count * 10000L, computed
     * as a long so large counts do not overflow int.
     */
    private int count = 0;
    /**
     * Time of the last accepted close or confirm click, from SystemClock.elapsedRealtime; shared
     * by both buttons so a quick second tap on either is ignored.
     */
    private long lastClickTime = 0;
    private Activity activity;

    public CoinQuantityDialog(Activity activity) {
        super(activity, DialogStyles.themeDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView must come before layoutViews and setupClickListeners, which look up views
        // by id and would get null otherwise.
        setContentView(DimenIds.layoutCoinDialog);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = DialogStyles.windowAnimationStyle;
        this.activity = activity;
        layoutViews();
        setupClickListeners();
        updateArrowButtons();
        // Shows only while the host activity is alive and the dialog is not already up, so the
        // builder calls that follow may hit a dialog that was never shown.
        if (!activity.isFinishing() && !this.isShowing()) {
            // The window stays non-focusable until the activity's system UI flags have been copied
            // onto the dialog's decor view, then focus is restored.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the system clears the fullscreen flag on the dialog, the activity's
                    // current flags are copied back, keeping the dialog in step with the activity.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Applies an enter animation to the activity's transition, with no exit animation.
            activity.overridePendingTransition(AttrIds.slideInAnimId, 0);
        }
    }

    /**
     * Picks arrow images and enabled states from count and the diamond balance. Example with 5
     * diamonds: count 1 disables minus only, count 5 disables plus only, count 3 enables both;
     * with exactly 1 diamond both are disabled whatever the count.
     */
    private void updateArrowButtons() {
        if (GamePreferences.getDiamonds() == 1) {
            ((ImageView) findViewById(ResourceIds.minusButton)).setImageResource(DrawableIds.minusButtonDisabled);
            ((ImageView) findViewById(ResourceIds.plusButton)).setImageResource(DrawableIds.plusButtonDisabled);

            ((ImageView) findViewById(ResourceIds.minusButton)).setEnabled(false);
            ((ImageView) findViewById(ResourceIds.plusButton)).setEnabled(false);
        } else {
            // count == 1 is tested before count == getDiamonds(), so that order decides the states
            // when both could match.
            if (count == 1) {
                ((ImageView) findViewById(ResourceIds.minusButton)).setImageResource(DrawableIds.minusButtonDisabled);
                ((ImageView) findViewById(ResourceIds.plusButton)).setImageResource(DrawableIds.plusButtonEnabled);

                ((ImageView) findViewById(ResourceIds.minusButton)).setEnabled(false);
                ((ImageView) findViewById(ResourceIds.plusButton)).setEnabled(true);
            } else if (count == GamePreferences.getDiamonds()) {
                ((ImageView) findViewById(ResourceIds.minusButton)).setImageResource(DrawableIds.minusButtonEnabled);
                ((ImageView) findViewById(ResourceIds.plusButton)).setImageResource(DrawableIds.plusButtonDisabled);

                ((ImageView) findViewById(ResourceIds.minusButton)).setEnabled(true);
                ((ImageView) findViewById(ResourceIds.plusButton)).setEnabled(false);
            } else {
                ((ImageView) findViewById(ResourceIds.minusButton)).setImageResource(DrawableIds.minusButtonEnabled);
                ((ImageView) findViewById(ResourceIds.plusButton)).setImageResource(DrawableIds.plusButtonEnabled);

                ((ImageView) findViewById(ResourceIds.minusButton)).setEnabled(true);
                ((ImageView) findViewById(ResourceIds.plusButton)).setEnabled(true);
            }
        }
    }
    
    private void setupClickListeners() {
        // With no diamonds, count stays 0 and the labels show a zero amount; otherwise the dialog
        // starts at one diamond.
        if (GamePreferences.getDiamonds() >= 1) {
            count = 1;
        }
        ((TextView) findViewById(ResourceIds.amountText)).setText(UiScale.formatAmount(count * 10000L, true) + " Coins");
        ((MyTitleTextView1) findViewById(ResourceIds.quantityText)).setText(String.valueOf(count));
        updateArrowButtons();
        // Decrement
        findViewById(ResourceIds.minusButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 1, so the count never goes below one through this button even if the
                // disabled state was not applied.
                if(count > 1) {
                    SoundManager.get(activity).playSound(SoundManager.CLICK);
                    count--;
                    ((MyTitleTextView1) findViewById(ResourceIds.quantityText)).setText(String.valueOf(count));
                    ((TextView) findViewById(ResourceIds.amountText)).setText(UiScale.formatAmount(count * 10000L, true) + " Coins");
                    updateArrowButtons();
                }
            }
        });

        // Increment
        findViewById(ResourceIds.plusButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the diamond balance on each tap, so the upper bound follows any change
                // to the stored balance while the dialog is open. Example: 4 diamonds, count 3 →
                // count 4 and text for 40000 coins.
                if(count < GamePreferences.getDiamonds()) {
                    SoundManager.get(activity).playSound(SoundManager.CLICK);
                    count++;
                    ((MyTitleTextView1) findViewById(ResourceIds.quantityText)).setText(String.valueOf(count));
                    ((TextView) findViewById(ResourceIds.amountText)).setText(UiScale.formatAmount(count * 10000L, true) + " Coins");
                    updateArrowButtons();
                }
            }
        });

        // Default close handling; a later setOnCloseCallback replaces this listener, since a view
        // holds one click listener.
        findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce: taps within 800 ms of the last accepted close or confirm click are
                // dropped.
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;

                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.get(activity).playSound(SoundManager.CLICK);
                if (isShowing()) dismiss();
            }
        });
    }

    /**
     * Sets sizes, margins and fonts from UiScale.scale values, keeping design proportions with
     * integer ratios. Example: if scale(253) returns 506, the container is 506 high and 506 * 445
     * / 253 = 890 wide.
     */
    private void layoutViews() {
        // Main dialog container
        int popupHeight = UiScale.scale(253);
        FrameLayout.LayoutParams mainDialog_Params = (FrameLayout.LayoutParams) findViewById(ResourceIds.mainContainer).getLayoutParams();
        mainDialog_Params.height = popupHeight;
        mainDialog_Params.width = popupHeight * 445 / 253;

        // Title
        int titleHeight = UiScale.scale(33);
        FrameLayout.LayoutParams title_Params = (FrameLayout.LayoutParams) findViewById(ResourceIds.titleText).getLayoutParams();
        title_Params.height = titleHeight;
        // The top margin keeps 7/33 of the title height; a 66 px title gets 14 px.
        title_Params.topMargin = titleHeight * 7 / 33;
        ((TextViewOutline) findViewById(ResourceIds.titleText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(26));
        ((TextViewOutline) findViewById(ResourceIds.titleText)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.titleText)).setOutlineSize(UiScale.scale(2));

        // Close button
        int closeButtonSize = UiScale.scale(38);
        FrameLayout.LayoutParams closeButton_Params = (FrameLayout.LayoutParams) findViewById(ResourceIds.closeButton).getLayoutParams();
        closeButton_Params.height = closeButtonSize;
        closeButton_Params.width = closeButtonSize * 39 / 38;
        // One value sets both the top and right margins; a 76 px button gets 76 * 3 / 38 = 6 px
        // each and is 78 px wide.
        closeButton_Params.topMargin = closeButton_Params.rightMargin = closeButtonSize * 3 / 38;

        // Content container - margins
        FrameLayout.LayoutParams FO_Params = (FrameLayout.LayoutParams) findViewById(ResourceIds.contentContainer).getLayoutParams();
        // Leaves room around the content for the title above and the footer and confirm button
        // below.
        FO_Params.setMargins(UiScale.scale(8), UiScale.scale(45), UiScale.scale(8), UiScale.scale(60));

        // Vertical content container - top margin
        int linearLayoutTopMargin = UiScale.scale(10);
        FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.contentLayout).getLayoutParams();
        linearLayoutParams.topMargin = linearLayoutTopMargin;

        // Label / description text
        ((TextView) findViewById(ResourceIds.labelText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(25));
        ((TextView) findViewById(ResourceIds.labelText)).setTypeface(UiScale.typeface);

        // Amount text
        ((TextView) findViewById(ResourceIds.amountText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(25));
        ((TextView) findViewById(ResourceIds.amountText)).setTypeface(UiScale.typeface);

        // Amount icon - width/height + margin
        int coinInfoSize = UiScale.scale(22);
        LinearLayout.LayoutParams coinInfoBtn_Params = (LinearLayout.LayoutParams) findViewById(ResourceIds.amountIcon).getLayoutParams();
        coinInfoBtn_Params.width = coinInfoSize;
        coinInfoBtn_Params.height = coinInfoSize;
        coinInfoBtn_Params.leftMargin = coinInfoBtn_Params.rightMargin = coinInfoSize * 3 / 22;

        // Quantity layout container - width + top margin
        int llQuantityWidth = UiScale.scale(190);
        FrameLayout.LayoutParams qtyLayoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.quantityLayout).getLayoutParams();
        qtyLayoutParams.width = llQuantityWidth;
        // Top margin is 5/190 of the width, so a 380 px width gives 10 px.
        qtyLayoutParams.topMargin = llQuantityWidth * 5 / 190;

        // Quantity background - width/height
        int quantityBGy0 = UiScale.scale(32);
        FrameLayout.LayoutParams quantityBG_Params = (FrameLayout.LayoutParams) findViewById(ResourceIds.quantityBackground).getLayoutParams();
        quantityBG_Params.height = quantityBGy0;
        quantityBG_Params.width = quantityBGy0 * 153 / 32;

        // Quantity icon - width/height + margins
        int quantityButtonSize = UiScale.scale(22);
        LinearLayout.LayoutParams quantityButton_Params = (LinearLayout.LayoutParams) findViewById(ResourceIds.quantityIcon).getLayoutParams();
        quantityButton_Params.width = quantityButtonSize;
        quantityButton_Params.height = quantityButtonSize;
        // Integer division gives 1 px per 22 px of size, and 0 when the scaled size is under 22.
        quantityButton_Params.topMargin = quantityButtonSize / 22;
        quantityButton_Params.rightMargin = quantityButtonSize * 3 / 22;

        // Quantity number
        ((MyTitleTextView1) findViewById(ResourceIds.quantityText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(22));
        ((MyTitleTextView1) findViewById(ResourceIds.quantityText)).setTypeface(UiScale.typeface);

        // Minus button
        int quantityMinusSize = UiScale.scale(43);
        FrameLayout.LayoutParams quantityMinus = (FrameLayout.LayoutParams) findViewById(ResourceIds.minusButton).getLayoutParams();
        quantityMinus.height = quantityMinusSize;
        // Minus and plus use the same 40:43 ratio so both arrows match; 86 px high gives 80 px
        // wide.
        quantityMinus.width = quantityMinusSize * 40 / 43;

        // Plus button
        int quantityPlusSize = UiScale.scale(43);
        FrameLayout.LayoutParams quantityPlus = (FrameLayout.LayoutParams) findViewById(ResourceIds.plusButton).getLayoutParams();
        quantityPlus.height = quantityPlusSize;
        quantityPlus.width = quantityPlusSize * 40 / 43;

        // Footer text
        int footerSize = UiScale.scale(15);
        FrameLayout.LayoutParams footerText_Params = (FrameLayout.LayoutParams) findViewById(ResourceIds.footerText).getLayoutParams();
        footerText_Params.bottomMargin = footerSize;
        ((TextView) findViewById(ResourceIds.footerText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(15));
        ((TextView) findViewById(ResourceIds.footerText)).setTypeface(UiScale.typeface);

        // Confirm button
        int confirmButtonSize = UiScale.scale(40);
        FrameLayout.LayoutParams confirmButton_Params = (FrameLayout.LayoutParams) findViewById(ResourceIds.confirmButton).getLayoutParams();
        confirmButton_Params.height = confirmButtonSize;
        confirmButton_Params.width = confirmButtonSize * 122 / 40;
        // The bottom margin is one fifth of the height; an 80 px button sits 16 px above the edge
        // and is 244 px wide.
        confirmButton_Params.bottomMargin = confirmButtonSize * 8 / 40;

        ((TextViewOutline) findViewById(ResourceIds.confirmButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((TextViewOutline) findViewById(ResourceIds.confirmButton)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.confirmButton)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) findViewById(ResourceIds.confirmButton)).setOutlineSize(UiScale.scale(2));
    }

    /**
     * Sets the confirm action and returns this for chaining; the callback may be null, in which
     * case the trade still happens and the dialog closes.
     */
    public CoinQuantityDialog setOnConfirmCallback(PopupCallback callback) {
        findViewById(ResourceIds.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;

                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.get(activity).playSound(SoundManager.CLICK);

                // With no diamonds, or fewer than the count, the click sound still plays, but
                // nothing is traded and the dialog stays open.
                if (GamePreferences.getDiamonds() <= 0 || count > GamePreferences.getDiamonds()) return;
                // Credits chips before debiting diamonds. Example: count 2 with 5 diamonds adds
                // 20000 chips and leaves 3 diamonds.
                GamePreferences.setChips(GamePreferences.getChips() + (count * 10000L));
                GamePreferences.setDiamonds(GamePreferences.getDiamonds() - count);

                // Receives the coin amount, not the diamond count, so count 2 reports 20000.
                if (callback != null) callback.onTick(count * 10000L);
                // Dismissing also fires any listener set by setOnDismissCallback, so that callback
                // runs after a successful trade too.
                if (CoinQuantityDialog.this.isShowing()) CoinQuantityDialog.this.dismiss();
            }
        });
        return this;
    }

    /**
     * Replaces the default close listener; the callback must be non-null, as it is invoked without
     * a check.
     */
    public CoinQuantityDialog setOnCloseCallback(final PopupCallback callback) {
        // Close button
        findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;

                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.get(activity).playSound(SoundManager.CLICK);
                // Runs before dismiss, so with a dismiss callback also set, both callbacks fire on
                // one close tap, this one first.
                callback.onConfirm();
                if (CoinQuantityDialog.this.isShowing()) CoinQuantityDialog.this.dismiss();
            }
        });
        return this;
    }

    /**
     * Fires on every dismissal, whether from confirm, close or any other dismiss call; the
     * callback must be non-null.
     */
    public CoinQuantityDialog setOnDismissCallback(final PopupCallback callback){
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                callback.onConfirm();
            }
        });
        return this;
    }

    public CoinQuantityDialog setCount(int count){
        // Takes the value as given with no clamp to 1 or the diamond balance; confirm still
        // refuses a count above the balance.
        this.count = count;
        ((MyTitleTextView1) findViewById(ResourceIds.quantityText)).setText(String.valueOf(this.count));
        ((TextView) findViewById(ResourceIds.amountText)).setText(UiScale.formatAmount(count * 10000L, true) + " Coins.");
        // Recomputes arrow states for the new count so the buttons match it at once.
        updateArrowButtons();
        return this;
    }

}
