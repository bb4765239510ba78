/*
 * Runs a full-screen gift shop where the player spends chips on items arranged in tabbed rows.
 * onCreate looks up every slot view into [tab][slot] arrays, sizes them from UiScale, builds
 * GiftItem lists from GameData tables and wires the listeners. A tab change runs slideItemsOut,
 * whose end action sets currentTab, calls refreshItems and then slideItemsIn. Buy buttons hand off
 * to BuyClickListener and the popup callbacks, which read giftItems and call back into
 * refreshItems, updateBalances and showAchievementIfNew. Those listeners share the sliding flag,
 * lastClickTime and dialog with this activity, which is how they block input during slides and
 * throttle taps.
 */
package com.dorlario.courtpiece;

import Popups.MessagePopup;
import Popups.PurchaseDialog;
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
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.cards.Achievement;
import app.cards.BaseAction;
import app.cards.GameData;
import app.cards.RowAnimator;
import app.cards.SoundManager;
import app.cards.UiScale;

import java.util.ArrayList;

import res.R;

import utility.GamePreferences;
import utility.TextViewOutline;

/**
 * Store screen with nine tabs of five gift slots each. Switching tabs slides the current row out,
 * then slides the new row in. While that runs, root input is disabled and sliding is true.
 */
public class GiftStore extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and onResume and cleared by the back button, so getInstance returns null
     * once the player has left that way.
     */
    static GiftStore theInstance;
    /**
     * Time of the last accepted tap, from SystemClock.elapsedRealtime. Both onClick here and
     * BuyClickListener read and write it, so one throttle covers the header buttons and every Buy
     * button.
     */
    public long lastClickTime = 0;
    /**
     * The open buy confirmation, kept so that BuyClickListener can dismiss it before showing the
     * next. The success and coin popups opened by PurchaseAction are not stored here.
     */
    MessagePopup dialog;
    /**
     * Index into tabRows, giftItems and every [tab][slot] array. It starts at
     * GameData.defaultValue, the same constant tab button 0 selects, and only the tab-switch end
     * actions change it.
     */
    int currentTab;
    /**
     * One row container per tab. showOnlySelected leaves only currentTab's row in the layout; the
     * slide animations switch rows between visible and invisible.
     */
    LinearLayout[] tabRows;
    /**
     * Item frames indexed [tab][slot]; these are the views that the slide animations move along X.
     */
    FrameLayout[][] categoryImageLayout;
    /**
     * Background frame behind each item, indexed like categoryImageLayout and touched only in
     * initView to give it a fixed shape.
     */
    FrameLayout[][] categoryImageLayout_;
    /**
     * The five fixed slot frames shared by all tabs. Their current X is the rest position that
     * items slide to and from.
     */
    FrameLayout[] baseImageLayout;
    /**
     * Raw list of the tab RadioButtons, filled in initView in tab order with button 0 first.
     */
    ArrayList radioButtons;
    /**
     * One item list per tab, built once in setListDatas. The outer index matches the tab, and the
     * inner index matches the slot and a BuyClickListener's itemIndex.
     */
    ArrayList<ArrayList<GiftItem>> giftItems;
    /**
     * True from the start of slideItemsOut until 300 ms after the end handler of slideItemsIn. Tab
     * changes and Buy taps are ignored while it is true.
     */
    boolean sliding;
    /**
     * Width in pixels of one item slot: the landscape game width minus scale(20), split five ways.
     * It is set in onCreate before initView, and the animations use it as the off-screen distance.
     */
    int imgWidth;
    ImageView[][] categoryImage;
    TextView[][] categoryText;
    LinearLayout[][] categoryPriceLayout;
    ImageView[][] coinImage;
    TextView[][] coinText;
    TextViewOutline[][] buyButtons;
    ImageView[][] purchasedIcons;
    /**
     * Minimum gap in milliseconds between two accepted taps. A tap 600 ms after the last accepted
     * one is dropped and does not restart the wait, so a tap at 1000 ms is accepted.
     */
    public final long clickDelay = 1000;
    /**
     * Runs before onCreate, so it sets only plain fields; views are looked up later in setId.
     */
    public GiftStore() {
        currentTab = GameData.defaultValue;
        radioButtons = new ArrayList<>();
        giftItems = new ArrayList<>();
        sliding = false;
    }

    /**
     * Returns whatever theInstance holds, which is null before the first onCreate and after the
     * back button.
     */
    public static GiftStore getInstance() {
        return theInstance;
    }

    /**
     * Looks up every per-slot view by id, five slots for each of nine tabs and nine kinds of view,
     * and stores them as [tab][slot] arrays. It needs setContentView to have run. initView,
     * refreshItems, both slide animations and implEvents all index these arrays, so it must run
     * before any of them.
     */
    void setId() {
        FrameLayout[] itemFrames0 = {(FrameLayout) findViewById(R.id.item_frame_0_0), (FrameLayout) findViewById(R.id.item_frame_0_1), (FrameLayout) findViewById(R.id.item_frame_0_2), (FrameLayout) findViewById(R.id.item_frame_0_3), (FrameLayout) findViewById(R.id.item_frame_0_4)};
        FrameLayout[] itemBacks0 = {(FrameLayout) findViewById(R.id.item_bg_0_0), (FrameLayout) findViewById(R.id.item_bg_0_1), (FrameLayout) findViewById(R.id.item_bg_0_2), (FrameLayout) findViewById(R.id.item_bg_0_3), (FrameLayout) findViewById(R.id.item_bg_0_4)};
        ImageView[] itemImages0 = {(ImageView) findViewById(R.id.item_image_0_0), (ImageView) findViewById(R.id.item_image_0_1), (ImageView) findViewById(R.id.item_image_0_2), (ImageView) findViewById(R.id.item_image_0_3), (ImageView) findViewById(R.id.item_image_0_4)};
        TextView[] itemNames0 = {(TextView) findViewById(R.id.item_name_0_0), (TextView) findViewById(R.id.item_name_0_1), (TextView) findViewById(R.id.item_name_0_2), (TextView) findViewById(R.id.item_name_0_3), (TextView) findViewById(R.id.item_name_0_4)};
        LinearLayout[] priceLayouts0 = {(LinearLayout) findViewById(R.id.item_price_layout_0_0), (LinearLayout) findViewById(R.id.item_price_layout_0_1), (LinearLayout) findViewById(R.id.item_price_layout_0_2), (LinearLayout) findViewById(R.id.item_price_layout_0_3), (LinearLayout) findViewById(R.id.item_price_layout_0_4)};
        ImageView[] coinImages0 = {(ImageView) findViewById(R.id.item_coin_0_0), (ImageView) findViewById(R.id.item_coin_0_1), (ImageView) findViewById(R.id.item_coin_0_2), (ImageView) findViewById(R.id.item_coin_0_3), (ImageView) findViewById(R.id.item_coin_0_4)};
        TextView[] priceTexts0 = {(TextView) findViewById(R.id.item_price_0_0), (TextView) findViewById(R.id.item_price_0_1), (TextView) findViewById(R.id.item_price_0_2), (TextView) findViewById(R.id.item_price_0_3), (TextView) findViewById(R.id.item_price_0_4)};
        TextViewOutline[] buyButtons0 = {(TextViewOutline) findViewById(R.id.item_buy_0_0), (TextViewOutline) findViewById(R.id.item_buy_0_1), (TextViewOutline) findViewById(R.id.item_buy_0_2), (TextViewOutline) findViewById(R.id.item_buy_0_3), (TextViewOutline) findViewById(R.id.item_buy_0_4)};
        ImageView[] purchasedIcons0 = {(ImageView) findViewById(R.id.item_purchased_0_0), (ImageView) findViewById(R.id.item_purchased_0_1), (ImageView) findViewById(R.id.item_purchased_0_2), (ImageView) findViewById(R.id.item_purchased_0_3), (ImageView) findViewById(R.id.item_purchased_0_4)};
        FrameLayout[] itemFrames1 = {(FrameLayout) findViewById(R.id.item_frame_1_0), (FrameLayout) findViewById(R.id.item_frame_1_1), (FrameLayout) findViewById(R.id.item_frame_1_2), (FrameLayout) findViewById(R.id.item_frame_1_3), (FrameLayout) findViewById(R.id.item_frame_1_4)};
        FrameLayout[] itemBacks1 = {(FrameLayout) findViewById(R.id.item_bg_1_0), (FrameLayout) findViewById(R.id.item_bg_1_1), (FrameLayout) findViewById(R.id.item_bg_1_2), (FrameLayout) findViewById(R.id.item_bg_1_3), (FrameLayout) findViewById(R.id.item_bg_1_4)};
        ImageView[] itemImages1 = {(ImageView) findViewById(R.id.item_image_1_0), (ImageView) findViewById(R.id.item_image_1_1), (ImageView) findViewById(R.id.item_image_1_2), (ImageView) findViewById(R.id.item_image_1_3), (ImageView) findViewById(R.id.item_image_1_4)};
        TextView[] itemNames1 = {(TextView) findViewById(R.id.item_name_1_0), (TextView) findViewById(R.id.item_name_1_1), (TextView) findViewById(R.id.item_name_1_2), (TextView) findViewById(R.id.item_name_1_3), (TextView) findViewById(R.id.item_name_1_4)};
        LinearLayout[] priceLayouts1 = {(LinearLayout) findViewById(R.id.item_price_layout_1_0), (LinearLayout) findViewById(R.id.item_price_layout_1_1), (LinearLayout) findViewById(R.id.item_price_layout_1_2), (LinearLayout) findViewById(R.id.item_price_layout_1_3), (LinearLayout) findViewById(R.id.item_price_layout_1_4)};
        ImageView[] coinImages1 = {(ImageView) findViewById(R.id.item_coin_1_0), (ImageView) findViewById(R.id.item_coin_1_1), (ImageView) findViewById(R.id.item_coin_1_2), (ImageView) findViewById(R.id.item_coin_1_3), (ImageView) findViewById(R.id.item_coin_1_4)};
        TextView[] priceTexts1 = {(TextView) findViewById(R.id.item_price_1_0), (TextView) findViewById(R.id.item_price_1_1), (TextView) findViewById(R.id.item_price_1_2), (TextView) findViewById(R.id.item_price_1_3), (TextView) findViewById(R.id.item_price_1_4)};
        TextViewOutline[] buyButtons1 = {(TextViewOutline) findViewById(R.id.item_buy_1_0), (TextViewOutline) findViewById(R.id.item_buy_1_1), (TextViewOutline) findViewById(R.id.item_buy_1_2), (TextViewOutline) findViewById(R.id.item_buy_1_3), (TextViewOutline) findViewById(R.id.item_buy_1_4)};
        ImageView[] purchasedIcons1 = {(ImageView) findViewById(R.id.item_purchased_1_0), (ImageView) findViewById(R.id.item_purchased_1_1), (ImageView) findViewById(R.id.item_purchased_1_2), (ImageView) findViewById(R.id.item_purchased_1_3), (ImageView) findViewById(R.id.item_purchased_1_4)};
        FrameLayout[] itemFrames2 = {(FrameLayout) findViewById(R.id.item_frame_2_0), (FrameLayout) findViewById(R.id.item_frame_2_1), (FrameLayout) findViewById(R.id.item_frame_2_2), (FrameLayout) findViewById(R.id.item_frame_2_3), (FrameLayout) findViewById(R.id.item_frame_2_4)};
        FrameLayout[] itemBacks2 = {(FrameLayout) findViewById(R.id.item_bg_2_0), (FrameLayout) findViewById(R.id.item_bg_2_1), (FrameLayout) findViewById(R.id.item_bg_2_2), (FrameLayout) findViewById(R.id.item_bg_2_3), (FrameLayout) findViewById(R.id.item_bg_2_4)};
        ImageView[] itemImages2 = {(ImageView) findViewById(R.id.item_image_2_0), (ImageView) findViewById(R.id.item_image_2_1), (ImageView) findViewById(R.id.item_image_2_2), (ImageView) findViewById(R.id.item_image_2_3), (ImageView) findViewById(R.id.item_image_2_4)};
        TextView[] itemNames2 = {(TextView) findViewById(R.id.item_name_2_0), (TextView) findViewById(R.id.item_name_2_1), (TextView) findViewById(R.id.item_name_2_2), (TextView) findViewById(R.id.item_name_2_3), (TextView) findViewById(R.id.item_name_2_4)};
        LinearLayout[] priceLayouts2 = {(LinearLayout) findViewById(R.id.item_price_layout_2_0), (LinearLayout) findViewById(R.id.item_price_layout_2_1), (LinearLayout) findViewById(R.id.item_price_layout_2_2), (LinearLayout) findViewById(R.id.item_price_layout_2_3), (LinearLayout) findViewById(R.id.item_price_layout_2_4)};
        ImageView[] coinImages2 = {(ImageView) findViewById(R.id.item_coin_2_0), (ImageView) findViewById(R.id.item_coin_2_1), (ImageView) findViewById(R.id.item_coin_2_2), (ImageView) findViewById(R.id.item_coin_2_3), (ImageView) findViewById(R.id.item_coin_2_4)};
        TextView[] priceTexts2 = {(TextView) findViewById(R.id.item_price_2_0), (TextView) findViewById(R.id.item_price_2_1), (TextView) findViewById(R.id.item_price_2_2), (TextView) findViewById(R.id.item_price_2_3), (TextView) findViewById(R.id.item_price_2_4)};
        TextViewOutline[] buyButtons2 = {(TextViewOutline) findViewById(R.id.item_buy_2_0), (TextViewOutline) findViewById(R.id.item_buy_2_1), (TextViewOutline) findViewById(R.id.item_buy_2_2), (TextViewOutline) findViewById(R.id.item_buy_2_3), (TextViewOutline) findViewById(R.id.item_buy_2_4)};
        ImageView[] purchasedIcons2 = {(ImageView) findViewById(R.id.item_purchased_2_0), (ImageView) findViewById(R.id.item_purchased_2_1), (ImageView) findViewById(R.id.item_purchased_2_2), (ImageView) findViewById(R.id.item_purchased_2_3), (ImageView) findViewById(R.id.item_purchased_2_4)};
        FrameLayout[] itemFrames3 = {(FrameLayout) findViewById(R.id.item_frame_3_0), (FrameLayout) findViewById(R.id.item_frame_3_1), (FrameLayout) findViewById(R.id.item_frame_3_2), (FrameLayout) findViewById(R.id.item_frame_3_3), (FrameLayout) findViewById(R.id.item_frame_3_4)};
        FrameLayout[] itemBacks3 = {(FrameLayout) findViewById(R.id.item_bg_3_0), (FrameLayout) findViewById(R.id.item_bg_3_1), (FrameLayout) findViewById(R.id.item_bg_3_2), (FrameLayout) findViewById(R.id.item_bg_3_3), (FrameLayout) findViewById(R.id.item_bg_3_4)};
        ImageView[] itemImages3 = {(ImageView) findViewById(R.id.item_image_3_0), (ImageView) findViewById(R.id.item_image_3_1), (ImageView) findViewById(R.id.item_image_3_2), (ImageView) findViewById(R.id.item_image_3_3), (ImageView) findViewById(R.id.item_image_3_4)};
        TextView[] itemNames3 = {(TextView) findViewById(R.id.item_name_3_0), (TextView) findViewById(R.id.item_name_3_1), (TextView) findViewById(R.id.item_name_3_2), (TextView) findViewById(R.id.item_name_3_3), (TextView) findViewById(R.id.item_name_3_4)};
        LinearLayout[] priceLayouts3 = {(LinearLayout) findViewById(R.id.item_price_layout_3_0), (LinearLayout) findViewById(R.id.item_price_layout_3_1), (LinearLayout) findViewById(R.id.item_price_layout_3_2), (LinearLayout) findViewById(R.id.item_price_layout_3_3), (LinearLayout) findViewById(R.id.item_price_layout_3_4)};
        ImageView[] coinImages3 = {(ImageView) findViewById(R.id.item_coin_3_0), (ImageView) findViewById(R.id.item_coin_3_1), (ImageView) findViewById(R.id.item_coin_3_2), (ImageView) findViewById(R.id.item_coin_3_3), (ImageView) findViewById(R.id.item_coin_3_4)};
        TextView[] priceTexts3 = {(TextView) findViewById(R.id.item_price_3_0), (TextView) findViewById(R.id.item_price_3_1), (TextView) findViewById(R.id.item_price_3_2), (TextView) findViewById(R.id.item_price_3_3), (TextView) findViewById(R.id.item_price_3_4)};
        TextViewOutline[] buyButtons3 = {(TextViewOutline) findViewById(R.id.item_buy_3_0), (TextViewOutline) findViewById(R.id.item_buy_3_1), (TextViewOutline) findViewById(R.id.item_buy_3_2), (TextViewOutline) findViewById(R.id.item_buy_3_3), (TextViewOutline) findViewById(R.id.item_buy_3_4)};
        ImageView[] purchasedIcons3 = {(ImageView) findViewById(R.id.item_purchased_3_0), (ImageView) findViewById(R.id.item_purchased_3_1), (ImageView) findViewById(R.id.item_purchased_3_2), (ImageView) findViewById(R.id.item_purchased_3_3), (ImageView) findViewById(R.id.item_purchased_3_4)};
        FrameLayout[] itemFrames4 = {(FrameLayout) findViewById(R.id.item_frame_4_0), (FrameLayout) findViewById(R.id.item_frame_4_1), (FrameLayout) findViewById(R.id.item_frame_4_2), (FrameLayout) findViewById(R.id.item_frame_4_3), (FrameLayout) findViewById(R.id.item_frame_4_4)};
        FrameLayout[] itemBacks4 = {(FrameLayout) findViewById(R.id.item_bg_4_0), (FrameLayout) findViewById(R.id.item_bg_4_1), (FrameLayout) findViewById(R.id.item_bg_4_2), (FrameLayout) findViewById(R.id.item_bg_4_3), (FrameLayout) findViewById(R.id.item_bg_4_4)};
        ImageView[] itemImages4 = {(ImageView) findViewById(R.id.item_image_4_0), (ImageView) findViewById(R.id.item_image_4_1), (ImageView) findViewById(R.id.item_image_4_2), (ImageView) findViewById(R.id.item_image_4_3), (ImageView) findViewById(R.id.item_image_4_4)};
        TextView[] itemNames4 = {(TextView) findViewById(R.id.item_name_4_0), (TextView) findViewById(R.id.item_name_4_1), (TextView) findViewById(R.id.item_name_4_2), (TextView) findViewById(R.id.item_name_4_3), (TextView) findViewById(R.id.item_name_4_4)};
        LinearLayout[] priceLayouts4 = {(LinearLayout) findViewById(R.id.item_price_layout_4_0), (LinearLayout) findViewById(R.id.item_price_layout_4_1), (LinearLayout) findViewById(R.id.item_price_layout_4_2), (LinearLayout) findViewById(R.id.item_price_layout_4_3), (LinearLayout) findViewById(R.id.item_price_layout_4_4)};
        ImageView[] coinImages4 = {(ImageView) findViewById(R.id.item_coin_4_0), (ImageView) findViewById(R.id.item_coin_4_1), (ImageView) findViewById(R.id.item_coin_4_2), (ImageView) findViewById(R.id.item_coin_4_3), (ImageView) findViewById(R.id.item_coin_4_4)};
        TextView[] priceTexts4 = {(TextView) findViewById(R.id.item_price_4_0), (TextView) findViewById(R.id.item_price_4_1), (TextView) findViewById(R.id.item_price_4_2), (TextView) findViewById(R.id.item_price_4_3), (TextView) findViewById(R.id.item_price_4_4)};
        TextViewOutline[] buyButtons4 = {(TextViewOutline) findViewById(R.id.item_buy_4_0), (TextViewOutline) findViewById(R.id.item_buy_4_1), (TextViewOutline) findViewById(R.id.item_buy_4_2), (TextViewOutline) findViewById(R.id.item_buy_4_3), (TextViewOutline) findViewById(R.id.item_buy_4_4)};
        ImageView[] purchasedIcons4 = {(ImageView) findViewById(R.id.item_purchased_4_0), (ImageView) findViewById(R.id.item_purchased_4_1), (ImageView) findViewById(R.id.item_purchased_4_2), (ImageView) findViewById(R.id.item_purchased_4_3), (ImageView) findViewById(R.id.item_purchased_4_4)};
        FrameLayout[] itemFrames5 = {(FrameLayout) findViewById(R.id.item_frame_5_0), (FrameLayout) findViewById(R.id.item_frame_5_1), (FrameLayout) findViewById(R.id.item_frame_5_2), (FrameLayout) findViewById(R.id.item_frame_5_3), (FrameLayout) findViewById(R.id.item_frame_5_4)};
        FrameLayout[] itemBacks5 = {(FrameLayout) findViewById(R.id.item_bg_5_0), (FrameLayout) findViewById(R.id.item_bg_5_1), (FrameLayout) findViewById(R.id.item_bg_5_2), (FrameLayout) findViewById(R.id.item_bg_5_3), (FrameLayout) findViewById(R.id.item_bg_5_4)};
        ImageView[] itemImages5 = {(ImageView) findViewById(R.id.item_image_5_0), (ImageView) findViewById(R.id.item_image_5_1), (ImageView) findViewById(R.id.item_image_5_2), (ImageView) findViewById(R.id.item_image_5_3), (ImageView) findViewById(R.id.item_image_5_4)};
        TextView[] itemNames5 = {(TextView) findViewById(R.id.item_name_5_0), (TextView) findViewById(R.id.item_name_5_1), (TextView) findViewById(R.id.item_name_5_2), (TextView) findViewById(R.id.item_name_5_3), (TextView) findViewById(R.id.item_name_5_4)};
        LinearLayout[] priceLayouts5 = {(LinearLayout) findViewById(R.id.item_price_layout_5_0), (LinearLayout) findViewById(R.id.item_price_layout_5_1), (LinearLayout) findViewById(R.id.item_price_layout_5_2), (LinearLayout) findViewById(R.id.item_price_layout_5_3), (LinearLayout) findViewById(R.id.item_price_layout_5_4)};
        ImageView[] coinImages5 = {(ImageView) findViewById(R.id.item_coin_5_0), (ImageView) findViewById(R.id.item_coin_5_1), (ImageView) findViewById(R.id.item_coin_5_2), (ImageView) findViewById(R.id.item_coin_5_3), (ImageView) findViewById(R.id.item_coin_5_4)};
        TextView[] priceTexts5 = {(TextView) findViewById(R.id.item_price_5_0), (TextView) findViewById(R.id.item_price_5_1), (TextView) findViewById(R.id.item_price_5_2), (TextView) findViewById(R.id.item_price_5_3), (TextView) findViewById(R.id.item_price_5_4)};
        TextViewOutline[] buyButtons5 = {(TextViewOutline) findViewById(R.id.item_buy_5_0), (TextViewOutline) findViewById(R.id.item_buy_5_1), (TextViewOutline) findViewById(R.id.item_buy_5_2), (TextViewOutline) findViewById(R.id.item_buy_5_3), (TextViewOutline) findViewById(R.id.item_buy_5_4)};
        ImageView[] purchasedIcons5 = {(ImageView) findViewById(R.id.item_purchased_5_0), (ImageView) findViewById(R.id.item_purchased_5_1), (ImageView) findViewById(R.id.item_purchased_5_2), (ImageView) findViewById(R.id.item_purchased_5_3), (ImageView) findViewById(R.id.item_purchased_5_4)};
        FrameLayout[] itemFrames6 = {(FrameLayout) findViewById(R.id.item_frame_6_0), (FrameLayout) findViewById(R.id.item_frame_6_1), (FrameLayout) findViewById(R.id.item_frame_6_2), (FrameLayout) findViewById(R.id.item_frame_6_3), (FrameLayout) findViewById(R.id.item_frame_6_4)};
        FrameLayout[] itemBacks6 = {(FrameLayout) findViewById(R.id.item_bg_6_0), (FrameLayout) findViewById(R.id.item_bg_6_1), (FrameLayout) findViewById(R.id.item_bg_6_2), (FrameLayout) findViewById(R.id.item_bg_6_3), (FrameLayout) findViewById(R.id.item_bg_6_4)};
        ImageView[] itemImages6 = {(ImageView) findViewById(R.id.item_image_6_0), (ImageView) findViewById(R.id.item_image_6_1), (ImageView) findViewById(R.id.item_image_6_2), (ImageView) findViewById(R.id.item_image_6_3), (ImageView) findViewById(R.id.item_image_6_4)};
        TextView[] itemNames6 = {(TextView) findViewById(R.id.item_name_6_0), (TextView) findViewById(R.id.item_name_6_1), (TextView) findViewById(R.id.item_name_6_2), (TextView) findViewById(R.id.item_name_6_3), (TextView) findViewById(R.id.item_name_6_4)};
        LinearLayout[] priceLayouts6 = {(LinearLayout) findViewById(R.id.item_price_layout_6_0), (LinearLayout) findViewById(R.id.item_price_layout_6_1), (LinearLayout) findViewById(R.id.item_price_layout_6_2), (LinearLayout) findViewById(R.id.item_price_layout_6_3), (LinearLayout) findViewById(R.id.item_price_layout_6_4)};
        ImageView[] coinImages6 = {(ImageView) findViewById(R.id.item_coin_6_0), (ImageView) findViewById(R.id.item_coin_6_1), (ImageView) findViewById(R.id.item_coin_6_2), (ImageView) findViewById(R.id.item_coin_6_3), (ImageView) findViewById(R.id.item_coin_6_4)};
        TextView[] priceTexts6 = {(TextView) findViewById(R.id.item_price_6_0), (TextView) findViewById(R.id.item_price_6_1), (TextView) findViewById(R.id.item_price_6_2), (TextView) findViewById(R.id.item_price_6_3), (TextView) findViewById(R.id.item_price_6_4)};
        TextViewOutline[] buyButtons6 = {(TextViewOutline) findViewById(R.id.item_buy_6_0), (TextViewOutline) findViewById(R.id.item_buy_6_1), (TextViewOutline) findViewById(R.id.item_buy_6_2), (TextViewOutline) findViewById(R.id.item_buy_6_3), (TextViewOutline) findViewById(R.id.item_buy_6_4)};
        ImageView[] purchasedIcons6 = {(ImageView) findViewById(R.id.item_purchased_6_0), (ImageView) findViewById(R.id.item_purchased_6_1), (ImageView) findViewById(R.id.item_purchased_6_2), (ImageView) findViewById(R.id.item_purchased_6_3), (ImageView) findViewById(R.id.item_purchased_6_4)};
        FrameLayout[] itemFrames7 = {(FrameLayout) findViewById(R.id.item_frame_7_0), (FrameLayout) findViewById(R.id.item_frame_7_1), (FrameLayout) findViewById(R.id.item_frame_7_2), (FrameLayout) findViewById(R.id.item_frame_7_3), (FrameLayout) findViewById(R.id.item_frame_7_4)};
        FrameLayout[] itemBacks7 = {(FrameLayout) findViewById(R.id.item_bg_7_0), (FrameLayout) findViewById(R.id.item_bg_7_1), (FrameLayout) findViewById(R.id.item_bg_7_2), (FrameLayout) findViewById(R.id.item_bg_7_3), (FrameLayout) findViewById(R.id.item_bg_7_4)};
        ImageView[] itemImages7 = {(ImageView) findViewById(R.id.item_image_7_0), (ImageView) findViewById(R.id.item_image_7_1), (ImageView) findViewById(R.id.item_image_7_2), (ImageView) findViewById(R.id.item_image_7_3), (ImageView) findViewById(R.id.item_image_7_4)};
        TextView[] itemNames7 = {(TextView) findViewById(R.id.item_name_7_0), (TextView) findViewById(R.id.item_name_7_1), (TextView) findViewById(R.id.item_name_7_2), (TextView) findViewById(R.id.item_name_7_3), (TextView) findViewById(R.id.item_name_7_4)};
        LinearLayout[] priceLayouts7 = {(LinearLayout) findViewById(R.id.item_price_layout_7_0), (LinearLayout) findViewById(R.id.item_price_layout_7_1), (LinearLayout) findViewById(R.id.item_price_layout_7_2), (LinearLayout) findViewById(R.id.item_price_layout_7_3), (LinearLayout) findViewById(R.id.item_price_layout_7_4)};
        ImageView[] coinImages7 = {(ImageView) findViewById(R.id.item_coin_7_0), (ImageView) findViewById(R.id.item_coin_7_1), (ImageView) findViewById(R.id.item_coin_7_2), (ImageView) findViewById(R.id.item_coin_7_3), (ImageView) findViewById(R.id.item_coin_7_4)};
        TextView[] priceTexts7 = {(TextView) findViewById(R.id.item_price_7_0), (TextView) findViewById(R.id.item_price_7_1), (TextView) findViewById(R.id.item_price_7_2), (TextView) findViewById(R.id.item_price_7_3), (TextView) findViewById(R.id.item_price_7_4)};
        TextViewOutline[] buyButtons7 = {(TextViewOutline) findViewById(R.id.item_buy_7_0), (TextViewOutline) findViewById(R.id.item_buy_7_1), (TextViewOutline) findViewById(R.id.item_buy_7_2), (TextViewOutline) findViewById(R.id.item_buy_7_3), (TextViewOutline) findViewById(R.id.item_buy_7_4)};
        ImageView[] purchasedIcons7 = {(ImageView) findViewById(R.id.item_purchased_7_0), (ImageView) findViewById(R.id.item_purchased_7_1), (ImageView) findViewById(R.id.item_purchased_7_2), (ImageView) findViewById(R.id.item_purchased_7_3), (ImageView) findViewById(R.id.item_purchased_7_4)};
        FrameLayout[] itemFrames8 = {(FrameLayout) findViewById(R.id.item_frame_8_0), (FrameLayout) findViewById(R.id.item_frame_8_1), (FrameLayout) findViewById(R.id.item_frame_8_2), (FrameLayout) findViewById(R.id.item_frame_8_3), (FrameLayout) findViewById(R.id.item_frame_8_4)};
        FrameLayout[] itemBacks8 = {(FrameLayout) findViewById(R.id.item_bg_8_0), (FrameLayout) findViewById(R.id.item_bg_8_1), (FrameLayout) findViewById(R.id.item_bg_8_2), (FrameLayout) findViewById(R.id.item_bg_8_3), (FrameLayout) findViewById(R.id.item_bg_8_4)};
        ImageView[] itemImages8 = {(ImageView) findViewById(R.id.item_image_8_0), (ImageView) findViewById(R.id.item_image_8_1), (ImageView) findViewById(R.id.item_image_8_2), (ImageView) findViewById(R.id.item_image_8_3), (ImageView) findViewById(R.id.item_image_8_4)};
        TextView[] itemNames8 = {(TextView) findViewById(R.id.item_name_8_0), (TextView) findViewById(R.id.item_name_8_1), (TextView) findViewById(R.id.item_name_8_2), (TextView) findViewById(R.id.item_name_8_3), (TextView) findViewById(R.id.item_name_8_4)};
        LinearLayout[] priceLayouts8 = {(LinearLayout) findViewById(R.id.item_price_layout_8_0), (LinearLayout) findViewById(R.id.item_price_layout_8_1), (LinearLayout) findViewById(R.id.item_price_layout_8_2), (LinearLayout) findViewById(R.id.item_price_layout_8_3), (LinearLayout) findViewById(R.id.item_price_layout_8_4)};
        ImageView[] coinImages8 = {(ImageView) findViewById(R.id.item_coin_8_0), (ImageView) findViewById(R.id.item_coin_8_1), (ImageView) findViewById(R.id.item_coin_8_2), (ImageView) findViewById(R.id.item_coin_8_3), (ImageView) findViewById(R.id.item_coin_8_4)};
        TextView[] priceTexts8 = {(TextView) findViewById(R.id.item_price_8_0), (TextView) findViewById(R.id.item_price_8_1), (TextView) findViewById(R.id.item_price_8_2), (TextView) findViewById(R.id.item_price_8_3), (TextView) findViewById(R.id.item_price_8_4)};
        TextViewOutline[] buyButtons8 = {(TextViewOutline) findViewById(R.id.item_buy_8_0), (TextViewOutline) findViewById(R.id.item_buy_8_1), (TextViewOutline) findViewById(R.id.item_buy_8_2), (TextViewOutline) findViewById(R.id.item_buy_8_3), (TextViewOutline) findViewById(R.id.item_buy_8_4)};
        ImageView[] purchasedIcons8 = {(ImageView) findViewById(R.id.item_purchased_8_0), (ImageView) findViewById(R.id.item_purchased_8_1), (ImageView) findViewById(R.id.item_purchased_8_2), (ImageView) findViewById(R.id.item_purchased_8_3), (ImageView) findViewById(R.id.item_purchased_8_4)};
        // The outer order is tab 0 through 8, so categoryImageLayout[tab][slot] is the frame whose
        // id ends in tab_slot; the other arrays follow the same order.
        categoryImageLayout = new FrameLayout[][]{itemFrames0, itemFrames1, itemFrames2, itemFrames3, itemFrames4, itemFrames5, itemFrames6, itemFrames7, itemFrames8};
        categoryImageLayout_ = new FrameLayout[][]{itemBacks0, itemBacks1, itemBacks2, itemBacks3, itemBacks4, itemBacks5, itemBacks6, itemBacks7, itemBacks8};
        categoryImage = new ImageView[][]{itemImages0, itemImages1, itemImages2, itemImages3, itemImages4, itemImages5, itemImages6, itemImages7, itemImages8};
        categoryText = new TextView[][]{itemNames0, itemNames1, itemNames2, itemNames3, itemNames4, itemNames5, itemNames6, itemNames7, itemNames8};
        categoryPriceLayout = new LinearLayout[][]{priceLayouts0, priceLayouts1, priceLayouts2, priceLayouts3, priceLayouts4, priceLayouts5, priceLayouts6, priceLayouts7, priceLayouts8};
        coinImage = new ImageView[][]{coinImages0, coinImages1, coinImages2, coinImages3, coinImages4, coinImages5, coinImages6, coinImages7, coinImages8};
        coinText = new TextView[][]{priceTexts0, priceTexts1, priceTexts2, priceTexts3, priceTexts4, priceTexts5, priceTexts6, priceTexts7, priceTexts8};
        buyButtons = new TextViewOutline[][]{buyButtons0, buyButtons1, buyButtons2, buyButtons3, buyButtons4, buyButtons5, buyButtons6, buyButtons7, buyButtons8};
        purchasedIcons = new ImageView[][]{purchasedIcons0, purchasedIcons1, purchasedIcons2, purchasedIcons3, purchasedIcons4, purchasedIcons5, purchasedIcons6, purchasedIcons7, purchasedIcons8};
        // Row containers in tab order, matching the outer index of the arrays above.
        tabRows = new LinearLayout[]{(LinearLayout) findViewById(R.id.tab_items_0), (LinearLayout) findViewById(R.id.tab_items_1), (LinearLayout) findViewById(R.id.tab_items_2), (LinearLayout) findViewById(R.id.tab_items_3), (LinearLayout) findViewById(R.id.tab_items_4), (LinearLayout) findViewById(R.id.tab_items_5), (LinearLayout) findViewById(R.id.tab_items_6), (LinearLayout) findViewById(R.id.tab_items_7), (LinearLayout) findViewById(R.id.tab_items_8)};
        // Slot frames 0 to 4, whose X positions every tab's items share as their rest positions.
        baseImageLayout = new FrameLayout[]{(FrameLayout) findViewById(R.id.slot_0), (FrameLayout) findViewById(R.id.slot_1), (FrameLayout) findViewById(R.id.slot_2), (FrameLayout) findViewById(R.id.slot_3), (FrameLayout) findViewById(R.id.slot_4)};
    }

    /**
     * Slides every item of the given tab off the left edge, then hides the row and runs baseAction.
     * Disables root input and sets sliding, but does not clear either one. That happens in
     * slideItemsIn's end handler.
     */
    private void slideItemsOut(int tab, BaseAction baseAction) {
        // Input is switched off and sliding is set before any animator starts, so no second tab
        // change or Buy tap gets in while the rows move.
        UiScale.setViewEnabled(findViewById(R.id.root_layout), false);
        sliding = true;
        tabRows[tab].setVisibility(View.VISIBLE);
        // Each slot's item moves from its rest X right by scale(40), then left to -imgWidth, which
        // puts it fully past the left edge.
        for (int slot = 0; slot < categoryImageLayout[tab].length; slot++) {
            int[] location = new int[2];
            // The start X is read from the base slot frame at this moment; only location[0] of the
            // two-element array is used.
            location[0] = (int) baseImageLayout[slot].getX();
            // A separate AnimatorSet per slot gives each slot its own duration, delay and end
            // handler.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(categoryImageLayout[tab][slot], View.X, location[0], location[0] + UiScale.scale(40), -imgWidth));
            // Slot n runs for (n + 1) * 80 ms after a delay of n * 8 ms. With five slots, slot 0
            // ends at 80 ms and slot 4 at 32 + 400 = 432 ms, so the right-hand items leave last.
            animatorSet.setDuration((slot + 1) * 80);
            animatorSet.setInterpolator(new LinearInterpolator());
            // Copied into a final local so that each listener sees its own slot rather than the
            // loop variable.
            final int endedSlot = slot;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // The first slide sound plays as slot 0 finishes.
                    if (endedSlot == 0) {
                        SoundManager.get(GiftStore.this).play(SoundManager.slideSound);
                    }
                    // The highest slot ends latest, so at this point the whole row is off screen.
                    // The row is made invisible and the follow-up runs; in the tab handlers, that
                    // follow-up loads the next tab and slides it in.
                    if (endedSlot == GiftStore.this.categoryImageLayout[tab].length - 1) {
                        GiftStore.this.tabRows[tab].setVisibility(View.INVISIBLE);
                        if (baseAction != null) {
                            baseAction.run();
                            // A second slide sound, for the incoming row, plays only when a
                            // follow-up was given.
                            SoundManager.get(GiftStore.this).play(SoundManager.slideSound);
                        }
                    }
                }
            });
            animatorSet.setStartDelay(slot * 8);
            animatorSet.start();
        }
    }

    /**
     * Builds the given tab's items from parallel GameData tables. The count comes from imageNames[tab], so
     * the other tables need at least as many entries in that row. The imageNames entry becomes the
     * item's key, which names its owned-count preference.
     */
    private ArrayList getGiftItems(int tab) {
        // GiftItem takes image id, price, name and key, in that order, here fed from
        // resourceIdTable, thresholdTable, categoryNames and imageNames. Swapping two tables of
        // the same type would still compile.
        ArrayList arrayList = new ArrayList();
        for (int slot = 0; slot < GameData.imageNames[tab].length; slot++) {
            arrayList.add(new GiftItem(GameData.resourceIdTable[tab][slot], GameData.thresholdTable[tab][slot], GameData.categoryNames[tab][slot], GameData.imageNames[tab][slot]));
        }
        return arrayList;
    }

    /**
     * Slides the given tab's items in from the right edge, passing each slot by scale(40) before settling
     * on its X. The end handler shows only currentTab and re-enables input 300 ms later.
     */
    private void slideItemsIn(int tab) {
        // showOnlySelected made this row GONE when it was not the current tab, so it has to be
        // made visible before its items can appear.
        tabRows[tab].setVisibility(View.VISIBLE);
        // Every item is placed just past the right edge before any animator starts, so none of
        // them shows at an earlier position during its start delay.
        for (int slot = categoryImageLayout[tab].length - 1; slot >= 0; slot--) {
            categoryImageLayout[tab][slot].setX(GamePreferences.getGameWidthLandscape() + imgWidth);
        }
        for (int slot = 0; slot < categoryImageLayout[tab].length; slot++) {
            int[] location = new int[2];
            location[0] = (int) baseImageLayout[slot].getX();
            AnimatorSet animatorSet = new AnimatorSet();
            // Each item travels from past the right edge to scale(40) left of its rest X, then
            // back to the rest X, so it overshoots before it settles.
            animatorSet.playTogether(ObjectAnimator.ofFloat(categoryImageLayout[tab][slot], View.X, GamePreferences.getGameWidthLandscape() + imgWidth, location[0] - UiScale.scale(40), location[0]));
            // Durations shrink as the slot rises. With five slots, slot 0 runs 550 ms starting at
            // 0 ms, and slot 4 runs 110 ms after a 44 ms delay.
            animatorSet.setDuration((categoryImageLayout[tab].length - slot) * 110);
            animatorSet.setStartDelay(slot * 11);
            animatorSet.setInterpolator(new LinearInterpolator());
            final int endedSlot = slot;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // The follow-up is tied to the highest slot index. It shows only currentTab's
                    // row and schedules the release of input.
                    if (endedSlot == GiftStore.this.categoryImageLayout[tab].length - 1) {
                        GiftStore.this.showOnlySelected();
                        // Input is re-enabled and sliding cleared only after a further 300 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Undoes the state set at the start of slideItemsOut; until this
                                // runs, every tab change is dropped.
                                UiScale.setViewEnabled(GiftStore.this.findViewById(R.id.root_layout), true);
                                GiftStore.this.sliding = false;
                            }
                        }, 300);
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Sizes the background to cover the whole game area at a width-to-height ratio of 1.7778. For
     * a 1280x720 area, width is 720 * 1.7778 = 1280, which is not narrower than 1280, so the size
     * stays 1280x720. For a 1600x720 area, 1280 is too narrow, so width becomes 1600 and height
     * 1600 / 1.7778 = 899, which overflows vertically.
     */
    private void fitLayoutIntoScreen() {
        int height, width;
        height = GamePreferences.getGameHeightLandscape();
        width = (int) (height * 1.7778f);
        if (width < GamePreferences.getGameWidthLandscape()) {
            width = GamePreferences.getGameWidthLandscape();
            height = (int) (width / 1.7778f);
        }
        // The size is applied only when it is at least as large as the game area in both
        // directions; otherwise the background keeps its layout size.
        if (!(height < GamePreferences.getGameHeightLandscape() || width < GamePreferences.getGameWidthLandscape())) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.background_layout).getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
        }
    }

    /**
     * Hides the system bars and keeps them hidden. The listener puts the same flags back whenever
     * the fullscreen bit is cleared. On Android P and later, cutout mode is set to never, once
     * here and again on each visibility change.
     */
    private void removeUI() {
        int sdkInt;
        sdkInt = Build.VERSION.SDK_INT;
        // onWindowFocusChanged and the listener below use this same flag value, so keep the three
        // in step.
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = this.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Only a change that clears the fullscreen bit triggers a reapply; other
                // visibility changes leave the flags as they are.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(5894);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowCutoutHelper.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
                }
            }
        });
        if (sdkInt >= Build.VERSION_CODES.P) {
            WindowCutoutHelper.setCutoutMode(this.getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
        }
    }

    /**
     * Wires the header buttons and the two balance counters to onClick, tab changes to the slide
     * sequence, and each Buy button to its own BuyClickListener. It needs setId to have filled
     * buyButtons.
     */
    private void implEvents() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_promo).setOnClickListener(this);
        findViewById(R.id.txt_coins).setOnClickListener(this);
        findViewById(R.id.txt_diamonds).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.tab_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // A tab change that arrives during a slide is ignored: no slide runs and
                // currentTab stays unchanged.
                if (sliding) {
                    return;
                }
                // Every branch follows the same order. It slides the current tab out, and only
                // once its last item has left does it set currentTab to the chosen tab, refresh
                // that tab's slots and slide it in. slideItemsOut gets currentTab before it
                // changes, so the outgoing row is the old one.
                if (checkedId == R.id.tab_btn_0) {
                    slideItemsOut(currentTab, new BaseAction() {
                        public void run() {
                            super.run();
                            currentTab = GameData.defaultValue;
                            // Refreshing before sliding in means the incoming row already shows
                            // its names, prices and owned state when it appears.
                            refreshItems(currentTab);
                            slideItemsIn(currentTab);
                        }
                    });
                } else if (checkedId == R.id.tab_btn_1) {
                    slideItemsOut(currentTab, new BaseAction() {
                        public void run() {
                            super.run();
                            currentTab = GameData.one;
                            refreshItems(currentTab);
                            slideItemsIn(currentTab);
                        }
                    });
                } else if (checkedId == R.id.tab_btn_2) {
                    slideItemsOut(currentTab, new BaseAction() {
                        public void run() {
                            super.run();
                            currentTab = GameData.two;
                            refreshItems(currentTab);
                            slideItemsIn(currentTab);
                        }
                    });
                } else if (checkedId == R.id.tab_btn_3) {
                    slideItemsOut(currentTab, new BaseAction() {
                        public void run() {
                            super.run();
                            currentTab = GameData.three;
                            refreshItems(currentTab);
                            slideItemsIn(currentTab);
                        }
                    });
                } else if (checkedId == R.id.tab_btn_4) {
                    slideItemsOut(currentTab, new BaseAction() {
                        public void run() {
                            super.run();
                            currentTab = GameData.four;
                            refreshItems(currentTab);
                            slideItemsIn(currentTab);
                        }
                    });
                } else if (checkedId == R.id.tab_btn_5) {
                    slideItemsOut(currentTab, new BaseAction() {
                        public void run() {
                            super.run();
                            currentTab = GameData.five;
                            refreshItems(currentTab);
                            slideItemsIn(currentTab);
                        }
                    });
                } else if (checkedId == R.id.tab_btn_6) {
                    slideItemsOut(currentTab, new BaseAction() {
                        public void run() {
                            super.run();
                            currentTab = GameData.six;
                            refreshItems(currentTab);
                            slideItemsIn(currentTab);
                        }
                    });
                } else if (checkedId == R.id.tab_btn_7) {
                    slideItemsOut(currentTab, new BaseAction() {
                        public void run() {
                            super.run();
                            currentTab = GameData.seven;
                            refreshItems(currentTab);
                            slideItemsIn(currentTab);
                        }
                    });
                } else if (checkedId == R.id.tab_btn_8) {
                    slideItemsOut(currentTab, new BaseAction() {
                        public void run() {
                            super.run();
                            currentTab = GameData.eight;
                            refreshItems(currentTab);
                            slideItemsIn(currentTab);
                        }
                    });
                }
            }
        });
        // Each listener carries its tab and slot, the indices it later uses to find its item in
        // giftItems.
        for (int tab = 0; tab < buyButtons.length; tab++) {
            for (int slot = 0; slot < buyButtons[tab].length; slot++) {
                buyButtons[tab][slot].setOnClickListener(new BuyClickListener(GiftStore.this, tab, slot));
            }
        }
    }

    /**
     * Builds one item list per row of GameData.imageNames, so giftItems has one list per tab, then
     * fills and shows only the current tab. Other tabs are filled when they are switched to.
     */
    private void setListDatas() {
        for (int i = 0; i < GameData.imageNames.length; i++) {
            giftItems.add(getGiftItems(i));
        }
        refreshItems(currentTab);
        showOnlySelected();
    }

    /**
     * Redraws both counters from preferences. The coin-animation callbacks call it when their
     * animation ends, so a purchase changes the shown balance only at that point.
     */
    final void updateBalances() {
        ((TextView) findViewById(R.id.txt_coins)).setText(UiScale.formatNumber(GamePreferences.getChips(), false));
        ((TextView) findViewById(R.id.txt_diamonds)).setText(UiScale.formatNumber(GamePreferences.getDiamonds(), false));
    }

    /**
     * Sizes and styles every view from UiScale. Most sizes start from one scaled base and derive
     * the rest by a fixed design ratio, multiplying before dividing to keep precision. If
     * scale(41) gave 82, the back button would be 82 px square with a right margin of 15 * 82 / 41
     * = 30. It needs setId and imgWidth first, because it walks the [tab][slot] arrays and sets
     * slot widths to imgWidth.
     */
    private void initView() {
        int i, i2;
        fitLayoutIntoScreen();
        ((FrameLayout.LayoutParams) findViewById(R.id.top_bar).getLayoutParams()).height = UiScale.scale(50);
        // The back and promo buttons are the same size; they differ only in which side carries the
        // 15/41 margin.
        i = UiScale.scale(41);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btn_back).getLayoutParams();
        layoutParams.width = i;
        layoutParams.height = i;
        layoutParams.rightMargin = (15 * i) / 41;
        layoutParams.bottomMargin = i / 41;
        i2 = UiScale.scale(41);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.btn_promo).getLayoutParams();
        layoutParams2.width = i2;
        layoutParams2.height = i2;
        layoutParams2.leftMargin = (15 * i2) / 41;
        layoutParams2.bottomMargin = i2 / 41;

        i = UiScale.scale(22);
        // The coins box is 98:22 wide to tall, with margins in the same units; the diamonds box
        // below uses the same numbers but a top margin in place of the bottom one.
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) findViewById(R.id.coins_layout).getLayoutParams();
        layoutParams3.height = i;
        layoutParams3.width = (98 * i) / 22;
        layoutParams3.leftMargin = (62 * i) / 22;
        layoutParams3.bottomMargin = (11 * i) / 22;
        i2 = UiScale.scale(57);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) findViewById(R.id.txt_coins).getLayoutParams();
        layoutParams4.width = i2;
        layoutParams4.rightMargin = UiScale.scale(19);
        ((TextView) findViewById(R.id.txt_coins)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(15));
        ((TextView) findViewById(R.id.txt_coins)).setTypeface(UiScale.typeface);
        ((TextView) findViewById(R.id.txt_coins)).setPadding(0, 0, 0, UiScale.scale(2));

        i = UiScale.scale(22);
        FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) findViewById(R.id.diamonds_layout).getLayoutParams();
        layoutParams5.height = i;
        layoutParams5.width = (98 * i) / 22;
        layoutParams5.leftMargin = (62 * i) / 22;
        layoutParams5.topMargin = (11 * i) / 22;
        i2 = UiScale.scale(57);
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) findViewById(R.id.txt_diamonds).getLayoutParams();
        layoutParams6.width = i2;
        layoutParams6.rightMargin = UiScale.scale(19);
        ((TextView) findViewById(R.id.txt_diamonds)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(15));
        ((TextView) findViewById(R.id.txt_diamonds)).setTypeface(UiScale.typeface);
        ((TextView) findViewById(R.id.txt_diamonds)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) findViewById(R.id.txt_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(35));
        ((TextViewOutline) findViewById(R.id.txt_title)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(R.id.txt_title)).setOutlineSize(UiScale.scale(2));
        // Content starts scale(48) from the top, against a top bar that is scale(50) tall.
        i2 = UiScale.scale(48);
        FrameLayout.LayoutParams layoutParams7 = (FrameLayout.LayoutParams) findViewById(R.id.content_layout).getLayoutParams();
        layoutParams7.topMargin = i2;

        i2 = UiScale.scale(5);
        FrameLayout.LayoutParams layoutParams8 = (FrameLayout.LayoutParams) findViewById(R.id.tabs_panel).getLayoutParams();
        layoutParams8.setMargins(i2, i2, i2, i2);
        i2 = UiScale.scale(45);
        FrameLayout.LayoutParams layoutParams9 = (FrameLayout.LayoutParams) findViewById(R.id.tabs_bar).getLayoutParams();
        layoutParams9.height = i2;
        layoutParams9.setMargins(UiScale.scale(4), UiScale.scale(5), UiScale.scale(5), UiScale.scale(4));
        // Buttons 1 to 8 each get a scale(1) left gap and button 0 gets none, so the gaps fall
        // only between neighbours.
        RadioButton[] radioButton_b = {(RadioButton) findViewById(R.id.tab_btn_1), (RadioButton) findViewById(R.id.tab_btn_2), (RadioButton) findViewById(R.id.tab_btn_3), (RadioButton) findViewById(R.id.tab_btn_4), (RadioButton) findViewById(R.id.tab_btn_5), (RadioButton) findViewById(R.id.tab_btn_6), (RadioButton) findViewById(R.id.tab_btn_7), (RadioButton) findViewById(R.id.tab_btn_8)};
        // Button 0 is added before the loop, so radioButtons ends up holding the nine buttons in
        // tab order.
        radioButtons.add((RadioButton) findViewById(R.id.tab_btn_0));
        for (int i3 = 0; i3 < 8; i3++) {
            i2 = UiScale.scale(1);
            ((LinearLayout.LayoutParams) radioButton_b[i3].getLayoutParams()).leftMargin = i2;
            radioButtons.add(radioButton_b[i3]);
        }
        i2 = UiScale.scale(45);
        FrameLayout.LayoutParams layoutParams10 = (FrameLayout.LayoutParams) findViewById(R.id.tabs_bar_back).getLayoutParams();
        layoutParams10.height = i2;
        layoutParams10.setMargins(UiScale.scale(4), UiScale.scale(5), UiScale.scale(5), UiScale.scale(4));

        // Tab frames 1 to 8 get the same one-unit left gap as the buttons; frame 0 is not listed.
        FrameLayout[] frameLayouts = {(FrameLayout) findViewById(R.id.tab_frame_1), (FrameLayout) findViewById(R.id.tab_frame_2), (FrameLayout) findViewById(R.id.tab_frame_3), (FrameLayout) findViewById(R.id.tab_frame_4), (FrameLayout) findViewById(R.id.tab_frame_5), (FrameLayout) findViewById(R.id.tab_frame_6), (FrameLayout) findViewById(R.id.tab_frame_7), (FrameLayout) findViewById(R.id.tab_frame_8)};
        for (int i4 = 0; i4 < 8; i4++) {
            LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) frameLayouts[i4].getLayoutParams();
            i2 = UiScale.scale(1);
            layoutParams11.leftMargin = i2;
        }
        ImageView[] imageView_E = {(ImageView) findViewById(R.id.tab_icon_0), (ImageView) findViewById(R.id.tab_icon_1), (ImageView) findViewById(R.id.tab_icon_2), (ImageView) findViewById(R.id.tab_icon_3), (ImageView) findViewById(R.id.tab_icon_4), (ImageView) findViewById(R.id.tab_icon_5), (ImageView) findViewById(R.id.tab_icon_6), (ImageView) findViewById(R.id.tab_icon_7), (ImageView) findViewById(R.id.tab_icon_8)};
        // The nine tab icons are each 68:41 wide to tall.
        for (int i5 = 0; i5 < 9; i5++) {
            i2 = UiScale.scale(41);
            FrameLayout.LayoutParams layoutParams12 = (FrameLayout.LayoutParams) imageView_E[i5].getLayoutParams();
            layoutParams12.height = i2;
            layoutParams12.width = (68 * i2) / 41;
        }
        FrameLayout.LayoutParams layoutParams13 = (FrameLayout.LayoutParams) findViewById(R.id.items_panel).getLayoutParams();
        layoutParams13.setMargins(UiScale.scale(5), UiScale.scale(52), UiScale.scale(5), UiScale.scale(5));
        // Slot frames take imgWidth so that the five fit the width left after scale(20).
        for (FrameLayout frameLayout : baseImageLayout) {
            ((LinearLayout.LayoutParams) frameLayout.getLayoutParams()).width = imgWidth;
        }
        ImageView[] imageView_F = {(ImageView) findViewById(R.id.slot_bg_0), (ImageView) findViewById(R.id.slot_bg_1), (ImageView) findViewById(R.id.slot_bg_2), (ImageView) findViewById(R.id.slot_bg_3), (ImageView) findViewById(R.id.slot_bg_4)};
        // Slot backgrounds keep a 108:212 shape; if scale(212) gave 424, each would be 216 px
        // wide.
        for (int i9 = 0; i9 < 5; i9++) {
            int scale = UiScale.scale(212);
            FrameLayout.LayoutParams layoutParams14 = (FrameLayout.LayoutParams) imageView_F[i9].getLayoutParams();
            layoutParams14.height = scale;
            layoutParams14.width = (108 * scale) / 212;
        }
        // Item frames get the same width as the slots, so an item placed at its slot's X fills
        // that slot exactly.
        for (FrameLayout[] frameLayout_B : categoryImageLayout) {
            for (FrameLayout frameLayout : frameLayout_B) {
                ((LinearLayout.LayoutParams) frameLayout.getLayoutParams()).width = imgWidth;
            }
        }
        // Each item's background takes the same 108:212 shape as the slot backgrounds.
        for (FrameLayout[] frameLayout_B : categoryImageLayout_) {
            int l = frameLayout_B.length;
            for (int i11 = 0; i11 < l; i11++) {
                int scale = UiScale.scale(212);
                FrameLayout.LayoutParams layoutParams15 = (FrameLayout.LayoutParams) frameLayout_B[i11].getLayoutParams();
                layoutParams15.height = scale;
                layoutParams15.width = (108 * scale) / 212;
            }
        }
        // Item images are 88:52 wide to tall, with a top margin of 10/52 of the height.
        for (ImageView[] imageView_B : categoryImage) {
            for (ImageView imageView : imageView_B) {
                int scale = UiScale.scale(52);
                FrameLayout.LayoutParams layoutParams16 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams16.height = scale;
                layoutParams16.width = (88 * scale) / 52;
                layoutParams16.topMargin = (10 * scale) / 52;
            }
        }
        // Name labels are 88:25 and sit 65/25 of their height from the top, below the image.
        for (TextView[] textView_B : categoryText) {
            for (TextView textView : textView_B) {
                i2 = UiScale.scale(25);
                FrameLayout.LayoutParams layoutParams17 = (FrameLayout.LayoutParams) textView.getLayoutParams();
                layoutParams17.height = i2;
                layoutParams17.width = (88 * i2) / 25;
                layoutParams17.topMargin = (65 * i2) / 25;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(15));
                textView.setTypeface(UiScale.typeface);
            }
        }
        // Price rows are 103:36, with a top margin of 16/36 of their height.
        for (LinearLayout[] priceLayouts : categoryPriceLayout) {
            int length = priceLayouts.length;
            for (int i17 = 0; i17 < length; i17++) {
                i2 = UiScale.scale(36);
                FrameLayout.LayoutParams layoutParams19 = (FrameLayout.LayoutParams) priceLayouts[i17].getLayoutParams();
                layoutParams19.height = i2;
                layoutParams19.width = (103 * i2) / 36;
                layoutParams19.topMargin = (16 * i2) / 36;
            }
        }
        // Coin icons are square at scale(23), with margins of 1/23 and 3/23 of that side.
        for (ImageView[] imageViews : coinImage) {
            int length = imageViews.length;
            for (int i18 = 0; i18 < length; i18++) {
                i2 = UiScale.scale(23);
                LinearLayout.LayoutParams layoutParams20 = (LinearLayout.LayoutParams) imageViews[i18].getLayoutParams();
                layoutParams20.width = i2;
                layoutParams20.height = i2;
                layoutParams20.topMargin = i2 / 23;
                layoutParams20.rightMargin = (3 * i2) / 23;
            }
        }
        for (TextView[] textViews : coinText) {
            for (TextView textView : textViews) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
                textView.setTypeface(UiScale.typeface);
                textView.setPadding(0, UiScale.scale(1), 0, 0);
            }
        }
        // Buy buttons are 95:43, with a bottom margin of 9/43. refreshItems replaces the scale(22)
        // text size set here with scale(19) for owned items.
        for (TextViewOutline[] textViewOutlines : buyButtons) {
            for (TextViewOutline textViewOutline : textViewOutlines) {
                i2 = UiScale.scale(43);
                FrameLayout.LayoutParams layoutParams22 = (FrameLayout.LayoutParams) textViewOutline.getLayoutParams();
                layoutParams22.height = i2;
                layoutParams22.width = (i2 * 95) / 43;
                layoutParams22.bottomMargin = (9 * i2) / 43;
                textViewOutline.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(22));
                textViewOutline.setTypeface(UiScale.typeface);
                textViewOutline.setPadding(0, 0, 0, UiScale.scale(2));
                textViewOutline.setOutlineSize(UiScale.scale(2));
            }
        }
    }

    /**
     * Fills the given tab's slots from its items. Owned counts are read fresh from preferences, so call
     * this after changing one. A tab can have at most five items, which is the number of slot
     * views per tab.
     */
    final void refreshItems(int tab) {
        for (int slot = 0; slot < giftItems.get(tab).size(); slot++) {
            categoryImage[tab][slot].setImageResource(giftItems.get(tab).get(slot).getImageId());
            categoryText[tab][slot].setText(giftItems.get(tab).get(slot).getName());
            coinText[tab][slot].setText(UiScale.formatNumber(giftItems.get(tab).get(slot).getPrice(), false));
            // An item counts as owned when its stored count is above zero. Its button is then
            // disabled and relabelled, and BuyClickListener also returns early for it.
            if (giftItems.get(tab).get(slot).getOwnedCount() > 0) {
                purchasedIcons[tab][slot].setVisibility(View.VISIBLE);
                buyButtons[tab][slot].setBackgroundResource(R.drawable.btn_purchased_bg);
                buyButtons[tab][slot].setOutlineColor(getResources().getColor(R.color.purchased_outline));
                buyButtons[tab][slot].setEnabled(false);
                buyButtons[tab][slot].setText("Purchased");
                // The smaller size fits the longer label. The Buy branch sets no size, so it keeps
                // the size initView gave.
                buyButtons[tab][slot].setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(19));
            } else {
                purchasedIcons[tab][slot].setVisibility(View.GONE);
                buyButtons[tab][slot].setBackgroundResource(R.drawable.btn_buy_bg);
                buyButtons[tab][slot].setOutlineColor(getResources().getColor(R.color.buy_outline));
                buyButtons[tab][slot].setEnabled(true);
                buyButtons[tab][slot].setText("Buy");
            }
        }
    }

    /**
     * Passes the item key to GamePreferences.addLuxuryItem. When that returns true, it shows the
     * title and icon of the a_PurchaseAny15Item achievement through RowAnimator. PurchaseAction
     * calls it after each successful buy.
     */
    final void showAchievementIfNew(String id) {
        // Parallel lists with one entry each, in the form RowAnimator takes.
        ArrayList<String> achievementsName = new ArrayList<>();
        ArrayList<Integer> achievementsImage = new ArrayList<>();
        boolean unlocked = GamePreferences.addLuxuryItem(id);
        if (unlocked) {
            Achievement achievement = Achievement.a_PurchaseAny15Item;
            achievementsName.add(achievement.getTitle(this));
            achievementsImage.add(achievement.getIcon());
            new RowAnimator(this, achievementsName, achievementsImage, null);
        }
    }

    /**
     * Leaves only currentTab's row in the layout. The others become GONE and take no space, unlike
     * the INVISIBLE state that slideItemsOut leaves.
     */
    private void showOnlySelected() {
        for (int i = 0; i < tabRows.length; i++) {
            if (currentTab == i) {
                tabRows[i].setVisibility(View.VISIBLE);
            } else {
                tabRows[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A tap within clickDelay of the last accepted tap is dropped without updating
        // lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.get(this).play(SoundManager.clickSound);

        // Back clears theInstance before finishing, so getInstance returns null while this
        // activity closes.
        if (view.getId() == R.id.btn_back) {
            theInstance = null;
            finish();
            overridePendingTransition(0, R.anim.iconAttr);
        } else if (view.getId() == R.id.btn_promo) {
            // The promo button opens PurchaseDialog with no close listener.
            new PurchaseDialog(GiftStore.this).setOnCloseListener(null);
        } else if (view.getId() == R.id.txt_coins) {
            Intent intent;
            intent = new Intent(getApplicationContext(), SuperMarket.class);
            intent.putExtra("storeType", SuperMarket.COIN_STORE);
            intent.putExtra("FromPlaying", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slideInAnimId, 0);
        } else if (view.getId() == R.id.txt_diamonds) {
            Intent intent;
            intent = new Intent(getApplicationContext(), SuperMarket.class);
            intent.putExtra("storeType", SuperMarket.DIAMOND_STORE);
            intent.putExtra("FromPlaying", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slideInAnimId, 0);
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // The style is applied before super.onCreate so that it is in effect when the window is
        // set up, and only on API level 26 exactly.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.gift_store_theme, true);
        }
        super.onCreate(icicle);

        // Restart from the splash screen when the stored process id belongs to another process
        if (GamePreferences.getPlayerId() != 0 && GamePreferences.getPlayerId() != android.os.Process.myPid()) {
            // finishAffinity closes the activities in this task, and the return skips all view
            // setup.
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return;
        }
        // The order below matters. Views exist only after setContentView. imgWidth must be set
        // before initView uses it. setId must fill the arrays before initView, setListDatas and
        // implEvents index them.
        setContentView(R.layout.activity_gift_store);
        removeUI();
        theInstance = this;
        // With a landscape width of 1280 and scale(20) giving 20, each slot is (1280 - 20) / 5 =
        // 252 px wide.
        imgWidth = (GamePreferences.getGameWidthLandscape() - UiScale.scale(20)) / 5;
        // The balances can be drawn before setId because they use direct view lookups, not the
        // arrays.
        updateBalances();
        setId();


        initView();
        setListDatas();
        implEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes theInstance back, which the back button may have cleared.
        theInstance = this;

        // An exception from resuming music is printed and does not stop the resume.
        try {
            SoundManager.get(GiftStore.this).resumeMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The background is refitted each time the screen comes back to the front.
        fitLayoutIntoScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The slide-in transition is requested on every start, including a return from
        // SuperMarket.
        overridePendingTransition(R.anim.slideInAnimId, R.anim.slideInAnimId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The same system UI flags are reapplied each time the window regains focus.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Display data for one store item plus its preference key. Ownership is not kept here; it is
     * read from GamePreferences under key on each call.
     */
    class GiftItem {
        String key;
        String name;
        int imageId;
        long price;

        public GiftItem(int imageId, long price, String name, String key) {
            this.imageId = imageId;
            this.price = price;
            this.name = name;
            this.key = key;
        }

        /**
         * Reads the stored count on every call, so an increment from PurchaseAction shows at the
         * next refreshItems without rebuilding the items. Callers compare the boxed result with >
         * 0.
         */
        public Integer getOwnedCount() {
            return GamePreferences.getIntPref(key);
        }

        public long getPrice() {
            return price;
        }

        public int getImageId() {
            return imageId;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }
    }
}
