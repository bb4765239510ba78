/*
 * Shows a modal offer to buy the remove-ads product as soon as it is constructed, after sizing its
 * views, starting billing for one product id and wiring the buy button. Billing results arrive
 * through an anonymous PurchaseHelper subclass. When product details load, it fills
 * removeAdsDetails and the button label. On a purchase or an already-owned item, it marks the game
 * as purchased, credits the remove-ads achievement and shows a message. The buy handler needs
 * removeAdsDetails, so a purchase can only start after details have loaded. The close button does
 * nothing until setOnCloseListener is called, and both buttons share one debounce timestamp.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorlario.courtpiece.HomeScreen;

import java.util.ArrayList;
import java.util.List;

import billing.ProductInfo;
import billing.PurchaseHelper;
import app.cards.Achievement;
import app.cards.RowAnimator;
import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.DialogStyles;
import app.res.DimenIds;
import app.res.DrawableIds;
import res.ResourceIds;
import app.res.StringIds;
import app.res.ViewIds;
import utility.GamePreferences;
import utility.TextViewOutline;

/**
 * Serves as the click listener for the buy button only; the close button gets its own listener in
 * setOnCloseListener.
 */
public class RemoveAdsPopup extends Dialog implements View.OnClickListener
{

    /**
     * Time of the last accepted tap, from SystemClock.elapsedRealtime, shared by the buy and close
     * handlers, so an accepted tap on either button blocks both for clickIntervalMs.
     */
    public long lastClickTime = 0;
    /**
     * The check is strict less-than, so a tap exactly 1000 ms after the last accepted one passes.
     */
    public final long clickIntervalMs = 1000; // 1000ms = 1 second
    Activity activity;
    /**
     * Stays null until onSkuDetailsLoaded runs while the dialog is showing; onClick refuses to buy
     * while it, or its wrapped details, is null.
     */
    private billing.ProductInfo removeAdsDetails;
    private PurchaseHelper billingHelper;

    /**
     * Callers don't call show(); the constructor shows the dialog itself unless the activity is
     * finishing.
     */
    public RemoveAdsPopup(Activity activity)
    {
        super(activity, DialogStyles.popup_theme);
        setContentView(DimenIds.popup_remove_ads);
        // Back presses and outside taps can't close the dialog, so the close button wired by
        // setOnCloseListener is the intended way out.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = DialogStyles.popup_animation;

        this.activity = activity;

        applyLayoutSizes();
        // onSkuDetailsLoaded drops details that arrive while the dialog isn't showing, such as
        // after it was dismissed.
        setupBilling();
        setupClickListeners();


        // A new Dialog is never already showing, so in practice only a finishing activity stops
        // the dialog from appearing here.
        if (activity.isFinishing() || isShowing()) return;

        // Show the window without focus so the activity's system UI flags can be copied first.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // show() runs while FLAG_NOT_FOCUSABLE is set; the flag is cleared only after the
        // activity's system UI visibility has been copied onto the dialog's decor view.
        show();

        // Inherit the activity's current systemUi flags.
        getWindow().getDecorView().setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility());

        // Restore the activity's flags whenever fullscreen gets cleared.
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Only a cleared fullscreen bit triggers the copy; visibility changes that
                        // keep fullscreen are left alone.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(
                                    activity.getWindow().getDecorView().getSystemUiVisibility());
                        }
                    }
                });

        // Make the dialog window focusable again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * message must not be null. It is upper-cased with the device's default locale, and the OK
     * button only closes the message.
     */
    private void showMessage(final String title, final String message)
    {
        // Each call builds a separate MessagePopup, and its OK callback adds nothing beyond the
        // base onConfirm.
        new MessagePopup(activity)
                .setTitle(title)
                .setMessage(message.toUpperCase())
                .addLeftButton(DrawableIds.popup_button, activity.getResources().getColor(ViewIds.popup_button_text),
                                activity.getResources().getString(StringIds.popup_ok),
                                new PopupCallback()
                                {
                                    @Override
                                    public void onConfirm()
                                    {
                                        super.onConfirm();
                                    }
                                });


    }

    private void setupClickListeners()
    {
        findViewById(ResourceIds.remove_ads_buy).setOnClickListener(this);
    }

    /**
     * Each block scales one design length to pixels with UiScale.scaleToScreenWidth, then derives
     * the other sizes by the design ratio, multiplying before dividing so integer division loses
     * little. If 276 scales to 552 px, the frame is 552 px high and 490*552/276 = 980 px wide.
     */
    private void applyLayoutSizes()
    {
        int designWidth = 276;
        int screenWidth = UiScale.scaleToScreenWidth(designWidth);

        FrameLayout.LayoutParams layoutParams_Popup = (FrameLayout.LayoutParams) findViewById(ResourceIds.remove_ads_frame).getLayoutParams();
        layoutParams_Popup.height = screenWidth;
        layoutParams_Popup.width = 490 * layoutParams_Popup.height / 276;


        designWidth = 47;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);

        FrameLayout.LayoutParams layoutParams_CloseIcon = (FrameLayout.LayoutParams) findViewById(ResourceIds.remove_ads_close).getLayoutParams();
        layoutParams_CloseIcon.width = screenWidth;
        layoutParams_CloseIcon.height = screenWidth;
        // The close icon's margins use the same 47-unit basis: if 47 scales to 94 px, leftMargin
        // is 240*94/47 = 480 px and bottomMargin is 135*94/47 = 270 px.
        layoutParams_CloseIcon.leftMargin = 240 * screenWidth / 47;
        layoutParams_CloseIcon.bottomMargin = 135 * screenWidth / 47;

        designWidth = 44;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);
        FrameLayout.LayoutParams layoutParams_Ok_Btn = (FrameLayout.LayoutParams) findViewById(ResourceIds.remove_ads_buy).getLayoutParams();
        layoutParams_Ok_Btn.height = screenWidth;
        // If 44 scales to 88 px, the buy button is 268 px wide, 170 px from the left and 200 px
        // from the top; its text size is set in pixels, so it follows screen width rather than
        // density.
        layoutParams_Ok_Btn.width = 134 * screenWidth / 44;
        layoutParams_Ok_Btn.leftMargin = 85 * screenWidth / 44;
        layoutParams_Ok_Btn.topMargin = 100 * screenWidth / 44;
        ((TextViewOutline) findViewById(ResourceIds.remove_ads_buy)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(20));
        ((TextViewOutline) findViewById(ResourceIds.remove_ads_buy)).setTypeface(UiScale.boldTypeface);
        ((TextViewOutline) findViewById(ResourceIds.remove_ads_buy)).setPadding(0, 0, 0, UiScale.scaleToScreenWidth(2));
        ((TextViewOutline) findViewById(ResourceIds.remove_ads_buy)).setOutlineSize(UiScale.scaleToScreenWidth(2));
    }


    private void setupBilling()
    {
        billingHelper = null;
        // The overrides below are called by PurchaseHelper; each one reaches the dialog through
        // RemoveAdsPopup.this.
        billingHelper = new PurchaseHelper()
        {
            @Override
            public void onItemAlreadyOwned()
            {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");

                HomeScreen.returningFromStore = false;
                GamePreferences.setPurchased(true);

                ArrayList<String> a_Strings = new ArrayList<>();
                ArrayList<Integer> a_Icons = new ArrayList<>();

                Achievement removeAds = Achievement.a_RemoveAds;
                // The achievement title and icon are added only when addLevelProgress returns
                // true; otherwise RowAnimator receives two empty lists.
                if (GamePreferences.addLevelProgress(removeAds.key, 1))
                {
                    a_Strings.add(removeAds.getTitle(activity));
                    a_Icons.add(removeAds.getIcon());
                }
                // a_Strings and a_Icons stay index-aligned, with one title for each icon.
                new RowAnimator(activity, RemoveAdsPopup.this.getWindow(), a_Strings, a_Icons, null);

                RemoveAdsPopup.this.showMessage("enjoy", activity.getResources().getString(StringIds.remove_ads_already_owned));
            }

            @Override
            public void onRemoveAdsPurchased()
            {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");

                HomeScreen.returningFromStore = false;
                GamePreferences.setPurchased(true);

                ArrayList<String> a_Strings = new ArrayList<>();
                ArrayList<Integer> a_Icons = new ArrayList<>();

                Achievement removeAds = Achievement.a_RemoveAds;
                if (GamePreferences.addLevelProgress(removeAds.key, 1))
                {
                    a_Strings.add(removeAds.getTitle(activity));
                    a_Icons.add(removeAds.getIcon());
                }
                new RowAnimator(activity, RemoveAdsPopup.this.getWindow(), a_Strings, a_Icons, null);

                RemoveAdsPopup.this.showMessage("enjoy", activity.getResources().getString(StringIds.remove_ads_purchased));
            }

            @Override
            public void onSkuDetailsLoaded(List skuDetailsList)
            {
                if (!RemoveAdsPopup.this.isShowing()) {
                    return;
                }
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");

                // Takes the second-to-last entry, so the list must hold at least two entries: with
                // one entry, the index is -1 and get throws.
                com.android.billingclient.api.f_2 removeAdsDetail = (com.android.billingclient.api.f_2) skuDetailsList.get(skuDetailsList.size() - 2);

                String skuId = removeAdsDetail.a().a();

                // Wrapping the raw detail in ProductInfo lets onClick check getSkuDetails for null
                // and pass the whole object to startPurchase.
                removeAdsDetails = new ProductInfo("courtpieceremoveads", 0, 0, skuId, 0, removeAdsDetail);
                ((TextViewOutline) RemoveAdsPopup.this.findViewById(ResourceIds.remove_ads_buy)).setText(String.valueOf(removeAdsDetails.getCurrencyCode()));
            }

            @Override
            public void onPurchaseCompleted(ProductInfo productInfo, int billingCode)
            {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");

            }

            @Override
            public void onPurchaseError()
            {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");

                RemoveAdsPopup.this.showMessage("alert", activity.getResources().getString(StringIds.purchase_canceled));
            }
        };
        // Uses the same product id string that onSkuDetailsLoaded puts into ProductInfo.
        billingHelper.initWithSkus(activity, new String[]{"courtpieceremoveads"});

    }


    /**
     * Wires the close button and returns this for chaining; calling it again replaces the earlier
     * listener and callback.
     */
    public RemoveAdsPopup setOnCloseListener(final PopupCallback callback)
    {
        findViewById(ResourceIds.remove_ads_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Debounce: prevent duplicate actions on rapid taps
                long nowTime = SystemClock.elapsedRealtime();

                // Ignores a tap that comes within clickIntervalMs of the last accepted tap on
                // either button: with the last tap at 5000 ms, a tap at 5600 is dropped and one at
                // 6000 is accepted.
                if (nowTime - lastClickTime < clickIntervalMs)
                    return;

                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.clickSound);

                // Dismisses only while the activity is alive and the dialog is showing; the
                // callback below runs either way.
                if (!activity.isFinishing() && isShowing())
                    dismiss();

                if (callback != null)
                    callback.onConfirm();
            }
        });


        return this;
    }

    @Override
    public void onClick(View v)
    {
        // Debounce: prevent duplicate actions on rapid taps
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - lastClickTime < clickIntervalMs)
            return;
        // The timestamp is updated before the id check, so any accepted tap counts against the
        // close button too.
        lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance(activity).playSound(SoundManager.clickSound);

        if (v.getId() == ResourceIds.remove_ads_buy)
        {
            GamePreferences.getInstance();
            if (!GamePreferences.isNetworkConnected(activity))
            {
                Toast.makeText(activity, activity.getString(StringIds.no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            // billingHelper is set in the constructor, so the details checks are what block taps
            // made before onSkuDetailsLoaded has run.
            if (billingHelper == null || removeAdsDetails == null || removeAdsDetails.getSkuDetails() == null)
            {
                Toast.makeText(activity, activity.getString(StringIds.product_unavailable), Toast.LENGTH_SHORT).show();
                return;
            }
            billingHelper.startPurchase(removeAdsDetails);
        }
    }


}
