/*
 * Presents a single in-app offer, "courtpiecespecialoffer", and grants its rewards when the
 * purchase completes. onCreate lays out the screen, wires the offer button and then starts a
 * PurchaseHelper that asks for the product's details. When the details arrive, onSkuDetailsLoaded
 * builds purchaseItem and labels the button; until then a tap only shows an error toast. A
 * completed purchase removes ads, adds coins and diamonds and records an achievement. The close
 * button destroys the billing client, posts a message to HomeScreen.uiHandler and finishes.
 */
package com.dorlario.courtpiece;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.f_2;

import Popups.MessagePopup;

import billing.PurchaseHelper;
import billing.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import app.cards.UiScale;
import app.cards.Achievement;
import utility.GamePreferences;
import utility.MessageType;
import utility.MyStrokeButton;
import app.cards.SoundManager;

public class SpecialOffer extends Activity {
    /**
     * Created in setupPurchase; set back to null when the close button destroys its billing
     * client, after which offer taps only show an error toast.
     */
    private PurchaseHelper purchaseHelper;
    /**
     * Stays null until onSkuDetailsLoaded runs, which is what gates the offer button.
     */
    private ProductInfo purchaseItem;
    protected String logTag = "__Popup_Special__";
    /**
     * Time of the last accepted offer tap from SystemClock.elapsedRealtime; starting at 0 lets the
     * first tap through unless the device booted less than a second earlier.
     */
    private long lastClickTime = 0;

    /**
     * A nonzero stored player id that differs from this process id finishes the task and opens
     * Splash; onCreate stops as soon as this returns true.
     */
    private boolean checkProcessAndRedirect() {
        if (GamePreferences.getPlayerId() != 0 && GamePreferences.getPlayerId() != android.os.Process.myPid()) {
            finishAffinity();
            startActivity(new Intent(this, Splash.class));
            return true;
        }
        return false;
    }

    /**
     * Shows a message popup whose only button is labelled OK.
     */
    private void showDialog(MessageType type, String msg) {
        // The title is the message type's enum name in lower case; the single left button is
        // passed null as its listener.
        new MessagePopup(this).setTitle(type.name().toLowerCase()).setMessage(msg).addLeftButton(R.drawable.click_bv_iv_green_button,
                getResources().getColor(R.color.greenOuter), UiScale.appContext.getString(R.string._TextOK), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Transparen11 style is applied on API 26 only, before super.onCreate so it is in the
        // theme when the window is set up.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        if (checkProcessAndRedirect()) return;

        // The layout must be set first, since setImmersiveMode, layoutViews and the button setup
        // all read views.
        setContentView(R.layout.activity_special_offer);
        setImmersiveMode();
        layoutViews();
        setupOfferButton();
        // The offer button is live before this runs, but the null checks in its listener keep it
        // harmless until details load.
        setupPurchase();
        // An ad is shown on opening only while HomeScreen.adCompleted is set; starting a purchase
        // clears that flag.
        if (HomeScreen.adCompleted) {
            GamePreferences.getInstance().adManager.showAd();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the same system UI flags each time the window regains focus, alongside the
        // listener installed in setImmersiveMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Sets the flags now and re-applies them whenever a change clears SYSTEM_UI_FLAG_FULLSCREEN;
     * on API 28 and up it also sets the cutout mode to never, both now and in the listener.
     */
    private void setImmersiveMode() {
        // Hide the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        getWindow().getAttributes().layoutInDisplayCutoutMode =
                                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    private void setupOfferButton() {
        findViewById(R.id.btnOffer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps under 1000 ms after the last accepted one are dropped: taps at 5000 and
                // 5600 ms start only one flow, a third at 6100 ms passes.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(SpecialOffer.this).play(SoundManager.clickSound);
                GamePreferences.getInstance();

                // lastClickTime is already updated at this point, so a retry within a second of a
                // failed connectivity check is ignored as well.
                if (!GamePreferences.isNetworkAvailable(SpecialOffer.this)) {
                    Toast.makeText(SpecialOffer.this, getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Product details arrive asynchronously. Until onSkuDetailsLoaded has built
                // purchaseItem, taps only show an error toast.
                if (purchaseHelper == null || purchaseItem == null || purchaseItem.getSkuDetails() == null) {
                    Toast.makeText(SpecialOffer.this, getString(R.string.SomethingWrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                // adCompleted is cleared before the purchase flow opens; onCreate reads it to
                // decide whether to show an ad.
                HomeScreen.adCompleted = false;
                purchaseHelper.startPurchase(purchaseItem);
            }
        });
    }

    private void setupPurchase() {
        Log.d(logTag, "setPurchaseData: ------->   ");

        purchaseHelper = null;
        // Anonymous PurchaseHelper whose callbacks feed billing results back into this screen's
        // views, popups and stored balances.
        purchaseHelper = new PurchaseHelper() {
            @Override
            public void onItemAlreadyOwned() {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");
            }

            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");
                // Any purchase error shows an alert popup, while an already-owned item is only
                // logged.
                showDialog(MessageType.ALERT, SpecialOffer.this.getResources().getString(R.string._TextUnableToPurchase));
            }

            @Override
            public void onPurchaseCompleted(ProductInfo storeItem, int quantity) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");
                // Coins grow by getPriceMicros() times quantity and diamonds by 25 per unit, so
                // quantity 2 adds twice the price value and 50 diamonds; the popup reports the
                // same two products.
                GamePreferences.setAdsRemoved(true);
                GamePreferences.setCoins(GamePreferences.getCoins() + (storeItem.getPriceMicros() * quantity));
                GamePreferences.setDiamonds(GamePreferences.getDiamonds() + (25 * quantity));
                ArrayList<String> items = new ArrayList<>();
                showDialog(MessageType.CONGRATS, UiScale.formatAmount(storeItem.getPriceMicros() * quantity, false) + " Coins and " + UiScale.formatAmount((25 * quantity), false) + " Diamonds added in your account." + " Enjoy Ad Free Gameplay.");
                // Only when addLevelProgress returns true is an "a-Remove Ads" entry added;
                // otherwise showUnlockedList receives an empty list.
                if (GamePreferences.addLevelProgress(Achievement.a_RemoveAds.key, 1)) items.add("a-" + "Remove Ads");
                UiScale.showUnlockedList(SpecialOffer.this, items);
            }

            @Override
            public void onSkuDetailsLoaded(List list) {
                // Details can arrive after the screen has started finishing, in which case no item
                // is built and no view is touched.
                if (isFinishing())
                    return;

                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");
                // The list needs at least one entry; the last one is the one used.
                f_2 skuDetails = (f_2) list.get(list.size() - 1);
                // The item combines fixed values with the loaded details, and the offer button
                // then shows the item's getCurrencyCode result.
                purchaseItem = new ProductInfo("courtpiecespecialoffer", 2500000L, 25, skuDetails.a().a(), 0, skuDetails);
                ((TextView) findViewById(R.id.btnOffer)).setText(String.valueOf(purchaseItem.getCurrencyCode()));
            }
        };
        // Asks for details of this single product id; they come back through onSkuDetailsLoaded.
        purchaseHelper.initWithSkus(this, new String[]{"courtpiecespecialoffer"});
    }

    /**
     * Each block scales one base and derives the rest from it, so proportions hold at any scale:
     * base 347 gives a 563 by 347 frame with top margin 2, and base 58 gives a close button 54
     * wide with 13 for each margin.
     */
    private void layoutViews() {
        int h = UiScale.scale(347);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frmMain).getLayoutParams();
        params.width = h * 563 / 347;
        params.height = h;
        params.topMargin = h * 2 / 347;

        h = UiScale.scale(330);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmContent).getLayoutParams();
        params.width = h * 547 / 330;
        params.height = h;

        h = UiScale.scale(58);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btnclose).getLayoutParams();
        params.width = h * 54 / 58;
        params.height = h;
        params.topMargin = h * 13 / 58;
        params.rightMargin = h * 13 / 58;

        h = UiScale.scale(50);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btnOffer).getLayoutParams();
        params.width = h * 130 / 50;
        params.height = h;
        params.rightMargin = h * 7 / 50;

        ((MyStrokeButton) findViewById(R.id.btnOffer)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
        ((MyStrokeButton) findViewById(R.id.btnOffer)).setTypeface(UiScale.font);
        ((MyStrokeButton) findViewById(R.id.btnOffer)).setPadding(0, 0, 0, UiScale.scale(7));


        // Close drops the helper after destroying its billing client, posts a message with what =
        // 28 to HomeScreen.uiHandler, and then finishes with only an exit animation. Any exception
        // from these steps is printed, and finish still runs.
        findViewById(R.id.btnclose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoundManager.getInstance(SpecialOffer.this).play(SoundManager.clickSound);
                try {
                    if (purchaseHelper != null) {
                        purchaseHelper.destroyBillingClient();
                        purchaseHelper = null;
                    }
                    Message msg = new Message();
                    msg.what = 28;
                    HomeScreen.uiHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                overridePendingTransition(0, R.anim.intoup);

            }
        });

    }
}
