/*
 * Runs a twelve-card scratch game. setupBoard finds the card views and deals the first round, and
 * startNewRound deals each later round after checking the diamond balance. layoutScratchCards
 * sizes the views, paints each card's prize and installs the reveal listeners. Each round draws
 * four different amounts, puts each on three cards and shuffles them, so position i of
 * shuffledEntries is the prize under position i of scratchCards. The first scratch of a round
 * costs one diamond. Revealing three cards of one amount pays that amount in chips, wiggles the
 * matching cards, reveals the rest and, after a delay, shows the play-again control.
 */
package app.res;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.EaseInterpolator;

import timing.DelayedRunner;

import com.dorlario.courtpiece.Minigames;
import com.dorlario.courtpiece.SuperMarket;

import app.cards.Achievement;
import app.cards.BaseAction;
import app.cards.CoinAnimator;
import app.cards.MiniGameType;
import app.cards.RowAnimator;
import app.cards.SoundManager;
import app.cards.UiScale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import utility.GamePreferences;
import utility.ScratchImageView;
import utility.TextViewOutline;

/**
 * Listens for clicks on its own play-again views. Each instance keeps its own round state, while
 * the static fields below are shared by every instance.
 */
public class ScratchBoard implements View.OnClickListener {
    /**
     * Candidate prize amounts, rebuilt each round to ten values and shrunk as four are drawn.
     */
    public ArrayList prizePool = new ArrayList<>();
    /**
     * The twelve drawn prizes, three copies of each of four amounts, sorted ascending before they
     * go to card keys.
     */
    ArrayList selectedPrizes = new ArrayList<>();
    /**
     * Set by the first reveal-percent callback of a round, so the diamond is charged only once.
     */
    boolean chargedThisRound;
    ArrayList cardIndices = new ArrayList<>();
    /**
     * Maps card key to prize. LinkedHashMap keeps insertion order, so keys 0 to 2 hold the
     * smallest amount until the entries are shuffled.
     */
    Map cardPrizes = new LinkedHashMap<>();
    /**
     * Shuffled entries of cardPrizes; index i gives the prize painted on, and paid for,
     * scratchCards index i. It is null until setupBoard fills it.
     */
    public static List shuffledEntries;
    /**
     * Cards whose prize matched three reveals, filled by checkThreeOfAKind and used for the wiggle
     * and the coloured drawing.
     */
    public static ArrayList winningCards;
    /**
     * Prize of each card in the order its reveal callback fired.
     */
    ArrayList revealedValues = new ArrayList<>();
    /**
     * Tag of the card scratched most recently, which is also its id name (e.g. "sc_4"). The string
     * "null" means no card yet.
     */
    public static String highlightedViewName = "null";
    public static String pendingViewName = "null";
    /**
     * 0 until the round's first win, then 1. This keeps the payout from running twice.
     */
    int winStage = 0;
    Activity activity;
    ArrayList spareViews = new ArrayList<>();
    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds.
     */
    private long lastClickTime = 0;
    /**
     * The twelve card views in id order sc_1 to sc_12, filled by setupBoard.
     */
    ArrayList scratchCards = new ArrayList<>();
    public DelayedRunner gameHandler;
    /**
     * Wiggle animations started on a win, kept so cancelAnimations can stop them when the next
     * round starts.
     */
    ArrayList runningAnimations = new ArrayList<>();

    public ScratchBoard(Activity activity) {
        this.activity = activity;
    }

    /**
     * Deals a fresh round if at least one diamond is held, otherwise opens the diamond store. The
     * diamond is not taken here but on the first scratch.
     */
    private void startNewRound() {
        if (GamePreferences.getDiamonds() >= 1) {

            SoundManager.getInstance(activity).play(SoundManager.roundStartSound);
            winStage = 0;
            spareViews.clear();
            revealedValues = new ArrayList();
            // Stops the last round's wiggles before the list is replaced; otherwise those cards
            // would keep rotating untracked.
            cancelAnimations();
            runningAnimations = new ArrayList();
            pendingViewName = "null";
            highlightedViewName = "null";
            // These statics must already be non-null, which setupBoard ensures. Both get new lists
            // further down anyway.
            shuffledEntries.clear();
            winningCards.clear();
            cardPrizes.clear();
            prizePool.clear();
            selectedPrizes.clear();
            cardIndices.clear();
            // Play-again stays hidden until the next win fades it in.
            activity.findViewById(R.id.LlPlayAgainMain).setVisibility(View.INVISIBLE);
            UiScale.setEnabledRecursive(activity.findViewById(R.id.LlPlayMain), true);
            gameHandler = new DelayedRunner(activity, "GameHandler");
            for (int i = 0; i < 12; i++) {
                cardIndices.add(i);
            }
            refreshBalanceText();
            // Builds ten amounts: 10000, 15000 … 45000 here, then 50000 and 75000 in the next loop
            // (100000 fails the < bound).
            for (int i = 10000; i < 50000; i = i + 5000) {
                prizePool.add(i);
            }
            for (int i = 50000; i < 100000; i = i + 25000) {
                prizePool.add(i);
            }
            Log.d("TAG", "PerformClickOfPlay_Scratch: " + prizePool);
            // Tags are set to the same names as the view ids, which onScratchStarted relies on to
            // find the previous card by name.
            for (int i = 0; i < scratchCards.size(); i++) {
                ((ScratchImageView) scratchCards.get(i)).setTag("sc_" + (i + 1));
                ((ScratchImageView) scratchCards.get(i)).reset();
                ((ScratchImageView) scratchCards.get(i)).setRotation(0);
            }
            // four distinct prizes, each placed on three cards
            for (int i = 0; i < 4; i++) {
                Random rand = new Random();
                // Four draws from a pool of ten: the first index is 0 to 9, and after each removal
                // the range shrinks to 9, 8 and 7 values.
                int randomIndex = rand.nextInt(prizePool.size());

                for (int j = 0; j < 3; j++) {

                    // The same boxed Integer is added three times, so the three cards of one prize
                    // share one instance.
                    selectedPrizes.add(prizePool.get(randomIndex));

                }
                // An int argument removes by position, so an amount cannot be drawn twice and the
                // four prizes always differ.
                prizePool.remove(randomIndex);

            }

            // Example: draws of 30000, 10000, 75000 and 15000 sort to 10000 x3, 15000 x3, 30000 x3
            // and 75000 x3. Keys 0 to 2 then get 10000 and keys 9 to 11 get 75000.
            Collections.sort(selectedPrizes);
            for (int i = 0; i < selectedPrizes.size(); i++) {

                cardPrizes.put(cardIndices.get(i), selectedPrizes.get(i));

            }

            winningCards = new ArrayList();


            // Entries, not keys, are shuffled, so the list position alone decides which card shows
            // which prize.
            shuffledEntries = new LinkedList(cardPrizes.entrySet());
            Collections.shuffle(shuffledEntries);
            // Must come after the shuffle because it paints each card from shuffledEntries.
            layoutScratchCards();
            winStage = 0;
            chargedThisRound = false;
        } else {
            // With no diamond, the diamond store opens, flagged as coming from play.
            Intent intent = new Intent(activity, SuperMarket.class);
            intent.putExtra("storeType", SuperMarket.DIAMOND_STORE);
            intent.putExtra("FromPlaying", true);

            activity.startActivity(intent);
            activity.overridePendingTransition(AttrIds.slideInAnimId, 0);
        }
    }

    /**
     * Advances the play-a-mini-game quest and achievement by one. Each addLevelProgress call that
     * returns true adds its title and icon to the lists passed to RowAnimator, so those lists can
     * be empty.
     */
    private void showMiniGameChooser() {
        ArrayList<String> title = new ArrayList<>();
        ArrayList<Integer> icon = new ArrayList<>();
        if (GamePreferences.addLevelProgress(MiniGameType.q_PlayMiniGame.key, 1)) {
            title.add(MiniGameType.q_PlayMiniGame.getTitle(activity));
            icon.add(MiniGameType.q_PlayMiniGame.getIcon());
        }
        if (GamePreferences.addLevelProgress(Achievement.a_PlayMiniGame.key, 1)) {
            title.add(Achievement.a_PlayMiniGame.getTitle(activity));
            icon.add(Achievement.a_PlayMiniGame.getIcon());
        }

        new RowAnimator(activity, title, icon, null);

    }

    /**
     * Copies the stored chip and diamond balances into the lobby counters. It runs after each
     * balance change and when a CoinAnimator finishes.
     */
    private void refreshBalanceText() {
        ((TextView) activity.findViewById(R.id.chips_main_lobby)).setText(UiScale.formatAmount(GamePreferences.getChips(), false));
        ((TextView) activity.findViewById(R.id.diamond_main_lobby)).setText(UiScale.formatAmount(GamePreferences.getDiamonds(), false));

    }

    /**
     * Sizes the board and play-again controls, paints each card's hidden prize and installs each
     * card's reveal listener. It reads measured heights, which are 0 before layout, so it only
     * sizes correctly after a layout pass.
     */
    private void layoutScratchCards() {
        int viewHeight = Minigames.frameUnitHeight;
        // Example: a 900 px scratch_board_main with a 200 px frame unit leaves 700 px, so a 1000
        // px parent gives LlScrollMiddle 300 px.
        int remainingHeight = activity.findViewById(R.id.scratch_board_main).getHeight() - viewHeight;
        ((LinearLayout.LayoutParams) activity.findViewById(R.id.LlScrollMiddle).getLayoutParams()).height = activity.findViewById(R.id.parent_board_main).getHeight() - remainingHeight;
        // Needs exactly twelve cards, because the loop below reads all twelve slots.
        ScratchImageView[] scratchViews = (ScratchImageView[]) scratchCards.toArray(new ScratchImageView[12]);

        for (int i = 0; i < 12; i++) {
            LinearLayout.LayoutParams scratchParams = (LinearLayout.LayoutParams) scratchViews[i].getLayoutParams();
            scratchParams.height = Minigames.frameUnitHeight;
            scratchParams.width = Minigames.frameUnitWidth;
            scratchViews[i].resize(scratchParams.width, Minigames.frameUnitHeight);
        }

        int diamondPlayAgainSize = UiScale.scaledSize(42);
        LinearLayout.LayoutParams diamondPlayAgainParams = (LinearLayout.LayoutParams) activity.findViewById(R.id.play_again_diamond).getLayoutParams();
        diamondPlayAgainParams.height = diamondPlayAgainSize;
        // Keeps a 122:42 ratio: a scaled height of 84 gives a width of 244.
        diamondPlayAgainParams.width = (diamondPlayAgainSize * 122) / 42;
        ((TextView) activity.findViewById(R.id.play_again_for_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaledSize(18));
        ((TextView) activity.findViewById(R.id.play_again_for_text)).setTypeface(UiScale.mainTypeface);
        ((TextView) activity.findViewById(R.id.play_again_for_text)).setPadding(0, 0, 0, UiScale.scaledSize(2));

        int diamondIconSize = UiScale.scaledSize(20);
        LinearLayout.LayoutParams diamondIconParams = (LinearLayout.LayoutParams) activity.findViewById(R.id.lobby_diamond_icon).getLayoutParams();
        diamondIconParams.height = diamondIconSize;
        // Keeps a 23:20 ratio with a 3/20 left margin: a 40 px height gives width 46 and margin 6.
        diamondIconParams.width = (diamondIconSize * 23) / 20;
        diamondIconParams.leftMargin = (diamondIconSize * 3) / 20;

        int playAgainSize = UiScale.scaledSize(42);
        LinearLayout.LayoutParams playAgainParams = (LinearLayout.LayoutParams) activity.findViewById(R.id.play_again_with_text).getLayoutParams();
        playAgainParams.height = playAgainSize;
        playAgainParams.width = (playAgainSize * 122) / 42;
        // An 84 px height gives a 20 px top margin.
        playAgainParams.topMargin = (playAgainSize * 10) / 42;
        ((TextViewOutline) activity.findViewById(R.id.play_again_with_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaledSize(18));
        ((TextViewOutline) activity.findViewById(R.id.play_again_with_text)).setTypeface(UiScale.mainTypeface);
        ((TextViewOutline) activity.findViewById(R.id.play_again_with_text)).setPadding(0, 0, 0, UiScale.scaledSize(2));
        ((TextViewOutline) activity.findViewById(R.id.play_again_with_text)).setOutlineSize(UiScale.scaledSize(2));
        activity.findViewById(R.id.play_again_diamond).setOnClickListener(this);
        // Both views route here, but onClick acts only on play_again_diamond. A click on this
        // container still restarts the 700 ms debounce window.
        activity.findViewById(R.id.LlPlayAgainMain).setOnClickListener(this);
        // Every card gets its grey prize image before any scratching. Only winning cards later get
        // the coloured version.
        drawDisabledPrizes(shuffledEntries);
        for (int i = 0; i < scratchCards.size(); i++) {
            // finalI indexes both scratchCards and shuffledEntries, which ties each listener to
            // its own card's prize.
            int finalI = i;

            ((ScratchImageView) scratchCards.get(i)).setRevealListener(new ScratchImageView.ClickCallback() {
                @Override
                public void onRevealed(ScratchImageView ivScratch) {

                    // The prize is looked up by list position, not by the view, because position
                    // is what links a card to its entry.
                    revealedValues.add(((Map.Entry) shuffledEntries.get(finalI)).getValue());
                    if (checkThreeOfAKind()) {
                        // Only the first three-of-a-kind pays. Any later match finds winStage at 1
                        // and skips the payout.
                        if (winStage == 0) {
                            winStage++;
                            drawEnabledPrizes(winningCards, (Integer) ((Map.Entry) shuffledEntries.get(finalI)).getValue());
                            startRotationAnimations(winningCards);
                            // Opens every remaining card once the round is decided.
                            refreshScratchCards();
                            if (winStage == 1) {

                                Log.d("TAG", "onRevealPercentChangedListener: " + GamePreferences.getChips() + " " + ((Map.Entry) shuffledEntries.get(finalI)).getValue());
                                // Chips are credited before any animation starts. The counter text
                                // catches up in the CoinAnimator callback.
                                GamePreferences.setChips(GamePreferences.getChips() + (Integer) ((Map.Entry) shuffledEntries.get(finalI)).getValue());
                                showEarnCoinsMiniGame((Integer) ((Map.Entry) shuffledEntries.get(finalI)).getValue());

                                ((ImageView) activity.findViewById(R.id.effectOne)).setEnabled(false);
                                // effectOne was just disabled and stays so until the delayed task
                                // below enables it again.
                                animateCoinsToCounter(DrawableIds.coinIcon, (Integer) ((Map.Entry) shuffledEntries.get(finalI)).getValue());
                                CoinAnimator coinAnimator = new CoinAnimator(activity);
                                coinAnimator.animate(activity.findViewById(R.id.chips_main_lobby), (FrameLayout) activity.findViewById(R.id.LlPlayAreaMain), (Integer) ((Map.Entry) shuffledEntries.get(finalI)).getValue(), new BaseAction() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        refreshBalanceText();
                                    }
                                });
                                // After 1800 ms the play-again row fades in over 60 ms and
                                // effectOne is enabled again. gameHandler is recreated each round.
                                if (gameHandler != null) {
                                    gameHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            ObjectAnimator buttonFadeAnimator = ObjectAnimator.ofFloat(activity.findViewById(R.id.LlPlayAgainMain), "alpha", 0.0f, 1.0f);

                                            buttonFadeAnimator.setDuration(60);
                                            buttonFadeAnimator.start();

                                            activity.findViewById(R.id.LlPlayAgainMain).setVisibility(View.VISIBLE);
                                            ((ImageView) activity.findViewById(R.id.effectOne)).setEnabled(true);

                                        }
                                    }, 1800);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScratchStarted(ScratchImageView ivScratch) {
                    Log.d("TAG", "onRevealPercentChangedListener: 1 " + highlightedViewName);

                    // Finds the previously scratched card by its tag name. If it is a different
                    // card, it is revealed in full, so only one card stays half-scratched at a
                    // time.
                    if (activity.findViewById(activity.getResources().getIdentifier(highlightedViewName, "id", activity.getPackageName())) != null) {
                        if (activity.findViewById(activity.getResources().getIdentifier(highlightedViewName, "id", activity.getPackageName())) != scratchCards.get(finalI)) {
                            ((ScratchImageView) activity.findViewById(activity.getResources().getIdentifier(highlightedViewName, "id", activity.getPackageName()))).reveal();
                        }
                    }
                    // Marks this card as the one now being scratched.
                    highlightedViewName = (String) ivScratch.getTag();
                }

                @Override
                public void onScratchStopped(ScratchImageView ivScratch) {

                }

                @Override
                public void onRevealPercentChanged(ScratchImageView ivScratch, float percent) {

                    // Once 70% is scratched off, the card is revealed in full.
                    if (percent >= 0.7) {


                        ((ScratchImageView) (scratchCards.get(finalI))).reveal();


                    }
                    // the first scratch of a round costs one diamond
                    if (!chargedThisRound) {
                        chargedThisRound = true;
                        // This runs at most once per round; chargedThisRound is cleared only by
                        // startNewRound and setupBoard. The -1 shown beside the diamond counter is
                        // the diamond spent.
                        GamePreferences.setDiamonds(GamePreferences.getDiamonds() - 1);
                        CoinAnimator coinAnimator = new CoinAnimator(activity);
                        coinAnimator.animate(activity.findViewById(R.id.diamond_main_lobby), (FrameLayout) activity.findViewById(R.id.LlPlayAreaMain), -1, new BaseAction() {
                            @Override
                            public void run() {
                                super.run();
                                refreshBalanceText();
                            }
                        });
                        // Playing counts toward the mini-game quest and achievement once per
                        // round, at the same moment the diamond is charged.
                        showMiniGameChooser();
                    }
                }
            });
        }
    }

    /**
     * Returns true once any revealed value appears three or more times, and also appends every
     * card holding that value to winningCards. frequency compares with equals, while the card
     * match below compares identity.
     */
    private boolean checkThreeOfAKind() {
        Log.d("TAG", "onRevealPercentChangedListener: 2 " + revealedValues.toString());
        for (int i = 0; i < revealedValues.size(); i++) {
            if (Collections.frequency(revealedValues, revealedValues.get(i)) >= 3) {


                // cards of one prize share a single Integer instance, so identity matches them
                for (int j = 0; j < shuffledEntries.size(); j++)
                    if (revealedValues.get(i) == ((Map.Entry) shuffledEntries.get(j)).getValue()) {
                        // j indexes scratchCards because position j of shuffledEntries is card j.
                        winningCards.add((ScratchImageView) scratchCards.get(j));
                    }
                return true;
            }
        }
        // No value has been revealed three times yet.
        return false;
    }

    /**
     * Reveals every card, used after a win to show the rest of the board.
     */
    private void refreshScratchCards() {
        for (int i = 0; i < scratchCards.size(); i++) {
            ((ScratchImageView) scratchCards.get(i)).reveal();
        }
    }

    /**
     * Starts a looping wiggle on each winning card and records it in runningAnimations. The loop
     * stops only when its set is cancelled.
     */
    private void startRotationAnimations(ArrayList winningCards) {


        for (int i = 0; i < winningCards.size(); i++) {
            int finalI = i;
            // Rotates from 3 to -3 and back to 3 degrees over 700 ms at linear speed.
            ObjectAnimator x = ObjectAnimator.ofFloat((View) (winningCards.get(i)), View.ROTATION, new float[]{3, -3, 3});
            AnimatorSet rotationAnimator = new AnimatorSet();

            rotationAnimator.playTogether(x);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setDuration(700);
            rotationAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Reset on every start, including the restarts from onAnimationEnd.
                    cancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Android calls onAnimationEnd after a cancel as well, so this flag is what
                    // tells a cancel from a normal finish.
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // keep wiggling until cancelled
                    if (!cancelled) {

                        // Restarting from the end callback makes the loop endless; after a cancel
                        // the card is turned back upright instead.
                        animation.start();
                    } else {

                        ((ScratchImageView) (winningCards.get(finalI))).setRotation(0);
                    }
                }
            });


            rotationAnimator.start();
            runningAnimations.add(rotationAnimator);

        }

    }

    /**
     * Adds the won amount to the earn-coins quest. A true result from addLevelProgress adds its
     * title and icon to the lists passed to RowAnimator.
     */
    private void showEarnCoinsMiniGame(int prize) {
        ArrayList<String> title = new ArrayList<>();
        ArrayList<Integer> icon = new ArrayList<>();
        if (GamePreferences.addLevelProgress(MiniGameType.q_Earn15TCoinMiniGame.key, prize)) {
            title.add(MiniGameType.q_Earn15TCoinMiniGame.getTitle(activity));
            icon.add(MiniGameType.q_Earn15TCoinMiniGame.getIcon());

        }
        new RowAnimator(activity, title, icon, null);
    }

    /**
     * Flies ten copies of the iconId image from near the screen centre to the jackpot counter,
     * then removes them.
     */
    void animateCoinsToCounter(int iconId, int coinValue) {

        SoundManager.getInstance(this.activity).play(SoundManager.coinSound);
        int[] counterPosition = new int[2];
        // The counter's window coordinates become the end point of each coin's path.
        this.activity.findViewById(R.id.jackpot_counter).getLocationInWindow(counterPosition);
        int cloneCoins = 10;

        for (int i = 0; i < cloneCoins; i++) {
            // Offsets run from -15 to 14 across and -5 to 4 down before scaling, so the coins
            // start in a small scatter.
            int randomX = new Random().nextInt(30) - 15;
            int randomY = new Random().nextInt(10) - 5;
            int coinSize = 23;
            ImageView coinView = new ImageView(this.activity);
            FrameLayout.LayoutParams coinViewParam = new FrameLayout.LayoutParams(UiScale.scaledSize(coinSize), UiScale.scaledSize(coinSize));
            coinView.setImageResource(iconId);
            int coinPositionX = (GamePreferences.getGameWidthLandscape() / 2) + UiScale.scaledSize(randomX);
            int coinPositionY = (GamePreferences.getGameHeightLandscape() / 2) + UiScale.scaledSize(randomY);
            coinView.setX((float) coinPositionX);
            coinView.setY((float) coinPositionY);
            ((FrameLayout) this.activity.findViewById(R.id.LlPlayAreaMain)).addView(coinView, coinViewParam);
            AnimatorSet animatorSet = new AnimatorSet();
            Path path = new Path();
            path.moveTo((float) coinPositionX, (float) (UiScale.scaledSize(30) + coinPositionY));
            // Starts 30 scaled units below the spawn point and bends toward the left edge at
            // mid-height before ending on the counter.
            path.cubicTo((float) coinPositionX, (float) (coinPositionY + UiScale.scaledSize(30)), 0.0f, GamePreferences.getGameHeightLandscape() / 2, (float) counterPosition[0], (float) counterPosition[1]);
            path.setFillType(Path.FillType.EVEN_ODD);
            // Runs three steps in order: drop via translationY, follow the path for 1000 ms, then
            // fade to transparent.
            animatorSet.playSequentially(new Animator[]{ObjectAnimator.ofFloat(coinView, "translationY", new float[]{(float) (coinPositionY + UiScale.scaledSize(30))}), ObjectAnimator.ofFloat(coinView, View.X, View.Y, path).setDuration(1000), ObjectAnimator.ofFloat(coinView, "alpha", new float[]{0.0f})});
            animatorSet.setInterpolator(new EaseInterpolator());
            // Each coin starts 50 ms after the one before, so the tenth starts at 450 ms.
            animatorSet.setStartDelay((long) (i * 50));
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationCancel(Animator animation) {
                }

                // Each coin removes itself from LlPlayAreaMain when its set ends, so repeated wins
                // do not pile up views.
                public void onAnimationEnd(Animator animation) {
                    try {
                        coinView.setVisibility(View.GONE);
                        ((FrameLayout) activity.findViewById(R.id.LlPlayAreaMain)).removeView(coinView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Paints the coloured coin with the amount on each view in the given list. The parameters
     * shadow the fields of the same names: here scratchCards is the winning cards and cardPrizes
     * is the one amount won.
     */
    public void drawEnabledPrizes(ArrayList scratchCards, int cardPrizes) {
        for (int i = 0; i < scratchCards.size(); i++) {
            int[] textLocation = new int[2];
            // Decoded resource bitmaps are immutable, so the coin is copied onto a new bitmap that
            // a Canvas can draw on.
            Bitmap staticCoinDrawable = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("sc_iv_enable_coin", "drawable", activity.getPackageName()));
            Bitmap bitmapObject = Bitmap.createBitmap(
                    staticCoinDrawable.getWidth(),
                    staticCoinDrawable.getHeight(),
                    staticCoinDrawable.getConfig()
            );
            Canvas canvasObject = new Canvas(bitmapObject);
            canvasObject.drawBitmap(staticCoinDrawable, new Matrix(), null);


            Paint staticTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            staticTextPaint.setStyle(Paint.Style.FILL);
            staticTextPaint.setColor(Color.WHITE);
            // Example: a display density of 2.0 gives 50 px text.
            int scaledTextSize = (int) (25 * activity.getResources().getDisplayMetrics().density);
            staticTextPaint.setTextSize(scaledTextSize);
            staticTextPaint.setTextAlign(Paint.Align.CENTER);
            staticTextPaint.setTypeface(UiScale.mainTypeface);
            staticTextPaint.setAntiAlias(true);


            Paint staticTextStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            staticTextStrokePaint.setTextSize(scaledTextSize);
            staticTextStrokePaint.setTextAlign(Paint.Align.CENTER);
            staticTextStrokePaint.setTypeface(UiScale.mainTypeface);
            staticTextStrokePaint.setAntiAlias(true);
            staticTextStrokePaint.setStyle(Paint.Style.STROKE);
            staticTextStrokePaint.setStrokeWidth(2.0f);
            staticTextStrokePaint.setColor(activity.getResources().getColor(ViewIds.coinTextStrokeColor));


            int coinHeight = staticCoinDrawable.getHeight();
            // The halving is integer division and comes first: a 101 px wide coin gives 50 * 1.2 =
            // 60, right of centre.
            textLocation[0] = (int) (((staticCoinDrawable.getWidth() / 2)) * 1.2f);
            textLocation[1] = staticCoinDrawable.getHeight();
            // A 100 px tall coin puts the text baseline at 50 * 1.21 = 60.5.
            float centeredTextY = (coinHeight / 2) * 1.21f;
            if (cardPrizes != 0) {
                // The stroke is drawn first and the fill second, so the white fill sits on top of
                // the outline. A zero amount leaves the coin blank.
                canvasObject.drawText(UiScale.formatAmount(cardPrizes, true), textLocation[0], centeredTextY, staticTextStrokePaint);

                canvasObject.drawText(UiScale.formatAmount(cardPrizes, true), textLocation[0], centeredTextY, staticTextPaint);
            }

            ((ScratchImageView) scratchCards.get(i)).setImageBitmap(bitmapObject);
        }
    }


    /**
     * Paints the grey coin and its prize on each card at round start. Entry i goes on field
     * scratchCards i, the pairing the reveal listeners depend on.
     */
    public void drawDisabledPrizes(List shuffledEntries) {
        for (int i = 0; i < shuffledEntries.size(); i++) {
            int cardPrizes = (int) ((Map.Entry) shuffledEntries.get(i)).getValue();
            int[] textLocation = new int[2];
            Bitmap staticCoinDrawable = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("sc_iv_disable_coin", "drawable", activity.getPackageName()));
            Bitmap bitmapObject = Bitmap.createBitmap(
                    staticCoinDrawable.getWidth(),
                    staticCoinDrawable.getHeight(),
                    staticCoinDrawable.getConfig()
            );
            Canvas canvasObject = new Canvas(bitmapObject);
            canvasObject.drawBitmap(staticCoinDrawable, new Matrix(), null);


            Paint staticTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            staticTextPaint.setStyle(Paint.Style.FILL);
            staticTextPaint.setColor(Color.WHITE);
            int scaledTextSize = (int) (25 * activity.getResources().getDisplayMetrics().density);
            staticTextPaint.setTextSize(scaledTextSize);
            staticTextPaint.setTextAlign(Paint.Align.CENTER);
            staticTextPaint.setTypeface(UiScale.mainTypeface);
            staticTextPaint.setAntiAlias(true);


            Paint staticTextStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            staticTextStrokePaint.setTextSize(scaledTextSize);
            staticTextStrokePaint.setTextAlign(Paint.Align.CENTER);
            staticTextStrokePaint.setTypeface(UiScale.mainTypeface);
            staticTextStrokePaint.setAntiAlias(true);
            staticTextStrokePaint.setStyle(Paint.Style.STROKE);
            staticTextStrokePaint.setStrokeWidth(2.0f);
            staticTextStrokePaint.setColor(activity.getResources().getColor(ViewIds.coinTextStrokeColor));


            int coinHeight = staticCoinDrawable.getHeight();
            textLocation[0] = (int) (((staticCoinDrawable.getWidth() / 2)) * 1.2f);
            textLocation[1] = staticCoinDrawable.getHeight();
            float centeredTextY = (coinHeight / 2) * 1.21f;
            if (cardPrizes != 0) {

                canvasObject.drawText(UiScale.formatAmount(cardPrizes, true), textLocation[0], centeredTextY, staticTextStrokePaint);

                canvasObject.drawText(UiScale.formatAmount(cardPrizes, true), textLocation[0], centeredTextY, staticTextPaint);
            }

            ((ScratchImageView) scratchCards.get(i)).setImageBitmap(bitmapObject);
        }
    }

    /**
     * A click counts only if at least 700 ms have passed since the last accepted one. Example:
     * with the last click at 10000 ms, a click at 10500 is dropped and one at 10700 is accepted.
     */
    @Override
    public void onClick(View v) {

        long elapsedRealtime = SystemClock.elapsedRealtime();
        long j = this.lastClickTime;

        // ignore clicks within 700 ms of the previous one
        if (700 + j > elapsedRealtime) {

            return;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();

        // Only the diamond button starts a round; other registered views stop here after updating
        // lastClickTime.
        if (v == activity.findViewById(R.id.play_again_diamond)) {
            startNewRound();
        }
    }

    /**
     * Finds the twelve card views by id name sc_1 to sc_12 and deals the first round, without the
     * diamond check or start sound. Must run after layout, since layoutScratchCards reads view
     * heights.
     */
    public void setupBoard() {
        scratchCards = new ArrayList();
        for (int i = 0; i < 12; i++) {

            // Each id name must match a view, or the null entry fails at reset below.
            scratchCards.add((ScratchImageView) activity.findViewById(activity.getResources().getIdentifier("sc_" + (i + 1), "id", activity.getPackageName())));

            ((ScratchImageView) scratchCards.get(i)).reset();
            ((ScratchImageView) scratchCards.get(i)).setTag("sc_" + (i + 1));
            ((ScratchImageView) scratchCards.get(i)).setRotation(0);
        }
        winStage = 0;
        // The statics are shared, so this drops whatever an earlier board left in them before new
        // lists are built below.
        shuffledEntries = null;
        winningCards = null;
        revealedValues = new ArrayList();
        pendingViewName = "null";
        highlightedViewName = "null";
        prizePool = new ArrayList();
        selectedPrizes = new ArrayList();
        cardIndices = new ArrayList();
        cardPrizes = new LinkedHashMap();
        runningAnimations = new ArrayList();
        winStage = 0;
        spareViews = new ArrayList();
        this.lastClickTime = 0;
        // The first scratch of this new round will charge a diamond.
        chargedThisRound = false;

        cardPrizes.clear();
        prizePool.clear();
        selectedPrizes.clear();
        cardIndices.clear();
        activity.findViewById(R.id.LlPlayAgainMain).setVisibility(View.INVISIBLE);
        UiScale.setEnabledRecursive(activity.findViewById(R.id.LlPlayMain), true);
        gameHandler = new DelayedRunner(activity, "GameHandler");
        for (int i = 0; i < 12; i++) {
            cardIndices.add(i);
        }
        for (int i = 10000; i < 50000; i = i + 5000) {
            prizePool.add(i);
        }
        for (int i = 50000; i < 100000; i = i + 25000) {
            prizePool.add(i);
        }

        // The same draw as in startNewRound: four different amounts, three copies of each.
        for (int i = 0; i < 4; i++) {
            Random rand = new Random();
            int randomIndex = rand.nextInt(prizePool.size());

            for (int j = 0; j < 3; j++) {

                selectedPrizes.add(prizePool.get(randomIndex));

            }
            prizePool.remove(randomIndex);

        }

        Collections.sort(selectedPrizes);
        for (int i = 0; i < selectedPrizes.size(); i++) {

            cardPrizes.put(cardIndices.get(i), selectedPrizes.get(i));

        }
        winningCards = new ArrayList();

        shuffledEntries = new LinkedList(cardPrizes.entrySet());
        Collections.shuffle(shuffledEntries);
        // Prizes must be dealt before this call, because it paints them.
        layoutScratchCards();
        refreshBalanceText();
    }


    /**
     * Stops every tracked wiggle, which turns each card back upright through its cancel handling,
     * then starts an empty list.
     */
    public void cancelAnimations() {
        if (runningAnimations.size() > 0) {
            for (int key = 0; key < runningAnimations.size(); key++) {
                ((AnimatorSet) runningAnimations.get(key)).cancel();
            }
        }
        runningAnimations = new ArrayList();

    }


}
