/*
 * Runs in-app purchases for one store category. initBillingClient builds the client with this
 * object as the purchase-update listener and connects. After a successful setup it queries product
 * details for the category and passes them to onSkuDetailsLoaded. startPurchase shows a blocking
 * overlay, remembers the product and launches the billing flow. The update callback a() hides the
 * overlay, calls onRemoveAdsPurchased or onPurchaseCompleted, then acknowledges the purchase and
 * consumes everything except remove-ads. The client, the loaded details, the pending product and
 * purchaseInProgress carry state between these calls, and destroyBillingClient ends the
 * connection.
 */
package billing;

import R0.a_2;
import R0.b_2;
import R0.c_2;
import R0.d_2;
import R0.e_2;
import R0.f_2;
import R0.i_2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.g_2;
import com.dorlario.courtpiece.SuperMarket;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.cards.UiScale;
import res.ColorIds;
import utility.GamePreferences;

/**
 * Implementing i_2 lets initBillingClient register this object, so purchase results arrive in
 * a(d_2, List).
 */
public abstract class PurchaseHelper implements i_2 {

    protected final String logTag = "__PurchaseHelper__";

    /*Product Ids*/
    public final String coinPackSkus[] = {
            "coinspacksmall",
            "coinspackmedium",
            "coinspacklarge",
            "coinspackextralarge",
            "courtpiececoinspacksuperlarge",
            "courtpieceremoveads",
            "courtpiecespecialoffer"};

    /**
     * The coin list also contains the remove-ads and special-offer ids, seven entries in all; the
     * reorder in querySkuDetails relies on its index positions.
     */
    public final String diamondPackSkus[] = {
            "courtpiecediampack1",
            "courtpiecediampack2",
            "courtpiecediampack3",
            "courtpiecediampack4",
            "courtpiecediampack5",
    };

    public final String comboPackSkus[] = {
            "courtpiececombopack1",
            "courtpiececombopack2",
            "courtpiececombopack3",
            "courtpiececombopack4",
            "courtpiececombopack5",
    };

    public final String removeAdsSku = "courtpieceremoveads";
    
    public final String specialOfferSku = "courtpiecespecialoffer";

    /**
     * In micros, 10000000 is 10 units of the price's currency.
     */
    public final long priceLimitMicros = ((long) 10000000);

    /**
     * Used as the numerator when createOverlay sizes the progress bar.
     */
    public final int loadingBarScale = 50;

    private com.android.billingclient.api.a_2 billingClient;
    protected Activity activity;
    /**
     * Last list delivered by the details query, possibly reordered; startPurchase refuses to run
     * while it is null or empty.
     */
    private List skuDetails;
    /**
     * Copy of the skus given to initBillingClient; querySkuDetails builds its own list from the
     * category instead.
     */
    private ArrayList skuIds;
    FrameLayout overlay;
    /**
     * Set after the flow is launched and cleared by the update callback; while false, updates only
     * hide the overlay.
     */
    boolean purchaseInProgress = false;

    /**
     * Product from the most recent startPurchase, passed to onPurchaseCompleted; it is not cleared
     * after use.
     */
    private ProductInfo pendingProduct;

    /* Called after the remove-ads purchase; override to handle it */
    public void onRemoveAdsPurchased() {

    }

    /**
     * Called from the update callback when the response code is 7; it does nothing by default.
     */
    public void onItemAlreadyOwned() {
          
    }


    /**
     * Consumes the purchase with this token; the callback only logs the code and message, so
     * nothing here reacts to a failed consume.
     */
    private void consumePurchase(String purchaseToken) {
        Log.d(logTag, "ConsumePurchase: ");
        d_2 consumeParams =
                d_2.b()
                        .b(purchaseToken)
                        .a();
        e_2 listener = new e_2() {

            @Override
            public void a(com.android.billingclient.api.d_2 billingResult, String token) {
                Log.d(logTag, "onConsumeResponse: code  --->  " + billingResult.b());
                Log.d(logTag, "onConsumeResponse: msg  --->  " + billingResult.a());
                Log.d(logTag, "purchaseToken: " + purchaseToken);
            }
        };

        billingClient.b(consumeParams, listener);
    }

    /**
     * Acts only when the purchase state c() equals 1, and only the first product id, b().get(0),
     * decides the remove-ads branch.
     */
    private void handlePurchase(final Purchase purchase) {
        Log.d(logTag, "HandlePurchase: ");
        //purchase was finished
        if (purchase.c() == 1) {

            if (purchase.b().get(0).contentEquals(removeAdsSku)) {
                onRemoveAdsPurchased();
            } else {
                // purchase.e() fills the quantity parameter of onPurchaseCompleted.
                onPurchaseCompleted(pendingProduct, purchase.e());
            }
            
            // acknowledge the purchase; everything but remove-ads is consumed afterwards
            a_2 params = a_2.b()
                    .b(purchase.d())
                    .a();
            b_2 listener = new b_2() {
                @Override
                public void a(com.android.billingclient.api.d_2 billingResult) {
                   
                    Log.d(logTag, "onAcknowledgePurchaseResponse: ");
                    // Consuming starts only inside the acknowledge callback, whatever its result
                    // code, so acknowledge and consume never run at once for one token.
                    if (!purchase.b().get(0).contentEquals(removeAdsSku)) {
                        consumePurchase(purchase.d());
                    } 
                }
            };

            billingClient.a(params, listener);

        }

    }

    /**
     * Builds one "inapp" query entry per id in the category's list and sends them together. The
     * category must be one of the three store constants; otherwise skuList stays null and
     * skuList.iterator() throws.
     */
    private void querySkuDetails(int category) {
        Log.d(logTag, "QuerySkuDetails: ");

        List skuList = null;

        if (category == SuperMarket.COIN_STORE) {
            skuList = new ArrayList<>(Arrays.asList(coinPackSkus));
        } else if (category == SuperMarket.DIAMOND_STORE) {
            skuList = new ArrayList<>(Arrays.asList(diamondPackSkus));
        } else if (category == SuperMarket.COIN_AND_DIAMOND_STORE) {
            skuList = new ArrayList<>(Arrays.asList(comboPackSkus));
        }

        List<g_2.b_2> params = new ArrayList<>();

        Iterator itr = skuList.iterator();
        while (itr.hasNext()) {
            g_2.b_2 param = g_2.b_2
                    .a()
                    .b((String) itr.next())
                    .c("inapp")
                    .a();

            params.add(param);
        }

        g_2 skuDetailsParams = g_2.a()
                .b(params)
                .a();
        f_2 listener = new f_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult, List skuDetailsList) {
                // A null list returns early, leaving skuDetails as it was and skipping
                // onSkuDetailsLoaded.
                if (skuDetailsList == null) {
                    Log.d(logTag, "onSkuDetailsResponse: @NULL");
                    return;
                }
                // Needs at least three entries, or remove(2) throws. Example with A..G: reverse
                // gives G,F,E,D,C,B,A; moving indices 2, 1, 0 to the end gives G,F,D,C,B,A,E, then
                // G,D,C,B,A,E,F, then D,C,B,A,E,F,G.
                if (skuDetailsList.size() > 0 && category == SuperMarket.COIN_STORE) {
                    Collections.reverse(skuDetailsList);
                    skuDetailsList.add(skuDetailsList.remove(2));
                    skuDetailsList.add(skuDetailsList.remove(1));
                    skuDetailsList.add(skuDetailsList.remove(0));
                }
                Log.d(logTag, "onSkuDetailsResponse: ---> billingResult[" + billingResult.b() + "  |  " + billingResult.a() + "]");
                Log.d(logTag, "onSkuDetailsResponse: ---> skuDetailsList[" + skuDetailsList.toString() + "]");
                // Stored before the callback, so a startPurchase called from onSkuDetailsLoaded
                // already passes its skuDetails check.
                skuDetails = skuDetailsList;
                onSkuDetailsLoaded(skuDetails);


                Log.d(logTag, "onSkuDetailsResponse() called with: skuDetailsListCoins = [" + billingResult + "], skuDetailsList = [" + skuDetailsList + "]");
            }
        };

        billingClient.f(skuDetailsParams, listener);
    }

    @Override
    public void a(com.android.billingclient.api.d_2 billingResult, List purchases) {
        // Runs before the purchaseInProgress check, so the overlay is cleared even for updates
        // this helper did not start.
        hideOverlay();
        if (!purchaseInProgress) return;
        purchaseInProgress = false;
        Log.d(logTag, "onPurchasesUpdated: ");
        // response code 0: OK, 7: item already owned
        if (billingResult.b() == 0
                && purchases != null && purchases.size() > 0) {

            // Only the last entry of the purchases list is passed to handlePurchase.
            handlePurchase((Purchase) purchases.get(purchases.size() - 1));

        } else if (billingResult.b() == 7) {
            onItemAlreadyOwned();
        } else {
            Log.d(logTag, "onPurchasesUpdated: --->  ERROR");
            onPurchaseError();
        }
    }

    public abstract void onSkuDetailsLoaded(List skuDetailList);

    public abstract void onPurchaseError();

    public abstract void onPurchaseCompleted(ProductInfo product, int quantity);

    /**
     * The field is nulled after ending the connection, so later calls only log.
     */
    public void destroyBillingClient() {
        Log.d(logTag, "DestroyBillingClient: ");
        if (billingClient != null)
        {
            Log.d(logTag, "DestroyBillingClient: ---------------->   ");
            billingClient.c();
            billingClient = null;
        }
    }

    /**
     * Builds a full-screen overlay with a centred spinner, attaches it above the activity's
     * content and leaves it hidden until showOverlay. activity must already be set.
     */
    void createOverlay()
    {
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(activity.getResources().getColor(ColorIds.overlayColor));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(overlay,layoutParams);

        ProgressBar progressBar = new ProgressBar(activity);
        // Integer arithmetic; for example a game height of 720 and a screen width of 360 dp give
        // 720 * 50 / 360 = 100.
        int loadingBarSize = (GamePreferences.getGameHeightLandscape() * loadingBarScale)
                / UiScale.getInstance().getScreenWidthDp();

        FrameLayout.LayoutParams layoutParamsLoadingBar = new FrameLayout.LayoutParams(
                loadingBarSize,
                loadingBarSize,
                Gravity.CENTER
        );

        overlay.addView(progressBar,layoutParamsLoadingBar);
        overlay.setVisibility(View.GONE);
        // swallow clicks so they don't reach the views below the overlay
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    
    /**
     * Any other category value does nothing, and no client is created.
     */
    public void initForCategory(Activity activity, int category) {
        if (category == SuperMarket.COIN_STORE) {
            initBillingClient(activity, coinPackSkus, SuperMarket.COIN_STORE);
        } else if (category == SuperMarket.DIAMOND_STORE) {
            initBillingClient(activity, diamondPackSkus, SuperMarket.DIAMOND_STORE);
        } else if (category == SuperMarket.COIN_AND_DIAMOND_STORE) {
            initBillingClient(activity, comboPackSkus, SuperMarket.COIN_AND_DIAMOND_STORE);
        }
    }

    public void initWithSkus(Activity activity, String[] skus) {
        // Category COIN_STORE makes the details query use coinPackSkus and the coin reorder; skus
        // only reaches skuIds.
        initBillingClient(activity, skus, SuperMarket.COIN_STORE);
    }

    /**
     * Each call builds a new overlay and a new client without ending a previous client. The
     * activity field is assigned first because createOverlay reads it.
     */
    public void initBillingClient(Activity activity, String[] skus, int category) {
        this.activity = activity;
        skuIds = new ArrayList<>(Arrays.asList(skus));
        createOverlay();
        Log.d(logTag, "InitPurchase: " + skuIds.toString());
        billingClient = com.android.billingclient.api.a_2.e(activity)
                .b()
                .d(this) // purchase updates are delivered to a() above
                .a();
        // The details query runs only when setup returns code 0; a disconnect is only logged, with
        // no reconnect here.
        billingClient.g(new c_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult) {
                Log.d(logTag, "onBillingSetupFinished: ");
                if (billingResult.b() == 0) {
                    querySkuDetails(category);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(logTag, "onBillingServiceDisconnected: ");
            }
        });
    }

    public void startPurchase(ProductInfo product) {
        Log.d(logTag, "StartPurchase: ");
        if (skuDetails == null || skuDetails.size() == 0 || product == null || product.getSkuDetails() == null) {
            Log.d(logTag, "StartPurchase: @NULL");
            return;
        }
        showOverlay();
        // Saved before the flow starts, so the update callback can find it.
        pendingProduct = product;
        ImmutableList productDetailsParamsList;
        productDetailsParamsList = ImmutableList.of(
                com.android.billingclient.api.c_2.b_2.a()
                        .b(product.getSkuDetails())
                        .a()
        );
        com.android.billingclient.api.c_2 billingFlowParams = com.android.billingclient.api.c_2.a()
                .b(productDetailsParamsList)
                .a();

        // The result of launching the flow is only logged; purchaseInProgress is set whatever it
        // returns.
        Log.d(logTag, "StartPurchaseFlow: ---------->" + billingClient.d(activity, billingFlowParams));
        purchaseInProgress = true;
    }

    void showOverlay()
    {
        if(overlay != null)
            overlay.setVisibility(View.VISIBLE);
    }

    /**
     * Posts to the main looper after 500 ms, so it can be called from any thread, and the overlay
     * stays up half a second after a result.
     */
    public void hideOverlay()
    {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(overlay!= null)
                    overlay.setVisibility(View.GONE);
            }
        },500);
    }
}
