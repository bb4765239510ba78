/*
 * Shows a seven-slot daily reward popup as soon as it is constructed. The constructor records
 * today's date in GamePreferences and picks the coin amount for the given slot index. It sizes
 * every view from UiScale's design values, fills the seven amount labels, and marks each slot as
 * past, current or future relative to that index. The popup opens without taking focus so that it
 * can copy the host activity's system UI flags first. Callers then attach claim listeners by
 * chaining the two setters on the dialog that is already showing. Both the plain claim path and
 * the rewarded-ad path report the same selectedAmount.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import AllAdsLoadShow.AdLoadCallback;
import app.cards.SoundManager;
import app.cards.UiScale;
import res.ColorIds;
import app.res.DialogStyles;
import app.res.DrawableIds;
import res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import utility.GamePreferences;
import utility.TextViewOutline;

/**
 * Cannot be dismissed by back press or an outside touch (setCancelable(false)), so it closes only
 * when one of the two claim paths calls dismiss().
 */
public class RewardDialog extends Dialog {

    /**
     * Numeric amounts, indexed by slot and parsed with Integer.parseInt in the constructor; each
     * entry must stay a plain integer string with no separators.
     */
    private final String[] amountValues = {"500", "1000", "5000", "10000", "15000", "20000", "25000"};
    /**
     * Display text parallel to amountValues: entry i is shown in slot i + 1 and should match
     * amountValues[i] with grouping commas added.
     */
    private final String[] amountLabels = {"500", "1,000", "5,000", "10,000", "15,000", "20,000", "25,000"};
    /**
     * Player's chip balance plus the selected amount, computed once in setupAmounts; it does not
     * change if the chips change while the popup is open.
     */
    public long totalCoins = 0;
    /**
     * Amount handed to RewardListener by both the plain button and the rewarded-ad callback.
     */
    public long selectedAmount = 0;
    final Activity activity;
    /**
     * Zero-based slot that is highlighted as the current day; values of 7 or more leave every slot
     * drawn as an earlier day.
     */
    private final int selectedIndex;

    /**
     * Receives the claimed amount only after the dialog has been dismissed, if it was showing.
     */
    public interface RewardListener {
        void onAmountClaimed(long amount);
    }

    /**
     * Builds, lays out and shows the popup in one call, so the listener setters must be chained on
     * the returned instance afterwards.
     */
    public RewardDialog(Activity activity, int index) {
        super(activity, DialogStyles.popupTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.rewardPopup);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = DialogStyles.popupAnimation;
        this.activity = activity;
        this.selectedIndex = index;

        // Saves the day, month and year on every construction, whether or not the dialog actually
        // ends up shown; Calendar.MONTH is zero-based.
        Calendar calendar = Calendar.getInstance();
        GamePreferences.setDate(calendar.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setMonth(calendar.get(Calendar.MONTH));
        GamePreferences.setYear(calendar.get(Calendar.YEAR));

        // Indexes past the table are clamped to the last entry, so index 2 yields 5000, while
        // index 6 and index 9 both yield 25000.
        long amount = index >= amountValues.length ? Integer.parseInt(amountValues[amountValues.length - 1]) : Integer.parseInt(amountValues[index]);
        // Sizing runs before the label and highlight updates, and all of it runs before show(), so
        // the first frame is drawn with final dimensions.
        applyLayoutSizes();
        setupAmounts(amount);
        updateOptionViews();

        // Skips showing when the host activity is finishing, because adding a window for a
        // finishing activity can fail; the dialog is still fully built in that case.
        if (!activity.isFinishing() && !isShowing()) {
            // Showing while not focusable keeps the dialog window from resetting the system UI, so
            // the activity's hidden bars are not revealed when the popup appears.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            // Copies the activity's system UI visibility flags onto the dialog's decor view so the
            // popup keeps the same immersive state.
            getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            // The system can drop the fullscreen state, for example after a swipe from the screen
            // edge.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Fires only when the fullscreen bit has been cleared and then re-applies the
                    // activity's current flags, rather than a saved copy, so later changes in the
                    // activity carry over.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            // Restores focusability after the flags are copied, so the buttons can receive touches
            // and key input.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Redraws all seven slots from selectedIndex; the three ImageView arrays and both drawable
     * arrays are index-aligned, so slot i always uses element i of each.
     */
    private void updateOptionViews() {
        TextViewOutline[] indexTexts = {
                findViewById(ViewIds.dayLabel1),
                findViewById(ViewIds.dayLabel2),
                findViewById(ViewIds.dayLabel3),
                findViewById(ViewIds.dayLabel4),
                findViewById(ViewIds.dayLabel5),
                findViewById(ViewIds.dayLabel6),
                findViewById(ViewIds.dayLabel7),
        };
        TextViewOutline[] amountTexts = {
                findViewById(ViewIds.amountLabel1),
                findViewById(ViewIds.amountLabel2),
                findViewById(ViewIds.amountLabel3),
                findViewById(ViewIds.amountLabel4),
                findViewById(ViewIds.amountLabel5),
                findViewById(ViewIds.amountLabel6),
                findViewById(ViewIds.amountLabel7),
        };
        ImageView[] icons = {
                findViewById(ViewIds.dayIcon1),
                findViewById(ViewIds.dayIcon2),
                findViewById(ViewIds.dayIcon3),
                findViewById(ViewIds.dayIcon4),
                findViewById(ViewIds.dayIcon5),
                findViewById(ViewIds.dayIcon6),
                findViewById(ViewIds.dayIcon7),
        };
        ImageView[] rightIcons = {
                findViewById(ViewIds.rightIcon1),
                findViewById(ViewIds.rightIcon2),
                findViewById(ViewIds.rightIcon3),
                findViewById(ViewIds.rightIcon4),
                findViewById(ViewIds.rightIcon5),
                findViewById(ViewIds.rightIcon6),
                findViewById(ViewIds.rightIcon7),
        };
        ImageView[] leftIcons = {
                findViewById(ViewIds.leftIcon1),
                findViewById(ViewIds.leftIcon2),
                findViewById(ViewIds.leftIcon3),
                findViewById(ViewIds.leftIcon4),
                findViewById(ViewIds.leftIcon5),
                findViewById(ViewIds.leftIcon6),
                findViewById(ViewIds.leftIcon7),
        };
        ImageView[] dividers = {
                findViewById(ViewIds.divider1),
                findViewById(ViewIds.divider2),
                findViewById(ViewIds.divider3),
                findViewById(ViewIds.divider4),
                findViewById(ViewIds.divider5),
                findViewById(ViewIds.divider6),
                findViewById(ViewIds.divider7),
        };
        int[] selectedIcons = {
                DrawableIds.daySelected1,
                DrawableIds.daySelected2,
                DrawableIds.daySelected3,
                DrawableIds.daySelected4,
                DrawableIds.daySelected5,
                DrawableIds.daySelected6,
                DrawableIds.daySelected7,
        };
        int[] unselectedIcons = {
                DrawableIds.dayNormal1,
                DrawableIds.dayNormal2,
                DrawableIds.dayNormal3,
                DrawableIds.dayNormal4,
                DrawableIds.dayNormal5,
                DrawableIds.dayNormal6,
                DrawableIds.dayNormal7,
        };

        // Resets every slot to its hidden, normal-coloured state first, so the second loop only
        // has to switch on what applies to each slot.
        for (int i = 0; i < 7; i++) {
            leftIcons[i].setVisibility(View.GONE);
            rightIcons[i].setVisibility(View.GONE);
            dividers[i].setVisibility(View.GONE);
            amountTexts[i].setTextColor(activity.getResources().getColor(ColorIds.amountNormal));
        }
        // Slot selectedIndex gets the current-day text, the selected drawable and the highlight
        // colour; every other slot is labelled with the day prefix and its one-based number, e.g.
        // slot 3 becomes prefix + "4".
        for (int i = 0; i < 7; i++) {
            if (i == selectedIndex) {
                indexTexts[i].setText(activity.getResources().getString(StringIds.currentDay));
            } else {
                indexTexts[i].setText(activity.getResources().getString(StringIds.dayPrefix) + (i + 1));
            }
            if (i == selectedIndex) {
                icons[i].setImageResource(selectedIcons[i]);
                amountTexts[i].setTextColor(activity.getResources().getColor(ColorIds.amountSelected));
            } else {
                icons[i].setImageResource(unselectedIcons[i]);
            }
            // Slots before the current one show leftIcon and a divider, and slots after it show
            // rightIcon and a divider; the current slot shows neither. With selectedIndex 2, slots
            // 0–1 are earlier and slots 3–6 are later.
            if (i == selectedIndex) {
                dividers[i].setVisibility(View.GONE);
            } else if (i > selectedIndex) {
                rightIcons[i].setVisibility(View.VISIBLE);
                dividers[i].setVisibility(View.VISIBLE);
            } else if (i < selectedIndex) {
                leftIcons[i].setVisibility(View.VISIBLE);
                dividers[i].setVisibility(View.VISIBLE);
            }
        }
    }

    // Stretches the background to a 16:9 frame that covers the whole screen.
    private void fitPanelSize() {
        // Starts from the landscape height and widens to 16:9; if that falls short of the screen
        // width, it fits the width instead. For a 1600×720 screen, width 1280 < 1600, so the
        // result becomes 1600×900.
        int height = GamePreferences.getGameHeightLandscape();
        int width = (int) (height * 1.7778f);
        if (width < GamePreferences.getGameWidthLandscape()) {
            width = GamePreferences.getGameWidthLandscape();
            height = (int) (width / 1.7778f);
        }
        // Only writes the layout params when the frame covers both screen dimensions; the params
        // are changed in place without a requestLayout, which works here because the dialog has
        // not been shown yet.
        if (height >= GamePreferences.getGameHeightLandscape() && width >= GamePreferences.getGameWidthLandscape()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(ViewIds.background).getLayoutParams();
            params.height = height;
            params.width = width;
        }
    }

    /**
     * Turns fixed design measurements into pixels through UiScale.scale, and keeps each view's
     * aspect ratio by deriving its width from the scaled height with integer arithmetic.
     */
    private void applyLayoutSizes() {
        fitPanelSize();

        int titleHeight = (UiScale.scale(50));
        ((FrameLayout.LayoutParams)findViewById(ViewIds.titleFrame).getLayoutParams()).height = titleHeight;
        ((TextViewOutline)findViewById(ViewIds.titleText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(35));
        ((TextViewOutline)findViewById(ViewIds.titleText)).setTypeface(UiScale.gameFont);
        ((TextViewOutline)findViewById(ViewIds.titleText)).setOutlineSize(UiScale.scale(2));

        int contentTop = (UiScale.scale(48));
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams)findViewById(ViewIds.contentFrame).getLayoutParams();
        contentParams.topMargin = contentTop;

        // The day row is a 605×210 design box. For example, if scale(210) returns 420, the width
        // becomes 420 * 605 / 210 = 1210.
        int dayRowHeight = (UiScale.scale(210));
        LinearLayout.LayoutParams dayRowParams = (LinearLayout.LayoutParams)findViewById(ViewIds.dayRow).getLayoutParams();
        dayRowParams.height = dayRowHeight;
        dayRowParams.width = dayRowHeight * 605 / 210;

        int infoBottom = (UiScale.scale(5));
        LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) findViewById(ViewIds.infoText).getLayoutParams();
        infoParams.bottomMargin = infoBottom;

        ((TextView)findViewById(ViewIds.infoText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((TextView)findViewById(ViewIds.infoText)).setTypeface(UiScale.gameFont);

        // Counts processed frames so that every frame except the first gets a left gap, which
        // keeps the row flush with its left edge.
        int frameCount = 0;
        FrameLayout[] layers = {
                findViewById(ViewIds.dayFrame1),
                findViewById(ViewIds.dayFrame2),
                findViewById(ViewIds.dayFrame3),
                findViewById(ViewIds.dayFrame4),
                findViewById(ViewIds.dayFrame5),
                findViewById(ViewIds.dayFrame6),
                findViewById(ViewIds.dayFrame7)
        };
        for (int i = 0; i < 7; i++) {
            FrameLayout dayFrame = layers[i];
            // Each day frame is 75×175 in design units, with a 10-unit gap. If scale(175) gives
            // 350, the frame is 150 wide with a 20 px gap.
            int frameHeight = (UiScale.scale(175));
            LinearLayout.LayoutParams dayParams = (LinearLayout.LayoutParams) dayFrame.getLayoutParams();
            dayParams.height = frameHeight;
            dayParams.width = frameHeight * 75 / 175;
            if (frameCount != 0) {
                dayParams.leftMargin = frameHeight * 10 / 175;
            }
            frameCount++;
        }

        int frame1Height = (UiScale.scale(85));
        ((FrameLayout.LayoutParams)(findViewById(ViewIds.rewardFrame1).getLayoutParams())).height = frame1Height;

        int holder1Height = (UiScale.scale(85));
        ((FrameLayout.LayoutParams)(findViewById(ViewIds.rewardHolder1).getLayoutParams())).height = holder1Height;

        TextViewOutline[] indexTexts = {
                findViewById(ViewIds.dayLabel1),
                findViewById(ViewIds.dayLabel2),
                findViewById(ViewIds.dayLabel3),
                findViewById(ViewIds.dayLabel4),
                findViewById(ViewIds.dayLabel5),
                findViewById(ViewIds.dayLabel6),
                findViewById(ViewIds.dayLabel7)
        };
        // Day labels get a top margin of 2/22 of their height. Integer division floors it, so a 33
        // px label gets a 3 px margin.
        for (int i = 0; i < 7; i++) {
            TextViewOutline indexText = indexTexts[i];
            int labelHeight = (UiScale.scale(22));
            FrameLayout.LayoutParams labelParams = (FrameLayout.LayoutParams) indexText.getLayoutParams();
            labelParams.height = labelHeight;
            labelParams.topMargin = labelHeight * 2 / 22;
            indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
            indexText.setTypeface(UiScale.gameFont);
            indexText.setOutlineSize(UiScale.scale(2));
        }

        TextViewOutline[] amountTexts = {
                findViewById(ViewIds.amountLabel1),
                findViewById(ViewIds.amountLabel2),
                findViewById(ViewIds.amountLabel3),
                findViewById(ViewIds.amountLabel4),
                findViewById(ViewIds.amountLabel5),
                findViewById(ViewIds.amountLabel6),
                findViewById(ViewIds.amountLabel7)
        };
        // Amount labels mirror the day labels but use a bottom margin and a slightly larger text
        // size.
        for (int i = 0; i < 7; i++) {
            TextViewOutline amountText = amountTexts[i];
            int amountHeight = (UiScale.scale(22));
            FrameLayout.LayoutParams amountParams = (FrameLayout.LayoutParams) amountText.getLayoutParams();
            amountParams.height = amountHeight;
            amountParams.bottomMargin = amountHeight * 2 / 22;
            amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
            amountText.setTypeface(UiScale.gameFont);
            amountText.setOutlineSize(UiScale.scale(2));
        }

        // Reward frames, holders and icons 1 through 6 each have their own design height that
        // grows with the slot. Their widths come from each icon's own ratio, for example 42/36 for
        // icon 1.
        int icon1Height = (UiScale.scale(36));
        FrameLayout.LayoutParams icon1Params = ((FrameLayout.LayoutParams)findViewById(ViewIds.rewardIcon1).getLayoutParams());
        icon1Params.height = icon1Height;
        icon1Params.width = icon1Height * 42 / 36;

        // Left and right marker icons use different design sizes (40×31 and 45×49). The sizes are
        // set on all seven slots regardless of visibility, so later toggling in updateOptionViews
        // needs no resizing.
        ImageView[] leftIcons = {
                findViewById(ViewIds.leftIcon1),
                findViewById(ViewIds.leftIcon2),
                findViewById(ViewIds.leftIcon3),
                findViewById(ViewIds.leftIcon4),
                findViewById(ViewIds.leftIcon5),
                findViewById(ViewIds.leftIcon6),
                findViewById(ViewIds.leftIcon7)
        };
        for (int i = 0; i < 7; i++) {
            ImageView leftIcon = leftIcons[i];
            int leftIconHeight = (UiScale.scale(31));
            FrameLayout.LayoutParams leftIconParams = (FrameLayout.LayoutParams) leftIcon.getLayoutParams();
            leftIconParams.height = leftIconHeight;
            leftIconParams.width = leftIconHeight * 40 / 31;
        }

        ImageView[] rightIcons = {
                findViewById(ViewIds.rightIcon1),
                findViewById(ViewIds.rightIcon2),
                findViewById(ViewIds.rightIcon3),
                findViewById(ViewIds.rightIcon4),
                findViewById(ViewIds.rightIcon5),
                findViewById(ViewIds.rightIcon6),
                findViewById(ViewIds.rightIcon7)
        };
        for (int i = 0; i < 7; i++) {
            ImageView rightIcon = rightIcons[i];
            int rightIconHeight = (UiScale.scale(49));
            FrameLayout.LayoutParams rightIconParams = (FrameLayout.LayoutParams) rightIcon.getLayoutParams();
            rightIconParams.height = rightIconHeight;
            rightIconParams.width = rightIconHeight * 45 / 49;
        }

        int frame2Height = (UiScale.scale(98));
        ((FrameLayout.LayoutParams) findViewById(ViewIds.rewardFrame2).getLayoutParams()).height = frame2Height;

        int holder2Height = (UiScale.scale(98));
        ((FrameLayout.LayoutParams) findViewById(ViewIds.rewardHolder2).getLayoutParams()).height = holder2Height;

        int icon2Height = (UiScale.scale(49));
        FrameLayout.LayoutParams icon2Params = (FrameLayout.LayoutParams) (findViewById(ViewIds.rewardIcon2).getLayoutParams());
        icon2Params.height = icon2Height;
        icon2Params.width = icon2Height * 56 / 49;

        int frame3Height = (UiScale.scale(111));
        ((FrameLayout.LayoutParams) findViewById(ViewIds.rewardFrame3).getLayoutParams()).height = frame3Height;

        int holder3Height = (UiScale.scale(111));
        ((FrameLayout.LayoutParams) findViewById(ViewIds.rewardHolder3).getLayoutParams()).height = holder3Height;

        int icon3Height = (UiScale.scale(53));
        FrameLayout.LayoutParams icon3Params = (FrameLayout.LayoutParams) (findViewById(ViewIds.rewardIcon3).getLayoutParams());
        icon3Params.height = icon3Height;
        icon3Params.width = icon3Height * 65 / 53;

        int frame4Height = (UiScale.scale(123));
        ((FrameLayout.LayoutParams) findViewById(ViewIds.rewardFrame4).getLayoutParams()).height = frame4Height;

        int holder4Height = (UiScale.scale(123));
        ((FrameLayout.LayoutParams) findViewById(ViewIds.rewardHolder4).getLayoutParams()).height = holder4Height;

        int icon4Height = (UiScale.scale(52));
        FrameLayout.LayoutParams icon4Params = (FrameLayout.LayoutParams) (findViewById(ViewIds.rewardIcon4).getLayoutParams());
        icon4Params.height = icon4Height;
        icon4Params.width = icon4Height * 67 / 52;

        int frame5Height = (UiScale.scale(136));
        ((FrameLayout.LayoutParams) findViewById(ViewIds.rewardFrame5).getLayoutParams()).height = frame5Height;

        int holder5Height = (UiScale.scale(136));
        ((FrameLayout.LayoutParams) findViewById(ViewIds.rewardHolder5).getLayoutParams()).height = holder5Height;

        int icon5Height = (UiScale.scale(63));
        FrameLayout.LayoutParams icon5Params = (FrameLayout.LayoutParams) (findViewById(ViewIds.rewardIcon5).getLayoutParams());
        icon5Params.height = icon5Height;
        icon5Params.width = icon5Height * 69 / 63;

        int frame6Height = (UiScale.scale(149));
        ((FrameLayout.LayoutParams) findViewById(ViewIds.rewardFrame6).getLayoutParams()).height = frame6Height;

        int holder6Height = (UiScale.scale(149));
        ((FrameLayout.LayoutParams) findViewById(ViewIds.rewardHolder6).getLayoutParams()).height = holder6Height;

        int icon6Height = (UiScale.scale(54));
        FrameLayout.LayoutParams icon6Params = (FrameLayout.LayoutParams) (findViewById(ViewIds.rewardIcon6).getLayoutParams());
        icon6Params.height = icon6Height;
        icon6Params.width = icon6Height * 63 / 54;

        // Slot 7 has only an icon size here. Its frame and holder keep whatever the layout file
        // gives them.
        int icon7Height = (UiScale.scale(74));
        FrameLayout.LayoutParams icon7Params = (FrameLayout.LayoutParams) (findViewById(ViewIds.rewardIcon7).getLayoutParams());
        icon7Params.height = icon7Height;
        icon7Params.width = icon7Height * 62 / 74;

        int buttonRowTop = (UiScale.scale(15));
        LinearLayout.LayoutParams buttonRowParams = (LinearLayout.LayoutParams) (findViewById(ViewIds.buttonRow).getLayoutParams());
        buttonRowParams.topMargin = buttonRowTop;

        // Both buttons are 151×50 in design units. The ad button also gets a 20-unit left margin
        // that separates it from the plain claim button.
        int claimHeight = (UiScale.scale(50));
        LinearLayout.LayoutParams claimParams = ((LinearLayout.LayoutParams)(findViewById(ViewIds.claimButton)).getLayoutParams());
        claimParams.height = claimHeight;
        claimParams.width = claimHeight * 151 / 50;
        ((TextViewOutline) findViewById(ViewIds.claimButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(25));
        ((TextViewOutline) findViewById(ViewIds.claimButton)).setTypeface(UiScale.gameFont);
        int claimPadding = (UiScale.scale(2));
        ((TextViewOutline) findViewById(ViewIds.claimButton)).setPadding(0, 0, 0, claimPadding);
        ((TextViewOutline) findViewById(ViewIds.claimButton)).setOutlineSize(UiScale.scale(2));

        int adClaimHeight = (UiScale.scale(50));
        LinearLayout.LayoutParams adClaimParams = ((LinearLayout.LayoutParams) (findViewById(ViewIds.adClaimButton)).getLayoutParams());
        adClaimParams.height = adClaimHeight;
        adClaimParams.width = adClaimHeight * 151 / 50;
        adClaimParams.leftMargin = adClaimHeight * 20 / 50;
        ((TextViewOutline) findViewById(ViewIds.adClaimButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(25));
        ((TextViewOutline) findViewById(ViewIds.adClaimButton)).setTypeface(UiScale.gameFont);
        int adClaimPadding = (UiScale.scale(2));
        ((TextViewOutline) findViewById(ViewIds.adClaimButton)).setPadding(0, 0, 0, adClaimPadding);
        ((TextViewOutline) findViewById(ViewIds.adClaimButton)).setOutlineSize(UiScale.scale(2));

    }

    /**
     * Fills all seven amount labels from amountLabels, whatever the amount is, then records the
     * slot's amount for the listeners.
     */
    private void setupAmounts(long amount) {
        TextViewOutline amountText1 = findViewById(ViewIds.amountLabel1);
        TextViewOutline amountText2 = findViewById(ViewIds.amountLabel2);
        TextViewOutline amountText3 = findViewById(ViewIds.amountLabel3);
        TextViewOutline amountText4 = findViewById(ViewIds.amountLabel4);
        TextViewOutline amountText5 = findViewById(ViewIds.amountLabel5);
        TextViewOutline amountText6 = findViewById(ViewIds.amountLabel6);
        TextViewOutline amountText7 = findViewById(ViewIds.amountLabel7);
        TextViewOutline[] amountTexts = {amountText1, amountText2, amountText3, amountText4, amountText5, amountText6, amountText7};
        int labelIndex = 0;
        // labelIndex advances in step with i, so label i always receives amountLabels[i]; both
        // tables must hold at least seven entries.
        for (int i = 0; i < 7; i++) {
            amountTexts[i].setText(amountLabels[labelIndex]);
            labelIndex++;
        }
        // Reads the chip balance once at this point. For 12,000 chips and amount 5000, totalCoins
        // is 17,000.
        totalCoins = GamePreferences.getChips() + amount;
        selectedAmount = amount;
    }

    /**
     * Replaces any earlier click listener on the ad button and returns this, so it can be chained
     * with setOnClaimListener.
     */
    public RewardDialog setOnAdClaimListener(RewardListener listener) {
        View adButton = findViewById(ViewIds.adClaimButton);
        adButton.setOnClickListener(new ClaimClickListener(this, listener));
        return this;
    }

    /**
     * The plain claim button pays out selectedAmount right away, with no ad shown.
     */
    public RewardDialog setOnClaimListener(RewardListener listener) {
        View claimButton = findViewById(ViewIds.claimButton);
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).play(SoundManager.buttonSound);
                if (isShowing()) {
                    // Dismisses before notifying the listener, so listener code that opens another
                    // popup or updates the balance runs with this dialog already closed.
                    dismiss();
                }
                listener.onAmountClaimed(selectedAmount);
            }
        });
        return this;
    }

    /**
     * A static nested class holding explicit references to the dialog and the listener, so the ad
     * callback chain can reach both after the click.
     */
    static class ClaimClickListener implements View.OnClickListener {
        final RewardDialog dialog;
        final RewardDialog.RewardListener listener;

        ClaimClickListener(RewardDialog dialog, RewardDialog.RewardListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The dialog stays open while the rewarded ad is requested. It closes only if a reward
            // is earned.
            SoundManager.getInstance(dialog.activity).play(SoundManager.buttonSound);
            String adTitle = dialog.activity.getResources().getString(StringIds.adTitle);
            String adContent = dialog.activity.getResources().getString(StringIds.adMessage);
            // The ad manager receives the activity plus the localised title and message strings,
            // and reports the outcome through AdShowCallback.
            UiScale.getAdManager().showRewardedAd(
                    dialog.activity,
                    adTitle,
                    adContent,
                    new AdShowCallback(this)
            );
        }

        /**
         * Forwards ad results back to the ClaimClickListener, and through it to the dialog and the
         * caller's RewardListener.
         */
        static class AdShowCallback extends AdLoadCallback {
            final ClaimClickListener clickListener;

            AdShowCallback(ClaimClickListener clickListener) {
                this.clickListener = clickListener;
            }

            /**
             * A failed ad only runs the base behaviour. The popup stays open and nothing is
             * claimed, so the player can still use either button.
             */
            @Override // AllAdsLoadShow.AdLoadCallback
            public void onAdFailed() {
                super.onAdFailed();
            }

            /**
             * Runs when the ad reports a reward and follows the plain claim path: dismiss if
             * showing, then report the amount.
             */
            @Override // AllAdsLoadShow.AdLoadCallback
            public void onRewardEarned() {
                super.onRewardEarned();
                // Checks isShowing because the dialog may already have been dismissed by the time
                // the ad callback arrives.
                if (clickListener.dialog.isShowing()) {
                    clickListener.dialog.dismiss();
                }
                ClaimClickListener outer = clickListener;
                // Reports selectedAmount, the same value the plain button passes.
                outer.listener.onAmountClaimed(outer.dialog.selectedAmount);
            }
        }
    }
}
