/*
 * Taps each shop-side button of the home screen and checks which screen or popup it brings up.
 * Most tests go through open, which gets a ready home screen from MenuTestBase.home and lets
 * tapAndOpen start the Activity named by the intent the tap produced. The assertions then run
 * against that real started screen. The store test touches through the window instead, and the
 * remove-ads test checks a dialog rather than a started screen.
 */
package com.dorlario.courtpiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;

import Popups.RemoveAdsPopup;
import utility.GamePreferences;

/** The home screen's shop, mini game, spin, store, profile and remove-ads buttons. */
public class HomeShopButtonsTest extends MenuTestBase {

    private Activity open(int button) {
        HomeScreen home = home();
        return tapAndOpen(home, home.findViewById(button));
    }

    @Test
    public void luxuryShopOpensGiftStore() {
        Activity shop = open(R.id.hs_btn_Luxuryshop);
        assertTrue(shop instanceof GiftStore);
        // GiftStore's first item shows its Buy label, so the store has laid out its items.
        assertEquals("Buy", text(shop, R.id.item_buy_0_0));
    }

    @Test
    public void miniGamesOpensMinigames() {
        Activity games = open(R.id.hs_btn_MiniGames);
        assertTrue(games instanceof Minigames);
        assertFalse(games.isFinishing());
    }

    @Test
    public void freeSpinOpensSpinner() {
        Activity spinner = open(R.id.hs_frm_free_spin);
        assertTrue(spinner instanceof MySpinnerClass);
        assertFalse(spinner.isFinishing());
    }

    @Test
    public void storeOpensSuperMarketOnCoinsAndDiamondsTab() {
        HomeScreen home = home();
        // a finger's tap through the window, so the button must show whole at its place
        touch(home, home.findViewById(R.id.hs_iv_store_btn));
        idle(500);
        Intent next = nextStarted(home);
        assertEquals(SuperMarket.class.getName(), next.getComponent().getClassName());
        // SuperMarket is started from the intent the tap produced, so rb_combo being checked shows
        // which tab that intent selects.
        Activity store = start(SuperMarket.class, next);
        assertTrue(store instanceof SuperMarket);
        assertTrue(((RadioButton) store.findViewById(R.id.rb_combo)).isChecked());
    }

    @Test
    public void profileOpensEditProfile() {
        // The name is stored before the tap, so EditProfile must read it into its name field when
        // it starts.
        GamePreferences.setUserName("Ravi");
        Activity profile = open(R.id.hs_iv_user_cell);
        assertTrue(profile instanceof EditProfile);
        assertEquals("Ravi", text(profile, res.ResourceIds.nameInput));
    }

    @Test
    public void removeAdsOpensItsPopup() {
        HomeScreen home = home();
        home.findViewById(R.id.hs_frm_remove_ads).performClick();
        idle(500);
        assertTrue(latestDialog() instanceof RemoveAdsPopup);
        assertTrue(latestDialog().isShowing());
    }
}
