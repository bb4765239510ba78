/*
 * Runs a card-guessing mini game inside an Android activity. The player picks one of three
 * outcomes, chooses one of twelve stakes and taps a face-down pile to turn over the top card of a
 * shuffled deck. The constructor sizes and wires the activity's views. resetGame must then run
 * before play, because it builds the card-name list, the deck and the delayed-task runner. A pile
 * tap with an outcome chosen takes the stake, locks input, flips and slides the card, then either
 * pays out through a coin burst and counter animation or shows a lose banner. resetOptionButtons
 * unlocks input again once a round ends.
 */
package app.res;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import timing.DelayedRunner;

import com.dorlario.courtpiece.SuperMarket;

import app.cards.Achievement;
import app.cards.BaseAction;
import app.cards.CoinAnimator;
import app.cards.MiniGameType;
import app.cards.PlayingCardView;
import app.cards.RowAnimator;
import app.cards.SoundManager;
import app.cards.UiScale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import res.AnimIds;
import res.ResourceIds;
import utility.GamePreferences;
import utility.MyTitleTextView1;

/**
 * Listens for clicks on six views registered in layoutViews. onClick tells them apart by comparing
 * the tapped view with fresh findViewById lookups, so each id must keep resolving to the view it
 * was registered on. Between taps, the state lives in the fields below: the chosen outcome, the
 * slot coins fly from, the bet index and the two card lists. Chip and diamond balances are not
 * cached here. They are read from GamePreferences each time they are needed.
 */
public class CardPickGame implements View.OnClickListener {
    /**
     * Posts the delayed unlock after a loss. It is null until resetGame creates it, and each lose
     * branch checks it before posting. Without it, the lose overlay and the input lock stay in
     * place.
     */
    public DelayedRunner handler;
    /**
     * Card names copied from PlayingCardView.cardKeys by resetGame. buildDeck makes one card view
     * per entry, so this list must be set before the first deal or the first deck rebuild.
     */
    private ArrayList deckNames;
    /**
     * Card size in pixels, computed once in layoutViews. The width keeps a 0.7196 ratio to the
     * height. Both values are reused for every card view, the revealed slot, its frame and the
     * deck pile, so all of them share one size.
     */
    int cardWidth, cardHeight;
    /**
     * Undealt, face-down card views in shuffled order. Each deal takes index 0 and removes it, so
     * the list shrinks by one per round. When it reaches zero, the next pile tap rebuilds it from
     * deckNames.
     */
    private ArrayList deck = new ArrayList<>();
    /**
     * Dealt card views still attached to the card container. trimRevealedCards cuts it to the
     * newest entry before each deal adds another, so at most two dealt cards are on the table
     * during a round. clearCards empties it completely.
     */
    private ArrayList revealedCards = new ArrayList<>();
    /**
     * Stake ladder in coins, ascending, indexed by betIndex. The reward labels show twice the
     * stake for the low and high options and four times for the seven option. These match the
     * multipliers the win branches pass to awardCoins.
     */
    int[] betAmounts = new int[]{1000, 5000, 10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000};
    Activity activity;
    /**
     * Chosen outcome. 0 means none. The option taps set 6 for low, 7 for seven and 8 for high. The
     * deal branch tests exactly these values, and resetOptionButtons sets it back to 0, so each
     * round needs a fresh choice.
     */
    int selectedOption = 0;
    /**
     * Which option view the payout coins fly out of: 1 for low, 2 for seven, 3 for high. Each win
     * branch sets it just before awardCoins. burstCoins finds a source view only for these three
     * values.
     */
    int selectedSlot = 1;
    /**
     * Index into betAmounts. The arrow handlers keep it within 0 to 11, and resetGame returns it
     * to 0.
     */
    int betIndex = 0;

    /**
     * Stores the activity and lays out and wires its views. The deck, card names and handler are
     * not created here, so resetGame must be called before the pile is tapped.
     */
    public CardPickGame(Activity activity) {
        this.activity = activity;
        layoutViews();
    }

    /**
     * Creates one hidden, face-down card view for each name in deckNames, attaches each to the
     * card container at the pile position, then shuffles so index 0 is a random card. It appends
     * to deck rather than replacing it. For that reason its callers use it only on an empty list:
     * onClick checks for size zero, and resetGame hands it a freshly created list.
     */
    private void buildDeck() {
        for (int i = 0; i < deckNames.size(); i++) {
            deck.add(createCardView((String) deckNames.get(i)));
        }
        // The views are shuffled rather than the names, since each view already holds its card.
        // Collections.shuffle here uses its default random source.
        Collections.shuffle(deck);
        // Hides the revealed-slot view itself. Dealt cards are slid onto its X and Y, but the slot
        // image stays invisible.
        activity.findViewById(ResourceIds.revealedCardSlot).setVisibility(View.INVISIBLE);

    }

    /**
     * Pays out a win in two parallel parts. burstCoins credits the stored chips when the first
     * coin lands. animateCoinCount counts the label from the current balance up by amount. Both
     * reads of getChips happen before that credit runs, so the label target equals the balance
     * after the credit. Example: 15000 chips left after a 5000 stake, and a low win awards 10000,
     * so the label counts from 15000 to 25000 and storage reaches 25000 when the first coin ends.
     */
    private void awardCoins(int amount) {
        burstCoins(DrawableIds.coin, amount);
        animateCoinCount(GamePreferences.getChips(), GamePreferences.getChips() + amount);

    }

    /**
     * Builds one card view sized cardWidth by cardHeight, hidden, back showing, scaled to 1.1 and
     * placed at the deck pile's X and Y, then attaches it to the card container. Each dealing
     * branch repeats the same position, scale and back-facing setup before flipping. A card
     * therefore starts its animation from the pile even if it was moved earlier.
     */
    private PlayingCardView createCardView(String cardName) {
        PlayingCardView playingCardView = new PlayingCardView(activity);
        playingCardView.setCard(cardName, cardHeight, cardWidth);
        playingCardView.setVisibility(View.INVISIBLE);
        playingCardView.showCardBack();
        playingCardView.setX(activity.findViewById(ResourceIds.deckPile).getX());
        playingCardView.setY(activity.findViewById(ResourceIds.deckPile).getY());
        // The 1.1 scale stays through the flip and the slide, because neither animation touches
        // scale.
        playingCardView.setScaleX(1.1f);
        playingCardView.setScaleY(1.1f);
        // FrameLayout params match the cast container below and give the view the card size
        // instead of a default size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        ((FrameLayout) activity.findViewById(ResourceIds.cardContainer)).addView(playingCardView, layoutParams);
        return playingCardView;
    }

    /**
     * This returns start plus the fraction of the gap, truncated toward zero. For example, fraction = 0.5
     * from 1000 to 3000 gives 2000. The product is computed in float, so gaps beyond about 16
     * million lose their low digits.
     */
    private static Long lerpLong(float fraction, Long start, Long end) {
        return start + ((long) (fraction * (end - start)));
    }

    /**
     * Counts one played round toward two progress keys, one from MiniGameType and one from
     * Achievement. For each key whose addLevelProgress call returns true, that key's title and
     * icon are queued. Both lists are then handed to a RowAnimator. The RowAnimator is constructed
     * whether or not either key qualified.
     */
    private void showMiniGameChoice() {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Integer> icons = new ArrayList<>();

        MiniGameType playMiniGame = MiniGameType.q_PlayMiniGame;
        if (GamePreferences.addLevelProgress(playMiniGame.key, 1)) {
            titles.add(playMiniGame.getTitle(activity));
            icons.add(playMiniGame.getIcon());
        }

        Achievement achievement = Achievement.a_PlayMiniGame;
        if (GamePreferences.addLevelProgress(achievement.key, 1)) {
            titles.add(achievement.getTitle(activity));
            icons.add(achievement.getIcon());
        }
        new RowAnimator(activity, titles, icons, null);

    }

    /**
     * Sets both arrow images and enabled states from betIndex. At 0 the decrease arrow is
     * disabled. At the last index, 11, the increase arrow is disabled. In between, both arrows
     * work. With twelve amounts the two ends differ, so both arrows are never disabled at once.
     * The click handlers also check the bounds themselves, so the disabled state is a visual cue
     * as well as a stop.
     */
    private void updateArrowButtons() {
        if (betIndex == 0) {
            ((ImageView) activity.findViewById(ResourceIds.betDecrease)).setImageResource(DrawableIds.arrowLeftDisabled);
            ((ImageView) activity.findViewById(ResourceIds.betIncrease)).setImageResource(DrawableIds.arrowRight);
            ((ImageView) activity.findViewById(ResourceIds.betDecrease)).setEnabled(false);
            ((ImageView) activity.findViewById(ResourceIds.betIncrease)).setEnabled(true);
        } else if (betIndex == betAmounts.length - 1) {
            ((ImageView) activity.findViewById(ResourceIds.betDecrease)).setImageResource(DrawableIds.arrowLeft);
            ((ImageView) activity.findViewById(ResourceIds.betIncrease)).setImageResource(DrawableIds.arrowRightDisabled);
            ((ImageView) activity.findViewById(ResourceIds.betDecrease)).setEnabled(true);
            ((ImageView) activity.findViewById(ResourceIds.betIncrease)).setEnabled(false);
        } else {
            ((ImageView) activity.findViewById(ResourceIds.betDecrease)).setImageResource(DrawableIds.arrowLeft);
            ((ImageView) activity.findViewById(ResourceIds.betIncrease)).setImageResource(DrawableIds.arrowRight);
            ((ImageView) activity.findViewById(ResourceIds.betDecrease)).setEnabled(true);
            ((ImageView) activity.findViewById(ResourceIds.betIncrease)).setEnabled(true);
        }
    }

    /**
     * Ends a round's input lock. It turns touch back on for the root layout, makes the three
     * options clickable with the unselected background, and clears selectedOption so the next pile
     * tap asks for a new choice. It runs when the first payout coin lands, from the delayed lose
     * unlock, and from resetGame.
     */
    private void resetOptionButtons() {
        UiScale.setTouchEnabled(activity.findViewById(ResourceIds.rootLayout), true);
        activity.findViewById(ResourceIds.optionLow).setClickable(true);
        activity.findViewById(ResourceIds.optionLow).setBackground(activity.getResources().getDrawable(DrawableIds.optionBackground));
        activity.findViewById(ResourceIds.optionSeven).setClickable(true);
        activity.findViewById(ResourceIds.optionSeven).setBackground(activity.getResources().getDrawable(DrawableIds.optionBackground));
        activity.findViewById(ResourceIds.optionHigh).setClickable(true);
        activity.findViewById(ResourceIds.optionHigh).setBackground(activity.getResources().getDrawable(DrawableIds.optionBackground));

        selectedOption = 0;
    }

    /**
     * Rewrites both balance labels from the stored chip and diamond counts, without the flag that
     * the bet and reward labels pass as true. The coin animations call it when they finish, so the
     * final text matches storage.
     */
    private void refreshCoinLabels() {
        ((TextView) activity.findViewById(ResourceIds.coinsText)).setText(UiScale.formatCoins(GamePreferences.getChips(), false));
        ((TextView) activity.findViewById(ResourceIds.diamondsText)).setText(UiScale.formatCoins(GamePreferences.getDiamonds(), false));
    }

    /**
     * Sizes every game view from design units via UiScale.scale, then registers this object as the
     * click listener. Most widths are derived from a scaled height using the design's aspect
     * ratio, multiplying before dividing so that only one integer division truncates. Each cast
     * names the layout-params type of the view's parent. Moving a view into a different parent
     * type means changing its cast here.
     */
    private void layoutViews() {
        cardHeight = UiScale.scale(107);
        // Example: if scale(107) returns 107, the width is 107 × 0.7196 = 76.99, truncated to 76
        // pixels.
        cardWidth = (int) ((float) cardHeight * 0.7196f);
        ((FrameLayout.LayoutParams) activity.findViewById(ResourceIds.cardPickPanel).getLayoutParams()).setMargins(UiScale.scale(10), UiScale.scale(3), UiScale.scale(10), UiScale.scale(5));
        ((TextView) activity.findViewById(ResourceIds.optionsLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
        ((TextView) activity.findViewById(ResourceIds.optionsLabel)).setTypeface(UiScale.typeface);
        int optionsPanelSize = UiScale.scale(207);
        LinearLayout.LayoutParams optionsPanelParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.optionsPanel).getLayoutParams();
        optionsPanelParams.height = optionsPanelSize;
        // Keeps the 364 by 207 design ratio. With a scaled height of 414, the width is 414 × 364 /
        // 207 = 728 and the top margin is 414 × 10 / 207 = 20.
        optionsPanelParams.width = (optionsPanelSize * 364) / 207;
        optionsPanelParams.topMargin = (optionsPanelSize * 10) / 207;

        int optionLowSize = UiScale.scale(193);
        LinearLayout.LayoutParams optionLowParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.optionLow).getLayoutParams();
        optionLowParams.height = optionLowSize;
        // Each option card is 101 by 193 in design units. A scaled height of 386 gives a width of
        // 101 × 386 / 193 = 202.
        optionLowParams.width = (101 * optionLowSize) / 193;

        int optionLowTitleHeight = UiScale.scale(25);
        ((ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.optionLowTitle).getLayoutParams()).height = optionLowTitleHeight;
        ((TextView) activity.findViewById(ResourceIds.optionLowTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((TextView) activity.findViewById(ResourceIds.optionLowTitle)).setTypeface(UiScale.typeface);

        int optionLowSubtitleHeight = UiScale.scale(25);
        ((ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.optionLowSubtitle).getLayoutParams()).height = optionLowSubtitleHeight;
        ((TextView) activity.findViewById(ResourceIds.optionLowSubtitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
        ((TextView) activity.findViewById(ResourceIds.optionLowSubtitle)).setTypeface(UiScale.typeface);

        int optionLowImageSize = UiScale.scale(57);
        ConstraintLayout.LayoutParams optionLowImageParams = (ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.optionLowImage).getLayoutParams();
        optionLowImageParams.height = optionLowImageSize;
        optionLowImageParams.width = (optionLowImageSize * 75) / 57;

        int optionLowRewardBgSize = UiScale.scale(30);
        ConstraintLayout.LayoutParams optionLowRewardBgParams = (ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.optionLowRewardBg).getLayoutParams();
        optionLowRewardBgParams.height = optionLowRewardBgSize;
        optionLowRewardBgParams.width = (optionLowRewardBgSize * 90) / 30;

        int optionLowIconSize = UiScale.scale(20);
        LinearLayout.LayoutParams optionLowIconParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.optionLowRewardIcon).getLayoutParams();
        optionLowIconParams.width = optionLowIconSize;
        optionLowIconParams.height = optionLowIconSize;
        // Icon top margins are a twentieth of the icon size. A 40-pixel icon gets 2 pixels, and
        // any icon under 20 pixels gets 0 after integer division.
        optionLowIconParams.topMargin = optionLowIconSize / 20;

        ((MyTitleTextView1) activity.findViewById(ResourceIds.optionLowReward)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((MyTitleTextView1) activity.findViewById(ResourceIds.optionLowReward)).setTypeface(UiScale.typeface);

        int optionSevenSize = UiScale.scale(193);
        LinearLayout.LayoutParams optionSevenParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.optionSeven).getLayoutParams();
        optionSevenParams.height = optionSevenSize;
        optionSevenParams.width = (101 * optionSevenSize) / 193;
        // Only the middle option gets side margins, 16/193 of its height on each side. These
        // margins form the gaps between it and the low and high options.
        optionSevenParams.leftMargin = (optionSevenSize * 16) / 193;
        optionSevenParams.rightMargin = (optionSevenSize * 16) / 193;

        int optionSevenTitleHeight = UiScale.scale(25);
        ((ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.optionSevenTitle).getLayoutParams()).height = optionSevenTitleHeight;
        ((TextView) activity.findViewById(ResourceIds.optionSevenTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((TextView) activity.findViewById(ResourceIds.optionSevenTitle)).setTypeface(UiScale.typeface);

        int optionSevenSubtitleHeight = UiScale.scale(25);
        ((ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.optionSevenSubtitle).getLayoutParams()).height = optionSevenSubtitleHeight;
        ((TextView) activity.findViewById(ResourceIds.optionSevenSubtitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
        ((TextView) activity.findViewById(ResourceIds.optionSevenSubtitle)).setTypeface(UiScale.typeface);

        int optionSevenImageSize = UiScale.scale(57);
        ConstraintLayout.LayoutParams optionSevenImageParams = (ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.optionSevenImage).getLayoutParams();
        optionSevenImageParams.height = optionSevenImageSize;
        optionSevenImageParams.width = (optionSevenImageSize * 75) / 57;

        int optionSevenRewardBgSize = UiScale.scale(30);
        ConstraintLayout.LayoutParams optionSevenRewardBgParams = (ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.optionSevenRewardBg).getLayoutParams();
        optionSevenRewardBgParams.height = optionSevenRewardBgSize;
        optionSevenRewardBgParams.width = (optionSevenRewardBgSize * 90) / 30;

        int optionSevenIconSize = UiScale.scale(20);
        LinearLayout.LayoutParams optionSevenIconParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.optionSevenRewardIcon).getLayoutParams();
        optionSevenIconParams.width = optionSevenIconSize;
        optionSevenIconParams.height = optionSevenIconSize;
        optionSevenIconParams.topMargin = optionSevenIconSize / 20;

        ((MyTitleTextView1) activity.findViewById(ResourceIds.optionSevenReward)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((MyTitleTextView1) activity.findViewById(ResourceIds.optionSevenReward)).setTypeface(UiScale.typeface);

        int optionHighSize = UiScale.scale(193);
        LinearLayout.LayoutParams optionHighParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.optionHigh).getLayoutParams();
        optionHighParams.height = optionHighSize;
        optionHighParams.width = (101 * optionHighSize) / 193;

        int optionHighTitleHeight = UiScale.scale(25);
        ((ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.optionHighTitle).getLayoutParams()).height = optionHighTitleHeight;
        ((TextView) activity.findViewById(ResourceIds.optionHighTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((TextView) activity.findViewById(ResourceIds.optionHighTitle)).setTypeface(UiScale.typeface);

        int optionHighSubtitleHeight = UiScale.scale(25);
        ((ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.optionHighSubtitle).getLayoutParams()).height = optionHighSubtitleHeight;
        ((TextView) activity.findViewById(ResourceIds.optionHighSubtitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
        ((TextView) activity.findViewById(ResourceIds.optionHighSubtitle)).setTypeface(UiScale.typeface);

        int optionHighImageSize = UiScale.scale(57);
        ConstraintLayout.LayoutParams optionHighImageParams = (ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.optionHighImage).getLayoutParams();
        optionHighImageParams.height = optionHighImageSize;
        optionHighImageParams.width = (optionHighImageSize * 75) / 57;

        int optionHighRewardBgSize = UiScale.scale(30);
        ConstraintLayout.LayoutParams optionHighRewardBgParams = (ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.optionHighRewardBg).getLayoutParams();
        optionHighRewardBgParams.height = optionHighRewardBgSize;
        optionHighRewardBgParams.width = (optionHighRewardBgSize * 90) / 30;

        int optionHighIconSize = UiScale.scale(20);
        LinearLayout.LayoutParams optionHighIconParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.optionHighRewardIcon).getLayoutParams();
        optionHighIconParams.width = optionHighIconSize;
        optionHighIconParams.height = optionHighIconSize;
        optionHighIconParams.topMargin = optionHighIconSize / 20;

        ((MyTitleTextView1) activity.findViewById(ResourceIds.optionHighReward)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((MyTitleTextView1) activity.findViewById(ResourceIds.optionHighReward)).setTypeface(UiScale.typeface);

        ((TextView) activity.findViewById(ResourceIds.betLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
        ((TextView) activity.findViewById(ResourceIds.betLabel)).setTypeface(UiScale.typeface);

        int betPanelSize = UiScale.scale(207);
        LinearLayout.LayoutParams betPanelParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.betPanel).getLayoutParams();
        betPanelParams.height = betPanelSize;
        betPanelParams.width = (betPanelSize * 211) / 207;
        betPanelParams.topMargin = (betPanelSize * 10) / 207;

        int betSelectorWidth = UiScale.scale(190);
        FrameLayout.LayoutParams betSelectorParams = (FrameLayout.LayoutParams) activity.findViewById(ResourceIds.betSelector).getLayoutParams();
        betSelectorParams.width = betSelectorWidth;
        betSelectorParams.topMargin = UiScale.scale(11);


        int betAmountBgSize = UiScale.scale(32);
        FrameLayout.LayoutParams betAmountBgParams = (FrameLayout.LayoutParams) activity.findViewById(ResourceIds.betAmountBg).getLayoutParams();
        betAmountBgParams.height = betAmountBgSize;
        // The bet amount background keeps a 153 by 32 ratio. A scaled height of 64 gives a width
        // of 306.
        betAmountBgParams.width = (betAmountBgSize * 153) / 32;

        int betCoinIconSize = UiScale.scale(20);
        LinearLayout.LayoutParams betCoinIconParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.betCoinIcon).getLayoutParams();
        betCoinIconParams.width = betCoinIconSize;
        betCoinIconParams.height = betCoinIconSize;
        betCoinIconParams.topMargin = betCoinIconSize / 20;
        // The coin icon beside the bet amount gets a right margin of a tenth of its size, for
        // example 2 pixels for a 20-pixel icon.
        betCoinIconParams.rightMargin = (betCoinIconSize * 2) / 20;

        ((MyTitleTextView1) activity.findViewById(ResourceIds.betAmountText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((MyTitleTextView1) activity.findViewById(ResourceIds.betAmountText)).setTypeface(UiScale.typeface);

        int betDecreaseSize = UiScale.scale(43);
        FrameLayout.LayoutParams betDecreaseParams = (FrameLayout.LayoutParams) activity.findViewById(ResourceIds.betDecrease).getLayoutParams();
        betDecreaseParams.height = betDecreaseSize;
        betDecreaseParams.width = (betDecreaseSize * 40) / 43;

        int betIncreaseSize = UiScale.scale(43);
        FrameLayout.LayoutParams betIncreaseParams = (FrameLayout.LayoutParams) activity.findViewById(ResourceIds.betIncrease).getLayoutParams();
        betIncreaseParams.height = betIncreaseSize;
        betIncreaseParams.width = (betIncreaseSize * 40) / 43;

        int cardContainerSize = UiScale.scale(133);
        FrameLayout.LayoutParams cardContainerParams = (FrameLayout.LayoutParams) activity.findViewById(ResourceIds.cardContainer).getLayoutParams();
        cardContainerParams.height = cardContainerSize;
        cardContainerParams.width = (cardContainerSize * 189) / 133;
        // The card container is 189 by 133 in design units. The revealed slot and deck pile inside
        // it are placed by their right and left margins below.
        cardContainerParams.bottomMargin = (cardContainerSize * 12) / 133;

        // The revealed slot, its frame and the deck pile all take the card size. A dealt card slid
        // to the slot's X and Y therefore lines up with it, apart from the card's 1.1 scale.
        FrameLayout.LayoutParams revealedSlotParams = (FrameLayout.LayoutParams) activity.findViewById(ResourceIds.revealedCardSlot).getLayoutParams();
        revealedSlotParams.height = cardHeight;
        revealedSlotParams.width = cardWidth;
        revealedSlotParams.rightMargin = UiScale.scale(43);

        FrameLayout.LayoutParams revealedFrameParams = (FrameLayout.LayoutParams) activity.findViewById(ResourceIds.revealedCardFrame).getLayoutParams();
        revealedFrameParams.height = cardHeight;
        revealedFrameParams.width = cardWidth;
        revealedFrameParams.rightMargin = UiScale.scale(43);

        // The deck pile is also the tap target for dealing. Its image comes from UiScale.cardBacks
        // at the stored back-card index, and new card views copy its X and Y.
        FrameLayout.LayoutParams deckPileParams = (FrameLayout.LayoutParams) activity.findViewById(ResourceIds.deckPile).getLayoutParams();
        deckPileParams.height = cardHeight;
        deckPileParams.width = cardWidth;
        deckPileParams.leftMargin = UiScale.scale(47);

        ((ImageView) activity.findViewById(ResourceIds.deckPile)).setImageResource(UiScale.cardBacks[GamePreferences.getBackCard()]);

        int loseBannerSize = UiScale.scale(76);
        FrameLayout.LayoutParams loseBannerParams = (FrameLayout.LayoutParams) activity.findViewById(ResourceIds.loseBanner).getLayoutParams();
        loseBannerParams.height = loseBannerSize;
        loseBannerParams.width = (loseBannerSize * 393) / 76;

        // These six registrations are the only views onClick handles. A tap on any other view
        // reaching this listener does nothing.
        activity.findViewById(ResourceIds.deckPile).setOnClickListener(this);
        activity.findViewById(ResourceIds.optionLow).setOnClickListener(this);
        activity.findViewById(ResourceIds.optionSeven).setOnClickListener(this);
        activity.findViewById(ResourceIds.optionHigh).setOnClickListener(this);
        activity.findViewById(ResourceIds.betIncrease).setOnClickListener(this);
        activity.findViewById(ResourceIds.betDecrease).setOnClickListener(this);

    }

    /**
     * Adds the given amount to the q_Earn15TCoinMiniGame progress key and queues its banner row
     * when addLevelProgress returns true. burstCoins passes half the payout. For example, it
     * passes 1000 for a 2000 low win on a 1000 stake and 2000 for a 4000 seven win.
     */
    private void showMiniGamePrompt(int coins) {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Integer> icons = new ArrayList<>();

        MiniGameType earnCoins = MiniGameType.q_Earn15TCoinMiniGame;
        if (GamePreferences.addLevelProgress(earnCoins.key, coins)) {
            titles.add(earnCoins.getTitle(activity));
            icons.add(earnCoins.getIcon());
        }

        new RowAnimator(activity, titles, icons, null);

    }

    /**
     * Keeps only the newest dealt card. Each older view is hidden and detached from its parent
     * when it has one, then the list is rebuilt holding just the last view. With zero or one card,
     * nothing changes.
     */
    private void trimRevealedCards() {
        if (revealedCards.size() > 1) {

            for (int i = 0; i < revealedCards.size() - 1; i++) {
                ((PlayingCardView) revealedCards.get(i)).setVisibility(View.INVISIBLE);
                if (((PlayingCardView) revealedCards.get(i)).getParent() != null) {
                    ((ViewGroup) ((PlayingCardView) revealedCards.get(i)).getParent()).removeView((View) revealedCards.get(i));
                }

            }
            // The last element is saved before clear() so it can be added back as the only entry.
            PlayingCardView last = (PlayingCardView) revealedCards.get(revealedCards.size() - 1);
            revealedCards.clear();
            revealedCards.add(last);
        }
    }

    // Coins fly from the winning option to the coin counter; the prize is credited once, when the first coin lands.
    void burstCoins(int drawableId, final int amount) {
        // A one-element array lets the listener objects created below share one flag across all
        // ten coins. A plain local boolean could not be changed from inside them. The first coin
        // to finish claims the payout, and the later coins only remove themselves.
        final boolean[] credited = {false};
        SoundManager.getInstance(activity).play(SoundManager.coinsSound);
        View sourceView = null;
        int[] targetLocation = new int[2];
        // Coins start from the option that won, chosen through selectedSlot. The win branches set
        // that field right before awardCoins, so it matches the outcome just shown.
        if (selectedSlot == 1) {
            sourceView = activity.findViewById(ResourceIds.optionLow);
        } else if (selectedSlot == 2) {
            sourceView = activity.findViewById(ResourceIds.optionSeven);
        } else if (selectedSlot == 3) {
            sourceView = activity.findViewById(ResourceIds.optionHigh);
        }

        // Both the source option and the coin icon are located in window coordinates. The coin
        // images are then placed on the root layout using those numbers.
        int[] sourceLocation = new int[2];
        sourceView.getLocationInWindow(sourceLocation);
        activity.findViewById(ResourceIds.coinsIcon).getLocationInWindow(targetLocation);

        // Ten coin images, each with its own animator set, are created and started in this one
        // loop. Their start delays spread them out in time.
        for (int index = 0; index < 10; index++) {
            // Jitter in design units: nextInt(30) − 15 gives −15 to 14 horizontally, and
            // nextInt(10) − 5 gives −5 to 4 vertically. The values are scaled below so the coins
            // cluster around the option's centre instead of stacking.
            int offsetX = new Random().nextInt(30) - 15;
            int offsetY = new Random().nextInt(10) - 5;

            final ImageView imageView = new ImageView(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiScale.scale(23), UiScale.scale(23));
            imageView.setImageResource(drawableId);

            // The start point is the source option's centre plus the scaled jitter. Example: an
            // option at window x 300 and 100 pixels wide, with an offset scaled to 8, starts at
            // 300 + 50 + 8 = 358.
            int startX = (int) (((float) sourceLocation[0]) + (((float) sourceView.getWidth()) / 2.0f) + UiScale.scale(offsetX));
            int startY = (int) (((float) sourceLocation[1]) + (((float) sourceView.getHeight()) / 2.0f) + UiScale.scale(offsetY));
            imageView.setX((float) startX);
            imageView.setY((float) startY);

            ((FrameLayout) activity.findViewById(ResourceIds.rootLayout)).addView(imageView, layoutParams);
            final AnimatorSet animatorSet = new AnimatorSet();
            Path path = new Path();
            // The curve starts 30 scaled units below the coin's start point. It bends through
            // control points at that same point and at x 0, half the landscape game height, then
            // ends at the coin icon's window location.
            int topBounds = startY + UiScale.scale(30);
            int leftBounds = startX;

            path.moveTo((float) leftBounds, (float) topBounds);
            path.cubicTo(leftBounds,
                    startY + UiScale.scale(30),
                    0,
                    GamePreferences.getGameHeightLandscape() / 2,
                    targetLocation[0], targetLocation[1]);

            path.setFillType(Path.FillType.EVEN_ODD);
            // The first step animates translationY to the curve's starting height before the path
            // animator takes over X and Y.
            ObjectAnimator dropAnimator = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, new float[]{(float) topBounds});
            ObjectAnimator pathAnimator = ObjectAnimator.ofFloat(imageView, (Property) View.X, (Property) View.Y, path).setDuration(1000);
            // The drop, the 1000 ms path flight and the fade to zero alpha run one after another
            // under the shared ease interpolator. The drop and fade use the default animator
            // duration.
            animatorSet.playSequentially(new Animator[]{dropAnimator, pathAnimator, ObjectAnimator.ofFloat(imageView, View.ALPHA, new float[]{0.0f})});
            animatorSet.setInterpolator(new app.res.EaseInterpolator());
            // Start delays of 0, 50 and so on up to 450 ms make the coins leave one after another.
            animatorSet.setStartDelay((long) (index * 50));
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        // Only the first coin to end credits chips, unlocks the options, records
                        // progress and starts the coin-text animation. Without this check the
                        // prize would be added ten times.
                        if (!credited[0]) {
                            credited[0] = true;
                            resetOptionButtons();
                            // The credit lands here, and the stake was already subtracted at deal
                            // time. A low or high win therefore nets one stake, and a seven win
                            // nets three stakes.
                            GamePreferences.setChips(GamePreferences.getChips() + amount);
                            showMiniGamePrompt(amount / 2);
                            new CoinAnimator(activity).animate(activity.findViewById(ResourceIds.coinsText), (FrameLayout) activity.findViewById(ResourceIds.rootLayout), amount, new BaseAction() {

                                @Override
                                public void run() {
                                    super.run();
                                    refreshCoinLabels();
                                }
                            });
                        }

                        // Every coin hides and detaches itself when its sequence ends. Any
                        // exception here is printed and swallowed, so a failure in one coin's
                        // callback does not propagate.
                        imageView.setVisibility(View.GONE);
                        ((FrameLayout) activity.findViewById(ResourceIds.rootLayout)).removeView(imageView);
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Hides and detaches every undealt and dealt card view, then empties both lists. The next pile
     * tap finds deck empty and builds a fresh shuffled deck.
     */
    public void clearCards() {
        for (int i = 0; i < deck.size(); i++) {
            ((PlayingCardView) deck.get(i)).setVisibility(View.INVISIBLE);
            if (((PlayingCardView) deck.get(i)).getParent() != null) {
                ((ViewGroup) ((PlayingCardView) deck.get(i)).getParent()).removeView((View) deck.get(i));
            }

        }
        deck.clear();
        for (int i = 0; i < revealedCards.size(); i++) {
            ((PlayingCardView) revealedCards.get(i)).setVisibility(View.INVISIBLE);
            if (((PlayingCardView) revealedCards.get(i)).getParent() != null) {
                ((ViewGroup) ((PlayingCardView) revealedCards.get(i)).getParent()).removeView((View) revealedCards.get(i));
            }
        }
        revealedCards.clear();
    }

    @Override
    public void onClick(View view) {
        // Deal branch. It proceeds only when the chips cover the current stake. Otherwise it falls
        // through to the top-up flow. Example: a 10000 stake with 9000 chips goes to the top-up
        // path even when an outcome is selected.
        if (view == activity.findViewById(ResourceIds.deckPile)) {
            if (GamePreferences.getChips() >= betAmounts[betIndex]) {
                // An empty deck is rebuilt before the outcome check, so a rebuild can also happen
                // on a tap that only shows the prompt to pick an option.
                if (deck.size() == 0) {
                    buildDeck();
                }

                // With no outcome chosen, the tap plays a click, shows a short toast and changes
                // nothing else. No stake is taken.
                if (selectedOption == 0) {
                    SoundManager.getInstance(activity).play(SoundManager.clickSound);
                    Toast.makeText(activity, "Select Any Option....", Toast.LENGTH_SHORT).show();
                } else {
                    SoundManager.getInstance(activity).play(SoundManager.betSound);
                    // The stake leaves storage before any animation. The coin-text animation with
                    // the negated stake refreshes both labels when it finishes.
                    GamePreferences.setChips(GamePreferences.getChips() - betAmounts[betIndex]);

                    new CoinAnimator(activity).animate(activity.findViewById(ResourceIds.coinsText), (FrameLayout) activity.findViewById(ResourceIds.rootLayout), -betAmounts[betIndex], new BaseAction() {

                        @Override
                        public void run() {
                            super.run();
                            refreshCoinLabels();
                        }
                    });

                    // Each tap that actually deals counts as one play for the mini-game progress
                    // keys.
                    showMiniGameChoice();

                    // Locks input for the round: touch on the root layout plus the three option
                    // views. Only resetOptionButtons or resetGame undoes this. That happens after
                    // the payout's first coin lands, or after the lose delay.
                    UiScale.setTouchEnabled(activity.findViewById(ResourceIds.rootLayout), false);

                    activity.findViewById(ResourceIds.optionLow).setClickable(false);
                    activity.findViewById(ResourceIds.optionSeven).setClickable(false);
                    activity.findViewById(ResourceIds.optionHigh).setClickable(false);

                    // Trimming first leaves only the previous round's card on the table before the
                    // new card joins it.
                    trimRevealedCards();
                    // The shuffled deck's first view is dealt and moved from deck to
                    // revealedCards. deck cannot be empty here because of the rebuild above.
                    final PlayingCardView playingCardView = (PlayingCardView) deck.get(0);
                    revealedCards.add(playingCardView);
                    deck.remove(playingCardView);

                    // 6: below seven or an ace pays double, 7: exactly seven pays four times, 8: eight to king pays double
                    if (selectedOption == 6) {
                        // For the low option, this first branch is the loss: any rank above 6
                        // other than 14. Ranks up to 6, and 14, fall to the win branch. All six
                        // outcome branches below repeat the same flip and slide, and differ only
                        // in what happens when the slide ends.
                        if (playingCardView.getRank() > 6 && playingCardView.getRank() != 14) {
                            playingCardView.setVisibility(View.VISIBLE);
                            playingCardView.setX(activity.findViewById(ResourceIds.deckPile).getX());
                            playingCardView.setY(activity.findViewById(ResourceIds.deckPile).getY());
                            playingCardView.setScaleX(1.1f);
                            playingCardView.setScaleY(1.1f);
                            playingCardView.showCardBack();
                            // The flip has two halves. The card rotates from 0 to −90 degrees so
                            // it is edge-on, then from 90 back to 0 showing the new face. Starting
                            // the second half at 90 avoids a mirrored face.
                            ObjectAnimator flipOut = ObjectAnimator.ofFloat(playingCardView, View.ROTATION_Y, new float[]{0.0f, -90.0f}).setDuration(200);
                            ObjectAnimator flipIn = ObjectAnimator.ofFloat(playingCardView, View.ROTATION_Y, new float[]{90.0f, 0.0f}).setDuration(200);

                            AnimatorSet flipSet = new AnimatorSet();
                            // setDuration on an AnimatorSet overrides its children's durations.
                            // Each half therefore runs 600 ms, not 200, and the flip takes 1200 ms
                            // before the slide begins.
                            flipSet.setDuration(600);
                            flipSet.play(flipOut).before(flipIn);
                            flipOut.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // refreshCard runs while the card is edge-on between the
                                    // halves, so the redraw is not seen. bringToFront keeps the
                                    // new card above the previous round's card.
                                    playingCardView.refreshCard();
                                    playingCardView.bringToFront();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {
                                }
                            });
                            flipSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // When the flip ends, the card slides to the revealed slot's
                                    // current X and Y over 500 ms. The lose or win ending starts
                                    // only after this slide completes.
                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(playingCardView, View.X, new float[]{activity.findViewById(ResourceIds.revealedCardSlot).getX()});
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(playingCardView, View.Y, new float[]{activity.findViewById(ResourceIds.revealedCardSlot).getY()});

                                    AnimatorSet moveSet = new AnimatorSet();
                                    moveSet.setDuration(500);
                                    moveSet.playTogether(moveX, moveY);
                                    moveSet.addListener(new AnimatorListenerAdapter() {

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            super.onAnimationEnd(animator);
                                            SoundManager.getInstance(activity).play(SoundManager.loseSound);
                                            // Loss ending: lose sound, visible overlay, and the
                                            // banner pulsing from scale 1 to 1.3 and back over
                                            // 1500 ms. Nothing is refunded, since the stake was
                                            // taken at deal time.
                                            activity.findViewById(ResourceIds.loseOverlay).setVisibility(View.VISIBLE);
                                            ObjectAnimator.ofFloat(activity.findViewById(ResourceIds.loseBanner), View.SCALE_X, new float[]{1.0f, 1.3f, 1.0f}).setDuration(1500).start();
                                            ObjectAnimator.ofFloat(activity.findViewById(ResourceIds.loseBanner), View.SCALE_Y, new float[]{1.0f, 1.3f, 1.0f}).setDuration(1500).start();

                                            // After 1800 ms, just past the 1500 ms pulse, the
                                            // overlay is hidden, the labels are refreshed and
                                            // input is unlocked. This unlock depends on handler,
                                            // which resetGame creates.
                                            if (handler != null) {
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.findViewById(ResourceIds.loseOverlay).setVisibility(View.INVISIBLE);
                                                        if (activity.findViewById(ResourceIds.loseBanner).getAnimation() != null) {
                                                            activity.findViewById(ResourceIds.loseBanner).clearAnimation();
                                                        }
                                                        refreshCoinLabels();
                                                        resetOptionButtons();
                                                    }
                                                }, 1800);

                                            }

                                        }

                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            super.onAnimationStart(animator);
                                            SoundManager.getInstance(activity).play(SoundManager.cardMoveSound);
                                        }
                                    });
                                    moveSet.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {


                                }
                            });
                            flipSet.start();
                        } else {
                            // Low win: a rank of 6 or below, or 14. The same flip and slide run,
                            // then the coins fly from the low option and twice the stake is paid.
                            playingCardView.setVisibility(View.VISIBLE);
                            playingCardView.setX(activity.findViewById(ResourceIds.deckPile).getX());
                            playingCardView.setY(activity.findViewById(ResourceIds.deckPile).getY());
                            playingCardView.setScaleX(1.1f);
                            playingCardView.setScaleY(1.1f);
                            playingCardView.showCardBack();
                            ObjectAnimator flipOut = ObjectAnimator.ofFloat(playingCardView, View.ROTATION_Y, new float[]{0.0f, -90.0f}).setDuration(200);
                            ObjectAnimator flipIn = ObjectAnimator.ofFloat(playingCardView, View.ROTATION_Y, new float[]{90.0f, 0.0f}).setDuration(200);

                            AnimatorSet flipSet = new AnimatorSet();
                            flipSet.setDuration(600);
                            flipSet.play(flipOut).before(flipIn);
                            flipOut.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    playingCardView.refreshCard();
                                    playingCardView.bringToFront();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {
                                }
                            });
                            flipSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(playingCardView, View.X, new float[]{activity.findViewById(ResourceIds.revealedCardSlot).getX()});
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(playingCardView, View.Y, new float[]{activity.findViewById(ResourceIds.revealedCardSlot).getY()});

                                    AnimatorSet moveSet = new AnimatorSet();
                                    moveSet.setDuration(500);
                                    moveSet.playTogether(moveX, moveY);
                                    moveSet.addListener(new AnimatorListenerAdapter() {

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            super.onAnimationEnd(animator);
                                            // Set just before awardCoins so burstCoins starts the
                                            // coins at the low option.
                                            selectedSlot = 1;
                                            // Example: a 1000 stake leaves 9000 of 10000 chips.
                                            // The 2000 payout brings the balance to 11000.
                                            awardCoins(betAmounts[betIndex] * 2);
                                        }

                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            // On the win path the deck pile is made visible as the
                                            // slide starts, and the card-move sound plays.
                                            super.onAnimationStart(animator);
                                            ((ImageView) activity.findViewById(ResourceIds.deckPile)).setVisibility(View.VISIBLE);
                                            SoundManager.getInstance(activity).play(SoundManager.cardMoveSound);
                                        }
                                    });
                                    moveSet.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {


                                }
                            });
                            flipSet.start();
                        }
                    } else if (selectedOption == 7) {
                        // Seven option: only rank 7 wins, at four times the stake.
                        if (playingCardView.getRank() == 7) {
                            playingCardView.setVisibility(View.VISIBLE);
                            playingCardView.setX(activity.findViewById(ResourceIds.deckPile).getX());
                            playingCardView.setY(activity.findViewById(ResourceIds.deckPile).getY());
                            playingCardView.setScaleX(1.1f);
                            playingCardView.setScaleY(1.1f);
                            playingCardView.showCardBack();
                            ObjectAnimator flipOut = ObjectAnimator.ofFloat(playingCardView, View.ROTATION_Y, new float[]{0.0f, -90.0f}).setDuration(200);
                            ObjectAnimator flipIn = ObjectAnimator.ofFloat(playingCardView, View.ROTATION_Y, new float[]{90.0f, 0.0f}).setDuration(200);

                            AnimatorSet flipSet = new AnimatorSet();
                            flipSet.setDuration(600);
                            flipSet.play(flipOut).before(flipIn);
                            flipOut.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    playingCardView.refreshCard();
                                    playingCardView.bringToFront();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {
                                }
                            });
                            flipSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(playingCardView, View.X, new float[]{activity.findViewById(ResourceIds.revealedCardSlot).getX()});
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(playingCardView, View.Y, new float[]{activity.findViewById(ResourceIds.revealedCardSlot).getY()});

                                    AnimatorSet moveSet = new AnimatorSet();
                                    moveSet.setDuration(500);
                                    moveSet.playTogether(moveX, moveY);
                                    moveSet.addListener(new AnimatorListenerAdapter() {

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            super.onAnimationEnd(animator);
                                            // Coins fly from the middle option.
                                            selectedSlot = 2;

                                            // Example: a 5000 stake pays 20000, which is 15000
                                            // more than the balance before the deal.
                                            awardCoins(betAmounts[betIndex] * 4);

                                        }

                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            super.onAnimationStart(animator);
                                            ((ImageView) activity.findViewById(ResourceIds.deckPile)).setVisibility(View.VISIBLE);
                                            SoundManager.getInstance(activity).play(SoundManager.cardMoveSound);
                                        }
                                    });
                                    moveSet.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {


                                }
                            });
                            flipSet.start();
                        } else {
                            // Any rank other than 7 loses on the seven option. The lose ending and
                            // delayed unlock are the same as for the low option.
                            playingCardView.setVisibility(View.VISIBLE);
                            playingCardView.setX(activity.findViewById(ResourceIds.deckPile).getX());
                            playingCardView.setY(activity.findViewById(ResourceIds.deckPile).getY());
                            playingCardView.setScaleX(1.1f);
                            playingCardView.setScaleY(1.1f);
                            playingCardView.showCardBack();
                            ObjectAnimator flipOut = ObjectAnimator.ofFloat(playingCardView, View.ROTATION_Y, new float[]{0.0f, -90.0f}).setDuration(200);
                            ObjectAnimator flipIn = ObjectAnimator.ofFloat(playingCardView, View.ROTATION_Y, new float[]{90.0f, 0.0f}).setDuration(200);

                            AnimatorSet flipSet = new AnimatorSet();
                            flipSet.setDuration(600);
                            flipSet.play(flipOut).before(flipIn);
                            flipOut.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    playingCardView.refreshCard();
                                    playingCardView.bringToFront();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {
                                }
                            });
                            flipSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(playingCardView, View.X, new float[]{activity.findViewById(ResourceIds.revealedCardSlot).getX()});
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(playingCardView, View.Y, new float[]{activity.findViewById(ResourceIds.revealedCardSlot).getY()});

                                    AnimatorSet moveSet = new AnimatorSet();
                                    moveSet.setDuration(500);
                                    moveSet.playTogether(moveX, moveY);
                                    moveSet.addListener(new AnimatorListenerAdapter() {

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            super.onAnimationEnd(animator);
                                            SoundManager.getInstance(activity).play(SoundManager.loseSound);
                                            activity.findViewById(ResourceIds.loseOverlay).setVisibility(View.VISIBLE);
                                            ObjectAnimator.ofFloat(activity.findViewById(ResourceIds.loseBanner), View.SCALE_X, new float[]{1.0f, 1.3f, 1.0f}).setDuration(1500).start();
                                            ObjectAnimator.ofFloat(activity.findViewById(ResourceIds.loseBanner), View.SCALE_Y, new float[]{1.0f, 1.3f, 1.0f}).setDuration(1500).start();


                                            if (handler != null) {
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.findViewById(ResourceIds.loseOverlay).setVisibility(View.INVISIBLE);
                                                        if (activity.findViewById(ResourceIds.loseBanner).getAnimation() != null) {
                                                            activity.findViewById(ResourceIds.loseBanner).clearAnimation();
                                                        }
                                                        refreshCoinLabels();
                                                        resetOptionButtons();
                                                    }
                                                }, 1800);

                                            }

                                        }

                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            super.onAnimationStart(animator);
                                            SoundManager.getInstance(activity).play(SoundManager.cardMoveSound);
                                        }
                                    });
                                    moveSet.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {


                                }
                            });
                            flipSet.start();
                        }
                    } else if (selectedOption == 8) {
                        // High option: ranks 8 through 13 win at twice the stake. 14 is excluded
                        // here, so it only wins for the low option.
                        if (playingCardView.getRank() >= 8 && playingCardView.getRank() < 14) {
                            playingCardView.setVisibility(View.VISIBLE);
                            playingCardView.setX(activity.findViewById(ResourceIds.deckPile).getX());
                            playingCardView.setY(activity.findViewById(ResourceIds.deckPile).getY());
                            playingCardView.setScaleX(1.1f);
                            playingCardView.setScaleY(1.1f);
                            playingCardView.showCardBack();
                            ObjectAnimator flipOut = ObjectAnimator.ofFloat(playingCardView, View.ROTATION_Y, new float[]{0.0f, -90.0f}).setDuration(200);
                            ObjectAnimator flipIn = ObjectAnimator.ofFloat(playingCardView, View.ROTATION_Y, new float[]{90.0f, 0.0f}).setDuration(200);

                            AnimatorSet flipSet = new AnimatorSet();
                            flipSet.setDuration(600);
                            flipSet.play(flipOut).before(flipIn);
                            flipOut.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    playingCardView.refreshCard();
                                    playingCardView.bringToFront();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {
                                }
                            });
                            flipSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(playingCardView, View.X, new float[]{activity.findViewById(ResourceIds.revealedCardSlot).getX()});
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(playingCardView, View.Y, new float[]{activity.findViewById(ResourceIds.revealedCardSlot).getY()});

                                    AnimatorSet moveSet = new AnimatorSet();
                                    moveSet.setDuration(500);
                                    moveSet.playTogether(moveX, moveY);
                                    moveSet.addListener(new AnimatorListenerAdapter() {

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            super.onAnimationEnd(animator);
                                            // Coins fly from the high option.
                                            selectedSlot = 3;
                                            awardCoins(betAmounts[betIndex] * 2);
                                        }

                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            super.onAnimationStart(animator);
                                            ((ImageView) activity.findViewById(ResourceIds.deckPile)).setVisibility(View.VISIBLE);
                                            SoundManager.getInstance(activity).play(SoundManager.cardMoveSound);
                                        }
                                    });
                                    moveSet.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {


                                }
                            });
                            flipSet.start();
                        } else {
                            // Ranks up to 7, and 14, lose on the high option.
                            playingCardView.setVisibility(View.VISIBLE);
                            playingCardView.setX(activity.findViewById(ResourceIds.deckPile).getX());
                            playingCardView.setY(activity.findViewById(ResourceIds.deckPile).getY());
                            playingCardView.setScaleX(1.1f);
                            playingCardView.setScaleY(1.1f);
                            playingCardView.showCardBack();
                            ObjectAnimator flipOut = ObjectAnimator.ofFloat(playingCardView, View.ROTATION_Y, new float[]{0.0f, -90.0f}).setDuration(200);
                            ObjectAnimator flipIn = ObjectAnimator.ofFloat(playingCardView, View.ROTATION_Y, new float[]{90.0f, 0.0f}).setDuration(200);

                            AnimatorSet flipSet = new AnimatorSet();
                            flipSet.setDuration(600);
                            flipSet.play(flipOut).before(flipIn);
                            flipOut.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    playingCardView.refreshCard();
                                    playingCardView.bringToFront();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {
                                }
                            });
                            flipSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(playingCardView, View.X, new float[]{activity.findViewById(ResourceIds.revealedCardSlot).getX()});
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(playingCardView, View.Y, new float[]{activity.findViewById(ResourceIds.revealedCardSlot).getY()});

                                    AnimatorSet moveSet = new AnimatorSet();
                                    moveSet.setDuration(500);
                                    moveSet.playTogether(moveX, moveY);
                                    moveSet.addListener(new AnimatorListenerAdapter() {

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            super.onAnimationEnd(animator);
                                            SoundManager.getInstance(activity).play(SoundManager.loseSound);
                                            activity.findViewById(ResourceIds.loseOverlay).setVisibility(View.VISIBLE);
                                            ObjectAnimator.ofFloat(activity.findViewById(ResourceIds.loseBanner), View.SCALE_X, new float[]{1.0f, 1.3f, 1.0f}).setDuration(1500).start();
                                            ObjectAnimator.ofFloat(activity.findViewById(ResourceIds.loseBanner), View.SCALE_Y, new float[]{1.0f, 1.3f, 1.0f}).setDuration(1500).start();


                                            if (handler != null) {
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.findViewById(ResourceIds.loseOverlay).setVisibility(View.INVISIBLE);
                                                        if (activity.findViewById(ResourceIds.loseBanner).getAnimation() != null) {
                                                            activity.findViewById(ResourceIds.loseBanner).clearAnimation();
                                                        }
                                                        refreshCoinLabels();
                                                        resetOptionButtons();
                                                    }
                                                }, 1800);

                                            }

                                        }

                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            super.onAnimationStart(animator);
                                            SoundManager.getInstance(activity).play(SoundManager.cardMoveSound);
                                        }
                                    });
                                    moveSet.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {


                                }
                            });
                            flipSet.start();
                        }
                    }


                }


            } else {
                // Not enough chips for the current stake. A click sound plays, and the code then
                // chooses between a conversion dialog and the coin store.
                SoundManager.getInstance(activity).play(SoundManager.clickSound);
                // Diamonds count as 10000 coins each in this test. The 10000L literal makes the
                // product a long, so a large diamond count cannot overflow int arithmetic.
                if (GamePreferences.getChips() + GamePreferences.getDiamonds() * 10000L >= betAmounts[betIndex]) {
                    // The dialog's count is the number of diamonds needed to cover the shortfall,
                    // rounded up. A 30000 stake with 12000 chips is 18000 short, which is 1.8
                    // diamonds, so the count is 2. The onTick callback animates the coin text by
                    // the amount it receives. The dismiss callback refreshes the labels. The
                    // callback passed to setOnCloseCallback overrides onConfirm to open the coin
                    // store.
                    new Popups.CoinQuantityDialog(activity).setOnConfirmCallback(new Popups.PopupCallback() {
                        @Override
                        public void onTick(long coins) {
                            super.onTick(coins);
                            new CoinAnimator(activity).animate(activity.findViewById(ResourceIds.coinsText), (FrameLayout) activity.findViewById(ResourceIds.rootLayout), coins, new BaseAction() {

                                @Override
                                public void run() {
                                    super.run();
                                    refreshCoinLabels();
                                }
                            });
                        }
                    }).setCount((int) Math.ceil((float) (betAmounts[betIndex] - GamePreferences.getChips()) / 10000f)).setOnDismissCallback(new Popups.PopupCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            refreshCoinLabels();
                        }
                    }).setOnCloseCallback(new Popups.PopupCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            // Opens the coin store with its store type and a flag marking entry
                            // from play, using the app's enter and exit transition.
                            Intent intent = new Intent(activity, SuperMarket.class);
                            intent.putExtra("storeType", SuperMarket.COIN_STORE);
                            intent.putExtra("FromPlaying", true);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(AnimIds.enter, AnimIds.exit);
                        }
                    });
                } else {
                    // Even converted diamonds cannot cover the stake, so the coin store opens
                    // directly without a dialog.
                    Intent intent = new Intent(activity, SuperMarket.class);
                    intent.putExtra("storeType", SuperMarket.COIN_STORE);
                    intent.putExtra("FromPlaying", true);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(AnimIds.enter, AnimIds.exit);
                }

            }


        } else if (view == activity.findViewById(ResourceIds.optionLow)) {

            // Option taps only highlight the tapped option, reset the other two backgrounds and
            // set selectedOption. They charge nothing and can be changed freely between rounds.
            // During a round these views are not clickable.
            SoundManager.getInstance(activity).play(SoundManager.clickSound);
            activity.findViewById(ResourceIds.optionLow).setBackground(activity.getResources().getDrawable(DrawableIds.optionBackgroundSelected));
            activity.findViewById(ResourceIds.optionSeven).setBackground(activity.getResources().getDrawable(DrawableIds.optionBackground));
            activity.findViewById(ResourceIds.optionHigh).setBackground(activity.getResources().getDrawable(DrawableIds.optionBackground));

            // 6 is the value the deal branch reads as the low outcome.
            selectedOption = 6;


        } else if (view == activity.findViewById(ResourceIds.optionSeven)) {

            SoundManager.getInstance(activity).play(SoundManager.clickSound);
            activity.findViewById(ResourceIds.optionLow).setBackground(activity.getResources().getDrawable(DrawableIds.optionBackground));
            activity.findViewById(ResourceIds.optionSeven).setBackground(activity.getResources().getDrawable(DrawableIds.optionBackgroundSelected));
            activity.findViewById(ResourceIds.optionHigh).setBackground(activity.getResources().getDrawable(DrawableIds.optionBackground));

            // 7 is the value the deal branch reads as the seven outcome.
            selectedOption = 7;

        } else if (view == activity.findViewById(ResourceIds.optionHigh)) {

            SoundManager.getInstance(activity).play(SoundManager.clickSound);
            activity.findViewById(ResourceIds.optionLow).setBackground(activity.getResources().getDrawable(DrawableIds.optionBackground));
            activity.findViewById(ResourceIds.optionSeven).setBackground(activity.getResources().getDrawable(DrawableIds.optionBackground));
            activity.findViewById(ResourceIds.optionHigh).setBackground(activity.getResources().getDrawable(DrawableIds.optionBackgroundSelected));

            // 8 is the value the deal branch reads as the high outcome.
            selectedOption = 8;

        } else if (view == activity.findViewById(ResourceIds.betDecrease)) {
            SoundManager.getInstance(activity).play(SoundManager.clickSound);
            // At the bottom of the ladder the tap returns early, after the click sound has already
            // played.
            if (betIndex == 0) {
                return;
            }

            // After the index moves, the stake label and all three reward labels are rewritten.
            // Index 2, for example, shows a 10000 stake and rewards of 20000, 40000 and 20000.
            betIndex--;

            ((MyTitleTextView1) activity.findViewById(ResourceIds.betAmountText)).setText(UiScale.formatCoins(betAmounts[betIndex], true));
            ((MyTitleTextView1) activity.findViewById(ResourceIds.optionLowReward)).setText(UiScale.formatCoins(betAmounts[betIndex] * 2, true));
            ((MyTitleTextView1) activity.findViewById(ResourceIds.optionSevenReward)).setText(UiScale.formatCoins(betAmounts[betIndex] * 4, true));
            ((MyTitleTextView1) activity.findViewById(ResourceIds.optionHighReward)).setText(UiScale.formatCoins(betAmounts[betIndex] * 2, true));

            // The arrows are refreshed after every change, so the decrease arrow is disabled again
            // once index 0 is reached.
            updateArrowButtons();

        } else if (view == activity.findViewById(ResourceIds.betIncrease)) {
            SoundManager.getInstance(activity).play(SoundManager.clickSound);
            // At the top of the ladder, index 11 (100000 coins), the tap returns early.
            if (betIndex == betAmounts.length - 1) {
                return;
            }
            // Moving from index 10 to 11 raises the stake from 90000 to 100000 and the seven
            // reward to 400000.
            betIndex++;

            ((MyTitleTextView1) activity.findViewById(ResourceIds.betAmountText)).setText(UiScale.formatCoins(betAmounts[betIndex], true));
            ((MyTitleTextView1) activity.findViewById(ResourceIds.optionLowReward)).setText(UiScale.formatCoins(betAmounts[betIndex] * 2, true));
            ((MyTitleTextView1) activity.findViewById(ResourceIds.optionSevenReward)).setText(UiScale.formatCoins(betAmounts[betIndex] * 4, true));
            ((MyTitleTextView1) activity.findViewById(ResourceIds.optionHighReward)).setText(UiScale.formatCoins(betAmounts[betIndex] * 2, true));

            updateArrowButtons();

        }
    }

    /**
     * Counts the coin label from one balance to another over one second, using lerpLong on the
     * animator's eased fraction. For example, going from 15000 to 25000 it shows 20000 when the
     * fraction is 0.5. It only changes the text. The stored balance is set elsewhere.
     */
    void animateCoinCount(long from, long to) {

        // ofObject with a custom evaluator is used because the values are long. The two arguments
        // are boxed to Long, matching the evaluator's type.
        ValueAnimator valueAnimator = ValueAnimator.ofObject((TypeEvaluator<Long>) (fraction, start, end) -> lerpLong(fraction, start, end), from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Long progress = (Long) animation.getAnimatedValue();
                // Each animation frame's value is written to standard output.
                System.out.println("Animated Value: " + progress);
                ((TextView) activity.findViewById(ResourceIds.coinsText)).setText("" + UiScale.formatCoins(progress, false));
            }
        });

        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    /**
     * Starts or restarts a game. It returns the bet to the lowest stake, resets and unlocks the
     * options, clears the revealed slot's image, rewrites the reward and stake labels and the
     * arrows, creates a new DelayedRunner, reloads the card names and builds a fresh shuffled
     * deck. It must run before the first pile tap, since deckNames and handler are null until
     * then.
     */
    public void resetGame() {
        // A new list lets buildDeck append without mixing in cards left from the previous list.
        deck = new ArrayList();
        betIndex = 0;
        resetOptionButtons();
        ((ImageView) activity.findViewById(ResourceIds.revealedCardSlot)).setImageResource(0);
        ((MyTitleTextView1) activity.findViewById(ResourceIds.optionLowReward)).setText(UiScale.formatCoins(betAmounts[betIndex] * 2, true));
        ((MyTitleTextView1) activity.findViewById(ResourceIds.optionSevenReward)).setText(UiScale.formatCoins(betAmounts[betIndex] * 4, true));
        ((MyTitleTextView1) activity.findViewById(ResourceIds.optionHighReward)).setText(UiScale.formatCoins(betAmounts[betIndex] * 2, true));
        ((MyTitleTextView1) activity.findViewById(ResourceIds.betAmountText)).setText(UiScale.formatCoins(betAmounts[betIndex], true));
        updateArrowButtons();
        UiScale.setTouchEnabled(activity.findViewById(ResourceIds.rootLayout), true);
        // A new runner on each call. The lose branches post their delayed unlock to it.
        handler = new DelayedRunner(activity, "GameHandler");
        // Copies the names into a mutable list before the deck is built from them.
        deckNames = new ArrayList(Arrays.asList(PlayingCardView.cardKeys));
        // buildDeck comes last because it reads deckNames, which is only set on the line above.
        buildDeck();


    }
}
