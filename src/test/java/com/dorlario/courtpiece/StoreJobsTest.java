/*
 * Exercises the SuperMarket tabs, the home special offer popup, the GiftStore luxury items and the
 * remove-ads popup. Every purchase goes through a_2. Without setNextPurchase a tap shows "alert"
 * and grants nothing; with it the grant follows, scaled by the second argument. The tests also
 * check the product id each store slot launches, the offline toast, the diamond-for-coins trade
 * and the achievement for the fifteenth luxury item.
 */
package com.dorlario.courtpiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.billingclient.api.a_2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import Popups.CoinQuantityDialog;
import app.cards.UiScale;
import utility.GamePreferences;

/** Stores: SuperMarket packs, the luxury shop and the remove-ads popup. */
public class StoreJobsTest extends MenuTestBase {

    private static SuperMarket store(int storeType) {
        // The storeType extra picks the tab the store opens on.
        SuperMarket store = start(SuperMarket.class, intent(SuperMarket.class).putExtra("storeType", storeType));
        idle(1000);
        return store;
    }

    private static void tap(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Clicks, then idles 1500 ms so the purchase flow and its popup have run.
        idle(1500);
    }

    @Test
    public void superMarketSellsPacksOnlyWhenPaid() {
        GamePreferences.setChips(1000);
        SuperMarket store = store(SuperMarket.COIN_STORE);
        assertEquals(UiScale.formatAmount(50000, false), text(store, R.id.tv_coin_amount1));

        tap(store, R.id.tv_coin_buy1);
        assertEquals(1000, GamePreferences.getChips());
        assertEquals("alert", popupTitle());

        a_2.setNextPurchase(0, 2);
        tap(store, R.id.tv_coin_buy1);
        // A quantity of 2 doubles the 50,000-chip pack: 1000 + 100,000.
        assertEquals(1000 + 2 * 50000, GamePreferences.getChips());
        assertEquals("congrats", popupTitle());

        // each slot of each tab launches its own product
        String[] coinPacks = {"coinspacksmall", "coinspackmedium", "coinspacklarge", "coinspackextralarge", "courtpiececoinspacksuperlarge"};
        int[][] buttons = {
                {R.id.tv_coin_buy1, R.id.tv_coin_buy2, R.id.tv_coin_buy3, R.id.tv_coin_buy4, R.id.tv_coin_buy5},
                {R.id.tv_diamond_buy1, R.id.tv_diamond_buy2, R.id.tv_diamond_buy3, R.id.tv_diamond_buy4, R.id.tv_diamond_buy5},
                {R.id.tv_combo_buy1, R.id.tv_combo_buy2, R.id.tv_combo_buy3, R.id.tv_combo_buy4, R.id.tv_combo_buy5}};
        int[] tabs = {R.id.rb_coins, R.id.rb_diamonds, R.id.rb_combo};
        for (int tab = 0; tab < 3; tab++) {
            tap(store, tabs[tab]);
            for (int slot = 0; slot < 5; slot++) {
                tap(store, buttons[tab][slot]);
                // Coin packs have their own names, while diamond and combo ids are numbered slot +
                // 1; index tab picks the id the current tab should launch.
                String[] products = {coinPacks[slot], "courtpiecediampack" + (slot + 1), "courtpiececombopack" + (slot + 1)};
                assertEquals(products[tab], a_2.launchedProductId);
            }
        }
    }

    @Test
    public void paidDiamondAndComboPacksGrantTheirAmounts() {
        GamePreferences.setChips(1000);
        GamePreferences.setDiamonds(5);
        SuperMarket store = store(SuperMarket.DIAMOND_STORE);
        // Diamond pack 1 gives 10 diamonds (5 becomes 15) and leaves chips alone; combo pack 1
        // adds 100,000 chips and another 10 diamonds (15 becomes 25).
        assertEquals("10", text(store, R.id.tv_diamond_amount1));
        a_2.setNextPurchase(0, 1);
        tap(store, R.id.tv_diamond_buy1);
        assertEquals(15, GamePreferences.getDiamonds());
        assertEquals(1000, GamePreferences.getChips());

        tap(store, R.id.rb_combo);
        a_2.setNextPurchase(0, 1);
        tap(store, R.id.tv_combo_buy1);
        assertEquals(1000 + 100000, GamePreferences.getChips());
        assertEquals(25, GamePreferences.getDiamonds());
    }

    @Test
    public void paidSpecialOfferOnHomeCreditsTheHomeCounters() {
        HomeScreen home = startFromLauncher();
        GamePreferences.setChips(1000);
        GamePreferences.setDiamonds(5);
        a_2.setNextPurchase(0, 1);
        // The offer popup shown when home starts is the latest dialog. Buying it adds 10,000,000
        // chips and 50 diamonds (1000 becomes 10,001,000, 5 becomes 55) and refreshes the home
        // counter.
        latestDialog().findViewById(res.ResourceIds.buyNow).performClick();
        idle(4000);
        assertEquals(10001000, GamePreferences.getChips());
        assertEquals(55, GamePreferences.getDiamonds());
        assertTrue(GamePreferences.isPurchased());
        assertEquals(UiScale.formatAmount(10001000, false), text(home, R.id.hs_tv_user_coin_value));
    }

    @Test
    public void unpaidOfferAndAlreadyOwnedPackGrantNothing() {
        startFromLauncher();
        GamePreferences.setChips(1000);
        latestDialog().findViewById(res.ResourceIds.buyNow).performClick();
        idle(1500);
        assertEquals("alert", popupTitle());
        assertFalse(GamePreferences.isPurchased());

        SuperMarket store = store(SuperMarket.COIN_STORE);
        // A queued result with 7 as its first argument is expected to grant nothing and show
        // "alert", like an unpaid tap.
        a_2.setNextPurchase(7, 1);
        tap(store, R.id.tv_coin_buy2);
        assertEquals(1000, GamePreferences.getChips());
        assertEquals("alert", popupTitle());
        assertFalse(GamePreferences.isPurchased());
    }

    @Test
    public void offlineStoreSaysSoAndStartsNoPurchase() {
        GamePreferences.setChips(1000);
        SuperMarket store = store(SuperMarket.COIN_STORE);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the store shows a toast and starts no purchase, so the queued
        // result is never used.
        shadowOf(network).setActiveNetworkInfo(null);
        a_2.setNextPurchase(0, 1);
        tap(store, R.id.tv_coin_buy1);
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, GamePreferences.getChips());
    }

    private static GiftStore shop() {
        GiftStore shop = start(GiftStore.class, intent(GiftStore.class));
        idle(1000);
        return shop;
    }

    private static void buy(GiftStore shop, int item) {
        // Buying taps the item and then confirms on the popup's right button.
        tap(shop, item);
        latestDialog().findViewById(res.ResourceIds.popupRightButton).performClick();
        idle(3000);
    }

    @Test
    public void giftStoreSellsLuxuryItemForCoins() {
        GamePreferences.setChips(12000);
        GiftStore shop = shop();
        buy(shop, R.id.item_buy_0_0);
        // Item 0_0 costs 5000 (12,000 becomes 7000), its label turns to "Purchased", and it counts
        // one toward a_PurchaseAny15Item.
        assertEquals(7000, GamePreferences.getChips());
        assertEquals("Purchased", text(shop, R.id.item_buy_0_0));
        assertEquals(1, GamePreferences.getLevelCount(app.cards.Achievement.a_PurchaseAny15Item.key));
    }

    @Test
    public void shortOfCoinsTradesDiamondsElseOpensCoinStore() {
        GamePreferences.setChips(5000);
        GamePreferences.setDiamonds(1);
        GiftStore shop = shop();
        // Item 0_1 costs more than the 5000 chips on hand, so a trade is offered. Confirming turns
        // 1 diamond into 10,000 chips (5000 becomes 15,000), and buying again leaves 5000.
        buy(shop, R.id.item_buy_0_1);
        Dialog trade = latestDialog();
        assertTrue(trade instanceof CoinQuantityDialog);
        trade.findViewById(res.ResourceIds.confirmButton).performClick();
        idle(3000);
        assertEquals(15000, GamePreferences.getChips());
        assertEquals(0, GamePreferences.getDiamonds());
        buy(shop, R.id.item_buy_0_1);
        assertEquals(5000, GamePreferences.getChips());
        assertEquals("Purchased", text(shop, R.id.item_buy_0_1));

        GamePreferences.setDiamonds(5);
        // With 5 diamonds, item 0_3 also offers a trade; closing it opens SuperMarket and keeps
        // the diamonds.
        buy(shop, R.id.item_buy_0_3);
        latestDialog().findViewById(res.ResourceIds.closeButton).performClick();
        idle(500);
        Intent coinStore = nextStarted(shop);
        assertEquals(SuperMarket.class.getName(), coinStore.getComponent().getClassName());
        assertEquals(5, GamePreferences.getDiamonds());

        // For item 8_4 no trade popup is answered, and the coin store is started with storeType
        // COIN_STORE.
        buy(shop, R.id.item_buy_8_4);
        coinStore = nextStarted(shop);
        assertEquals(SuperMarket.COIN_STORE, coinStore.getIntExtra("storeType", -1));
        assertEquals(5000, GamePreferences.getChips());
    }

    @Test
    public void fifteenthLuxuryItemCompletesTheCollection() {
        // The fourteen seeded names only need to be distinct items; buying one more makes fifteen
        // and completes the achievement.
        for (int i = 0; i < 14; i++) {
            GamePreferences.addLuxuryItem("owned" + i);
        }
        GamePreferences.setChips(5000);
        GiftStore shop = shop();
        buy(shop, R.id.item_buy_1_0);
        assertTrue(GamePreferences.isAchieved(app.cards.Achievement.a_PurchaseAny15Item.key));
    }

    @Test
    public void removeAdsOnlyWhenPaid() {
        HomeScreen home = home();
        home.findViewById(R.id.hs_frm_remove_ads).performClick();
        idle(1000);
        Dialog popup = latestDialog();
        popup.findViewById(res.ResourceIds.remove_ads_buy).performClick();
        idle(1500);
        // The unpaid tap leaves the popup open, so the same popup is tapped again once a purchase
        // is queued.
        assertFalse(GamePreferences.isPurchased());
        assertEquals("alert", popupTitle());

        a_2.setNextPurchase(0, 1);
        popup.findViewById(res.ResourceIds.remove_ads_buy).performClick();
        idle(1500);
        assertTrue(GamePreferences.isPurchased());
        assertEquals("enjoy", popupTitle());
    }
}
