/*
 * Opens the spin wheel from the home screen's Free spin button and checks that each spin pays the
 * prize at the angle where the wheel comes to rest. ANGLES and PAYS are parallel tables that
 * spinAndCheckPay uses to work out the expected balances. Fs1 holds the free spin: 1 before the
 * first spin and 0 after it. Later spins ask through an AlertDialog to watch an ad. Declining, or
 * having ads removed, must leave the wheel and both balances unchanged.
 */
package com.dorlario.courtpiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Shadows;

import utility.GamePreferences;

/** The spin wheel from HomeScreen's Free spin button: one free spin, then a spin per rewarded ad. */
public class SpinWheelTest extends TestBase {

    /** The wheel's resting angle and what it pays: values under 10 are diamonds. */
    private static final int[] ANGLES = {0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
    /**
     * PAYS[i] is the prize at ANGLES[i]: a wheel at rest at 90 pays 3, under 10, so 3 diamonds; at
     * rest at 30 it pays 30,000 chips.
     */
    private static final long[] PAYS = {50000, 30000, 1500, 3, 20000, 10000, 500, 5000, 40000, 1, 15000, 1000};

    private MySpinnerClass openSpinner() {
        // Clearing these statics keeps a screen left over from an earlier test from being reused.
        Minigames.instance = null;
        MySpinnerClass.currentInstance = null;
        HomeScreen home = startFromLauncher();
        Dialog daily = latestDialog();
        // A daily popup may be showing over home on start; dismissing it lets the Free spin click
        // reach the home screen.
        if (daily != null && daily.isShowing()) daily.dismiss();
        idle(800);
        home.findViewById(R.id.hs_frm_free_spin).performClick();
        Intent next = nextStarted(home);
        assertEquals(MySpinnerClass.class.getName(), next.getComponent().getClassName());
        MySpinnerClass spinner = start(MySpinnerClass.class, next);
        idle(2000);
        return spinner;
    }

    /** Taps spin (and, if asked, agrees to watch the ad), lets the wheel stop and checks the pay. */
    private static void spinAndCheckPay(MySpinnerClass spinner, boolean watchAd) {
        long chips = GamePreferences.getChips();
        int diamonds = GamePreferences.getDiamonds();
        touch(spinner, spinner.findViewById(res.R.id.imgViewSpinBtn));
        idle(100);
        if (watchAd) ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 8000 ms covers the spin until the wheel stops.
        idle(8000);
        // The rotation is rounded to a whole degree and looked up in the sorted ANGLES. An angle
        // missing from the table gives a negative index, which throws and fails the test.
        int angle = Math.round(spinner.findViewById(res.R.id.imgViewWheel).getRotation());
        long pay = PAYS[java.util.Arrays.binarySearch(ANGLES, angle)];
        // A prize under 10 goes to diamonds only, any other prize to chips only.
        assertEquals(pay < 10 ? chips : chips + pay, GamePreferences.getChips());
        assertEquals(pay < 10 ? diamonds + pay : diamonds, GamePreferences.getDiamonds());
    }

    @Test
    public void spinWheel_freeSpinPaysWhereTheWheelStops() {
        MySpinnerClass spinner = openSpinner();
        assertEquals(1, GamePreferences.getFs1());
        spinAndCheckPay(spinner, false);
        assertEquals(0, GamePreferences.getFs1());
    }

    @Test
    public void spinWheelFreeSpin_onceFree_thenThroughAnAd_noSpinWhenDeclinedOrAdsRemoved() {
        MySpinnerClass spinner = openSpinner();
        spinAndCheckPay(spinner, false);
        assertEquals(0, GamePreferences.getFs1());
        // Once the free spin is used, the spin button shows the ad drawable.
        assertEquals(res.R.drawable.spin_btn_ad,
                Shadows.shadowOf(((ImageView) spinner.findViewById(res.R.id.imgViewSpinBtn)).getDrawable()).getCreatedFromResId());
        spinAndCheckPay(spinner, true); // the rewarded ad stand-in grants its reward, which spins

        long chips = GamePreferences.getChips();
        int diamonds = GamePreferences.getDiamonds();
        float angle = spinner.findViewById(res.R.id.imgViewWheel).getRotation();
        touch(spinner, spinner.findViewById(res.R.id.imgViewSpinBtn));
        idle(100);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(8000);
        GamePreferences.setAdsRemoved(true);
        Dialog asked = latestDialog();
        touch(spinner, spinner.findViewById(res.R.id.imgViewSpinBtn));
        idle(8000);
        // assertSame shows that no new dialog opened once ads were removed; the checks below show
        // the wheel did not move and nothing was paid.
        assertSame(asked, latestDialog());
        assertEquals(angle, spinner.findViewById(res.R.id.imgViewWheel).getRotation(), 0f);
        assertEquals(chips, GamePreferences.getChips());
        assertEquals(diamonds, GamePreferences.getDiamonds());
    }
}
