/*
 * Runs once at launch. It records the process id, the landscape screen size and the fonts, then
 * starts HomeScreen. It finishes itself so that back does not return to it.
 */
package com.dorlario.courtpiece;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;

import app.cards.UiScale;
import utility.GamePreferences;

/**
 * The launcher. It stores this process's id, which every screen compares with its own to see
 * that the process was restarted under it, the screen size in landscape, which all sizes are
 * scaled from, and the game fonts; then it opens HomeScreen and closes.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GamePreferences.setPlayerId(android.os.Process.myPid());

        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bar areas, so the stored size covers the whole
        // screen.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // max and min make the stored width the long side in any orientation; a 1080 x 2340
        // portrait reading stores width 2340 and height 1080.
        GamePreferences.setGameWidthLandscape(Math.max(metrics.widthPixels, metrics.heightPixels));
        GamePreferences.setGameHeightLandscape(Math.min(metrics.widthPixels, metrics.heightPixels));

        // The fonts are loaded from assets once here and kept in UiScale for every later screen.
        UiScale.setFonts(Typeface.createFromAsset(getAssets(), "fonts/font_norwester.otf"),
                Typeface.createFromAsset(getAssets(), "fonts/font_card_char.otf"));

        startActivity(new Intent(this, HomeScreen.class));
        finish();
    }
}
