/*
 * Runs an in-game store screen with three tabs of five offer cards each: coins, diamonds and
 * combined packs. On create it binds the card views into arrays indexed [tab][slot] and sizes them
 * through UiScale. It also starts three PurchaseHelper instances; their product-detail callbacks
 * feed loadProducts, which joins bundled JSON asset rows with billing details into ProductInfo
 * lists and redraws the current tab. Changing tabs slides the old cards out and the new ones in,
 * and the busy flag blocks input until the slide-in settles. A completed purchase adds to the
 * balances in GamePreferences, animates the counter and shows a popup; closing releases the
 * billing clients and finishes the activity.
 */
package com.dorlario.courtpiece;

import Popups.MessagePopup;
import Popups.WindowCutoutHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.f_2;
import com.ironsource.mediationsdk.IronSource;

import billing.ProductInfo;
import billing.PurchaseHelper;

import app.cards.Achievement;
import app.cards.BaseAction;
import app.cards.CoinAnimator;
import app.cards.RowAnimator;
import app.cards.SoundManager;
import app.cards.UiScale;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.RadioButtonOutline;
import utility.TextViewOutline;

public class SuperMarket extends Activity implements View.OnClickListener{
    /**
     * The three store constants double as row indexes into every [tab][slot] view array and into
     * tabPanels, so DIAMOND_STORE = 1 selects the second row that bindViews fills with the diamond
     * views.
     */
    public static int DIAMOND_STORE = 1;
    /**
     * Index 0: the coin row in each view array, and the default storeType read from the intent in
     * onCreate.
     */
    public static int COIN_STORE = 0;
    /**
     * Index 2: the combined row, the only tab whose cards show a second (diamond) amount line in
     * refreshTab.
     */
    public static int COIN_AND_DIAMOND_STORE = 2;

    /**
     * Width of one card in pixels, set in onCreate as a fifth of the landscape width after a
     * scaled margin, for example (1920 - 30) / 5 = 378 when getSize(20) returns 30; the animations
     * also use it as the off-screen distance.
     */
    int itemWidth;
    /**
     * Tab now shown, one of the three store constants; onCreate replaces this initial value with
     * the intent extra, and each tab switch sets it inside the slide-out callback.
     */
    int storeType = COIN_AND_DIAMOND_STORE;
    /**
     * Read from the "FromPlaying" intent extra; when false, closeStore sets
     * HomeScreen.returningFromStore.
     */
    boolean fromPlaying;
    /**
     * Assigned in onCreate and onResume and cleared in closeStore, so getInstance returns null
     * after the store has been closed.
     */
    public static SuperMarket instance;

    public static SuperMarket getInstance() {
        return instance;
    }

    /**
     * Moving card containers, one row per store constant and one column per slot; the animations
     * set their X, and applyScaledSizes sets their width to itemWidth.
     */
    FrameLayout[][] itemLayouts;
    FrameLayout[][] itemAltLayouts;
    /**
     * Fixed slot holders shared by all three tabs; their getX values are the resting positions
     * that the slide animations start from or end at.
     */
    FrameLayout[] slotLayouts;
    ImageView[][] coinStackImages;
    ImageView[][] itemImages;
    LinearLayout[][] coinPriceLayouts;
    LinearLayout[][] itemPriceLayouts;
    ImageView[][] badgeImages;
    TextView[][] chipsTexts;
    LinearLayout[][] diamondRowLayouts;
    TextView[][] diamondTexts;
    ImageView[][] diamondImages;
    TextView[][] bonusTexts;
    TextViewOutline[][] buyButtonLabels;
    ProgressBar[][] loadingBars;
    /**
     * One container per tab, in store-constant order; updateTabVisibility keeps only the storeType
     * panel visible.
     */
    LinearLayout[] tabPanels;

    /**
     * One billing helper and one ProductInfo list per category; a list stays null until its
     * category's details arrive, and refreshTab and the buy buttons wait for all three.
     */
    private PurchaseHelper coinPurchaseHelper;
    /**
     * Raw list of ProductInfo, built by loadProducts in the order of the helper's SKU array.
     */
    private ArrayList coinItems;

    private PurchaseHelper coinAndDiamondPurchaseHelper;
    private ArrayList coinAndDiamondItems;

    private PurchaseHelper diamondPurchaseHelper;
    private ArrayList diamondItems;


    /**
     * Looks up every card view once. Each 2D array lists rows in coin, diamond, combo order so
     * that the row index equals the store constant. It must run after setContentView and before
     * anything that reads these arrays.
     */
    private void bindViews() {
        // Five cards per row here sets the slot count that every loop over [tab].length relies on;
        // slotLayouts must hold the same count because the animations index it with the same slot
        // number.
        itemLayouts = new FrameLayout[][]{
                new FrameLayout[]{
                        (FrameLayout) findViewById(R.id.frm_coin_item1),
                        (FrameLayout) findViewById(R.id.frm_coin_item2),
                        (FrameLayout) findViewById(R.id.frm_coin_item3),
                        (FrameLayout) findViewById(R.id.frm_coin_item4),
                        (FrameLayout) findViewById(R.id.frm_coin_item5)
                },
                new FrameLayout[]{
                        (FrameLayout) findViewById(R.id.frm_diamond_item1),
                        (FrameLayout) findViewById(R.id.frm_diamond_item2),
                        (FrameLayout) findViewById(R.id.frm_diamond_item3),
                        (FrameLayout) findViewById(R.id.frm_diamond_item4),
                        (FrameLayout) findViewById(R.id.frm_diamond_item5)
                },
                new FrameLayout[]{
                        (FrameLayout) findViewById(R.id.frm_combo_item1),
                        (FrameLayout) findViewById(R.id.frm_combo_item2),
                        (FrameLayout) findViewById(R.id.frm_combo_item3),
                        (FrameLayout) findViewById(R.id.frm_combo_item4),
                        (FrameLayout) findViewById(R.id.frm_combo_item5)
                },
        };
        itemAltLayouts = new FrameLayout[][]{
                new FrameLayout[]{
                        (FrameLayout) findViewById(R.id.frm_coin_card1),
                        (FrameLayout) findViewById(R.id.frm_coin_card2),
                        (FrameLayout) findViewById(R.id.frm_coin_card3),
                        (FrameLayout) findViewById(R.id.frm_coin_card4),
                        (FrameLayout) findViewById(R.id.frm_coin_card5)
                },
                new FrameLayout[]{
                        (FrameLayout) findViewById(R.id.frm_diamond_card1),
                        (FrameLayout) findViewById(R.id.frm_diamond_card2),
                        (FrameLayout) findViewById(R.id.frm_diamond_card3),
                        (FrameLayout) findViewById(R.id.frm_diamond_card4),
                        (FrameLayout) findViewById(R.id.frm_diamond_card5)
                },
                new FrameLayout[]{
                        (FrameLayout) findViewById(R.id.frm_combo_card1),
                        (FrameLayout) findViewById(R.id.frm_combo_card2),
                        (FrameLayout) findViewById(R.id.frm_combo_card3),
                        (FrameLayout) findViewById(R.id.frm_combo_card4),
                        (FrameLayout) findViewById(R.id.frm_combo_card5)
                }
        };
        // Single row of five, not per tab: the three tabs share these positions.
        slotLayouts= new FrameLayout[]{
                (FrameLayout) findViewById(R.id.frm_slot1),
                (FrameLayout) findViewById(R.id.frm_slot2),
                (FrameLayout) findViewById(R.id.frm_slot3),
                (FrameLayout) findViewById(R.id.frm_slot4),
                (FrameLayout) findViewById(R.id.frm_slot5)
        };
        coinStackImages = new ImageView[][]{
                new ImageView[]{
                        (ImageView) findViewById(R.id.iv_coin_stack1),
                        (ImageView) findViewById(R.id.iv_coin_stack2),
                        (ImageView) findViewById(R.id.iv_coin_stack3),
                        (ImageView) findViewById(R.id.iv_coin_stack4),
                        (ImageView) findViewById(R.id.iv_coin_stack5)
                },
                new ImageView[]{
                        (ImageView) findViewById(R.id.iv_diamond_stack1),
                        (ImageView) findViewById(R.id.iv_diamond_stack2),
                        (ImageView) findViewById(R.id.iv_diamond_stack3),
                        (ImageView) findViewById(R.id.iv_diamond_stack4),
                        (ImageView) findViewById(R.id.iv_diamond_stack5)
                },
                new ImageView[]{
                        (ImageView) findViewById(R.id.iv_combo_stack1),
                        (ImageView) findViewById(R.id.iv_combo_stack2),
                        (ImageView) findViewById(R.id.iv_combo_stack3),
                        (ImageView) findViewById(R.id.iv_combo_stack4),
                        (ImageView) findViewById(R.id.iv_combo_stack5)
                }
        };
        itemImages = new ImageView[][]{
                new ImageView[]{
                        (ImageView) findViewById(R.id.iv_coin_offer1),
                        (ImageView) findViewById(R.id.iv_coin_offer2),
                        (ImageView) findViewById(R.id.iv_coin_offer3),
                        (ImageView) findViewById(R.id.iv_coin_offer4),
                        (ImageView) findViewById(R.id.iv_coin_offer5)
                },
                new ImageView[]{
                        (ImageView) findViewById(R.id.iv_diamond_offer1),
                        (ImageView) findViewById(R.id.iv_diamond_offer2),
                        (ImageView) findViewById(R.id.iv_diamond_offer3),
                        (ImageView) findViewById(R.id.iv_diamond_offer4),
                        (ImageView) findViewById(R.id.iv_diamond_offer5)
                },
                new ImageView[]{
                        (ImageView) findViewById(R.id.iv_combo_offer1),
                        (ImageView) findViewById(R.id.iv_combo_offer2),
                        (ImageView) findViewById(R.id.iv_combo_offer3),
                        (ImageView) findViewById(R.id.iv_combo_offer4),
                        (ImageView) findViewById(R.id.iv_combo_offer5)
                }
        };
        coinPriceLayouts = new LinearLayout[][]{
                new LinearLayout[]{
                        (LinearLayout) findViewById(R.id.ll_coin_info1),
                        (LinearLayout) findViewById(R.id.ll_coin_info2),
                        (LinearLayout) findViewById(R.id.ll_coin_info3),
                        (LinearLayout) findViewById(R.id.ll_coin_info4),
                        (LinearLayout) findViewById(R.id.ll_coin_info5)
                },
                new LinearLayout[]{
                        (LinearLayout) findViewById(R.id.ll_diamond_info1),
                        (LinearLayout) findViewById(R.id.ll_diamond_info2),
                        (LinearLayout) findViewById(R.id.ll_diamond_info3),
                        (LinearLayout) findViewById(R.id.ll_diamond_info4),
                        (LinearLayout) findViewById(R.id.ll_diamond_info5)
                },
                new LinearLayout[]{
                        (LinearLayout) findViewById(R.id.ll_combo_info1),
                        (LinearLayout) findViewById(R.id.ll_combo_info2),
                        (LinearLayout) findViewById(R.id.ll_combo_info3),
                        (LinearLayout) findViewById(R.id.ll_combo_info4),
                        (LinearLayout) findViewById(R.id.ll_combo_info5)
                }
        };
        itemPriceLayouts = new LinearLayout[][]{
                new LinearLayout[]{
                        (LinearLayout) findViewById(R.id.ll_coin_amount1),
                        (LinearLayout) findViewById(R.id.ll_coin_amount2),
                        (LinearLayout) findViewById(R.id.ll_coin_amount3),
                        (LinearLayout) findViewById(R.id.ll_coin_amount4),
                        (LinearLayout) findViewById(R.id.ll_coin_amount5)
                },
                new LinearLayout[]{
                        (LinearLayout) findViewById(R.id.ll_diamond_amount1),
                        (LinearLayout) findViewById(R.id.ll_diamond_amount2),
                        (LinearLayout) findViewById(R.id.ll_diamond_amount3),
                        (LinearLayout) findViewById(R.id.ll_diamond_amount4),
                        (LinearLayout) findViewById(R.id.ll_diamond_amount5)
                },
                new LinearLayout[]{
                        (LinearLayout) findViewById(R.id.ll_combo_amount1),
                        (LinearLayout) findViewById(R.id.ll_combo_amount2),
                        (LinearLayout) findViewById(R.id.ll_combo_amount3),
                        (LinearLayout) findViewById(R.id.ll_combo_amount4),
                        (LinearLayout) findViewById(R.id.ll_combo_amount5)
                }
        };
        badgeImages = new ImageView[][]{
                new ImageView[]{
                        (ImageView) findViewById(R.id.iv_coin_badge1),
                        (ImageView) findViewById(R.id.iv_coin_badge2),
                        (ImageView) findViewById(R.id.iv_coin_badge3),
                        (ImageView) findViewById(R.id.iv_coin_badge4),
                        (ImageView) findViewById(R.id.iv_coin_badge5)
                },
                new ImageView[]{
                        (ImageView) findViewById(R.id.iv_diamond_badge1),
                        (ImageView) findViewById(R.id.iv_diamond_badge2),
                        (ImageView) findViewById(R.id.iv_diamond_badge3),
                        (ImageView) findViewById(R.id.iv_diamond_badge4),
                        (ImageView) findViewById(R.id.iv_diamond_badge5)
                },
                new ImageView[]{
                        (ImageView) findViewById(R.id.iv_combo_badge1),
                        (ImageView) findViewById(R.id.iv_combo_badge2),
                        (ImageView) findViewById(R.id.iv_combo_badge3),
                        (ImageView) findViewById(R.id.iv_combo_badge4),
                        (ImageView) findViewById(R.id.iv_combo_badge5)
                }
        };
        chipsTexts = new TextView[][]{
                new TextView[]{
                        (TextView) findViewById(R.id.tv_coin_amount1),
                        (TextView) findViewById(R.id.tv_coin_amount2),
                        (TextView) findViewById(R.id.tv_coin_amount3),
                        (TextView) findViewById(R.id.tv_coin_amount4),
                        (TextView) findViewById(R.id.tv_coin_amount5)
                },
                new TextView[]{
                        (TextView) findViewById(R.id.tv_diamond_amount1),
                        (TextView) findViewById(R.id.tv_diamond_amount2),
                        (TextView) findViewById(R.id.tv_diamond_amount3),
                        (TextView) findViewById(R.id.tv_diamond_amount4),
                        (TextView) findViewById(R.id.tv_diamond_amount5)
                },
                new TextView[]{
                        (TextView) findViewById(R.id.tv_combo_amount1),
                        (TextView) findViewById(R.id.tv_combo_amount2),
                        (TextView) findViewById(R.id.tv_combo_amount3),
                        (TextView) findViewById(R.id.tv_combo_amount4),
                        (TextView) findViewById(R.id.tv_combo_amount5)
                }
        };
        diamondRowLayouts = new LinearLayout[][]{
                new LinearLayout[]{
                        (LinearLayout) findViewById(R.id.ll_coin_extra1),
                        (LinearLayout) findViewById(R.id.ll_coin_extra2),
                        (LinearLayout) findViewById(R.id.ll_coin_extra3),
                        (LinearLayout) findViewById(R.id.ll_coin_extra4),
                        (LinearLayout) findViewById(R.id.ll_coin_extra5)
                },
                new LinearLayout[]{
                        (LinearLayout) findViewById(R.id.ll_diamond_extra1),
                        (LinearLayout) findViewById(R.id.ll_diamond_extra2),
                        (LinearLayout) findViewById(R.id.ll_diamond_extra3),
                        (LinearLayout) findViewById(R.id.ll_diamond_extra4),
                        (LinearLayout) findViewById(R.id.ll_diamond_extra5)
                },
                new LinearLayout[]{
                        (LinearLayout) findViewById(R.id.ll_combo_extra1),
                        (LinearLayout) findViewById(R.id.ll_combo_extra2),
                        (LinearLayout) findViewById(R.id.ll_combo_extra3),
                        (LinearLayout) findViewById(R.id.ll_combo_extra4),
                        (LinearLayout) findViewById(R.id.ll_combo_extra5)
                }
        };
        diamondTexts = new TextView[][]{
                new TextView[]{
                        (TextView) findViewById(R.id.tv_coin_extra_label1),
                        (TextView) findViewById(R.id.tv_coin_extra_label2),
                        (TextView) findViewById(R.id.tv_coin_extra_label3),
                        (TextView) findViewById(R.id.tv_coin_extra_label4),
                        (TextView) findViewById(R.id.tv_coin_extra_label5)
                },
                new TextView[]{
                        (TextView) findViewById(R.id.tv_diamond_extra_label1),
                        (TextView) findViewById(R.id.tv_diamond_extra_label2),
                        (TextView) findViewById(R.id.tv_diamond_extra_label3),
                        (TextView) findViewById(R.id.tv_diamond_extra_label4),
                        (TextView) findViewById(R.id.tv_diamond_extra_label5)
                },
                new TextView[]{
                        (TextView) findViewById(R.id.tv_combo_extra_label1),
                        (TextView) findViewById(R.id.tv_combo_extra_label2),
                        (TextView) findViewById(R.id.tv_combo_extra_label3),
                        (TextView) findViewById(R.id.tv_combo_extra_label4),
                        (TextView) findViewById(R.id.tv_combo_extra_label5)
                }
        };
        diamondImages = new ImageView[][]{
                new ImageView[]{
                        (ImageView) findViewById(R.id.iv_coin_extra1),
                        (ImageView) findViewById(R.id.iv_coin_extra2),
                        (ImageView) findViewById(R.id.iv_coin_extra3),
                        (ImageView) findViewById(R.id.iv_coin_extra4),
                        (ImageView) findViewById(R.id.iv_coin_extra5)
                },
                new ImageView[]{
                        (ImageView) findViewById(R.id.iv_diamond_extra1),
                        (ImageView) findViewById(R.id.iv_diamond_extra2),
                        (ImageView) findViewById(R.id.iv_diamond_extra3),
                        (ImageView) findViewById(R.id.iv_diamond_extra4),
                        (ImageView) findViewById(R.id.iv_diamond_extra5)
                },
                new ImageView[]{
                        (ImageView) findViewById(R.id.iv_combo_extra1),
                        (ImageView) findViewById(R.id.iv_combo_extra2),
                        (ImageView) findViewById(R.id.iv_combo_extra3),
                        (ImageView) findViewById(R.id.iv_combo_extra4),
                        (ImageView) findViewById(R.id.iv_combo_extra5)
                }
        };
        bonusTexts = new TextView[][]{
                new TextView[]{
                        (TextView) findViewById(R.id.tv_coin_extra1),
                        (TextView) findViewById(R.id.tv_coin_extra2),
                        (TextView) findViewById(R.id.tv_coin_extra3),
                        (TextView) findViewById(R.id.tv_coin_extra4),
                        (TextView) findViewById(R.id.tv_coin_extra5)
                },
                new TextView[]{
                        (TextView) findViewById(R.id.tv_diamond_extra1),
                        (TextView) findViewById(R.id.tv_diamond_extra2),
                        (TextView) findViewById(R.id.tv_diamond_extra3),
                        (TextView) findViewById(R.id.tv_diamond_extra4),
                        (TextView) findViewById(R.id.tv_diamond_extra5)
                },
                new TextView[]{
                        (TextView) findViewById(R.id.tv_combo_extra1),
                        (TextView) findViewById(R.id.tv_combo_extra2),
                        (TextView) findViewById(R.id.tv_combo_extra3),
                        (TextView) findViewById(R.id.tv_combo_extra4),
                        (TextView) findViewById(R.id.tv_combo_extra5)
                }
        };
        buyButtonLabels = new TextViewOutline[][]{
                new TextViewOutline[]{
                        (TextViewOutline) findViewById(R.id.tv_coin_buy1),
                        (TextViewOutline) findViewById(R.id.tv_coin_buy2),
                        (TextViewOutline) findViewById(R.id.tv_coin_buy3),
                        (TextViewOutline) findViewById(R.id.tv_coin_buy4),
                        (TextViewOutline) findViewById(R.id.tv_coin_buy5)
                },
                new TextViewOutline[]{
                        (TextViewOutline) findViewById(R.id.tv_diamond_buy1),
                        (TextViewOutline) findViewById(R.id.tv_diamond_buy2),
                        (TextViewOutline) findViewById(R.id.tv_diamond_buy3),
                        (TextViewOutline) findViewById(R.id.tv_diamond_buy4),
                        (TextViewOutline) findViewById(R.id.tv_diamond_buy5)
                },
                new TextViewOutline[]{
                        (TextViewOutline) findViewById(R.id.tv_combo_buy1),
                        (TextViewOutline) findViewById(R.id.tv_combo_buy2),
                        (TextViewOutline) findViewById(R.id.tv_combo_buy3),
                        (TextViewOutline) findViewById(R.id.tv_combo_buy4),
                        (TextViewOutline) findViewById(R.id.tv_combo_buy5)
                }
        };
        loadingBars = new ProgressBar[][]{
                new ProgressBar[]{
                        (ProgressBar) findViewById(R.id.pb_coin_loading1),
                        (ProgressBar) findViewById(R.id.pb_coin_loading2),
                        (ProgressBar) findViewById(R.id.pb_coin_loading3),
                        (ProgressBar) findViewById(R.id.pb_coin_loading4),
                        (ProgressBar) findViewById(R.id.pb_coin_loading5)
                },
                new ProgressBar[]{
                        (ProgressBar) findViewById(R.id.pb_diamond_loading1),
                        (ProgressBar) findViewById(R.id.pb_diamond_loading2),
                        (ProgressBar) findViewById(R.id.pb_diamond_loading3),
                        (ProgressBar) findViewById(R.id.pb_diamond_loading4),
                        (ProgressBar) findViewById(R.id.pb_diamond_loading5)
                },
                new ProgressBar[]{
                        (ProgressBar) findViewById(R.id.pb_combo_loading1),
                        (ProgressBar) findViewById(R.id.pb_combo_loading2),
                        (ProgressBar) findViewById(R.id.pb_combo_loading3),
                        (ProgressBar) findViewById(R.id.pb_combo_loading4),
                        (ProgressBar) findViewById(R.id.pb_combo_loading5)
                }
        };
        // Order must match the store constants, since tabPanels[storeType] is the panel that is
        // shown.
        tabPanels = new LinearLayout[]{
                (LinearLayout) findViewById(R.id.ll_coin_tab),
                (LinearLayout) findViewById(R.id.ll_diamond_tab),
                (LinearLayout) findViewById(R.id.ll_combo_tab)
        };
    }

    /**
     * Slides the given tab's cards in from beyond the right edge to their slot positions. It is
     * the second half of a tab switch begun by animateItemsOut, and it is what clears busy and
     * re-enables input.
     */
    private void animateItemsIn(final int tab) {
        tabPanels[tab].setVisibility(View.VISIBLE);
        // Every card is first parked one card width past the screen edge, so none flashes at its
        // old spot before its animation starts.
        for (int item = itemLayouts[tab].length - 1; item >= 0; item--) {
            itemLayouts[tab][item].setX(GamePreferences.getGameWidthLandscape() + itemWidth);
        }

        // One animator per slot, each keyed to the X of the matching shared slot holder.
        for (int i = 0; i < itemLayouts[tab].length; i++) {
            // The resting X is read from the slot holder at the moment the animation starts, so
            // layout must already have run; pos is a one-element array holding that value.
            final int getX = (int) slotLayouts[i].getX();
            final int[] pos = {getX};
            AnimatorSet a = new AnimatorSet();
            // Three keyframes: start off-screen, overshoot 40 scaled units to the left of the
            // slot, then settle on the slot X.
            a.playTogether(
                    ObjectAnimator.ofFloat(itemLayouts[tab][i], View.X, GamePreferences.getGameWidthLandscape() + itemWidth, pos[0] - UiScale.getSize(40), pos[0])
            );
            int itemIndex = i;
            // Cards further right get shorter runs: with five cards, slot 0 runs 550 ms and slot 4
            // runs 110 ms.
            a.setDuration(110 * (itemLayouts[tab].length - i));
            // Small stagger of 11 ms per slot, so slot 4 starts at 44 ms and ends at 44 + 110 =
            // 154 ms, while slot 0 ends at 550 ms.
            a.setStartDelay(11 * i);
            a.setInterpolator(new LinearInterpolator());
            a.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the last slot's end triggers the wrap-up. With the timings above that
                    // is at about 154 ms, and input comes back 300 ms later.
                    if (itemIndex == itemLayouts[tab].length - 1) {
                        updateTabVisibility();
                        Handler h = new Handler();
                        // The 300 ms delay keeps the root disabled and busy set a while longer, so
                        // taps that land during the slide are dropped.
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UiScale.setViewEnabled(findViewById(R.id.frm_market_root), true);
                                busy = false;
                            }
                        }, 300);

                    }
                }
            });
            a.start();
        }

    }

    /**
     * Scales the market background to cover the landscape game area at a width-to-height ratio of
     * 1.7778, growing whichever side is needed so the image is never smaller than the screen.
     */
    private void fitContentToScreen() {
        int newHeight = GamePreferences.getGameHeightLandscape();

        // Tries height-first, e.g. height 1080 gives width 1080 × 1.7778 = 1920.
        int newWidth = (int) (newHeight * 1.7778f);

        // A screen wider than that ratio is matched on width instead, e.g. width 2400 gives height
        // 2400 / 1.7778 = 1350.
        if (newWidth < GamePreferences.getGameWidthLandscape()) {

            newWidth = GamePreferences.getGameWidthLandscape();
            newHeight = (int) (newWidth / 1.7778f);

        }
        // If rounding still leaves either side below the screen size, the background keeps its
        // current layout size.
        if (newHeight < GamePreferences.getGameHeightLandscape() || newWidth < GamePreferences.getGameWidthLandscape())
            return;

        // Only the layout params are changed here; when it is called from onCreate, the first
        // layout pass picks them up.
        FrameLayout.LayoutParams contentViewLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_market_bg).getLayoutParams();
        contentViewLayoutParams.height = newHeight;
        contentViewLayoutParams.width = newWidth;
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode, keeps them hidden when the
     * system shows them again, and asks for no drawing into display cutouts on API 28 and up.
     */
    private void setupFullscreen() {

        int currentApiVersion = Build.VERSION.SDK_INT;

        // The first application of the immersive flags; the same set is reapplied by the listener
        // below and by onWindowFocusChanged.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        View decorView = getWindow().getDecorView();
        // The system clears these flags when the user reveals the bars, and this listener reacts
        // to that change.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Note that system bars will only be "visible" if none of the
                // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Reapplies the full flag set as soon as the fullscreen bit is seen cleared.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }

                // The cutout mode is set again on each visibility change, not only once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    //Notch view
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    WindowCutoutHelper.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
                }
            }
        });

        // Notches
        if (currentApiVersion >= Build.VERSION_CODES.P) {
            //Notch view
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER exists only from API 28, hence the version
            // check.
            WindowCutoutHelper.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
        }
    }

    /**
     * Wires the close button to this activity's onClick, the tab radio group to the animated
     * switch, and each of the fifteen buy buttons to a purchase start. Run after restoreSelection
     * so that checking the initial radio button does not trigger a switch.
     */
    private void setupListeners() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        RadioGroup tabSelection = findViewById(R.id.rg_market_tabs);
        // Every branch does the same three steps inside the slide-out callback: set storeType,
        // refresh that tab, slide it in. storeType changes only after the old cards have left, so
        // animateItemsOut still uses the old tab.
        tabSelection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // While a switch is running, the new checked id is ignored, so the radio button
                // can show a tab other than storeType.
                if (busy) return;

                if (checkedId == R.id.rb_coins) {
                    // The current tab is passed to animateItemsOut; the new tab is chosen inside
                    // its callback.
                    animateItemsOut(storeType, new BaseAction() {
                        @Override
                        public void run() {
                            super.run();
                            storeType = COIN_STORE;
                            refreshTab(storeType);
                            animateItemsIn(storeType);
                        }
                    });
                } else if (checkedId == R.id.rb_diamonds) {
                    animateItemsOut(storeType, new BaseAction() {
                        @Override
                        public void run() {
                            super.run();
                            storeType = DIAMOND_STORE;
                            refreshTab(storeType);
                            animateItemsIn(storeType);
                        }
                    });
                } else if (checkedId == R.id.rb_combo) {
                    animateItemsOut(storeType, new BaseAction() {
                        @Override
                        public void run() {
                            super.run();
                            storeType = COIN_AND_DIAMOND_STORE;
                            refreshTab(storeType);
                            animateItemsIn(storeType);
                        }
                    });
                }
            }
        });
        // Buttons on all three rows get listeners, but a click resolves its product through
        // getItem, which reads storeType, so only the slot index matters.
        for (int tab = 0; tab < buyButtonLabels.length; tab++) {
            for (int slot = 0; slot < buyButtonLabels[tab].length; slot++) {
                // Copied to a final local so the anonymous listener can capture the loop value.
                final int slotIndex = slot;
                TextViewOutline buyBtn = buyButtonLabels[tab][slot];
                buyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Buy taps are dropped while a tab switch is running.
                        if (busy) return;

                        // One-second debounce sharing lastClickTime with onClick, so a close tap
                        // and a buy tap also block each other for that second.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        SoundManager.getInstance(SuperMarket.this).play(SoundManager.buttonClick);

                        // With no network a toast is shown and billing is not touched.
                        if (!GamePreferences.isNetworkConnected(SuperMarket.this)) {
                            Toast.makeText(SuperMarket.this, getResources().getString(R.string.message_txt2_cd), Toast.LENGTH_SHORT).show();
                        } else {
                            // Does nothing until all three lists have been built, matching the
                            // spinner state in refreshTab.
                            if (diamondItems == null || coinItems == null || coinAndDiamondItems == null)
                                return;

                            // Items built from JSON alone carry null details, and those can't be
                            // bought, so a message is shown instead.
                            if (getItem(slotIndex).getSkuDetails() == null) {
                                Toast.makeText(SuperMarket.this, getString(R.string.message_txt1_cd), Toast.LENGTH_SHORT).show();
                                return;
                            } else {

                                // Each purchase goes through the helper of the current tab, so the
                                // completion callback that credits the player matches the
                                // category.
                                if (storeType == COIN_STORE) {
                                    coinPurchaseHelper.startPurchase(getItem(slotIndex));
                                } else if (storeType == DIAMOND_STORE) {
                                    diamondPurchaseHelper.startPurchase(getItem(slotIndex));
                                } else if (storeType == COIN_AND_DIAMOND_STORE) {
                                    coinAndDiamondPurchaseHelper.startPurchase(getItem(slotIndex));
                                }

                            }
                        }

                    }
                });
            }

        }
    }

    /**
     * Checks the radio button for storeType and shows that tab's panel without animation. Called
     * in onCreate before setupListeners, so setChecked does not reach the switching listener.
     */
    private void restoreSelection() {

        // A storeType outside the three constants checks nothing.
        if (storeType == COIN_STORE) {
            ((RadioButtonOutline) findViewById(R.id.rb_coins)).setChecked(true);
        } else if (storeType == DIAMOND_STORE) {
            ((RadioButtonOutline) findViewById(R.id.rb_diamonds)).setChecked(true);
        } else if (storeType == COIN_AND_DIAMOND_STORE) {
            ((RadioButtonOutline) findViewById(R.id.rb_combo)).setChecked(true);
        }

        // Usually shows spinners at this point, because the product lists are still null until
        // billing answers.
        refreshTab(storeType);
        updateTabVisibility();
    }

    /**
     * Copies the stored chip and diamond counts into the header counters; the purchase animations
     * call it again when they finish.
     */
    private void updateBalances() {
        ((TextView) findViewById(R.id.tv_coins)).setText(UiScale.formatAmount(GamePreferences.getChips(), false));
        ((TextView) findViewById(R.id.tv_diamonds)).setText(UiScale.formatAmount(GamePreferences.getDiamonds(), false));
    }

    /**
     * Sizes the whole screen from UiScale units: header, counters, tab bar and every card part.
     * Sizes with a fixed shape are written as height × ratio, using the design numbers. It needs
     * itemWidth and bindViews set, and it also assigns the per-tab art and colours at the end.
     */
    private void applyScaledSizes() {
        // The background is fitted first, before the views laid over it are sized.
        fitContentToScreen();
        {
            ((FrameLayout.LayoutParams) findViewById(R.id.frm_header).getLayoutParams()).height = UiScale.getSize(50);


            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_close).getLayoutParams();
            // Square close button of 41 scaled units; the margins below keep the 41-unit design
            // proportions.
            layoutParams.width = (layoutParams.height = UiScale.getSize(41));
            // If getSize(41) returns 82, the right margin is 82 × 15 / 41 = 30.
            layoutParams.rightMargin = (layoutParams.width * 15) / 41;
            layoutParams.bottomMargin = (layoutParams.height * 2) / 41;

            layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.ll_coins_counter).getLayoutParams();
            // Height comes from getSize(22); the width written on this line is replaced on the
            // next one.
            layoutParams.width = (layoutParams.height = UiScale.getSize(22));
            // Counter width keeps an 84:22 shape, e.g. height 33 gives width 126.
            layoutParams.width = (layoutParams.height * 84) / 22;
            layoutParams.leftMargin = (layoutParams.height * 17) / 22;
            layoutParams.bottomMargin = (layoutParams.height * 11) / 22;

            ((LinearLayout.LayoutParams) findViewById(R.id.tv_coins).getLayoutParams()).width = UiScale.getSize(65);
            ((TextView) findViewById(R.id.tv_coins)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getSize(15));
            ((TextView) findViewById(R.id.tv_coins)).setTypeface(UiScale.typeface);
            ((TextView) findViewById(R.id.tv_coins)).setPadding(0, 0, 0, UiScale.getSize(2));

            layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.ll_diamonds_counter).getLayoutParams();
            layoutParams.width = (layoutParams.height = UiScale.getSize(22));
            layoutParams.width = (layoutParams.height * 84) / 22;
            layoutParams.leftMargin = (layoutParams.height * 17) / 22;
            layoutParams.topMargin = (layoutParams.height * 11) / 22;

            ((LinearLayout.LayoutParams) findViewById(R.id.tv_diamonds).getLayoutParams()).width = UiScale.getSize(65);
            ((TextView) findViewById(R.id.tv_diamonds)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getSize(15));
            ((TextView) findViewById(R.id.tv_diamonds)).setTypeface(UiScale.typeface);
            ((TextView) findViewById(R.id.tv_diamonds)).setPadding(0, 0, 0, UiScale.getSize(2));

            ((TextViewOutline) findViewById(R.id.tv_market_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getSize(35));
            ((TextViewOutline) findViewById(R.id.tv_market_title)).setTypeface(UiScale.typeface);
            ((TextViewOutline) findViewById(R.id.tv_market_title)).setOutlineSize(UiScale.getSize(2));

        }
        {
            ((FrameLayout.LayoutParams) findViewById(R.id.ll_market_content).getLayoutParams()).topMargin = UiScale.getSize(48);

            ((FrameLayout.LayoutParams) findViewById(R.id.frm_tab_container).getLayoutParams()).setMargins(UiScale.getSize(5), UiScale.getSize(5), UiScale.getSize(5), UiScale.getSize(5));

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frm_tab_bar).getLayoutParams();
            layoutParams.height = UiScale.getSize(43);
            layoutParams.setMargins(UiScale.getSize(4), UiScale.getSize(5), UiScale.getSize(5), UiScale.getSize(4));

            ((RadioButtonOutline) findViewById(R.id.rb_coins)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getSize(20));
            ((RadioButtonOutline) findViewById(R.id.rb_coins)).setTypeface(UiScale.typeface);
            ((RadioButtonOutline) findViewById(R.id.rb_diamonds)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getSize(20));
            ((RadioButtonOutline) findViewById(R.id.rb_diamonds)).setTypeface(UiScale.typeface);
            ((RadioButtonOutline) findViewById(R.id.rb_combo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getSize(20));
            ((RadioButtonOutline) findViewById(R.id.rb_combo)).setTypeface(UiScale.typeface);

            layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frm_items).getLayoutParams();
            layoutParams.setMargins(UiScale.getSize(5), UiScale.getSize(52), UiScale.getSize(5), UiScale.getSize(5));
        }
        {
            // Slot holders and moving cards both get itemWidth, so a card's resting X lines up
            // exactly with its holder.
            for (FrameLayout view : slotLayouts) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = itemWidth;
            }
            ImageView[] bgs = new ImageView[]{
                    (ImageView) findViewById(R.id.iv_slot_bg1),
                    (ImageView) findViewById(R.id.iv_slot_bg2),
                    (ImageView) findViewById(R.id.iv_slot_bg3),
                    (ImageView) findViewById(R.id.iv_slot_bg4),
                    (ImageView) findViewById(R.id.iv_slot_bg5)
            };
            // Slot backgrounds are 233 units tall with a 118:233 width, e.g. height 466 gives
            // width 236.
            for (ImageView view : bgs) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Assigns the height inside the expression, then derives the width from it.
                layoutParams.width = ((layoutParams.height = UiScale.getSize(233)) * 118) / 233;
            }
            for (int item = 0; item < itemLayouts.length; item++) {
                for (FrameLayout view : itemLayouts[item]) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.width = itemWidth;
                }
            }
            for (int item = 0; item < itemAltLayouts.length; item++) {
                for (FrameLayout view : itemAltLayouts[item]) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.width = ((layoutParams.height = UiScale.getSize(233)) * 118) / 233;
                }
            }
            // Combined-pack offer images are smaller (100 units tall) than the other tabs' (130),
            // leaving room for the extra diamond line; both keep a width of 110 units and a top
            // margin of 11 design units.
            for (int item = 0; item < itemImages.length; item++) {
                for (View view : itemImages[item]) {
                    // Row index compared with the store constant, which works because row order
                    // equals constant values.
                    if (item == COIN_AND_DIAMOND_STORE) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.width = (layoutParams.height = UiScale.getSize(100));
                        layoutParams.width = ((layoutParams.height * 110) / 100);
                        layoutParams.topMargin = ((layoutParams.height * 11) / 100);
                    } else {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.width = (layoutParams.height = UiScale.getSize(130));
                        layoutParams.width = ((layoutParams.height * 110) / 130);
                        layoutParams.topMargin = ((layoutParams.height * 11) / 130);
                    }
                }
            }
            // Shared text and badge styling, applied row by row; every per-tab array must have the
            // same row count as coinPriceLayouts.
            for (int item = 0; item < coinPriceLayouts.length; item++) {
                for (View view : coinPriceLayouts[item]) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.width = (UiScale.getSize(115));
                    layoutParams.bottomMargin = (UiScale.getSize(65));
                }
                for (TextView view : chipsTexts[item]) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getSize(22));
                    view.setTypeface(UiScale.typeface);
                }
                for (TextView view : bonusTexts[item]) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getSize(22));
                    view.setTypeface(UiScale.typeface);
                }
                for (TextView view : diamondTexts[item]) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getSize(22));
                    view.setTypeface(UiScale.typeface);
                }
                for (TextViewOutline view : buyButtonLabels[item]) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // Buy tags are 47 units tall with a 107:47 width and a bottom margin of 6/47
                    // of the height.
                    layoutParams.width = ((layoutParams.height = UiScale.getSize(47)) * 107) / 47;
                    layoutParams.bottomMargin = (layoutParams.height * 6) / 47;
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getSize(22));
                    view.setTypeface(UiScale.typeface);
                    view.setPadding(0, 0, 0, UiScale.getSize(2));
                    view.setOutlineSize(UiScale.getSize(2));
                }

                for (View view : loadingBars[item]) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.bottomMargin = UiScale.getSize(20);
                }

                for (ImageView view : badgeImages[item]) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // Square 20-unit badge; its top margin is height / 20, one design unit.
                    layoutParams.width = (layoutParams.height = UiScale.getSize(20));
                    layoutParams.rightMargin = (layoutParams.width * 3) / 20;
                    layoutParams.topMargin = (layoutParams.height / 20);
                }

                for (ImageView view : diamondImages[item]) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // Diamond icon 19 units tall with a 22:19 width; the side margins are 3 units
                    // each.
                    layoutParams.height = UiScale.getSize(19);
                    layoutParams.width = (layoutParams.height * 22) / 19;
                    layoutParams.topMargin = layoutParams.height / 19;
                    layoutParams.leftMargin = layoutParams.rightMargin = (layoutParams.height * 3) / 19;
                }
            }
        }

        // Per-tab art and colours: coin and combo share the chip badge, coin and diamond share the
        // same tag background, and combo uses its own tag and outline colour.
        for (int tab = 0; tab < coinStackImages.length; tab++) {
            for (int slot = 0; slot < coinStackImages[tab].length; slot++) {
                // Slot loops compare the row index with the store constants here too, so row order
                // must match the constants.
                if (tab == COIN_STORE) {
                    coinStackImages[tab][slot].setImageResource(R.drawable.coinmarket_coins1);
                    chipsTexts[tab][slot].setTextColor(getResources().getColor(R.color.coin_text));
                    buyButtonLabels[tab][slot].setBackgroundResource(R.drawable.ic_cp_shop_offertag);
                    buyButtonLabels[tab][slot].setOutlineColor(getResources().getColor(R.color.cpw));
                    badgeImages[tab][slot].setImageResource(R.drawable.cp_shop_chip1);
                } else if (tab == DIAMOND_STORE) {
                    coinStackImages[tab][slot].setImageResource(R.drawable.coinmarket_dimond1);
                    chipsTexts[tab][slot].setTextColor(getResources().getColor(R.color.diamond_text));
                    buyButtonLabels[tab][slot].setBackgroundResource(R.drawable.ic_cp_shop_offertag);
                    buyButtonLabels[tab][slot].setOutlineColor(getResources().getColor(R.color.cpw));
                    badgeImages[tab][slot].setImageResource(R.drawable.cp_shop_diamond2);
                } else if (tab == COIN_AND_DIAMOND_STORE) {
                    coinStackImages[tab][slot].setImageResource(R.drawable.coinmarket_coins2);
                    chipsTexts[tab][slot].setTextColor(getResources().getColor(R.color.combo_text));
                    buyButtonLabels[tab][slot].setBackgroundResource(R.drawable.ic_cp_shop_offertag1);
                    buyButtonLabels[tab][slot].setOutlineColor(getResources().getColor(R.color.combo_outline));
                    badgeImages[tab][slot].setImageResource(R.drawable.cp_shop_chip1);
                }
            }
        }


    }

    /**
     * Builds one category's ProductInfo list from its bundled JSON rows, taking price and details
     * from the billing list when one is present, then redraws the current tab. The JSON rows, the
     * helper's SKU array and the billing list are all joined by index, so they must be in the same
     * order.
     */
    private void loadProducts(final List skuDetailsList, final int type) {
        // The work is posted to the main thread, because it touches views and the lists that click
        // handlers read.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped once the activity is finishing, because the billing answer can arrive
                // after close.
                if (isFinishing()) {
                    return;
                }

                if (type == COIN_STORE) {
                    try {
                        JSONArray array = new JSONArray(loadJson(type));
                        // A null or empty billing list switches to JSON-only mode: price text from
                        // the "price" field and null details, which makes the buy buttons show a
                        // message instead of purchasing.
                        boolean isUsingJson = skuDetailsList == null || skuDetailsList.size() <= 0;
                        coinItems = new ArrayList();
                        // Stops two short of the coin SKU array length, so the last two coin SKUs
                        // get no list entry.
                        for (int i = 0; i < coinPurchaseHelper.coinPackSkus.length - 2; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Coins and diamonds always come from the JSON row; with billing data
                            // the price comes from a().a() on the matching list entry, and the
                            // image name is resolved to a drawable id.
                            coinItems.add(new ProductInfo(
                                    coinPurchaseHelper.coinPackSkus[i],
                                    parseLongValue(obj.getString("chips")),
                                    parseDiamondCount(obj.getString("diam")),
                                    isUsingJson ? obj.getString("price") : ((f_2) skuDetailsList.get(i)).a().a(),
                                    getResources().getIdentifier(obj.getString("coinstackimage"), "drawable", getPackageName()),
                                    isUsingJson ? null : (f_2) skuDetailsList.get(i)
                            ));
                        }
                        // Debug log of which source was used and the resulting list.
                        Log.d("DEVUSER__DEMO", "run: " + isUsingJson + " -- " + coinItems.toString());

                        refreshCurrentTab();
                    } catch (JSONException e) {
                        // A malformed file or a row index past the array's end lands here, and a
                        // toast with a short code per category is shown; that list keeps the value
                        // it had before this call, which is null on first load.
                        e.printStackTrace();
                        Toast.makeText(SuperMarket.this, "1", Toast.LENGTH_SHORT).show();
                    }
                } else if (type == DIAMOND_STORE) {
                    try {
                        JSONArray array = new JSONArray(loadJson(type));
                        boolean isUsingJson = skuDetailsList == null || skuDetailsList.size() <= 0;
                        diamondItems = new ArrayList();
                        // Diamond and combo loops use the full SKU array length, so their JSON
                        // files need at least that many rows.
                        for (int i = 0; i < diamondPurchaseHelper.diamondPackSkus.length; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            diamondItems.add(new ProductInfo(
                                    diamondPurchaseHelper.diamondPackSkus[i],
                                    parseLongValue(obj.getString("chips")),
                                    parseDiamondCount(obj.getString("diam")),
                                    isUsingJson ? obj.getString("price") : ((f_2) skuDetailsList.get(i)).a().a(),
                                    getResources().getIdentifier(obj.getString("coinstackimage"), "drawable", getPackageName()),
                                    isUsingJson ? null : (f_2) skuDetailsList.get(i)
                            ));
                        }

                        refreshCurrentTab();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SuperMarket.this, "2", Toast.LENGTH_SHORT).show();
                    }
                } else if (type == COIN_AND_DIAMOND_STORE) {
                    try {
                        JSONArray array = new JSONArray(loadJson(type));
                        boolean isUsingJson = skuDetailsList == null || skuDetailsList.size() <= 0;
                        coinAndDiamondItems = new ArrayList();
                        // Same join as the coin branch, reading the combined pack SKUs and file.
                        for (int i = 0; i < coinAndDiamondPurchaseHelper.comboPackSkus.length; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            coinAndDiamondItems.add(new ProductInfo(
                                    coinAndDiamondPurchaseHelper.comboPackSkus[i],
                                    parseLongValue(obj.getString("chips")),
                                    parseDiamondCount(obj.getString("diam")),
                                    isUsingJson ? obj.getString("price") : ((f_2) skuDetailsList.get(i)).a().a(),
                                    getResources().getIdentifier(obj.getString("coinstackimage"), "drawable", getPackageName()),
                                    isUsingJson ? null : (f_2) skuDetailsList.get(i)
                            ));
                        }
                        refreshCurrentTab();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SuperMarket.this, "3", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });


    }

    // coin amount of a market entry
    private long parseLongValue(String str) {
        // Entries labelled "RemoveAds" or "Watch & Earn", in any case, count as 0; other text has
        // its commas removed before parsing, so "1,500" gives 1500, and any other non-numeric text
        // throws NumberFormatException, which the JSONException handlers do not catch.
        return (str.equalsIgnoreCase("RemoveAds") || str.equalsIgnoreCase("Watch & Earn")) ? 0 : Long.parseLong(str.replace(",", ""));
    }

    // diamond amount of a market entry
    private int parseDiamondCount(String str) {
        // Same rule as parseLongValue, for int amounts: "2,000" becomes 2000.
        return (str.equalsIgnoreCase("RemoveAds") || str.equalsIgnoreCase("Watch & Earn")) ? 0 : Integer.parseInt(str.replace(",", ""));
    }

    /**
     * Reads the whole JSON asset of one category into a string, or returns null after a toast when
     * the asset can't be read.
     */
    public String loadJson(int type) {
        String json = null;
        try {
            InputStream is;
            // One asset file per store constant; an unknown type leaves the stream null.
            if (type == COIN_STORE) {
                is = getAssets().open("json/coinmarket.json");
            } else if (type == DIAMOND_STORE) {
                is = getAssets().open("json/dimondmarket.json");
            } else if (type == COIN_AND_DIAMOND_STORE) {
                is = getAssets().open("json/coinanddimondmarket.json");
            } else
                is = null;
            // The buffer is sized from available(), and one read call fills it; that relies on the
            // asset stream reporting its full length.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The bytes are decoded as UTF-8.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(SuperMarket.this, "4", Toast.LENGTH_SHORT).show();

            // Callers hand this null straight to the JSONArray constructor.
            return null;
        }
        return json;
    }

    /**
     * Fills the given tab's cards from the current lists. Every caller passes storeType, and that
     * must hold, because getItem reads the storeType list, not the one for tab.
     */
    private void refreshTab(int tab) {
        // Until all three categories have loaded, the tab only shows spinners, even if its own
        // list is ready.
        if (diamondItems == null || coinItems == null || coinAndDiamondItems == null) {
            for (ProgressBar bar : loadingBars[tab])
                bar.setVisibility(View.VISIBLE);
            return;
        }
        for (ProgressBar bar : loadingBars[tab])
            bar.setVisibility(View.GONE);

        // Fills one card per slot, so each list needs at least five entries or get(slot) throws.
        for (int slot = 0; slot < itemImages[tab].length; slot++) {
            itemImages[tab][slot].setImageResource(getItem(slot).getOfferType());
            buyButtonLabels[tab][slot].setText(String.valueOf(getItem(slot).getCurrencyCode()));
        }

        // Combined packs show both lines: the getPriceMicros value as the coin amount and the
        // getQuantity value as the diamond amount.
        if (tab == COIN_AND_DIAMOND_STORE) {
            for (int slot = 0; slot < itemPriceLayouts[tab].length; slot++) {
                itemPriceLayouts[tab][slot].setVisibility(View.VISIBLE);

                diamondRowLayouts[tab][slot].setVisibility(View.VISIBLE);

                chipsTexts[tab][slot].setText(UiScale.formatAmount(getItem(slot).getPriceMicros(), false));
                bonusTexts[tab][slot].setText(UiScale.formatAmount(getItem(slot).getQuantity(), false));
            }
        } else {
            // Coin and diamond tabs hide the second line and show only the getPriceMicros value.
            for (int slot = 0; slot < itemPriceLayouts[tab].length; slot++) {
                itemPriceLayouts[tab][slot].setVisibility(View.VISIBLE);
                diamondRowLayouts[tab][slot].setVisibility(View.GONE);
                chipsTexts[tab][slot].setText(UiScale.formatAmount(getItem(slot).getPriceMicros(), false));
            }
        }
    }

    /**
     * Shows the panel whose index equals storeType and removes the other two from layout.
     */
    private void updateTabVisibility() {
        for (int tab = 0; tab < tabPanels.length; tab++) {
            if (storeType == tab) {
                tabPanels[tab].setVisibility(View.VISIBLE);
            } else {
                tabPanels[tab].setVisibility(View.GONE);
            }

        }
    }

    /**
     * Creates the three billing helpers, one per category. Each forwards its product details to
     * loadProducts under its own constant and credits balances when a purchase completes. These
     * callbacks read the bound views, so this runs after bindViews.
     */
    private void setupPurchaseHelpers() {

        // Coin helper: a purchase credits only chips.
        coinPurchaseHelper = new PurchaseHelper() {

            @Override
            public void onSkuDetailsLoaded(List list) {
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(SuperMarket): " + list);
                // The list may be null or empty, which sends loadProducts into JSON-only mode.
                loadProducts(list, COIN_STORE);
            }

            @Override
            public void onPurchaseCompleted(ProductInfo product,int quantity) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(SuperMarket): ");
                {
                    SoundManager.getInstance(SuperMarket.this).play(SoundManager.purchase);

                    // The credit is the product's getPriceMicros value times the purchased
                    // quantity, e.g. 5000 × 2 = 10000 chips added to the stored balance.
                    GamePreferences.setChips(GamePreferences.getChips() + product.getPriceMicros()*quantity);
                    // The balance is saved first; the animation then flies the same amount to the
                    // coin counter and refreshes the counters when it ends.
                    new CoinAnimator(SuperMarket.this).animate(findViewById(R.id.tv_coins), (FrameLayout) findViewById(R.id.frm_market_root), product.getPriceMicros()*quantity, new BaseAction() {
                        @Override
                        public void run() {
                            super.run();
                            updateBalances();

                        }
                    });
                    // The popup text repeats the credited amount through the same formatter as the
                    // counters.
                    showPopup("congrats", UiScale.formatAmount(product.getPriceMicros()*quantity, false) + " Coins have been added in your account");
                }
            }

            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(SuperMarket): ");
                {

                    // Failed or cancelled purchases show the generic alert text and change no
                    // balance.
                    showPopup("alert", getResources().getString(R.string.message_txt1));
                }

            }

            @Override
            public void onItemAlreadyOwned() {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(SuperMarket): ");
                {
                    // The store sells no remove-ads here: "already owned" is an unconsumed coin
                    // pack, so it grants nothing and reads as a failed purchase.
                    onPurchaseError();
                }

            }
        };
        // Each helper starts with its category constant, which picks the SKU set whose details
        // reach onSkuDetailsLoaded.
        coinPurchaseHelper.initForCategory(this, COIN_STORE);
        // Diamond helper: a purchase credits diamonds from the getPriceMicros value, the field
        // that refreshTab shows as the main amount.
        diamondPurchaseHelper = new PurchaseHelper() {
            @Override
            public void onSkuDetailsLoaded(List list) {
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(SuperMarket): ");
                loadProducts(list, DIAMOND_STORE);
            }

            @Override
            public void onPurchaseCompleted(ProductInfo product,int quantity) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(SuperMarket): ");
                {
                    SoundManager.getInstance(SuperMarket.this).play(SoundManager.purchase);
                    // The long product of value and quantity is cast to int before it is stored as
                    // the new diamond count.
                    GamePreferences.setDiamonds((int) (GamePreferences.getDiamonds() + product.getPriceMicros()*quantity));
                    showPopup("congrats", UiScale.formatAmount(product.getPriceMicros()*quantity, false) + " Diamonds have been added in your account");
                    new CoinAnimator(SuperMarket.this).animate(findViewById(R.id.tv_diamonds), (FrameLayout) findViewById(R.id.frm_market_root), product.getPriceMicros()*quantity, new BaseAction() {
                        @Override
                        public void run() {
                            super.run();
                            updateBalances();
                        }
                    });
                }

            }

            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(SuperMarket): ");
                {

                    showPopup("alert", getResources().getString(R.string.message_txt1));
                }

            }

        };
        // The diamond helper has no already-owned override, unlike the coin helper.
        diamondPurchaseHelper.initForCategory(this, DIAMOND_STORE);
        coinAndDiamondPurchaseHelper = new PurchaseHelper() {
            @Override
            public void onSkuDetailsLoaded(List list) {
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(SuperMarket): ");
                loadProducts(list, COIN_AND_DIAMOND_STORE);
            }

            @Override
            public void onPurchaseCompleted(ProductInfo product,int quantity) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(SuperMarket): ");
                {
                    SoundManager.getInstance(SuperMarket.this).play(SoundManager.purchase);
                    // Combined packs credit coins first, using the same rule as the coin helper.
                    GamePreferences.setChips(GamePreferences.getChips() + product.getPriceMicros()*quantity);

                    new CoinAnimator(SuperMarket.this).animate(findViewById(R.id.tv_coins), (FrameLayout) findViewById(R.id.frm_market_root), product.getPriceMicros()*quantity, new BaseAction() {
                        @Override
                        public void run() {
                            super.run();
                            updateBalances();
                        }
                    });
                    // Diamonds are added only when the pack's getQuantity is positive, e.g. 50 × 2
                    // = 100 diamonds; otherwise only coins are credited.
                    if (product.getQuantity() > 0) {
                        // Each credited currency gets its own flying animation, and each animation
                        // refreshes both counters when it ends.
                        GamePreferences.setDiamonds(GamePreferences.getDiamonds() + product.getQuantity()*quantity);
                        new CoinAnimator(SuperMarket.this).animate(findViewById(R.id.tv_diamonds), (FrameLayout) findViewById(R.id.frm_market_root), product.getQuantity()*quantity, new BaseAction() {
                            @Override
                            public void run() {
                                super.run();
                                updateBalances();
                            }
                        });
                        // The message lists both amounts when diamonds were included and only
                        // coins otherwise.
                        showPopup("congrats", UiScale.formatAmount(product.getPriceMicros()*quantity, false) + " Coins and " + UiScale.formatAmount(product.getQuantity()*quantity, false) + " Diamonds have been added in your account.");
                    } else {
                        showPopup("congrats", UiScale.formatAmount(product.getPriceMicros()*quantity, false) + " Coins have been added in your account");
                    }
                }

            }

            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(SuperMarket): ");
                {

                    showPopup("alert", getResources().getString(R.string.message_txt1));
                }

            }

        };
        // Starts last; all three helpers are then running independently, and the lists fill in
        // whatever order their callbacks arrive.
        coinAndDiamondPurchaseHelper.initForCategory(this, COIN_AND_DIAMOND_STORE);
    }

    /**
     * Returns true after sending the user to Splash when the stored id from getPlayerId is nonzero
     * and differs from this process's id; callers must stop at once when it returns true.
     */
    private boolean restartIfProcessChanged() {

        // A stored value of 0 never triggers the restart.
        if (GamePreferences.getPlayerId() != 0 && GamePreferences.getPlayerId() != android.os.Process.myPid()) {
            // Ends every activity in this task before Splash starts.
            finishAffinity();
            Intent intent = new Intent(getApplicationContext(), Splash.class);
            startActivity(intent);
            // onCreate and onResume return right after this, so no views or billing helpers are
            // set up.
            return true;
        }
        return false;
    }

    /**
     * Debounce window in milliseconds, used by onClick; the buy buttons use the same 1000 inline.
     */
    public final long clickDelay = 1000;
    /**
     * Time of the last accepted tap from elapsedRealtime, shared by the close and buy handlers.
     */
    public long lastClickTime = 0L;

    /**
     * Order matters: the theme is applied before super, the restart check comes before any setup,
     * and itemWidth, views, helpers, sizes, selection and listeners follow in the order each
     * depends on the one before.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 a style is applied before super.onCreate, so it takes effect before any window
        // content is built.
        if (Build.VERSION.SDK_INT == 26) {
            getTheme().applyStyle(R.style.OreoDialogStyle, true);
        }
        super.onCreate(savedInstanceState);

        // Nothing below runs when the process changed, and the activity is left without content.
        if (restartIfProcessChanged()) return;

        setupFullscreen();
        setContentView(R.layout.activity_super_market);
        // itemWidth must be set before applyScaledSizes and any animation, which both read it.
        itemWidth = (GamePreferences.getGameWidthLandscape() - UiScale.getSize(20)) / 5;
        updateBalances();

        if (HomeScreen.returningFromStore)
            UiScale.getInstance(this, getApplicationContext()).start();
        // Published before the helpers start, so code that reads getInstance sees this activity.
        instance = this;
        // The requested tab comes from the intent, defaulting to the coin store.
        storeType = getIntent().getIntExtra("storeType", COIN_STORE);
        fromPlaying = getIntent().getBooleanExtra("FromPlaying", false);
        // Views are bound before the helpers are created, so a details callback can't reach
        // unbound arrays.
        bindViews();
        // Starts the billing helpers; product lists fill in later through loadProducts.
        setupPurchaseHelpers();
        // Needs the bound arrays and itemWidth.
        applyScaledSizes();
        // Shows the starting tab before the listeners exist, so the initial check is not animated.
        restoreSelection();
        // Listeners come last, after the starting tab is already selected.
        setupListeners();
    }

    /**
     * Only defers to the framework; billing clients are released in closeStore.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * IronSource is told about pause and resume so it follows the activity lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    /**
     * Refreshes the shared references and the background fit on each return to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the process check, since the activity can resume in a restarted process.
        if (restartIfProcessChanged()) return;

        IronSource.onResume(this);
        // Both static references point back at this activity after resuming.
        UiScale.currentActivity = this;
        instance = this;
        // The background is refitted in case the game dimensions changed while paused.
        fitContentToScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Regaining focus (after a dialog, popup or app switch) reapplies the immersive flags.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Same flags as setupFullscreen, in a different order.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * True from the start of a slide-out until 300 ms after the slide-in wrap-up; tab changes and
     * buy taps are ignored while it is set.
     */
    boolean busy = false;

    /**
     * Slides the given tab's cards off to the left, hides its panel, then runs the callback that
     * picks and slides in the next tab. It disables the root view and sets busy; only
     * animateItemsIn undoes both.
     */
    private void animateItemsOut(final int tab, final BaseAction callback) {

        // Input is disabled for the whole switch, not just the slide-out.
        UiScale.setViewEnabled(findViewById(R.id.frm_market_root), false);
        busy = true;
        // The panel is made visible in case it was GONE, so its cards are seen leaving.
        tabPanels[tab].setVisibility(View.VISIBLE);

        for (int i = 0; i < itemLayouts[tab].length; i++) {

            // The start point is the card's slot position, not its current X.
            final int getX =  (int) slotLayouts[i].getX();

            final int srcX = getX;

            AnimatorSet a = new AnimatorSet();
            // Keyframes: from the slot, a 40-unit nudge to the right, then off the left edge at
            // minus one card width.
            a.playTogether(ObjectAnimator.ofFloat(itemLayouts[tab][i], View.X, srcX, srcX + UiScale.getSize(40), -itemWidth));

            final int item = i;
            // Durations grow to the right: slot 0 runs 80 ms and slot 4 runs 400 ms, ending at 32
            // + 400 = 432 ms, after all the others.
            a.setDuration(80 * (i + 1));
            a.setInterpolator(new LinearInterpolator());
            a.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Slot 0 finishes first (80 ms), so the slide sound plays near the start of
                    // the exit.
                    if (item == 0) {
                        SoundManager.getInstance(SuperMarket.this).play(SoundManager.slide);

                    }
                    // The last slot finishes last, so hiding the panel and running the callback
                    // wait until every card has left.
                    if (item == itemLayouts[tab].length - 1) {
                        tabPanels[tab].setVisibility(View.INVISIBLE);
                        // The second slide sound plays only when there is a follow-up callback.
                        if (callback != null) {
                            callback.run();
                            SoundManager.getInstance(SuperMarket.this).play(SoundManager.slide);
                        }

                    }
                }
            });
            // An 8 ms stagger per slot, applied before start.
            a.setStartDelay(8 * i);
            a.start();
        }

    }

    /**
     * Returns the product at the given slot from the list for storeType, not for any tab argument.
     * The list must be built and hold more than slot entries, or a null or index exception
     * follows.
     */
    private ProductInfo getItem(int slot) {
        if (storeType == COIN_STORE) {
            return (ProductInfo) coinItems.get(slot);
        } else if (storeType == DIAMOND_STORE) {
            return (ProductInfo) diamondItems.get(slot);
        } else if (storeType == COIN_AND_DIAMOND_STORE) {
            return (ProductInfo) coinAndDiamondItems.get(slot);
        }
        // Any other storeType falls back to the coin list.
        return (ProductInfo) coinItems.get(slot);
    }

    /**
     * Back presses are ignored; the close button is the way out of the store.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Builds a MessagePopup with the given title key and text and one OK button whose callback
     * only runs the default confirm step.
     */
    private void showPopup(String imageName, String desc) {
        MessagePopup popup = new MessagePopup(this);
        // Called with "congrats" after a purchase and "alert" after an error.
        popup.setTitle(imageName)
                .setMessage(desc)
                .addLeftButton(R.drawable.cp_btn_blank_large, getResources().getColor(R.color.cpw), "OK", new Popups.PopupCallback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                    }
                });
    }

    /**
     * Releases all three billing clients, records the return to the home screen unless opened from
     * play, clears the singleton and finishes with an exit transition.
     */
    private void closeStore() {
        try {
            // Each helper is nulled after release, so a second close skips it.
            if (coinPurchaseHelper != null) {
                coinPurchaseHelper.destroyBillingClient();
                coinPurchaseHelper = null;
            }

            if (diamondPurchaseHelper != null) {
                diamondPurchaseHelper.destroyBillingClient();
                diamondPurchaseHelper = null;
            }
            if (coinAndDiamondPurchaseHelper != null) {
                coinAndDiamondPurchaseHelper.destroyBillingClient();
                coinAndDiamondPurchaseHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opening from a game leaves returningFromStore untouched.
        if (!fromPlaying) {
            HomeScreen.returningFromStore = true;
        }
        // Cleared before finishing, so getInstance returns null after close.
        SuperMarket.instance = null;
        // Runs even if releasing a billing client threw, since that exception is caught and
        // printed above.
        finish();
        // Transition: none for the entering screen, and the rightslide_to_leftslide animation for
        // this one as it leaves.
        overridePendingTransition(0, R.anim.rightslide_to_leftslide);

    }

    /**
     * Handles only the close button, behind the shared one-second debounce and a click sound.
     */
    @Override
    public void onClick(View v) {

        // Taps within clickDelay of the last accepted tap, including a buy tap, are dropped before
        // any sound plays.
        if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(this).play(SoundManager.buttonClick);
        // Other views that use this listener get the sound but no action.
        if (v.getId() == R.id.iv_close) {
            closeStore();
        }
    }

    /**
     * Public entry used after each category's products load; it redraws the tab that is showing.
     */
    public void refreshCurrentTab() {
        refreshTab(storeType);
    }

}
