/*
 * Runs a higher-or-lower card round on an Activity's views. It builds one card view per key in
 * PlayingCardView.cardKeys, shuffles them into a draw pile and turns one face up as the played
 * card. On each higher or lower click it compares the next card's getCardTempRank with the top
 * played card. A right guess adds the current stake to the stored coins, moves betIndex one step
 * up the betValues ladder, animates the card, then shows a floating amount; a wrong guess resets
 * betIndex to 0 and shows the game-over view. drawPile, playedPile and betIndex are the shared
 * state, written to GamePreferences by saveState and read back by loadSavedState. The constructor
 * only sizes the layout, so setupGame must run before any click because it creates the handler,
 * the piles and the card names and registers the listeners.
 */
package app.res;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import utility.GamePreferences;
import utility.TextViewOutline;

public class GameTable implements View.OnClickListener {

    /**
     * Created in setupGame and null before that. Each delayed step (removing the floating amount,
     * re-enabling the buttons, showing game over after a loss) is skipped while it is null.
     */
    public DelayedRunner handler;
    /**
     * elapsedRealtime of the last accepted click. onClick drops any click that comes less than
     * clickDelayMs after it.
     */
    public long lastClickTime = 0;
    public final long clickDelayMs = 700;
    Activity activity;
    /**
     * Face-down PlayingCardView objects waiting to be turned; index 0 is always the next card
     * compared. The list is raw, so every read casts.
     */
    private ArrayList drawPile = new ArrayList();
    /**
     * Cards already turned face up; the last element is the card each guess is compared against.
     * After a win, discardOldPlayed trims it to that one card before the new card is added.
     */
    private ArrayList playedPile = new ArrayList();
    /**
     * Index into currentBets of the stake for the next guess. It rises by one on each win, stops
     * at the last index, is reset to 0 by a losing guess and is persisted through setSavePos.
     */
    int betIndex;
    /**
     * Stake ladder of 20 entries: 100, then 500 to 9000 in steps of 500, then 10000.
     */
    private int[] betValues = new int[]{100, 500, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000, 5500, 6000, 6500, 7000, 7500, 8000, 8500, 9000, 10000};
    /**
     * Refers to the same array as betValues; startRound and setupGame assign it again.
     */
    private int[] currentBets = betValues;
    /**
     * Filled from PlayingCardView.cardKeys in setupGame; dealTopCard makes one card view per
     * entry.
     */
    private ArrayList cardNames;
    /**
     * Set in applyLayout. Card views, the deck image and the played slot use cardHeight as their
     * width and cardWidth as their height. For example, if scale(107) returns 107, cardHeight is
     * (int)(107 * 0.7196) = 76.
     */
    int cardWidth, cardHeight;

    /**
     * Stores the activity and sizes the views only. No piles, handler or listeners exist until
     * setupGame runs.
     */
    public GameTable(Activity gameActivity) {
        activity = gameActivity;
        applyLayout();
    }

    /**
     * Shows the signed amount as a bitmap over the bet label and moves it upward over 500 ms. When
     * the animation starts it plays the coin sound and updates the bet and coin labels. When it
     * ends, the view is removed and the three buttons are made clickable again after a further 500
     * ms.
     */
    private void showFloatingAmount(long amount) {
        // Get location on screen
        int x = 0, y = 0;
        // Uses the bet label's window position as the start point, shifted 10 scaled pixels to the
        // right.
        int[] location = new int[2];
        activity.findViewById(ViewIds.betAmountText).getLocationInWindow(location);
        x = location[0] + UiScale.scale(10);
        y = location[1];

        // Create floating amount image
        ImageView floatingText = new ImageView(activity);
        // The sign is chosen here and the magnitude is formatted without it, so 500 becomes "+"
        // followed by the formatted 500. renderAmountBitmap reads this leading sign to pick the
        // plus or minus glyph set.
        Bitmap bitmapNum = renderAmountBitmap((amount < 0 ? "-" : "+") + UiScale.formatAmount(amount < 0 ? -amount : amount, false));
        floatingText.setImageBitmap(bitmapNum);
        // WRAP_CONTENT lets the view take the size of the rendered bitmap.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) activity.findViewById(ViewIds.rootFrame)).addView(floatingText, params);

        // Set initial position
        floatingText.setX(x);
        floatingText.setY(y);
        // Raised above the card views so the amount is not covered by the card that just landed.
        floatingText.bringToFront();
        // Create animations
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(floatingText, View.TRANSLATION_Y, y - UiScale.scale(50));
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(floatingText, View.ALPHA, 1f, 1f);

        // Combine animations
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators run together, and the 500 ms set on the AnimatorSet applies to each of
        // them.
        animatorSet.playTogether(moveUp, fadeOut);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                SoundManager.getInstance(activity).play(SoundManager.coinSound);
                // onClick passes the stake that was won, taken before betIndex rises. The two are
                // equal only when betIndex was already at the last index and did not move; for
                // example, winning 10000 at index 19 leaves the label set directly to 10000.
                if (amount == currentBets[betIndex]) {
                    ((TextView) activity.findViewById(ViewIds.betAmountText)).setText("" + UiScale.formatAmount(currentBets[betIndex], true));
                } else {
                    // Otherwise betIndex has just risen, so the label counts from the stake won
                    // (currentBets[betIndex - 1]) to the new stake. For example, winning 500 at
                    // index 1 moves betIndex to 2, and the label counts from 500 to 1000 over one
                    // second.
                    ValueAnimator betLabelAnimator = new ValueAnimator();
                    betLabelAnimator.setObjectValues(currentBets[betIndex - 1], currentBets[betIndex]);
                    betLabelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // The object values are boxed Integers, so the animated value is cast
                            // to Integer before being widened to long.
                            long value = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                            ((TextView) activity.findViewById(ViewIds.betAmountText)).setText("" + UiScale.formatAmount(value, true));
                        }
                    });
                    betLabelAnimator.setDuration(1000);
                    betLabelAnimator.start();
                    // The coins were already credited in onClick, so the coin label counts from
                    // the balance before the win up to the stored balance.
                    animateBalance(GamePreferences.getCoins() - amount, GamePreferences.getCoins());
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hidden at once; it is detached from its parent only in the delayed runnable
                // below.
                floatingText.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) floatingText.getParent();
                // Without a handler, the view is not detached and the buttons are not re-enabled
                // here.
                if (null != handler)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                floatingText.setVisibility(View.GONE);
                                try {
                                    ((ViewGroup) floatingText.getParent()).removeView(floatingText);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // This re-enables the three buttons that onClick disabled at the start
                            // of a winning guess. The next guess is possible only from this point.
                            activity.findViewById(ViewIds.higherButton).setClickable(true);
                            activity.findViewById(ViewIds.lowerButton).setClickable(true);
                            activity.findViewById(ViewIds.backButton).setClickable(true);
                        }
                    }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Builds every card from cardNames face down at the deck position, shuffles them and moves the
     * top one face up onto the played slot. It expects cardNames to be filled and both piles to be
     * empty; otherwise the new cards are added to whatever is already there.
     */
    private void dealTopCard() { // deal first card and other cards face down
        for (int i = 0; i < cardNames.size(); i++) {
            drawPile.add(createCard((String) cardNames.get(i), true));
        }
        Collections.shuffle(drawPile); // shuffle draw pile
        // Taken after the shuffle, so the first played card is random.
        playedPile.add((PlayingCardView) drawPile.get(0));
        PlayingCardView view = (PlayingCardView) drawPile.get(0);
        // remove(Object) drops the first equal element, and that is the one at index 0.
        drawPile.remove(drawPile.get(0)); // remove top card from draw pile

        int[] location = new int[2];
        activity.findViewById(ViewIds.playedCardSlot).getLocationInWindow(location);
        view.setX(activity.findViewById(ViewIds.playedCardSlot).getX());
        view.setY(activity.findViewById(ViewIds.playedCardSlot).getY());
        // refreshCard shows the card face, replacing the back that createCard set up.
        view.refreshCard();
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
        // The placeholder slot is hidden once a real card covers its position.
        activity.findViewById(ViewIds.playedCardSlot).setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds the piles from the string lists that saveState wrote under "distributeCards" and
     * "Usercards". Draw cards are made face down at the deck and played cards face up at the slot.
     * It expects the piles to be empty, and setupGame provides fresh ones just before calling it.
     */
    private void loadSavedState() {
        ArrayList<String> first = new ArrayList();
        ArrayList<String> second = new ArrayList();
        first.addAll(GamePreferences.getStringList("distributeCards"));
        second.addAll(GamePreferences.getStringList("Usercards"));
        // Restores the stake position; the bet label below is set from it.
        betIndex = GamePreferences.getSavePos();
        // The ternary yields the same value as isSaveGameSaved itself.
        GamePreferences.setRoundActive(GamePreferences.isSaveGameSaved() ? true : false);

        for (int i = 0; i < first.size(); i++) {
            drawPile.add(createCard(first.get(i), true));
        }
        for (int i = 0; i < second.size(); i++) {
            playedPile.add(createCard(second.get(i), false));
        }
        // Every card starts invisible, so only the top played card is shown. An empty saved played
        // list leaves no card face up.
        if (playedPile.size() > 0) {
            ((PlayingCardView) playedPile.get(playedPile.size() - 1)).setVisibility(View.VISIBLE);
            ((PlayingCardView) playedPile.get(playedPile.size() - 1)).bringToFront();
        }
        ((TextView) activity.findViewById(ViewIds.betAmountText)).setText("" + UiScale.formatAmount(currentBets[betIndex], true));
    }

    /**
     * Starts a new round for one diamond. With fewer than one diamond it opens the diamond store
     * instead and leaves the table unchanged; for example, 0 diamonds takes the else branch.
     */
    private void startRound() {
        currentBets = betValues;
        if (GamePreferences.getDiamonds() >= 1) {
            // The diamond is deducted in storage first. CoinAnimator then plays a -1 on the
            // diamond label and refreshes both labels when it completes.
            GamePreferences.setDiamonds(GamePreferences.getDiamonds() - 1);
            new CoinAnimator(activity).animate(activity.findViewById(ViewIds.diamondsText), (FrameLayout) activity.findViewById(ViewIds.rootFrame), -1, new BaseAction() {
                        @Override
                        public void onComplete() {
                            super.onComplete();

                            refreshCoinLabels();

                        }
                    });
            // Counts one played mini game toward the quest and the achievement.
            showMiniGameOptions();

            refreshCoinLabels();
            ((TextView) activity.findViewById(ViewIds.betAmountText)).setText(UiScale.formatAmount(currentBets[betIndex], true));

            // Re-enables the buttons that a losing guess left disabled.
            activity.findViewById(ViewIds.lowerButton).setClickable(true);
            activity.findViewById(ViewIds.higherButton).setClickable(true);
            activity.findViewById(ViewIds.backButton).setClickable(true);

            // The old cards are cleared first so that dealTopCard fills empty piles instead of
            // appending a second deck. betIndex is left unchanged here; the losing branches of
            // onClick already set it to 0.
            clearAllCards();
            GamePreferences.setRoundActive(true);
            dealTopCard();
            ((ImageView) activity.findViewById(ViewIds.deckCardImage)).setImageResource(UiScale.cardBackImages[GamePreferences.getBackCard()]);
            activity.findViewById(ViewIds.gameOverView).setVisibility(View.INVISIBLE);
            // Persists the freshly dealt round so a restart resumes it.
            saveState();
        } else {
            // Opens the store on its diamond page and marks that the player came from a game.
            Intent intent = new Intent(activity, SuperMarket.class);
            intent.putExtra("storeType", SuperMarket.DIAMOND_STORE);
            intent.putExtra("FromPlaying", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(AttrIds.slideInAnimId, 0);
        }
    }

    /**
     * Sizes the table's views in scaled pixels. Each width is derived from its height by a fixed
     * ratio with integer division; for example, a bet frame height of 39 gives a width of 39 * 120
     * / 39 = 120.
     */
    private void applyLayout() {

        cardWidth = UiScale.scale(107);
        // The card's short side is 0.7196 times its long side.
        cardHeight = (int) (cardWidth * 0.7196f);

        FrameLayout.LayoutParams cardContainerParams = (FrameLayout.LayoutParams) activity.findViewById(ViewIds.cardContainer).getLayoutParams();
        cardContainerParams.setMargins(UiScale.scale(10), UiScale.scale(3), UiScale.scale(10), UiScale.scale(5));

        int betFrameHeight = UiScale.scale(39);
        ViewGroup.MarginLayoutParams betFrameParams = (ConstraintLayout.LayoutParams) activity.findViewById(ViewIds.betFrame).getLayoutParams();
        betFrameParams.height = betFrameHeight;
        betFrameParams.width = (betFrameHeight * 120) / 39;

        ((TextView) activity.findViewById(ViewIds.betAmountText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(25));
        ((TextView) activity.findViewById(ViewIds.betAmountText)).setTypeface(UiScale.typeface);

        int betIconSize = UiScale.scale(25);
        LinearLayout.LayoutParams betIconParams = (LinearLayout.LayoutParams) activity.findViewById(ViewIds.betIcon).getLayoutParams();
        betIconParams.width = betIconSize;
        betIconParams.height = betIconSize;
        // Margins scale with the icon size; at 25 the top margin is 1 and the right margin is 3.
        betIconParams.topMargin = (betIconSize * 1) / 25;
        betIconParams.rightMargin = (betIconSize * 3) / 25;

        int higherButtonHeight = UiScale.scale(77);
        ViewGroup.MarginLayoutParams higherButtonParams = (ConstraintLayout.LayoutParams) activity.findViewById(ViewIds.higherButton).getLayoutParams();
        higherButtonParams.height = higherButtonHeight;
        // The ratio is 143 to 77, so a height of 77 gives a width of 143. The lower button below
        // uses the same ratio.
        higherButtonParams.width = (higherButtonHeight * 143) / 77;


        int lowerButtonHeight = UiScale.scale(77);
        ViewGroup.MarginLayoutParams lowerButtonParams = (ConstraintLayout.LayoutParams) activity.findViewById(ViewIds.lowerButton).getLayoutParams();
        lowerButtonParams.height = lowerButtonHeight;
        lowerButtonParams.width = (lowerButtonHeight * 143) / 77;

        int playedFrameHeight = UiScale.scale(166);
        ViewGroup.MarginLayoutParams playedFrameParams = (ConstraintLayout.LayoutParams) activity.findViewById(ViewIds.playedCardFrame).getLayoutParams();
        playedFrameParams.height = playedFrameHeight;
        // The ratio is 118 to 166; the deck frame uses the same one.
        playedFrameParams.width = (playedFrameHeight * 118) / 166;

        ViewGroup.MarginLayoutParams playedSlotParams = (ConstraintLayout.LayoutParams) activity.findViewById(ViewIds.playedCardSlot).getLayoutParams();
        // The long side goes to the height, matching the (cardHeight, cardWidth) layout params in
        // createCard, so a card placed at the slot covers it exactly.
        playedSlotParams.height = cardWidth;
        playedSlotParams.width = cardHeight;

        int deckFrameHeight = UiScale.scale(166);
        ViewGroup.MarginLayoutParams deckFrameParams = (ConstraintLayout.LayoutParams) activity.findViewById(ViewIds.deckFrame).getLayoutParams();
        deckFrameParams.height = deckFrameHeight;
        deckFrameParams.width = (deckFrameHeight * 118) / 166;

        ViewGroup.MarginLayoutParams deckImageParams = (ConstraintLayout.LayoutParams) activity.findViewById(ViewIds.deckCardImage).getLayoutParams();
        // Sized like the slot because createCard and onClick place face-down cards at this image's
        // X and Y.
        deckImageParams.height = cardWidth;
        deckImageParams.width = cardHeight;

        ((ImageView) activity.findViewById(ViewIds.deckCardImage)).setImageResource(UiScale.cardBackImages[GamePreferences.getBackCard()]);

        // The ratio is 122 to 42; a height of 42 gives a width of 122.
        int playAgainHeight = UiScale.scale(42);
        LinearLayout.LayoutParams playAgainParams = (LinearLayout.LayoutParams) activity.findViewById(ViewIds.playAgainButton).getLayoutParams();
        playAgainParams.height = playAgainHeight;
        playAgainParams.width = (playAgainHeight * 122) / 42;

        ((TextViewOutline) activity.findViewById(ViewIds.playAgainText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
        ((TextViewOutline) activity.findViewById(ViewIds.playAgainText)).setTypeface(UiScale.typeface);
        ((TextViewOutline) activity.findViewById(ViewIds.playAgainText)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) activity.findViewById(ViewIds.playAgainText)).setOutlineSize(UiScale.scale(2));

        int playAgainIconSize = UiScale.scale(20);
        LinearLayout.LayoutParams playAgainIconParams = (LinearLayout.LayoutParams) activity.findViewById(ViewIds.playAgainIcon).getLayoutParams();
        playAgainIconParams.height = playAgainIconSize;
        // At 20 the icon gets a width of 23 and a left margin of 3.
        playAgainIconParams.width = (playAgainIconSize * 23) / 20;
        playAgainIconParams.leftMargin = (playAgainIconSize * 3) / 20;

        int leaveButtonHeight = UiScale.scale(42);
        LinearLayout.LayoutParams leaveButtonParams = (LinearLayout.LayoutParams) activity.findViewById(ViewIds.leaveButton).getLayoutParams();
        leaveButtonParams.height = leaveButtonHeight;
        leaveButtonParams.width = (leaveButtonHeight * 122) / 42;
        // The leave button shares the play-again ratio and adds a top margin of 10 at a height of
        // 42.
        leaveButtonParams.topMargin = (leaveButtonHeight * 10) / 42;
        ((TextViewOutline) activity.findViewById(ViewIds.leaveButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
        ((TextViewOutline) activity.findViewById(ViewIds.leaveButton)).setTypeface(UiScale.typeface);
        ((TextViewOutline) activity.findViewById(ViewIds.leaveButton)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) activity.findViewById(ViewIds.leaveButton)).setOutlineSize(UiScale.scale(2));
    }

    /**
     * Creates a card view, adds it invisible to the card container and returns it. A back-side
     * card shows its back at the deck image position; otherwise the face is shown at the played
     * slot. Callers decide when to make it visible.
     */
    private PlayingCardView createCard(String cardName, boolean backSide) {
        PlayingCardView cardValue = new PlayingCardView(activity);
        cardValue.setCard(cardName, cardWidth, cardHeight);
        cardValue.setVisibility(View.INVISIBLE);
        if (backSide) {
            cardValue.showCardBack();
            cardValue.setX(activity.findViewById(ViewIds.deckCardImage).getX());
            cardValue.setY(activity.findViewById(ViewIds.deckCardImage).getY());
        } else {
            cardValue.refreshCard();
            cardValue.setX(activity.findViewById(ViewIds.playedCardSlot).getX());
            cardValue.setY(activity.findViewById(ViewIds.playedCardSlot).getY());
        }
        // Every card is drawn 1.42 times its layout size. onClick sets the same scale again on
        // each dealt card.
        cardValue.setScaleX(1.42f);
        cardValue.setScaleY(1.42f);
        // Width is cardHeight and height is cardWidth, the same orientation as the slot and the
        // deck image.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardHeight, cardWidth);
        ((FrameLayout) activity.findViewById(ViewIds.cardContainer)).addView(cardValue, params);
        return cardValue;
    }

    /**
     * Fits a glyph into a 38 by 32 box by scaling the longer side to the box and keeping the
     * ratio, then halves the result and applies UiScale. For example, a 76 by 64 glyph gets a
     * height of (int)(64 / (76 / 38)) = 32 and a width of 38, then scale(19) by scale(16). A
     * square glyph matches neither branch and keeps the full 38 by 32.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        int boundWidth = 38;
        int boundHeight = 32;
        int newWidth = boundWidth;
        int newHeight = boundHeight;

        // Fit the longer side into the bounds, keeping the aspect ratio
        if (originalWidth > originalHeight) {
            newHeight = (int) (originalHeight / (originalWidth / (float) boundWidth));
        } else if (originalHeight > originalWidth) {
            newWidth = (int) (originalWidth / (originalHeight / (float) boundHeight));
        }

        // Halving happens before scaling, so 38 becomes scale(19).
        int width = UiScale.scale((int) (newWidth * 1f / 2f));
        int height = UiScale.scale((int) (newHeight * 1f / 2f));

        // The last argument turns on filtering, which smooths the resized glyph.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Linear interpolation between two Long values, truncated toward zero. For example, 1000 to
     * 1500 at a fraction of 0.5 gives 1250. The Long arguments are unboxed, so a null one throws.
     */
    private static Long interpolate(float fraction, Long startValue, Long endValue) {
        // Linear interpolation formula
        return startValue + (long) ((endValue - startValue) * fraction);
    }

    /**
     * Adds one unit of progress to the mini-game quest and to the achievement. Each one whose
     * updateTaskProgress returns true adds its title and icon, and RowAnimator receives the lists
     * even when they are empty.
     */
    private void showMiniGameOptions() {
        ArrayList<String> options = new ArrayList<>();
        ArrayList<Integer> icons = new ArrayList<>();

        MiniGameType miniGameType = MiniGameType.q_PlayMiniGame;
        if (GamePreferences.updateTaskProgress(miniGameType.key, 1)) {
            options.add(miniGameType.getTitle(activity));
            icons.add(miniGameType.getIcon());
        }

        Achievement achievement = Achievement.a_PlayMiniGame;
        if (GamePreferences.updateTaskProgress(achievement.key, 1)) {
            options.add(achievement.getTitle(activity));
            icons.add(achievement.getIcon());
        }

        new RowAnimator(activity, options, icons, null);
    }

    /**
     * Adds the amount won to the earn-coins quest's progress. A title and icon are added only when
     * the update returns true.
     */
    private void showEarnCoinOption(int amount) {
        ArrayList<String> options = new ArrayList<>();
        ArrayList<Integer> icons = new ArrayList<>();

        MiniGameType miniGameType = MiniGameType.q_Earn15TCoinMiniGame;
        if (GamePreferences.updateTaskProgress(miniGameType.key, amount)) {
            options.add(miniGameType.getTitle(activity));
            icons.add(miniGameType.getIcon());
        }

        new RowAnimator(activity, options, icons, null);
    }

    /**
     * Removes every played card except the top one, both from its parent view and from the list.
     * With 0 or 1 cards nothing changes. For example, [A, B, C] detaches A and B and leaves [C].
     */
    private void discardOldPlayed() {
        if (playedPile.size() > 1) {
            for (int i = 0; i < playedPile.size() - 1; i++) {
                ((PlayingCardView) playedPile.get(i)).setVisibility(View.INVISIBLE);
                if (((PlayingCardView) playedPile.get(i)).getParent() != null) {
                    ((ViewGroup) ((PlayingCardView) playedPile.get(i)).getParent()).removeView((View) playedPile.get(i));
                }
            }
            // The top card is kept before the list is cleared and is then added back as its only
            // element.
            PlayingCardView topCard = (PlayingCardView) playedPile.get(playedPile.size() - 1);
            playedPile.clear();
            playedPile.add(topCard);
        }
    }

    /**
     * Hides and detaches every card view in both piles, then empties them. This stops views from
     * earlier rounds from piling up in the card container.
     */
    public void clearAllCards() {

        for (int i = 0; i < drawPile.size(); i++) {
            ((PlayingCardView) drawPile.get(i)).setVisibility(View.INVISIBLE);
            if (((PlayingCardView) drawPile.get(i)).getParent() != null) {
                ((ViewGroup) ((PlayingCardView) drawPile.get(i)).getParent()).removeView((View) drawPile.get(i));
            }
        }
        drawPile.clear();
        for (int i = 0; i < playedPile.size(); i++) {
            ((PlayingCardView) playedPile.get(i)).setVisibility(View.INVISIBLE);
            if (((PlayingCardView) playedPile.get(i)).getParent() != null) {
                ((ViewGroup) ((PlayingCardView) playedPile.get(i)).getParent()).removeView((View) playedPile.get(i));
            }
        }
        playedPile.clear();
    }

    /**
     * Builds one bitmap by placing digit glyph images side by side, each followed by a 9 pixel
     * gap. An empty string returns null. A leading '-' selects minusDigitImages, and anything else
     * uses plusDigitImages.
     */
    public Bitmap renderAmountBitmap(String amount) {
        ArrayList<Bitmap> glyphs = new ArrayList<>();

        // Step 1: select Unit
        int[] digitImageIds = {};
        // Plus glyphs are the default when the first character is neither sign.
        digitImageIds = UiScale.plusDigitImages;

        if (!amount.equals("")) {
            char sign = amount.charAt(0);
            if (sign == '-')
                digitImageIds = UiScale.minusDigitImages;
            else if (sign == '+')
                digitImageIds = UiScale.plusDigitImages;

            // Step 2: for each char, collect the symbol and store in list
            for (char ch : amount.toCharArray()) {
                // Linear search for the character's position in digitChars. That position indexes
                // the chosen image array, so digitChars and both image arrays must list the
                // symbols in the same order.
                int nameIndex = -1;
                for (int i = 0; i < UiScale.digitChars.length; ++i) {
                    if (ch == UiScale.digitChars[i]) {
                        nameIndex = i;
                        break;
                    }
                }
                // Every character of amount, including the leading sign, must appear in
                // UiScale.digitChars. Otherwise nameIndex stays -1 and indexing digitImageIds throws.
                Bitmap glyph = BitmapFactory.decodeResource(activity.getResources(), digitImageIds[nameIndex]);
                // Each glyph is resized by scaleBitmap before being measured.
                glyph = scaleBitmap(glyph);
                glyphs.add(glyph);
            }

            // Step 3: find width and height
            int totalWidth = 0, totalHeight = 0;
            for (int i = 0; i < glyphs.size(); ++i) {
                // Width is the sum of each glyph width plus 9; for example, glyphs 19 and 16 wide
                // give 19 + 9 + 16 + 9 = 53. Height is overwritten on each pass, so it is the last
                // glyph's height plus 10.
                totalWidth += glyphs.get(i).getWidth() + 9;
                totalHeight = glyphs.get(i).getHeight() + 10;
            }

            // Step 4: Build the bitmap now
            Bitmap amountBitmap = null;
            try {
                // If creating or drawing throws, the stack trace is printed and amountBitmap is
                // returned as it stands, which is null when createBitmap itself failed.
                amountBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(amountBitmap);
                int x = 0;
                for (int i = 0; i < glyphs.size(); ++i) {

                    // Glyphs are drawn at y 0, so they line up along their top edges.
                    canvas.drawBitmap(glyphs.get(i), x, 0, null);
                    x += glyphs.get(i).getWidth() + 9;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return amountBitmap;
        }
        return null;
    }

    /**
     * Writes both piles under the keys loadSavedState reads, plus betIndex. Any exception is
     * printed and not rethrown. onClick calls it after moving a won card, and startRound and
     * setupGame call it after dealing.
     */
    public void saveState() {
        try {
            GamePreferences.saveCardsList(drawPile, "distributeCards");
            GamePreferences.saveCardsList(playedPile, "Usercards");
            GamePreferences.setSavePos(betIndex);
            // The save flag copies isMiniGamesSaved. loadSavedState later reads it back through
            // isSaveGameSaved to set the round-active flag.
            GamePreferences.setSaveGameSaved(GamePreferences.isMiniGamesSaved()); // save game state
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads coins and diamonds from GamePreferences. It is passed as the completion step of
     * each CoinAnimator, so the labels update after the coin animation.
     */
    public void refreshCoinLabels() {

        ((TextView) activity.findViewById(ViewIds.coinsText)).setText(UiScale.formatAmount(GamePreferences.getCoins(), false));
        ((TextView) activity.findViewById(ViewIds.diamondsText)).setText(UiScale.formatAmount(GamePreferences.getDiamonds(), false));
    }

    /**
     * Handles the higher, lower and play-again buttons. A guess disables the buttons, drops cards
     * tied with the top played card, then takes the win or loss path. gameOverView also routes
     * here but matches no branch, so its accepted clicks only update lastClickTime.
     */
    @Override
    public void onClick(View v) {
        // block any click that arrives within clickDelayMs
        long now = SystemClock.elapsedRealtime();
        // For example, clicks at 1000 ms and 1500 ms are 500 apart, which is under 700, so the
        // second is ignored. lastClickTime stays 1000, so a click at 1750 is accepted.
        if (now - lastClickTime < clickDelayMs) {
            return;                     // ignore rapid / duplicate click
        }
        lastClickTime = now;            // update timestamp and proceed

        // Views are compared by identity with the views found by id.
        if (v == activity.findViewById(ViewIds.higherButton)) {
            // All three stay disabled while the guess plays out. showFloatingAmount re-enables
            // them after a win, and startRound re-enables them after a loss.
            activity.findViewById(ViewIds.higherButton).setClickable(false);
            activity.findViewById(ViewIds.lowerButton).setClickable(false);
            activity.findViewById(ViewIds.backButton).setClickable(false);

            // An empty draw pile ends the round with no change to coins or betIndex.
            if (drawPile.size() == 0) {
                SoundManager.getInstance(activity).play(SoundManager.loseSound);
                activity.findViewById(ViewIds.gameOverView).setVisibility(View.VISIBLE);
            } else {

                if (drawPile.size() != 0) {

                    Log.d("TAG", "onClick: +cards" + drawPile);
                    // skip cards with the same rank as the top played card
                    while (((PlayingCardView) drawPile.get(0)).getCardTempRank() == ((PlayingCardView) playedPile.get(playedPile.size() - 1)).getCardTempRank()) {
                        drawPile.remove(drawPile.get(0));
                        if (drawPile.size() == 0) {
                            break;
                        }
                    }
                    // Every remaining card tied with the top card, so the round ends as at an
                    // empty pile.
                    if (drawPile.size() == 0) {
                        SoundManager.getInstance(activity).play(SoundManager.loseSound);
                        activity.findViewById(ViewIds.gameOverView).setVisibility(View.VISIBLE);
                    } else {
                        // Only a strictly higher rank wins; for example, a top card of rank 5 and
                        // a next card of rank 9 is a win.
                        if (((PlayingCardView) drawPile.get(0)).getCardTempRank() > ((PlayingCardView) playedPile.get(playedPile.size() - 1)).getCardTempRank()) {
                            // Coins are credited at once, before any animation, using the stake at
                            // the current betIndex.
                            GamePreferences.setCoins(GamePreferences.getCoins() + currentBets[betIndex]);
                            showEarnCoinOption(currentBets[betIndex]);
                            new CoinAnimator(activity).animate(activity.findViewById(ViewIds.coinsText), (FrameLayout) activity.findViewById(ViewIds.rootFrame), currentBets[betIndex], new BaseAction() {
                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    refreshCoinLabels();

                                }
                            });
                            // Captured before betIndex rises, so the floating amount shows the
                            // stake won. For example, a win at index 0 gives 100, and betIndex
                            // becomes 1.
                            final int wonAmount = currentBets[betIndex];
                            // At the last index (10000) the stake stays the same for later wins.
                            if (betIndex != currentBets.length - 1)
                                betIndex++;

                            // Older cards are discarded before the new card is added, so only the
                            // previous top card and the new one remain.
                            discardOldPlayed();
                            PlayingCardView myView = (PlayingCardView) this.drawPile.get(0);
                            this.playedPile.add(myView);
                            drawPile.remove(myView);
                            // Saved before the animations start, so a stored game already reflects
                            // this win.
                            saveState();
                            myView.setVisibility(View.VISIBLE);

                            // Start at the deck position
                            myView.setX(activity.findViewById(ViewIds.deckCardImage).getX());
                            myView.setY(activity.findViewById(ViewIds.deckCardImage).getY());

                            myView.setScaleX(1.42f);
                            myView.setScaleY(1.42f);

                            // It shows its back first; the face is swapped in when the first half
                            // of the flip ends with the card edge-on at -90 degrees.
                            myView.showCardBack();
                            SoundManager.getInstance(activity).play(SoundManager.flipSound);
                            // setDuration on the AnimatorSet below is applied to each child, so
                            // each half of the flip runs for 500 ms, not 200.
                            Animator flipHalf = ObjectAnimator.ofFloat(myView, View.ROTATION_Y, 0f, -90f).setDuration(200);
                            Animator flipBack = ObjectAnimator.ofFloat(myView, View.ROTATION_Y, 90f, 0f).setDuration(200);

                            // Flip animation (0° → -90°, then 90° → 0°)
                            AnimatorSet flip = new AnimatorSet();
                            flip.setDuration(500);
                            // The two halves run one after the other: 0 to -90 degrees, then 90 to
                            // 0 degrees.
                            flip.play(flipHalf).before(flipBack);

                            flipHalf.addListener(new Animator.AnimatorListener() {
                                public void onAnimationCancel(Animator animation) {
                                }

                                public void onAnimationRepeat(Animator animation) {
                                }

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    myView.refreshCard(); // Change to front at the middle
                                    // Raised above the previous top card, which is still at the
                                    // slot.
                                    myView.bringToFront();
                                }
                            });
                            flip.addListener(new Animator.AnimatorListener() {
                                public void onAnimationCancel(Animator animation) {
                                }

                                public void onAnimationRepeat(Animator animation) {
                                }

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    // With a single value, each animator runs from the card's
                                    // current position to the slot's coordinates.
                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(myView, View.X, new float[]{activity.findViewById(ViewIds.playedCardSlot).getX()});
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(myView, View.Y, new float[]{activity.findViewById(ViewIds.playedCardSlot).getY()});
                                    AnimatorSet flyAnimation = new AnimatorSet();
                                    flyAnimation.setDuration(500);
                                    flyAnimation.playTogether(moveX, moveY);
                                    flyAnimation.addListener(new Animator.AnimatorListener() {
                                        public void onAnimationCancel(Animator animation) {
                                        }

                                        public void onAnimationRepeat(Animator animation) {
                                        }

                                        public void onAnimationStart(Animator animation) {
                                            SoundManager.getInstance(activity).play(SoundManager.moveSound);
                                        }

                                        public void onAnimationEnd(Animator animation) {
                                            // The floating amount and the label updates start only
                                            // after the card has landed. This is also what
                                            // re-enables the buttons.
                                            showFloatingAmount(wonAmount);
                                        }
                                    });
                                    flyAnimation.start();
                                }
                            });

                            flip.start();
                            return;
                        } else {
                            // A loss does not subtract the stake; it ends the round and resets the
                            // ladder to the first stake.
                            GamePreferences.setRoundActive(false);
                            betIndex = 0;
                            activity.findViewById(ViewIds.higherButton).setClickable(false);
                            activity.findViewById(ViewIds.lowerButton).setClickable(false);
                            activity.findViewById(ViewIds.backButton).setClickable(false);

                            // The losing card is still moved to the played pile and flipped face
                            // up at the deck position.
                            PlayingCardView nextCard = (PlayingCardView) drawPile.get(0);
                            playedPile.add(nextCard);
                            drawPile.remove(nextCard); // remove top card from draw pile
                            nextCard.setVisibility(View.VISIBLE);
                            // Start at the deck position
                            nextCard.setX(activity.findViewById(ViewIds.deckCardImage).getX());
                            nextCard.setY(activity.findViewById(ViewIds.deckCardImage).getY());

                            nextCard.setScaleX(1.42f);
                            nextCard.setScaleY(1.42f);

                            nextCard.showCardBack();
                            SoundManager.getInstance(activity).play(SoundManager.flipSound);
                            // Rotation animations
                            Animator flipHalf = ObjectAnimator.ofFloat(nextCard, View.ROTATION_Y, 0f, -90f).setDuration(200);
                            Animator flipBack = ObjectAnimator.ofFloat(nextCard, View.ROTATION_Y, 90f, 0f).setDuration(200);

                            // Flip animation (0° → -90°, then 90° → 0°)
                            AnimatorSet flip = new AnimatorSet();
                            flip.setDuration(500);
                            flip.play(flipHalf).before(flipBack);

                            flipHalf.addListener(new Animator.AnimatorListener() {
                                public void onAnimationCancel(Animator animation) {
                                }

                                public void onAnimationRepeat(Animator animation) {
                                }

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    nextCard.refreshCard(); // Change to front at the middle
                                    nextCard.bringToFront();
                                }
                            });
                            flip.addListener(new Animator.AnimatorListener() {
                                public void onAnimationCancel(Animator animation) {
                                }

                                public void onAnimationRepeat(Animator animation) {
                                }

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    // Game over is shown 350 ms after the flip ends, and only when
                                    // a handler exists.
                                    if (null != handler) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                SoundManager.getInstance(activity).play(SoundManager.loseSound); // lose sound
                                                activity.findViewById(ViewIds.gameOverView).setVisibility(View.VISIBLE);
                                            }
                                        }, 350);
                                    }


                                }
                            });

                            flip.start();


                        }
                    }
                } else {
                    SoundManager.getInstance(activity).play(SoundManager.loseSound); // lose sound
                    activity.findViewById(ViewIds.gameOverView).setVisibility(View.VISIBLE);
                }
            }
        } else if (v == activity.findViewById(ViewIds.lowerButton)) {

            // Mirrors the higher branch with the comparison reversed.
            activity.findViewById(ViewIds.higherButton).setClickable(false);
            activity.findViewById(ViewIds.lowerButton).setClickable(false);
            activity.findViewById(ViewIds.backButton).setClickable(false);
            if (drawPile.size() == 0) {
                SoundManager.getInstance(activity).play(SoundManager.loseSound);
                activity.findViewById(ViewIds.gameOverView).setVisibility(View.VISIBLE);
            } else {
                if (drawPile.size() != 0) {

                    Log.d("TAG", "onClick: +cards" + drawPile);
                    // skip cards with the same rank as the top played card
                    while (((PlayingCardView) drawPile.get(0)).getCardTempRank() == ((PlayingCardView) playedPile.get(playedPile.size() - 1)).getCardTempRank()) {

                        drawPile.remove(drawPile.get(0));
                        if (drawPile.size() == 0) {
                            break;
                        }
                    }
                    // Every remaining card tied with the top card, so the round ends.
                    if (drawPile.size() == 0) {
                        SoundManager.getInstance(activity).play(SoundManager.loseSound); // lose sound
                        activity.findViewById(ViewIds.gameOverView).setVisibility(View.VISIBLE);
                    } else {
                        // Only a strictly lower rank wins; for example, a top card of rank 9 and a
                        // next card of rank 4 is a win.
                        if (((PlayingCardView) drawPile.get(0)).getCardTempRank() < ((PlayingCardView) playedPile.get(playedPile.size() - 1)).getCardTempRank()) {

                            GamePreferences.setCoins(GamePreferences.getCoins() + currentBets[betIndex]);
                            showEarnCoinOption(currentBets[betIndex]);
                            new CoinAnimator(activity).animate(activity.findViewById(ViewIds.coinsText), (FrameLayout) activity.findViewById(ViewIds.rootFrame), currentBets[betIndex], new BaseAction() {
                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    refreshCoinLabels();

                                }
                            });
                            // The stake won, kept before betIndex rises, for the floating amount.
                            final int wonAmount = currentBets[betIndex];
                            if (betIndex != currentBets.length - 1)
                                betIndex++;

                            // The card layout is cleared to the top card before the new one is
                            // added; saveState then stores the result.
                            discardOldPlayed();
                            PlayingCardView myView = (PlayingCardView) this.drawPile.get(0);
                            this.playedPile.add(myView);
                            drawPile.remove(myView);
                            saveState();
                            myView.setVisibility(View.VISIBLE);

                            // Start at the deck position
                            myView.setX(activity.findViewById(ViewIds.deckCardImage).getX());
                            myView.setY(activity.findViewById(ViewIds.deckCardImage).getY());

                            myView.setScaleX(1.42f);
                            myView.setScaleY(1.42f);

                            myView.showCardBack();
                            SoundManager.getInstance(activity).play(SoundManager.flipSound);
                            // Rotation animations
                            Animator flipHalf = ObjectAnimator.ofFloat(myView, View.ROTATION_Y, 0f, -90f).setDuration(200);
                            Animator flipBack = ObjectAnimator.ofFloat(myView, View.ROTATION_Y, 90f, 0f).setDuration(200);

                            // Flip animation (0° → -90°, then 90° → 0°)
                            AnimatorSet flip = new AnimatorSet();
                            flip.setDuration(500);
                            flip.play(flipHalf).before(flipBack);

                            flipHalf.addListener(new Animator.AnimatorListener() {
                                public void onAnimationCancel(Animator animation) {
                                }

                                public void onAnimationRepeat(Animator animation) {
                                }

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    myView.refreshCard(); // Change to front at the middle
                                    myView.bringToFront();
                                }
                            });
                            flip.addListener(new Animator.AnimatorListener() {
                                public void onAnimationCancel(Animator animation) {
                                }

                                public void onAnimationRepeat(Animator animation) {
                                }

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    ObjectAnimator moveX = ObjectAnimator.ofFloat(myView, View.X, new float[]{activity.findViewById(ViewIds.playedCardSlot).getX()});
                                    ObjectAnimator moveY = ObjectAnimator.ofFloat(myView, View.Y, new float[]{activity.findViewById(ViewIds.playedCardSlot).getY()});
                                    AnimatorSet flyAnimation = new AnimatorSet();
                                    flyAnimation.setDuration(500);
                                    flyAnimation.playTogether(moveX, moveY);
                                    flyAnimation.addListener(new Animator.AnimatorListener() {
                                        public void onAnimationCancel(Animator animation) {
                                        }

                                        public void onAnimationRepeat(Animator animation) {
                                        }

                                        public void onAnimationStart(Animator animation) {
                                            SoundManager.getInstance(activity).play(SoundManager.moveSound);
                                        }

                                        public void onAnimationEnd(Animator animation) {
                                            // The floating amount appears only after the card
                                            // lands, and it re-enables the buttons.
                                            showFloatingAmount(wonAmount);
                                        }
                                    });
                                    flyAnimation.start();
                                }
                            });
                            flip.start();

                            return;

                        } else {
                            // The buttons were already disabled at the start of this click, so
                            // this branch does not disable them again.
                            GamePreferences.setRoundActive(false);
                            betIndex = 0;
                            PlayingCardView nextCard = (PlayingCardView) drawPile.get(0);
                            playedPile.add(nextCard);
                            drawPile.remove(nextCard); // remove top card from draw pile
                            nextCard.setVisibility(View.VISIBLE);
                            // Start at the deck position
                            nextCard.setX(activity.findViewById(ViewIds.deckCardImage).getX());
                            nextCard.setY(activity.findViewById(ViewIds.deckCardImage).getY());

                            nextCard.setScaleX(1.42f);
                            nextCard.setScaleY(1.42f);

                            // The face appears at the midpoint of the flip, through the flipHalf
                            // listener.
                            nextCard.showCardBack();
                            SoundManager.getInstance(activity).play(SoundManager.flipSound);
                            // Rotation animations
                            Animator flipHalf = ObjectAnimator.ofFloat(nextCard, View.ROTATION_Y, 0f, -90f).setDuration(200);
                            Animator flipBack = ObjectAnimator.ofFloat(nextCard, View.ROTATION_Y, 90f, 0f).setDuration(200);

                            // Flip animation (0° → -90°, then 90° → 0°)
                            AnimatorSet flip = new AnimatorSet();
                            flip.setDuration(500);
                            flip.play(flipHalf).before(flipBack);

                            flipHalf.addListener(new Animator.AnimatorListener() {
                                public void onAnimationCancel(Animator animation) {
                                }

                                public void onAnimationRepeat(Animator animation) {
                                }

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    nextCard.refreshCard(); // Change to front at the middle
                                    nextCard.bringToFront();
                                }
                            });
                            flip.addListener(new Animator.AnimatorListener() {
                                public void onAnimationCancel(Animator animation) {
                                }

                                public void onAnimationRepeat(Animator animation) {
                                }

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {


                                    // Game over is shown 350 ms after the flip, only when a
                                    // handler exists.
                                    if (null != handler) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                SoundManager.getInstance(activity).play(SoundManager.loseSound); // lose sound
                                                activity.findViewById(ViewIds.gameOverView).setVisibility(View.VISIBLE);
                                            }
                                        }, 350);
                                    }


                                }
                            });

                            flip.start();
                        }
                    }
                } else {
                    SoundManager.getInstance(activity).play(SoundManager.loseSound); // lose sound
                    activity.findViewById(ViewIds.gameOverView).setVisibility(View.VISIBLE);
                }

            }
        } else if (v == activity.findViewById(ViewIds.playAgainButton)) {
            // startRound either charges a diamond and deals again or opens the store.
            SoundManager.getInstance(activity).play(SoundManager.clickSound);
            startRound();
        }
    }

    /**
     * Counts the coin label from startCoins to endCoins over one second through interpolate. The stored
     * balance is not changed here.
     */
    void animateBalance(long startCoins, long endCoins) {
        // ofObject with a custom Long evaluator keeps large balances as long values; interpolate
        // computes each frame. For example, going from 1000 to 1500, the label shows 1250 halfway
        // through.
        ValueAnimator specialAnimator = ValueAnimator.ofObject(
                (TypeEvaluator<Long>) (fraction, startValue, endValue) -> interpolate(fraction, startValue, endValue),
                startCoins, endCoins
        );

// Add update listener
        specialAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is a Long because the evaluator returns Long.
                Long value = (Long) animation.getAnimatedValue();
                System.out.println("Animated Value: " + value);
                ((TextView) activity.findViewById(ViewIds.coinsText)).setText("" + UiScale.formatAmount(value, false));
            }
        });

// Set duration and start
        specialAnimator.setDuration(1000);
        // Runs for one second, matching the bet label count in showFloatingAmount.
        specialAnimator.start();
    }

    /**
     * Resets the table state, creates the handler, registers the click listeners, then either
     * restores a saved round or starts a new one for one diamond. It must run once after the
     * constructor and before any click.
     */
    public void setupGame() {
        currentBets = betValues;
        betIndex = 0;
        cardNames = new ArrayList();
        drawPile = new ArrayList();
        playedPile = new ArrayList();
        // Needed by every delayed step in showFloatingAmount and in the losing branches.
        handler = new DelayedRunner(activity, "GameHandler");

        activity.findViewById(ViewIds.higherButton).setOnClickListener(this);
        activity.findViewById(ViewIds.lowerButton).setOnClickListener(this);
        activity.findViewById(ViewIds.playAgainButton).setOnClickListener(this);
        activity.findViewById(ViewIds.gameOverView).setOnClickListener(this);
        // Replaces the empty list made above with the full set of card keys.
        cardNames = new ArrayList(Arrays.asList(PlayingCardView.cardKeys)); // convert cardKeys array to ArrayList


        // When a saved game exists the table is restored without charging. Otherwise a new round
        // is dealt on the fresh, empty piles.
        if (GamePreferences.isMiniGamesSaved()) {
            loadSavedState();
        } else {
            // A new game subtracts one diamond. CoinAnimator plays -1 on the diamond label and
            // refreshes both labels when it completes.
            GamePreferences.setDiamonds(GamePreferences.getDiamonds() - 1);
            new CoinAnimator(activity).animate(activity.findViewById(ViewIds.diamondsText), (FrameLayout) activity.findViewById(ViewIds.rootFrame), -1, new BaseAction() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    refreshCoinLabels();

                }
            });
            GamePreferences.setRoundActive(true);
            dealTopCard();
            showMiniGameOptions();
            // Persisted straight after dealing so a restart resumes this round.
            saveState();


            ((TextView) activity.findViewById(ViewIds.betAmountText)).setText("" + UiScale.formatAmount(currentBets[betIndex], true));
        }

        // Runs on both paths, so the labels match storage before any animation finishes.
        refreshCoinLabels();
    }

}
