/*
 * Shows a non-cancelable bet picker over an activity, lets the player choose a stake on a seek
 * bar, and then either starts a game or sends the player to get more chips. The constructor sizes
 * the views, fills the bet list from one row of UiScale.tableBets, wires the seek bar and buttons,
 * and shows the dialog. The bar's 0..190 range is cut into twenty tiers, and a tier's index picks
 * an entry of bets. The chosen amount is kept in selectedBet and read by onClick when Play is
 * pressed.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.cards.SoundManager;
import app.cards.UiScale;
import res.AnimIds;
import app.res.DialogStyles;
import app.res.DrawableIds;
import res.Layouts;
import app.res.StringIds;
import app.res.ViewIds;
import res.WidgetIds;

import com.dorlario.courtpiece.HomeScreen;
import com.dorlario.courtpiece.Playing;
import com.dorlario.courtpiece.SuperMarket;

import java.util.ArrayList;

import utility.GamePreferences;
import utility.TextViewOutline;

/**
 * Implements OnClickListener itself, so the close and play buttons share one debounced handler.
 */
public class BetDialog extends Dialog implements View.OnClickListener {
    /**
     * Bet amounts stored as Long, filled by populateBets; a tier index from progressToBetIndex is
     * used directly as an index into this list.
     */
    private ArrayList bets;
    /**
     * Single-element holder for the current bet; it starts as bets[0], is updated on every seek
     * bar change and is read when Play is pressed.
     */
    private final long[] selectedBet;
    /**
     * Passed unchanged to the Playing activity as the gametype extra.
     */
    int gameType;
    /**
     * Elapsed-realtime time of the last accepted click; 0 lets the first click through once more
     * than clickIntervalMs has passed since boot.
     */
    public long lastClickTime = 0;
    // Minimum duration between two clicks on the item (to prevent multiple
    // clicks on the item)
    public final long clickIntervalMs = 1000;
    /**
     * Inclusive lower bounds of the twenty tiers; each tier ends where the next starts, so every
     * position from 0 to 190 falls in exactly one tier.
     */
    private int[] tierStarts = {0, 5, 15, 25, 35, 45, 55, 65, 75, 85, 95, 105, 115, 125, 135, 145, 155, 165, 175, 185};
    /**
     * Exclusive upper bounds matching tierStarts; the last end is 191, so the bar's maximum of 190
     * still lands in tier 19.
     */
    private int[] tierEnds = {5, 15, 25, 35, 45, 55, 65, 75, 85, 95, 105, 115, 125, 135, 145, 155, 165, 175, 185, 191};
    /**
     * Activity the dialog sits over; used for resources, sound, starting activities and copying
     * its system UI flags.
     */
    Activity ownerActivity;

    /**
     * Order matters: the content view must be set before layoutViews because every findViewById
     * depends on it, and populateBets runs before setupSeekBar so bets is filled and the texts are
     * set before the listener can fire.
     */
    public BetDialog(final Activity ownerActivity, int gameType) {
        super(ownerActivity, DialogStyles.popupTheme);
        selectedBet = new long[]{0};
        setContentView(Layouts.betDialog);
        setCancelable(false);
        //Set animation to Dialog
        getWindow().getAttributes().windowAnimations = DialogStyles.popupAnimation;
        this.ownerActivity = ownerActivity;
        this.gameType = gameType;
        layoutViews();
        populateBets();
        setupSeekBar();
        // If the owner is already finishing, the dialog is built but never shown.
        if (!ownerActivity.isFinishing() && !isShowing()) {
            // The dialog is shown unfocused so showing it does not bring
            // the system bars back, and the owner's UI visibility flags are copied onto it before
            // the flag is cleared below.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(ownerActivity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                public void onSystemUiVisibilityChange(int visibility) {
                    // When the system clears the fullscreen flag, the owner's flags are
                    // applied again to hide the bars.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(ownerActivity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            // Makes the window focusable again once it is visible and carries the owner's flags.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    // Maps a seek bar position to its tier index, or, when snap is set, to the position the thumb snaps to
    private int progressToBetIndex(int progress, boolean snap) {
        // Scans the tiers in a line. For example, progress 37 lies in [35,45), so it is tier 4;
        // with snap it returns (45-35)/2+35 = 40.
        for (int tier = 0; tier < this.tierStarts.length; tier++) {
            if (progress >= this.tierEnds[tier] || progress < this.tierStarts[tier]) {
                continue;
            } else {
                if (!snap) {
                    return tier;
                }
                // The first tier snaps to its start, 0, instead of to its midpoint.
                if (tier == 0) {
                    return this.tierStarts[tier];
                }
                // The last tier snaps to its end, 191, which is past the max of 190;
                // SeekBar.setProgress clamps it to 190, which is still tier 19.
                if (tier == this.tierStarts.length - 1) {
                    return this.tierEnds[tier];
                }
                int start = this.tierStarts[tier];
                int end = this.tierEnds[tier];
                return (end - start) / 2 + start;

            }
        }
        // Reached only for a progress outside 0..190, which falls back to tier 0 or position 0.
        return 0;
    }

    /**
     * Attaches the seek bar listener and routes both buttons to onClick.
     */
    private void setupSeekBar() {

        ((SeekBar) findViewById(WidgetIds.betSeekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // On release the thumb moves to the middle of the tier it was dropped in, so it
                // always rests on one of twenty fixed spots.
                int currentProgress = seekBar.getProgress();
                int calculateIndexofBet = progressToBetIndex(currentProgress, false);
                int goToIndex = progressToBetIndex(currentProgress, true);
                // setProgress fires onProgressChanged when the position changes, which refreshes
                // selectedBet and the pay text; the snapped spot is in the same tier, so the bet
                // stays the same.
                seekBar.setProgress(goToIndex);

                ((TextView) findViewById(WidgetIds.betAmountText)).setText(UiScale.formatAmount((((Long) bets.get(calculateIndexofBet)).longValue()), true));
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String regular;
                // Runs for user drags and for programmatic setProgress calls alike, because
                // fromUser is not checked.
                int bet_index = progressToBetIndex(progress, false);

                // This is the value the Play button checks against the player's chips.
                selectedBet[0] = ((Long) bets.get(bet_index)).longValue();
                ((TextView) findViewById(WidgetIds.betAmountText)).setText(UiScale.formatAmount(((Long) bets.get(bet_index)).longValue(), true));
                // The text shows twice the bet, the same amount onClick requires in chips.
                String payText = " * 2 " + ownerActivity.getResources().getString(StringIds.currencyName) + ".";
                regular = ownerActivity.getResources().getString(StringIds.payLabel) + " ";
                String amount = ownerActivity.getResources().getString(StringIds.currencyName) + " " + UiScale.formatAmount(((Long) bets.get(bet_index)).longValue(), false) + payText;
                SpannableString string = new SpannableString(regular + amount);
                // Upper-casing builds a new string, so the span has to be set after this step.
                string = new SpannableString(string.toString().toUpperCase());
                // The highlight runs from just after the label to one character before the end, so
                // it covers the currency and amount but leaves out the final period.
                string.setSpan(new ForegroundColorSpan(ownerActivity.getResources().getColor(ViewIds.highlight)), regular.length(), amount.length() + regular.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView yourPay = (TextView) findViewById(WidgetIds.payInfoText);
                yourPay.setText(TextUtils.concat(string), TextView.BufferType.SPANNABLE);
            }
        });

        findViewById(WidgetIds.closeButton).setOnClickListener(this);
        findViewById(WidgetIds.playButton).setOnClickListener(this);

    }


    /**
     * Chooses which row of UiScale.tableBets the bar walks through. For example, with minimums
     * 100, 500, 2000 and 1500 chips, 200 and 1000 fit but 4000 does not, so rows 0 and 1 are
     * collected and row 1 is used.
     */
    private void populateBets() {
        int cutoff;

        ArrayList arrMaxBet = new ArrayList();
        bets = new ArrayList();
        // Tables are taken in order until the first one the player cannot afford
        for (int i = 0; i < UiScale.tableMinimums.length && UiScale.tableMinimums[i] * 2 <= GamePreferences.getChips(); i++)
        {
            arrMaxBet.add(i);
        }

        // A player who cannot cover even the first table still gets row 0.
        if (arrMaxBet.size() > 0) {

            // Indices are added in order from 0, so this equals arrMaxBet.size() - 1, the last
            // table that fits.
            cutoff = (Integer) arrMaxBet.get(arrMaxBet.size() - 1);

            for (int i = 0; i < UiScale.tableBets[cutoff].length; i++) {
                bets.add(UiScale.tableBets[cutoff][i]);
            }
        } else {

            for (int i = 0; i < UiScale.tableBets[0].length; i++)
                bets.add(UiScale.tableBets[0][i]);
        }


        ((SeekBar) findViewById(WidgetIds.betSeekBar)).setMax(190);
        ((SeekBar) findViewById(WidgetIds.betSeekBar)).setProgress(0);
        // The bar starts at 0, which is tier 0, so the selection starts as bets[0]. The texts are
        // filled here because the listener is not attached yet.
        selectedBet[0] = ((Long) bets.get(0)).longValue();
        ((TextView) findViewById(WidgetIds.betAmountText)).setText(UiScale.formatAmount(((Long) bets.get(0)).longValue(), true));
        // Same pay text as in onProgressChanged, built here for bets[0].
        String payText = " * 2 " + ownerActivity.getResources().getString(StringIds.currencyName) + ".";
        String regular = ownerActivity.getResources().getString(StringIds.payLabel) + " ";
        String amount = ownerActivity.getResources().getString(StringIds.currencyName) + " " + UiScale.formatAmount((Long) bets.get(0), false) + payText;
        SpannableString string = new SpannableString(regular + amount);
        string = new SpannableString(string.toString().toUpperCase());
        string.setSpan(new ForegroundColorSpan(ownerActivity.getResources().getColor(ViewIds.highlight)), regular.length(), amount.length() + regular.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView yourPay = (TextView) findViewById(WidgetIds.payInfoText);
        yourPay.setText(TextUtils.concat(string), TextView.BufferType.SPANNABLE);

    }

    /**
     * Each block scales one design height with UiScale.scaledSize and derives width and margins
     * from it using the design ratios, so the layout keeps its proportions. For example, if
     * scaledSize(253) gave 506, the frame width would be 506*445/253 = 890; integer division
     * truncates.
     */
    private void layoutViews() {

        int h = UiScale.scaledSize(253);
        FrameLayout.LayoutParams pm = ((FrameLayout.LayoutParams) findViewById(WidgetIds.dialogFrame).getLayoutParams());
        pm.height = h;
        pm.width = ((h * 445) / 253);

        h = UiScale.scaledSize(33);
        pm = ((FrameLayout.LayoutParams) findViewById(WidgetIds.titleText).getLayoutParams());
        pm.height = h;
        pm.topMargin = ((h * 7) / 33);
        ((TextViewOutline) findViewById(WidgetIds.titleText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaledSize(28));
        ((TextViewOutline) findViewById(WidgetIds.titleText)).setTypeface(UiScale.gameTypeface);
        ((TextViewOutline) findViewById(WidgetIds.titleText)).setOutlineSize(UiScale.scaledSize(2));

        h = UiScale.scaledSize(38);
        pm = ((FrameLayout.LayoutParams) findViewById(WidgetIds.closeButton).getLayoutParams());
        pm.height = h;
        pm.width = (h * 39) / 38;
        // The right and top margins take the same value, 3/38 of the button height.
        pm.rightMargin = pm.topMargin = ((h * 3) / 38);

        h = UiScale.scaledSize(78);
        pm = ((FrameLayout.LayoutParams) findViewById(WidgetIds.betPanel).getLayoutParams());
        pm.height = h;
        pm.width = ((h * 414) / 78);
        pm.bottomMargin = ((h * 42) / 78);

        h = UiScale.scaledSize(19);
        ((FrameLayout.LayoutParams) findViewById(WidgetIds.selectBetLabel).getLayoutParams()).bottomMargin = h;
        ((TextView) findViewById(WidgetIds.selectBetLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaledSize(25));
        ((TextView) findViewById(WidgetIds.selectBetLabel)).setTypeface(UiScale.gameTypeface);

        h = UiScale.scaledSize(33);
        pm = ((FrameLayout.LayoutParams) findViewById(WidgetIds.betAmountFrame).getLayoutParams());
        pm.height = h;
        pm.width = ((h * 148) / 33);
        pm.topMargin = ((h * 13) / 33);

        h = UiScale.scaledSize(25);
        ((LinearLayout.LayoutParams) findViewById(WidgetIds.chipIcon).getLayoutParams()).width = h;
        ((LinearLayout.LayoutParams) findViewById(WidgetIds.chipIcon).getLayoutParams()).height = h;
        ((LinearLayout.LayoutParams) findViewById(WidgetIds.chipIcon).getLayoutParams()).rightMargin = ((h * 3) / 25);

        ((TextView) findViewById(WidgetIds.betAmountText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaledSize(22));
        ((TextView) findViewById(WidgetIds.betAmountText)).setTypeface(UiScale.gameTypeface);

        h = UiScale.scaledSize(48);
        pm = ((FrameLayout.LayoutParams) findViewById(WidgetIds.seekBarFrame).getLayoutParams());
        pm.height = h;
        pm.width = ((h * 414) / 48);
        pm.topMargin = ((h * 27) / 48);
        ((FrameLayout) findViewById(WidgetIds.seekBarFrame)).setPadding(0, 0, 0, UiScale.scaledSize(2));

        h = UiScale.scaledSize(21);
        pm = ((FrameLayout.LayoutParams) findViewById(WidgetIds.betSeekBar).getLayoutParams());
        pm.height = h;
        pm.width = ((h * 346) / 21);
        // The thumb is rescaled to a scaled 30x32 only when a landscape game height has been
        // stored; otherwise the decoded bitmap is used at its own size.
        Bitmap b = BitmapFactory.decodeResource(ownerActivity.getResources(), DrawableIds.seekBarThumb);
        if (GamePreferences.getGameHeightLandscape() > 0)
            b = Bitmap.createScaledBitmap(b, UiScale.scaledSize(30), UiScale.scaledSize(32), true);
        ((SeekBar) findViewById(WidgetIds.betSeekBar)).setThumb(new BitmapDrawable(ownerActivity.getResources(), b));
        ((SeekBar) findViewById(WidgetIds.betSeekBar)).setThumbOffset(UiScale.scaledSize(6));

        h = UiScale.scaledSize(44);
        pm = ((FrameLayout.LayoutParams) findViewById(WidgetIds.playButton).getLayoutParams());
        pm.height = h;
        pm.width = ((h * 134) / 44);
        pm.topMargin = ((h * 82) / 44);
        ((LinearLayout) findViewById(WidgetIds.playButton)).setPadding(0, 0, 0, UiScale.scaledSize(2));

        h = UiScale.scaledSize(20);
        ((LinearLayout.LayoutParams) findViewById(WidgetIds.playIcon).getLayoutParams()).width = ((h * 18) / 20);
        ((LinearLayout.LayoutParams) findViewById(WidgetIds.playIcon).getLayoutParams()).height = h;
        ((LinearLayout.LayoutParams) findViewById(WidgetIds.playIcon).getLayoutParams()).rightMargin = ((h * 5) / 20);

        ((TextViewOutline) findViewById(WidgetIds.playText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaledSize(20));
        ((TextViewOutline) findViewById(WidgetIds.playText)).setTypeface(UiScale.gameTypeface);
        ((TextViewOutline) findViewById(WidgetIds.playText)).setOutlineSize(UiScale.scaledSize(2));

        h = UiScale.scaledSize(5);
        ((FrameLayout.LayoutParams) findViewById(WidgetIds.payInfoText).getLayoutParams()).bottomMargin = h;
        ((TextView) findViewById(WidgetIds.payInfoText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaledSize(12));
        ((TextView) findViewById(WidgetIds.payInfoText)).setTypeface(UiScale.gameTypeface);
    }

    /**
     * A click within clickIntervalMs of the last accepted one is dropped before any sound or
     * action.
     */
    @Override
    public void onClick(View v) {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) {
            return;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
        }
        // The click sound plays for every accepted click, even when nothing else happens.
        SoundManager.getInstance(ownerActivity).play(SoundManager.buttonClickSound);
        if (v.getId() == WidgetIds.closeButton) {
            // Resetting to 0 after dismissing makes the listener set the selection back to
            // bets[0].
            if (!ownerActivity.isFinishing() && isShowing()) {
                dismiss();
                ((SeekBar) findViewById(WidgetIds.betSeekBar)).setProgress(0);
            }
        } else if (v.getId() == WidgetIds.playButton) {
            // Play needs chips of at least twice the bet; otherwise the player is routed to get
            // more and no game starts.
            if (GamePreferences.getChips() < selectedBet[0] * 2) {


                // Here chips plus diamonds times 10000 are checked against the cost. When they
                // cover it, a CoinQuantityDialog is built whose count is the shortfall divided by
                // 10000, rounded up: a bet of 25000 with 30000 chips gives a shortfall of 20000
                // and a count of (20000+9999)/10000 = 2.
                if (GamePreferences.getChips() + GamePreferences.getDiamonds() * 10000L >= selectedBet[0] * 2) {
                    new CoinQuantityDialog(ownerActivity)

                            .setOnConfirmCallback(new PopupCallback() {

                                @Override
                                public void onTick(long timeLeftInSeconds) {
                                    // Only defers to the base callback.
                                    super.onTick(timeLeftInSeconds);

                                }

                            })
                            .setCount((int) ((selectedBet[0] * 2 - GamePreferences.getChips() + 9999) / 10000))
                            .setOnDismissCallback(new PopupCallback() {

                                // Sends to HomeScreen's static handler only when that handler is
                                // set; if it is null, nothing is sent.
                                @Override
                                public void onConfirm() {
                                    super.onConfirm();
                                    Message message = new Message();
                                    message.what = 23;
                                    Handler handler = HomeScreen.uiHandler;
                                    if (handler != null) {
                                        handler.sendMessage(message);
                                    }
                                }
                            })
                            .setOnCloseCallback(new PopupCallback() {

                                // Opens the coin store with the same extras as the branch below.
                                @Override
                                public void onConfirm() {
                                    super.onConfirm();

                                    Intent intent = new Intent(ownerActivity, SuperMarket.class);
                                    intent.putExtra("storeType", SuperMarket.COIN_STORE);
                                    intent.putExtra("FromPlaying", true);
                                    ownerActivity.startActivity(intent);
                                    ownerActivity.overridePendingTransition(AnimIds.enterAnim, 0);
                                }
                            });

                } else {
                    // When even the combined total falls short, the coin store opens directly.
                    Intent intent = new Intent(ownerActivity, SuperMarket.class);
                    intent.putExtra("storeType", SuperMarket.COIN_STORE);
                    intent.putExtra("FromPlaying", true);
                    ownerActivity.startActivity(intent);
                    ownerActivity.overridePendingTransition(AnimIds.enterAnim, 0);
                }
                // Neither branch starts a game.
                return;
            }

            // A game starts only when there is no live Playing instance; otherwise Play does
            // nothing beyond the sound.
            if (Playing.getInstance() == null || Playing.getInstance().isFinishing()) {

                GamePreferences.setGameSaved(false);
                Intent intentPlay = new Intent(ownerActivity, Playing.class);
                // The bet reaches the game through the static UiScale.betAmount, and the game type
                // through the intent.
                UiScale.betAmount = (selectedBet[0]);
                intentPlay.putExtra("gametype", gameType);
                ownerActivity.startActivity(intentPlay);
                ownerActivity.overridePendingTransition(AnimIds.enterAnim, 0);

                // The dialog is dismissed 300 ms after Playing is started; the check skips this if
                // the owner has finished or the dialog was already closed by then.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!ownerActivity.isFinishing() && isShowing()) {
                            dismiss();
                            ((SeekBar) findViewById(WidgetIds.betSeekBar)).setProgress(0);
                        }
                    }
                }, 300);
            }
        }
    }
}
