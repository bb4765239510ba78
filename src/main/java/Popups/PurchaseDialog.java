/*
 * Shows the special-offer popup and runs a single in-app purchase through a PurchaseHelper. The
 * constructor sizes the views, wires the buy button and starts the helper with one product id,
 * then shows the dialog. Later, the helper's onSkuDetailsLoaded callback fills specialOffer, and
 * the buy button starts a purchase only once that field is set. A completed purchase raises the
 * chips and diamonds stored in GamePreferences, animates and rewrites the counters on the host
 * screen, opens a congratulation popup and may show an achievement row. The buy and close buttons
 * share one lastClickTime, so an accepted tap on either blocks both for a second.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cards.Achievement;
import app.cards.BaseAction;
import app.cards.CoinAnimator;
import app.cards.RowAnimator;
import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.DialogStyles;
import app.res.DimenIds;
import app.res.DrawableIds;
import res.ResourceIds;
import app.res.StringIds;
import app.res.ViewIds;
import billing.ProductInfo;
import billing.PurchaseHelper;

import com.android.billingclient.api.f_2;
import com.dorlario.courtpiece.HomeScreen;

import java.util.ArrayList;
import java.util.List;

import utility.GamePreferences;
import utility.TextViewOutline;

public class PurchaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Time in SystemClock.elapsedRealtime milliseconds of the last accepted tap. It is shared by
     * onClick and the close listener, so the two are throttled together.
     */
    public long lastClickTime = 0;
    /**
     * Taps that come less than 1000 ms after the last accepted one are dropped without sound or
     * action.
     */
    public final long clickDelayMs = 1000;
    Activity activity;

    private PurchaseHelper purchaseHelper;
    /**
     * Stays null until onSkuDetailsLoaded receives a non-empty list, so an early tap on the buy
     * button only shows the productUnavailable toast.
     */
    private ProductInfo specialOffer;

    public PurchaseDialog(Activity activity) {
        super(activity, DialogStyles.dialogTheme);

        setContentView(DimenIds.popupSpecialOffer);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = DialogStyles.popupAnimation;

        this.activity = activity;
        // These calls need the content view set above. initPurchaseHelper comes last because its
        // details callback writes into the buy button found here.
        layoutViews();
        bindButtons();
        initPurchaseHelper();

        // When HomeScreen.returningFromStore is set, the shared UiScale instance for this activity
        // is refreshed. This happens after layoutViews has already used UiScale sizes.
        if (HomeScreen.returningFromStore) {
            UiScale.getInstance(activity, activity.getApplicationContext()).refresh();
        }

        // The dialog is not shown for a finishing activity, and it is not shown a second time if
        // it is already up.
        if (!this.activity.isFinishing() && !isShowing()) {
            // The window is kept non-focusable while it appears, and the activity's system UI
            // flags are copied onto the dialog's decor view. This way showing the dialog keeps the
            // activity's immersive bars hidden. Focus is given back by clearFlags at the end.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();
            // re-apply the activity's system UI flags when the bars come back
            decorView.setOnSystemUiVisibilityChangeListener(it -> {
                // The listener runs on every visibility change. It only acts when the fullscreen
                // bit has been cleared, which means the bars came back, and then it copies the
                // activity's flags again.
                if ((it & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Opens a MessagePopup with one OK button. The button's callback only runs the default
     * onConfirm, so closing the popup has no further effect.
     */
    private void showMessage(String title, String message) {
        new MessagePopup(activity).setTitle(title).setMessage(message).addLeftButton(
                DrawableIds.okButton,
                activity.getResources().getColor(ViewIds.buttonTextColor),
                activity.getResources().getString(StringIds.ok),
                new PopupCallback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                    }
                });
    }

    private void bindButtons() {
        findViewById(ResourceIds.buyNow).setOnClickListener(this);
    }

    /**
     * Each block scales one reference size with UiScale.scaledSize and derives the other sizes and
     * margins by the same ratio, so the design proportions hold at any scale. For example, if
     * scaledSize(360) returns 540, the panel becomes 640*540/360 = 960 wide.
     */
    private void layoutViews() {
        int panelHeight = UiScale.scaledSize(360);
        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) findViewById(ResourceIds.offerPanel).getLayoutParams());
        params.height = panelHeight;
        // The multiplication comes before the division, so integer truncation happens only once at
        // the end.
        params.width = 640 * panelHeight / 360;

        int closeSize = UiScale.scaledSize(47);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.offerClose).getLayoutParams();
        params.width = closeSize;
        params.height = closeSize;
        // Margins follow closeSize. At closeSize 47 the left margin is 300 and the bottom margin
        // 155; at 94 they double to 600 and 310.
        params.leftMargin = 300 * closeSize / 47;
        params.bottomMargin = 155 * closeSize / 47;

        int buttonHeight = UiScale.scaledSize(44);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.buyNow).getLayoutParams();
        params.height = buttonHeight;
        params.width = 134 * buttonHeight / 44;
        params.topMargin = 140 * buttonHeight / 44;
        ((TextViewOutline) findViewById(ResourceIds.buyNow)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaledSize(20));
        ((TextViewOutline) findViewById(ResourceIds.buyNow)).setTypeface(UiScale.gameFont);
        ((TextViewOutline) findViewById(ResourceIds.buyNow)).setPadding(0, 0, 0, UiScale.scaledSize(2));
        ((TextViewOutline) findViewById(ResourceIds.buyNow)).setOutlineSize(UiScale.scaledSize(2));

    }


    /**
     * Creates an anonymous PurchaseHelper whose overridden callbacks carry every purchase outcome
     * back into this dialog, then starts it with the single product id that specialOffer is built
     * for.
     */
    private void initPurchaseHelper() {
        purchaseHelper = null;
        purchaseHelper = new PurchaseHelper() {
            @Override
            public void onItemAlreadyOwned() {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");
            }

            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");
                // On an error only an alert popup appears; nothing stored is changed.
                showMessage("alert", activity.getResources().getString(StringIds.purchaseError));
            }

            @Override
            public void onPurchaseCompleted(ProductInfo product, int unitCount) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");
                SoundManager.getInstance(activity).play(SoundManager.purchaseSuccess);
                // The stored totals are written before the animations start, so each animation's
                // end action reads the new totals. Chips grow by priceMicros times unitCount and
                // diamonds by quantity times unitCount; for example, quantity 50 with unitCount 2
                // adds 100 diamonds.
                GamePreferences.setPurchased(true);
                long chips = GamePreferences.getChips();
                GamePreferences.setChips(chips + (product.getPriceMicros() * unitCount));
                GamePreferences.setDiamonds(GamePreferences.getDiamonds() + (product.getQuantity() * unitCount));
                // The counters of the screen it is opened on: the home screen or the luxury shop.
                final boolean home = activity instanceof HomeScreen;
                // The counter and root view ids depend on whether the host activity is HomeScreen.
                // Any other host must contain txt_coins, txt_diamonds and root_layout, or the
                // lookups below find nothing.
                final int coinsText = home ? res.R.id.hs_tv_user_coin_value : res.R.id.txt_coins, diamondsText = home ? res.R.id.hs_tv_user_diamond_value : res.R.id.txt_diamonds;
                final int homeRoot = home ? ResourceIds.homeRoot : res.R.id.root_layout;
                // The animation runs over the root FrameLayout from the counter view, using the
                // credited amount. Its end action sets the counter text from the stored total, not
                // from the animated amount.
                new CoinAnimator(activity).animate(activity.findViewById(coinsText), (FrameLayout) activity.findViewById(homeRoot), (product.getPriceMicros() * unitCount), new BaseAction() {
                    @Override
                    public void run() {
                        super.run();
                        ((TextView) activity.findViewById(coinsText)).setText(UiScale.formatAmount(GamePreferences.getChips(), false));
                    }
                });

                new CoinAnimator(activity).animate(activity.findViewById(diamondsText), (FrameLayout) activity.findViewById(homeRoot), (product.getQuantity() * unitCount), new BaseAction() {
                    @Override
                    public void run() {
                        super.run();
                        ((TextView) activity.findViewById(diamondsText)).setText(UiScale.formatAmount(GamePreferences.getDiamonds(), false));
                    }
                });
                // These lists stay empty unless the achievement below advances. RowAnimator is
                // still created with them either way.
                ArrayList<String> titles = new ArrayList<>();
                ArrayList<Integer> icons = new ArrayList<>();

                showMessage("Congrats", UiScale.formatAmount((product.getPriceMicros() * unitCount), false) + " Coins and " + UiScale.formatAmount(50 * unitCount, false) +
                        " Diamonds have been added in your account. Enjoy Ad Free Gameplay.");

                Achievement achievement = Achievement.a_RemoveAds;
                // Adds 1 to the achievement's progress. Only a true result adds its title and icon
                // to the rows.
                if (GamePreferences.addLevelProgress(achievement.key, 1)) {
                    titles.add(achievement.getTitle(activity));
                    icons.add(achievement.getIcon());
                }
                // The row animation is attached to this dialog's window, not to the activity's
                // window.
                new RowAnimator(activity, PurchaseDialog.this.getWindow(), titles, icons, null);

            }

            @Override
            public void onSkuDetailsLoaded(List skuDetailsList) {
                // A finishing activity, a null list or an empty list leaves specialOffer null, so
                // the buy button keeps reporting the product as unavailable.
                if ((activity.isFinishing()) || skuDetailsList == null) return;
                if (skuDetailsList == null || skuDetailsList.size() == 0) return;
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");
                // the offer is taken from the last entry of the response
                f_2 skuDetails = (f_2) skuDetailsList.get(skuDetailsList.size() - 1);

                // Uses the same product id passed to initWithSkus, with the loaded details object
                // kept inside so that startPurchase can use it.
                specialOffer = new ProductInfo(
                        "courtpiecespecialoffer",
                        10000000,
                        50,
                        skuDetails.a().a(),
                        0,
                        skuDetails
                );

                ((TextView) PurchaseDialog.this.findViewById(ResourceIds.buyNow)).setText(String.valueOf(specialOffer.getCurrencyCode()));
            }
        };
        purchaseHelper.initWithSkus(activity, new String[]{"courtpiecespecialoffer"});
    }

    /**
     * Installs the close-button handler and returns this dialog for chaining. In this class the
     * close button has no click listener until this is called.
     */
    public PurchaseDialog setOnCloseListener(PopupCallback listener) {
        findViewById(ResourceIds.offerClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares lastClickTime with onClick, so a close tap right after a buy tap is
                // ignored.
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).play(SoundManager.buttonClick);
                // The dialog is dismissed only while it is showing for a live activity, but the
                // listener is notified in every case that passes the throttle.
                if (!activity.isFinishing() && isShowing()) dismiss();
                if (listener != null) listener.onConfirm();
            }
        });
        return this;
    }

    @Override
    public void onClick(View view) {
        // The same one-second throttle as the close button. Because the check uses the shared
        // timestamp, an accepted tap here also blocks the close button.
        if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(activity).play(SoundManager.buttonClick);
        int id = view.getId();
        if (id == ResourceIds.buyNow) {
            GamePreferences.getInstance();
            // Connectivity is checked first. When offline, the tap only shows the noInternet toast
            // and nothing else happens.
            if (!GamePreferences.isNetworkConnected(activity)) {
                Toast.makeText(activity, activity.getString(StringIds.noInternet), Toast.LENGTH_SHORT).show();
            } else {
                // The helper, the loaded offer and its details object must all exist. If any is
                // missing, the productUnavailable toast is shown instead of starting a purchase.
                if (purchaseHelper != null && specialOffer != null && specialOffer.getSkuDetails() != null) {
                    purchaseHelper.startPurchase(specialOffer);
                } else {
                    Toast.makeText(activity, activity.getString(StringIds.productUnavailable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
