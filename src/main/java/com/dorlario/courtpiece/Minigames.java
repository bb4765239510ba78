/*
 * Hosts three mini-game panels (a game table, a scratch board and a card pick game) behind a menu
 * panel, plus a top bar with coin and diamond counters and a banner ad. Every button click goes
 * through one debounced onClick, which swaps panels by sliding the menu out and a game panel in,
 * or the reverse. Each panel has its own controller that is created in onCreate, set up when its
 * panel opens, and cleared when it closes. Opening the game table or scratch board depends on the
 * diamond balance and otherwise sends the player to the diamond store. onCreate and onResume each
 * post a task 200 ms later that derives static card unit sizes from the laid-out card grid.
 */
package com.dorlario.courtpiece;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.cards.SoundManager;
import app.cards.UiScale;

import res.AnimIds;
import app.res.CardPickGame;
import app.res.DialogStyles;
import app.res.DimenIds;
import app.res.GameTable;
import res.ResourceIds;
import app.res.ScratchBoard;
import res.StringIds;

import utility.GamePreferences;
import utility.TextViewOutline;

/**
 * Acts as the single click listener for the buttons wired in bindClickListeners; onClick tells
 * them apart by view id or by comparing the view with findViewById.
 */
public class Minigames extends Activity implements OnClickListener {

    /**
     * Set in onCreate and again in each onResume that passes the orphan check, and cleared in
     * cleanupAndClose, so getInstance returns null before creation and after closing.
     */
    static Minigames instance;
    /**
     * Reassigned from the layout in onCreate, pauseAdView and refreshAdVisibility, and set to null
     * by cleanupAndClose after the ad is destroyed.
     */
    AdView adView;
    /**
     * Starts true and is set false in onCreate; refreshAdVisibility only loads or shows the ad
     * while this is false.
     */
    private boolean adsLoading = true;
    /**
     * Read from the launching intent in onCreate with a default of 0; a value of -1 is replaced by
     * 1.
     */
    int mode = 1;
    /**
     * These three values are compared by setTitleForMode to pick the title text; callers pass -1
     * to get the menu title, since it matches none of them.
     */
    int gameTableMode = 0;
    int scratchBoardMode = 1;
    int cardPickMode = 2;
    /**
     * Each controller is built in onCreate with this activity and drives one panel: setupGame on
     * opening, saveState and clearAllCards on leaving.
     */
    GameTable yoPanelController;
    /**
     * Driven with setupBoard when the scratch board opens and cancelAnimations once its panel has
     * slid out.
     */
    ScratchBoard apPanelController;
    /**
     * Driven with resetGame when the card pick panel opens and clearCards once it has slid out.
     */
    CardPickGame bottomPanelController;
    /**
     * Built only when ads are not purchased; while it stays null, refreshAdVisibility skips
     * loadAd.
     */
    private AdRequest adRequest;
    /**
     * Static so the values can be read without an activity reference; they stay 0 until the first
     * delayed sizing task in onCreate or onResume has run.
     */
    public static int frameUnitWidth;
    public static int frameUnitHeight;
    /**
     * Holds the elapsedRealtime value of the last accepted click. Rejected clicks do not update
     * it, so a burst of taps does not push the window forward. For example, with an accepted click
     * at 10000 ms, a tap at 10500 is ignored (500 < 700) and a tap at 10700 is accepted (700 is
     * not below 700).
     */
    public long lastClickTime = 0;
    public final long clickDebounceMs = 700;


    /**
     * Hides and destroys the banner before finish so no ad keeps running after the activity
     * leaves. It clears the static instance, and the exit transition reuses AnimIds.iconAttr,
     * which is the same animation the panels use to slide out.
     */
    private void cleanupAndClose() {
        if (adView != null) {
            adView.setVisibility(View.INVISIBLE);
            adView.destroy();
            adView = null;
        }
        instance = null;
        finish();
        overridePendingTransition(0, AnimIds.iconAttr);
    }

    /**
     * Compares the stored value from GamePreferences.getPlayerId with this process's pid. A stored
     * 0 counts as nothing recorded. Any other mismatch closes every activity in the task and
     * starts Splash, and the method returns true so that onCreate and onResume stop before
     * touching views.
     */
    private boolean recoverFromOrphanState() {
        int storedPid = GamePreferences.getPlayerId();
        if (storedPid != 0 && storedPid != Process.myPid()) {
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    /**
     * Opens the game table when the player has at least one diamond or has a saved mini game. The
     * saved-game case lets a resume go ahead with a zero balance. Otherwise it opens the diamond
     * store with FromPlaying set and returns without changing any panel.
     */
    private void openPlayPanel() {
        if (GamePreferences.getDiamonds() < 1 && !GamePreferences.isMiniGamesSaved()) {
            Intent goMarket = new Intent(getApplicationContext(), SuperMarket.class);
            goMarket.putExtra("storeType", SuperMarket.DIAMOND_STORE);
            goMarket.putExtra("FromPlaying", true);
            startActivity(goMarket);
            overridePendingTransition(AnimIds.slideInAnimId, 0);
            return;
        }

        // The menu becomes GONE only when its slide-out ends, so it stays visible during the
        // animation.
        Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.iconAttr);
        findViewById(ResourceIds.menuPanel).startAnimation(slideOut);
        slideOut.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(ResourceIds.menuPanel).setVisibility(View.GONE);
            }
        });
        // The title is switched at once rather than when the animation ends.
        setTitleForMode(gameTableMode);
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.slideInAnimId);
        findViewById(ResourceIds.gameTablePanel).startAnimation(slideIn);
        slideIn.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel is made VISIBLE when its slide-in starts, so it appears together with
                // the animation.
                findViewById(ResourceIds.gameTablePanel).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // setupGame runs straight away, while both animations are still playing.
        yoPanelController.setupGame();
    }

    /**
     * Unlike openPlayPanel, a saved game does not bypass the check: the scratch board needs at
     * least one diamond, and with none the diamond store opens instead.
     */
    private void openAltPanel() {
        if (GamePreferences.getDiamonds() >= 1) {
            Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.iconAttr);
            findViewById(ResourceIds.menuPanel).startAnimation(slideOut);
            slideOut.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(ResourceIds.menuPanel).setVisibility(View.GONE);
                }
            });
            setTitleForMode(scratchBoardMode);
            Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.slideInAnimId);
            findViewById(ResourceIds.scratchBoardPanel).startAnimation(slideIn);
            slideIn.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    findViewById(ResourceIds.scratchBoardPanel).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            // The board is set up right away, in parallel with the panel animations.
            apPanelController.setupBoard();
        } else {
            Intent goMarket = new Intent(getApplicationContext(), SuperMarket.class);
            goMarket.putExtra("storeType", SuperMarket.DIAMOND_STORE);
            goMarket.putExtra("FromPlaying", true);
            startActivity(goMarket);
            overridePendingTransition(AnimIds.slideInAnimId, 0);
        }
    }

    /**
     * Returns whichever activity last set the field, or null after cleanupAndClose or before
     * onCreate.
     */
    public static Minigames getInstance() {
        return instance;
    }

    /**
     * Reads the view from the layout again, so it still works after cleanupAndClose has nulled the
     * field. It blocks focus for the ad's child views, then pauses the ad and hides it while the
     * window has no focus.
     */
    private void pauseAdView() {
        adView = (AdView) findViewById(ResourceIds.adView);
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.pause();
        adView.setVisibility(View.INVISIBLE);
    }

    // Keeps the game frame at 16:9 while covering the whole screen
    private void sizeGameFrame() {
        // Fills the stored landscape area at a 16:9 ratio. For example, a stored height of 1080
        // gives w = (int)(1080 × 1.7778) = 1920. If the stored width is 2340, then 1920 is too
        // narrow, so w becomes 2340 and h = (int)(2340 / 1.7778) = 1316, which overflows the
        // height instead.
        int h = GamePreferences.getGameHeightLandscape();
        int w = (int) (h * 1.7778F);
        if (w < GamePreferences.getGameWidthLandscape()) {
            w = GamePreferences.getGameWidthLandscape();
            h = (int) (w / 1.7778F);
        }
        // The frame's params are changed in place only when both sides cover the stored size. If
        // truncation leaves a side one pixel short, the frame keeps its current params.
        if (h >= GamePreferences.getGameHeightLandscape() && w >= GamePreferences.getGameWidthLandscape()) {
            FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) findViewById(ResourceIds.gameFrame).getLayoutParams();
            fp.height = h;
            fp.width = w;
        }
    }

    /**
     * Sets the decor view to the fixed flag value 5894. The listener puts that value back whenever
     * the fullscreen flag is found cleared. On API 28 and above the cutout mode is set to NEVER
     * through Popups.WindowCutoutHelper, both right away and on every visibility change.
     */
    private void hideSystemUi() {
        int sdkInt = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Only a cleared fullscreen bit triggers the reset; other visibility changes leave
                // the flags alone.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(5894);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Popups.WindowCutoutHelper.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
                }
            }
        });
        if (sdkInt >= Build.VERSION_CODES.P) {
            Popups.WindowCutoutHelper.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
        }
    }

    /**
     * Registers this activity for the back, three play, two close, coins and diamonds buttons;
     * onClick handles exactly these views.
     */
    private void bindClickListeners() {
        findViewById(ResourceIds.backButton).setOnClickListener(this);
        findViewById(ResourceIds.gameTablePlayButton).setOnClickListener(this);
        findViewById(ResourceIds.scratchBoardPlayButton).setOnClickListener(this);
        findViewById(ResourceIds.cardPickPlayButton).setOnClickListener(this);
        findViewById(ResourceIds.gameTableCloseButton).setOnClickListener(this);
        findViewById(ResourceIds.scratchBoardCloseButton).setOnClickListener(this);
        findViewById(ResourceIds.coinsButton).setOnClickListener(this);
        findViewById(ResourceIds.diamondsButton).setOnClickListener(this);
    }

    /**
     * Shows the chip and diamond balances in the top bar, formatted by UiScale.formatAmount with
     * its flag false; onResume calls it so values changed in the store show up on return.
     */
    private void refreshCounters() {
        ((TextView) findViewById(ResourceIds.coinsText)).setText(UiScale.formatAmount(GamePreferences.getChips(), false));
        ((TextView) findViewById(ResourceIds.diamondsText)).setText(UiScale.formatAmount(GamePreferences.getDiamonds(), false));
    }

    /**
     * Converts fixed design sizes to pixels with UiScale.scale. Each dependent width or margin is
     * derived from a scaled height, so every element keeps its design proportions. Every ratio
     * multiplies before it divides, because integer division like 15 / 41 would give 0.
     */
    private void applyLayoutSizes() {
        // The game frame is sized first, before the bar and panel elements inside it.
        sizeGameFrame();
        int size = UiScale.scale(50);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.topBar).getLayoutParams()).height = size;
        size = UiScale.scale(41);
        FrameLayout.LayoutParams frameParams = ((FrameLayout.LayoutParams) findViewById(ResourceIds.backButton).getLayoutParams());
        frameParams.width = size;
        frameParams.height = size;
        // For example, a scaled size of 82 gives a right margin of (15 × 82) / 41 = 30 and a
        // bottom margin of 82 / 41 = 2.
        frameParams.rightMargin = (15 * size) / 41;
        frameParams.bottomMargin = (1 * size) / 41;
        ((TextViewOutline) findViewById(ResourceIds.titleText)).setTextSize(0, UiScale.scale(35));
        ((TextViewOutline) findViewById(ResourceIds.titleText)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.titleText)).setOutlineSize(UiScale.scale(2));
        size = UiScale.scale(22);
        frameParams = ((FrameLayout.LayoutParams) findViewById(ResourceIds.coinsButton).getLayoutParams());
        frameParams.height = size;
        // Keeps the 98:22 button shape; a scaled height of 44 gives width 196, left margin 34 and
        // bottom margin 22.
        frameParams.width = (98 * size) / 22;
        frameParams.leftMargin = (17 * size) / 22;
        frameParams.bottomMargin = (11 * size) / 22;
        size = UiScale.scale(57);
        LinearLayout.LayoutParams linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.coinsText).getLayoutParams());
        linearParams.width = size;
        linearParams.rightMargin = UiScale.scale(19);
        ((TextView) findViewById(ResourceIds.coinsText)).setTextSize(0, UiScale.scale(15));
        ((TextView) findViewById(ResourceIds.coinsText)).setTypeface(UiScale.typeface);
        ((TextView) findViewById(ResourceIds.coinsText)).setPadding(0, 0, 0, UiScale.scale(2));
        size = UiScale.scale(22);
        frameParams = ((FrameLayout.LayoutParams) findViewById(ResourceIds.diamondsButton).getLayoutParams());
        frameParams.height = size;
        frameParams.width = (98 * size) / 22;
        frameParams.leftMargin = (17 * size) / 22;
        // The diamonds button mirrors the coins button but offsets by a top margin instead of a
        // bottom one.
        frameParams.topMargin = (11 * size) / 22;
        size = UiScale.scale(57);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.diamondsText).getLayoutParams());
        linearParams.width = size;
        linearParams.rightMargin = UiScale.scale(19);
        ((TextView) findViewById(ResourceIds.diamondsText)).setTextSize(0, UiScale.scale(15));
        ((TextView) findViewById(ResourceIds.diamondsText)).setTypeface(UiScale.typeface);
        ((TextView) findViewById(ResourceIds.diamondsText)).setPadding(0, 0, 0, UiScale.scale(2));
        // The menu panel and the scratch board panel get the same scaled margins, so both line up
        // in the frame.
        frameParams = ((FrameLayout.LayoutParams) findViewById(ResourceIds.menuPanel).getLayoutParams());
        frameParams.setMargins(UiScale.scale(10), UiScale.scale(3), UiScale.scale(10), UiScale.scale(5));
        int height = UiScale.scale(175);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.gameTableCard).getLayoutParams());
        linearParams.height = height;
        // Menu cards keep a 140:175 shape; a scaled height of 350 gives width 280.
        linearParams.width = (140 * height) / 175;
        int gameTablePlayHeight = UiScale.scale(42);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.gameTablePlayButton).getLayoutParams());
        linearParams.height = gameTablePlayHeight;
        // Play buttons keep a 122:42 shape, with a top margin of 10/42 of their height.
        linearParams.width = (122 * gameTablePlayHeight) / 42;
        linearParams.topMargin = (10 * gameTablePlayHeight) / 42;
        ((TextViewOutline) findViewById(ResourceIds.gameTablePlayText)).setTextSize(0, UiScale.scale(18));
        ((TextViewOutline) findViewById(ResourceIds.gameTablePlayText)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.gameTablePlayText)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) findViewById(ResourceIds.gameTablePlayText)).setOutlineSize(UiScale.scale(2));
        size = UiScale.scale(20);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.gameTableCostIcon).getLayoutParams());
        linearParams.height = size;
        linearParams.width = (23 * size) / 20;
        linearParams.leftMargin = (3 * size) / 20;
        // The spacer gets equal left and right margins, spacing the cards evenly.
        int spacerMargin = UiScale.scale(20);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.menuCardSpacer).getLayoutParams());
        linearParams.rightMargin = spacerMargin;
        linearParams.leftMargin = spacerMargin;
        height = UiScale.scale(175);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.scratchBoardCard).getLayoutParams());
        linearParams.height = height;
        linearParams.width = (140 * height) / 175;
        int scratchBoardPlayHeight = UiScale.scale(42);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.scratchBoardPlayButton).getLayoutParams());
        linearParams.height = scratchBoardPlayHeight;
        linearParams.width = (122 * scratchBoardPlayHeight) / 42;
        linearParams.topMargin = (10 * scratchBoardPlayHeight) / 42;
        ((TextViewOutline) findViewById(ResourceIds.scratchBoardPlayText)).setTextSize(0, UiScale.scale(18));
        ((TextViewOutline) findViewById(ResourceIds.scratchBoardPlayText)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.scratchBoardPlayText)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) findViewById(ResourceIds.scratchBoardPlayText)).setOutlineSize(UiScale.scale(2));
        size = UiScale.scale(20);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.scratchBoardCostIcon).getLayoutParams());
        linearParams.height = size;
        linearParams.width = (23 * size) / 20;
        linearParams.leftMargin = (3 * size) / 20;
        height = UiScale.scale(175);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.cardPickCard).getLayoutParams());
        linearParams.height = height;
        linearParams.width = (140 * height) / 175;
        int cardPickPlayHeight = UiScale.scale(42);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.cardPickPlayButton).getLayoutParams());
        linearParams.height = cardPickPlayHeight;
        linearParams.width = (122 * cardPickPlayHeight) / 42;
        linearParams.topMargin = (10 * cardPickPlayHeight) / 42;
        ((TextViewOutline) findViewById(ResourceIds.cardPickPlayText)).setTextSize(0, UiScale.scale(20));
        ((TextViewOutline) findViewById(ResourceIds.cardPickPlayText)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.cardPickPlayText)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) findViewById(ResourceIds.cardPickPlayText)).setOutlineSize(UiScale.scale(2));
        // The header banner keeps its 393:76 shape; a scaled height of 152 gives width 786.
        height = UiScale.scale(76);
        frameParams = ((FrameLayout.LayoutParams) findViewById(ResourceIds.headerBanner).getLayoutParams());
        frameParams.height = height;
        frameParams.width = (393 * height) / 76;
        int replayHeight = UiScale.scale(42);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.gameTableReplayButton).getLayoutParams());
        linearParams.height = replayHeight;
        linearParams.width = (122 * replayHeight) / 42;
        ((TextViewOutline) findViewById(ResourceIds.gameTableReplayText)).setTextSize(0, UiScale.scale(18));
        ((TextViewOutline) findViewById(ResourceIds.gameTableReplayText)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.gameTableReplayText)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) findViewById(ResourceIds.gameTableReplayText)).setOutlineSize(UiScale.scale(2));
        size = UiScale.scale(20);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.gameTableReplayCostIcon).getLayoutParams());
        linearParams.height = size;
        linearParams.width = (23 * size) / 20;
        linearParams.leftMargin = (3 * size) / 20;
        int closeButtonHeight = UiScale.scale(42);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.gameTableCloseButton).getLayoutParams());
        linearParams.height = closeButtonHeight;
        linearParams.width = (122 * closeButtonHeight) / 42;
        linearParams.topMargin = (10 * closeButtonHeight) / 42;
        ((TextViewOutline) findViewById(ResourceIds.gameTableCloseButton)).setTextSize(0, UiScale.scale(18));
        ((TextViewOutline) findViewById(ResourceIds.gameTableCloseButton)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.gameTableCloseButton)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) findViewById(ResourceIds.gameTableCloseButton)).setOutlineSize(UiScale.scale(2));
        int resetHeight = UiScale.scale(42);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.scratchBoardReplayButton).getLayoutParams());
        linearParams.height = resetHeight;
        linearParams.width = (122 * resetHeight) / 42;
        ((TextViewOutline) findViewById(ResourceIds.scratchBoardReplayText)).setTextSize(0, UiScale.scale(18));
        ((TextViewOutline) findViewById(ResourceIds.scratchBoardReplayText)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.scratchBoardReplayText)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) findViewById(ResourceIds.scratchBoardReplayText)).setOutlineSize(UiScale.scale(2));
        size = UiScale.scale(20);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.scratchBoardReplayCostIcon).getLayoutParams());
        linearParams.height = size;
        linearParams.width = (23 * size) / 20;
        linearParams.leftMargin = (3 * size) / 20;
        int scratchCloseHeight = UiScale.scale(42);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.scratchBoardCloseButton).getLayoutParams());
        linearParams.height = scratchCloseHeight;
        linearParams.width = (122 * scratchCloseHeight) / 42;
        linearParams.topMargin = (10 * scratchCloseHeight) / 42;
        ((TextViewOutline) findViewById(ResourceIds.scratchBoardCloseButton)).setTextSize(0, UiScale.scale(18));
        ((TextViewOutline) findViewById(ResourceIds.scratchBoardCloseButton)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.scratchBoardCloseButton)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) findViewById(ResourceIds.scratchBoardCloseButton)).setOutlineSize(UiScale.scale(2));
        // The ad container gets the banner height only for unpurchased users; otherwise it keeps
        // the height from the layout.
        if (!GamePreferences.isPurchased()) {
            LinearLayout.LayoutParams adParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.adContainer).getLayoutParams());
            adParams.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());
        }
        frameParams = ((FrameLayout.LayoutParams) findViewById(ResourceIds.scratchBoardPanel).getLayoutParams());
        frameParams.setMargins(UiScale.scale(10), UiScale.scale(3), UiScale.scale(10), UiScale.scale(5));
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.cardGrid).getLayoutParams());
        linearParams.setMargins(UiScale.scale(5), UiScale.scale(5), UiScale.scale(5), UiScale.scale(5));
        // The info box width is fixed in scaled units, and its height is left to the layout.
        int infoWidth = UiScale.scale(150);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.infoBox).getLayoutParams());
        linearParams.width = infoWidth;
        linearParams.leftMargin = UiScale.scale(10);
        findViewById(ResourceIds.infoBox).setPadding(UiScale.scale(5), UiScale.scale(5), UiScale.scale(5), UiScale.scale(5));
        int infoHeight = UiScale.scale(49);
        frameParams = ((FrameLayout.LayoutParams) findViewById(ResourceIds.infoBadge).getLayoutParams());
        frameParams.height = infoHeight;
        frameParams.width = (91 * infoHeight) / 49;
        ((TextView) findViewById(ResourceIds.infoText)).setTextSize(0, UiScale.scale(16));
        ((TextView) findViewById(ResourceIds.infoText)).setTypeface(UiScale.typeface);
        // The reward image is nearly square at 141:140, and the reward banner is 102:34.
        height = UiScale.scale(140);
        frameParams = ((FrameLayout.LayoutParams) findViewById(ResourceIds.rewardImage).getLayoutParams());
        frameParams.height = height;
        frameParams.width = (141 * height) / 140;
        int bannerHeight = UiScale.scale(34);
        frameParams = ((FrameLayout.LayoutParams) findViewById(ResourceIds.rewardBanner).getLayoutParams());
        frameParams.height = bannerHeight;
        frameParams.width = (102 * bannerHeight) / 34;
        int rewardIconSize = UiScale.scale(20);
        linearParams = ((LinearLayout.LayoutParams) findViewById(ResourceIds.rewardIcon).getLayoutParams());
        linearParams.width = rewardIconSize;
        linearParams.height = rewardIconSize;
        linearParams.rightMargin = (3 * rewardIconSize) / 20;
        linearParams.topMargin = (1 * rewardIconSize) / 20;
        ((TextView) findViewById(ResourceIds.rewardText)).setTextSize(0, UiScale.scale(20));
        ((TextView) findViewById(ResourceIds.rewardText)).setTypeface(UiScale.typeface);
    }

    /**
     * Picks the title by matching the argument against the three mode fields in order; any other
     * value, including the -1 used on returning to the menu, shows the menu title.
     */
    private void setTitleForMode(int selectedMode) {
        if (selectedMode == gameTableMode) {
            ((TextViewOutline) findViewById(ResourceIds.titleText)).setText(StringIds.gameTableTitle);
        } else if (selectedMode == scratchBoardMode) {
            ((TextViewOutline) findViewById(ResourceIds.titleText)).setText(StringIds.scratchBoardTitle);
        } else if (selectedMode == cardPickMode) {
            ((TextViewOutline) findViewById(ResourceIds.titleText)).setText(StringIds.cardPickTitle);
        } else {
            ((TextViewOutline) findViewById(ResourceIds.titleText)).setText(StringIds.menuTitle);
        }
    }

    /**
     * Changes nothing while the ad is already visible. Otherwise it needs three things: no
     * purchase, a network connection and adsLoading false. With all three, it requests an ad if
     * none is loading and a request exists, then shows and resumes it only while the window has
     * focus, and pauses and hides it if not. Failing any of the three, the ad is paused and set to
     * GONE.
     */
    private void refreshAdVisibility() {
        adView = (AdView) findViewById(ResourceIds.adView);
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (adView == null || adView.getVisibility() != View.VISIBLE) {
            if (!GamePreferences.isPurchased() && GamePreferences.isNetworkConnected(this) && !adsLoading) {
                if (!adView.isLoading() && adRequest != null)
                    adView.loadAd(adRequest);
                if (hasWindowFocus() && !adsLoading) {
                    adView.setVisibility(View.VISIBLE);
                    adView.resume();
                } else {
                    adView.pause();
                    adView.setVisibility(View.GONE);
                }
            } else {
                adView.pause();
                adView.setVisibility(View.GONE);
            }
        } else
            return;
    }

    /**
     * Matches the rule in openPlayPanel: a saved mini game shows RESUME and hides the diamond cost
     * icon, because resuming is allowed with no diamonds; otherwise the cost text and icon show.
     */
    void updatePlayButton() {
        if (GamePreferences.isMiniGamesSaved()) {
            ((TextView) findViewById(ResourceIds.gameTablePlayText)).setText("RESUME");
            findViewById(ResourceIds.gameTableCostIcon).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(ResourceIds.gameTablePlayText)).setText("PLay For 1");
            findViewById(ResourceIds.gameTableCostIcon).setVisibility(View.VISIBLE);
        }
    }

    /**
     * After the debounce, this dispatches on the clicked view. The back button unwinds whichever
     * game panel is showing, or closes the activity. Play buttons open panels, close buttons
     * return to the menu, and the counters open the matching store.
     */
    @Override
    public void onClick(View view) {
        // The time check comes first, so clicks inside the window are dropped before any sound or
        // navigation.
        if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) {
            return;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
        }
        // Checks panels in a fixed order: scratch board, then card pick, then game table. The
        // first visible one slides out while the menu slides in. With no game panel visible, the
        // back button closes the activity.
        if (view.getId() == ResourceIds.backButton) {
            SoundManager.getInstance(this).play(SoundManager.clickSound);
            if (findViewById(ResourceIds.scratchBoardPanel).getVisibility() == View.VISIBLE) {
                Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.iconAttr);
                findViewById(ResourceIds.scratchBoardPanel).startAnimation(slideOut);
                slideOut.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The scratch board is hidden as INVISIBLE and its animations are
                        // cancelled only after the slide-out finishes.
                        findViewById(ResourceIds.scratchBoardPanel).setVisibility(View.INVISIBLE);
                        apPanelController.cancelAnimations();
                    }
                });
                // Passing -1 selects the menu title.
                setTitleForMode(-1);
                Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.slideInAnimId);
                findViewById(ResourceIds.menuPanel).startAnimation(slideIn);
                slideIn.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        findViewById(ResourceIds.menuPanel).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                // Calls onResume directly so the counters, the play button text and the frame size
                // refresh as the menu returns.
                onResume();
            } else if (findViewById(ResourceIds.cardPickPanel).getVisibility() == View.VISIBLE) {
                Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.iconAttr);
                findViewById(ResourceIds.cardPickPanel).startAnimation(slideOut);
                slideOut.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The card pick panel becomes GONE rather than INVISIBLE, and here
                        // onResume runs only after the slide-out ends and the cards are cleared.
                        findViewById(ResourceIds.cardPickPanel).setVisibility(View.GONE);
                        bottomPanelController.clearCards();
                        onResume();
                    }
                });
                setTitleForMode(-1);
                Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.slideInAnimId);
                findViewById(ResourceIds.menuPanel).startAnimation(slideIn);
                slideIn.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        findViewById(ResourceIds.menuPanel).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            } else if (findViewById(ResourceIds.gameTablePanel).getVisibility() == View.VISIBLE) {
                Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.iconAttr);
                findViewById(ResourceIds.gameTablePanel).startAnimation(slideOut);
                slideOut.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        findViewById(ResourceIds.gameTablePanel).setVisibility(View.INVISIBLE);
                        yoPanelController.clearAllCards();
                    }
                });
                // The game table's state is saved at once, before the panel finishes sliding out,
                // while clearAllCards waits until the animation ends.
                yoPanelController.saveState();
                setTitleForMode(-1);
                Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.slideInAnimId);
                findViewById(ResourceIds.menuPanel).startAnimation(slideIn);
                slideIn.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        findViewById(ResourceIds.menuPanel).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                onResume();
            } else {
                cleanupAndClose();
            }
        } else if (view.getId() == ResourceIds.gameTablePlayButton) {
            // Ignored unless the menu is visible, so a play button cannot start a game while a
            // game panel is showing.
            if (findViewById(ResourceIds.menuPanel).getVisibility() != View.VISIBLE) return;
            SoundManager.getInstance(this).play(SoundManager.clickSound);
            openPlayPanel();
        } else if (view.getId() == ResourceIds.scratchBoardPlayButton) {
            if (findViewById(ResourceIds.menuPanel).getVisibility() != View.VISIBLE) return;
            SoundManager.getInstance(this).play(SoundManager.clickSound);
            openAltPanel();
        } else if (view.getId() == ResourceIds.cardPickPlayButton) {
            if (findViewById(ResourceIds.menuPanel).getVisibility() != View.VISIBLE) return;
            SoundManager.getInstance(this).play(SoundManager.clickSound);
            Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.iconAttr);
            findViewById(ResourceIds.menuPanel).startAnimation(slideOut);
            slideOut.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(ResourceIds.menuPanel).setVisibility(View.GONE);
                }
            });
            setTitleForMode(cardPickMode);
            Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.slideInAnimId);
            findViewById(ResourceIds.cardPickPanel).startAnimation(slideIn);
            findViewById(ResourceIds.cardPickPanel).setVisibility(View.VISIBLE);
            slideIn.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            bottomPanelController.resetGame();
        } else if (view.getId() == ResourceIds.gameTableCloseButton) {
            SoundManager.getInstance(this).play(SoundManager.clickSound);
            findViewById(ResourceIds.gameTableMainControl).setClickable(true);
            findViewById(ResourceIds.gameTableSideControl).setClickable(true);
            findViewById(ResourceIds.backButton).setClickable(true);
            findViewById(ResourceIds.gameTableResultDialog).setVisibility(View.GONE);
            final Animation slideOut = AnimationUtils.loadAnimation(this, AnimIds.iconAttr);
            findViewById(ResourceIds.gameTablePanel).startAnimation(slideOut);
            slideOut.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(ResourceIds.gameTablePanel).setVisibility(View.INVISIBLE);
                    yoPanelController.clearAllCards();
                }
            });
            setTitleForMode(-1);
            final Animation slideIn = AnimationUtils.loadAnimation(this, AnimIds.slideInAnimId);
            findViewById(ResourceIds.menuPanel).startAnimation(slideIn);
            slideIn.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    findViewById(ResourceIds.menuPanel).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            onResume();
        } else if (view == findViewById(ResourceIds.scratchBoardCloseButton)) {
            SoundManager.getInstance(this).play(SoundManager.clickSound);
            findViewById(ResourceIds.backButton).setClickable(true);
            findViewById(ResourceIds.scratchBoardResultDialog).setVisibility(View.GONE);
            final Animation slideOut = AnimationUtils.loadAnimation(this, AnimIds.iconAttr);
            findViewById(ResourceIds.scratchBoardPanel).startAnimation(slideOut);
            slideOut.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(ResourceIds.scratchBoardPanel).setVisibility(View.INVISIBLE);
                    apPanelController.cancelAnimations();
                }
            });
            setTitleForMode(-1);
            final Animation slideIn = AnimationUtils.loadAnimation(this, AnimIds.slideInAnimId);
            findViewById(ResourceIds.menuPanel).startAnimation(slideIn);
            slideIn.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    findViewById(ResourceIds.menuPanel).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            onResume();
        } else if (view == findViewById(ResourceIds.coinsButton)) {
            SoundManager.getInstance(this).play(SoundManager.clickSound);
            Intent goMarket = new Intent(getApplicationContext(), SuperMarket.class);
            goMarket.putExtra("storeType", SuperMarket.COIN_STORE);
            goMarket.putExtra("FromPlaying", true);
            startActivity(goMarket);
            overridePendingTransition(AnimIds.slideInAnimId, 0);
        } else if (view == findViewById(ResourceIds.diamondsButton)) {
            SoundManager.getInstance(this).play(SoundManager.clickSound);
            Intent goMarket = new Intent(getApplicationContext(), SuperMarket.class);
            goMarket.putExtra("storeType", SuperMarket.DIAMOND_STORE);
            goMarket.putExtra("FromPlaying", true);
            startActivity(goMarket);
            overridePendingTransition(AnimIds.slideInAnimId, 0);
        }
    }
    /**
     * Order matters here. The API 26 theme is applied before super.onCreate, and the orphan check
     * returns before any view work. The layout is set before views are looked up, and the
     * controllers are built before applyLayoutSizes and the click bindings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra style is applied only on API 26 exactly; every other version uses the manifest
        // theme.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(DialogStyles.minigamesApi26Theme, true);
        }

        super.onCreate(savedInstanceState);

        if (recoverFromOrphanState()) {
            return;
        }

        // Keeps the screen on and goes fullscreen before the content view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideSystemUi();
        setContentView(DimenIds.minigames);
        // The static instance is assigned before the three controllers are constructed.
        instance = this;
        yoPanelController = new GameTable(this);
        apPanelController = new ScratchBoard(this);
        bottomPanelController = new CardPickGame(this);
        mode = getIntent().getIntExtra(UiScale.modeExtra, 0);
        // Cleared here, so refreshAdVisibility may load and show the ad once the window gains
        // focus.
        adsLoading = false;
        adView = (AdView) findViewById(ResourceIds.adView);
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Purchased users never get an ad request, so adRequest stays null for them.
        if (!GamePreferences.isPurchased()) {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        applyLayoutSizes();
        bindClickListeners();
        if (mode == -1) {
            mode = 1;
        }
        // Card unit size is derived from the card grid once it has been laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                frameUnitHeight = UiScale.scale(65);
                frameUnitWidth = (int) (frameUnitHeight * (65f / .63f) / 65f);

                // Sizes units from the grid after the 200 ms delay lets layout finish. For
                // example, a grid 840 wide gives width 840 / 4.2 = 200 and height (int)(200 /
                // 1.58) = 126. If 126 × 3.2 = 403.2 exceeds a grid height of 380, height becomes
                // (int)(380 / 3.2) = 118 and width (int)(118 / 0.63) = 187.
                frameUnitWidth = (int) (findViewById(ResourceIds.cardGrid).getWidth() / 4.2F);
                frameUnitHeight = (int) (frameUnitWidth / 1.58F);

                if (frameUnitHeight * 3.2F > findViewById(ResourceIds.cardGrid).getHeight()) {
                    frameUnitHeight = (int) (findViewById(ResourceIds.cardGrid).getHeight() / 3.2F);
                    frameUnitWidth = (int) (frameUnitHeight / 0.63F);
                }
            }
        }, 200);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();

        Log.d("TAG__LIFECYCLE", "onPause: ");
    }

    /**
     * Runs the orphan check again, since the process may have changed while the activity was in
     * the background. It then restores the static instance, resizes the frame, resumes sound and
     * refreshes the counters and the play button. onClick also calls it directly whenever it
     * returns to the menu.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (recoverFromOrphanState()) {
            return;
        }

        instance = this;
        sizeGameFrame();

        // A failure to resume sound is only printed, so the rest of the refresh still runs.
        try {
            SoundManager.getInstance(this).resume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshCounters();
        updatePlayButton();

        // Posted after the one from onCreate with the same delay, so at launch this task runs
        // second and its result is the one kept.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                frameUnitHeight = UiScale.scale(65);
                frameUnitWidth = (int) (frameUnitHeight * (65f / .63f) / 65f);

                // Same as in onCreate, except this fit uses 3.12 as the height factor. For
                // example, a grid height of 380 gives (int)(380 / 3.12) = 121, and width (int)(121
                // / 0.63) = 192.
                frameUnitWidth = (int) (findViewById(ResourceIds.cardGrid).getWidth() / 4.2F);
                frameUnitHeight = (int) (frameUnitWidth / 1.58F);

                if (frameUnitHeight * 3.12F > findViewById(ResourceIds.cardGrid).getHeight()) {
                    frameUnitHeight = (int) (findViewById(ResourceIds.cardGrid).getHeight() / 3.12F);
                    frameUnitWidth = (int) (frameUnitHeight / 0.63F);
                }
            }
        }, 200);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Ads follow window focus: gaining focus may load and show the banner through
     * refreshAdVisibility, and losing it always pauses and hides it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            refreshAdVisibility();
        } else {
            pauseAdView();
        }
    }

    /**
     * An empty handler with the View-argument signature, so a layout can name it as an onClick
     * target; calling it does nothing.
     */
    public void nothingdo(View view) {
    }

    /**
     * Left empty, so the system back key does nothing; only the on-screen back button navigates or
     * closes.
     */
    @Override
    public void onBackPressed() {

    }
}
