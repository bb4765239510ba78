package com.dorlario.courtpiece;

import Popups.MessagePopup;
import Popups.RateAppPopup;
import Popups.CardPopup;
import Popups.TimedRewardDialog;
import Popups.SettingsDialog;
import Popups.ResultDialog2;
import Popups.TrumpSuitDialog;

import anim.ScaleInterpolator;

import app.save.GameStateSerializer;

import ai.ThrowCardChooser;

import app.cards.BaseAction;
import app.cards.HistoryCenterCards;
import app.cards.PlayerSeat;
import app.cards.PlayingCardView;
import app.cards.SoundManager;
import app.cards.UiScale;

import timing.DelayedRunner;

import app.res.DrawableIds;
import app.res.ViewIds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import utility.TextViewOutline;

public class Playing extends Activity implements View.OnClickListener {
    public static int cardWidth;

    public static int cardHeight2;
    public final String cardLayout;
    int[] avatarRes;

    Button actionButton;
    public static HashMap<Integer, PlayerSeat> players;

    ImageView highlightView;
    public ArrayList<HistoryCenterCards> trickHistory;
    private ImageView backgroundImage;

    boolean canPlay = true;
    public long startTime = 0;

    public int dealer;
    public int bidValue;
    ArrayList<PlayingCardView> pendingCards;
    public int pendingPoints;
    public int cardsPlayed;
    public int roundNumber;
    public int lastLeader;
    public Map<Integer, PlayingCardView> cardViews;

    private float cardRatio;

    Popups.ExitDialog exitPopup;

    ResultDialog2 biddingPopup;

    public ArrayList<PlayingCardView> trickCards;
    ThrowCardChooser cardPicker;
    int[] bonusBids;
    MessagePopup confirmDialog;
    GameStateSerializer adController;
    DelayedRunner uiHandler;
    public boolean gameOver3;
    SettingsDialog exitDialog;
    CardPopup historyPopup;
    RateAppPopup accountPopup;
    public int gameMode;
    TimedRewardDialog scorePopup;
    TrumpSuitDialog fourthSlot;

    /**
     * Orders by suit first, then by rank, both ascending; cards equal in both compare as 0.
     */
    public class CardComparator implements Comparator<PlayingCardView> {
        @Override
        public int compare(PlayingCardView a, PlayingCardView b) {
            if (a.getSuitInt() > b.getSuitInt()) return 1;
            if (a.getSuitInt() < b.getSuitInt()) return -1;
            if (a.getRank() > b.getRank()) return 1;
            if (a.getRank() < b.getRank()) return -1;
            return 0;
        }
    }

    final void showRoundResult(boolean playerTeamWon, final BaseAction onFinished) {
        // Seats 0 and 2 form the player's team and seats 1 and 3 the opponents; each total is
        // compared against 13 hands.
        boolean opponentWonAll = players.get(1).getHands() + players.get(3).getHands() >= 13;
        boolean teamWonAll = players.get(0).getHands() + players.get(2).getHands() >= 13;
        if (playerTeamWon) {
            // The court image is chosen when the opposing side, not the winning side, holds 13 or
            // more hands.
            if (opponentWonAll) {
                ((ImageView) findViewById(ViewIds.resultImage)).setImageResource(DrawableIds.resultCourt);
            } else {
                ((ImageView) findViewById(ViewIds.resultImage)).setImageResource(DrawableIds.resultWin);
            }
            ((TextView) findViewById(ViewIds.resultTopText)).setText("Your team acquired total " + (players.get(0).getHands() + players.get(2).getHands()) + " hands");
            ((TextView) findViewById(ViewIds.resultBottomText)).setText("opponent team acquired total " + (players.get(1).getHands() + players.get(3).getHands()) + " hands");
        } else {
            if (teamWonAll) {
                ((ImageView) findViewById(ViewIds.resultImage)).setImageResource(DrawableIds.resultCourt);
            } else {
                ((ImageView) findViewById(ViewIds.resultImage)).setImageResource(DrawableIds.resultLose);
            }
            ((TextView) findViewById(ViewIds.resultTopText)).setText("opponent team acquired total " + (players.get(1).getHands() + players.get(3).getHands()) + " hands");
            ((TextView) findViewById(ViewIds.resultBottomText)).setText("your team acquired total " + (players.get(0).getHands() + players.get(2).getHands()) + " hands");
        }
        hideBottomPanel();
        findViewById(ViewIds.resultOverlay).bringToFront();
        // The result widgets stay hidden while the frames grow for 1000 ms; they appear at the
        // end, stay 2500 ms, then hide before the 400 ms shrink back.
        findViewById(ViewIds.resultPanel).setVisibility(View.INVISIBLE);
        findViewById(ViewIds.resultTopText).setVisibility(View.INVISIBLE);
        findViewById(ViewIds.resultBottomText).setVisibility(View.INVISIBLE);
        findViewById(ViewIds.resultImage).setVisibility(View.INVISIBLE);

        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(findViewById(ViewIds.scoreFrame), View.SCALE_X, 1.5f);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(findViewById(ViewIds.scoreFrame), View.SCALE_Y, 1.5f);

        ObjectAnimator animScaleBattleFrameX = ObjectAnimator.ofFloat(findViewById(ViewIds.battleFrame), View.SCALE_X, 1.5f);
        ObjectAnimator animScaleBattleFrameY = ObjectAnimator.ofFloat(findViewById(ViewIds.battleFrame), View.SCALE_Y, 1.5f);

        AnimatorSet scaleSetAnimator = new AnimatorSet();
        scaleSetAnimator.playTogether(animScaleX, animScaleY, animScaleBattleFrameX, animScaleBattleFrameY);
        scaleSetAnimator.setInterpolator(new LinearInterpolator());
        scaleSetAnimator.setDuration(1000);
        
        scaleSetAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(ViewIds.resultPanel).setVisibility(View.VISIBLE);
                findViewById(ViewIds.resultTopText).setVisibility(View.VISIBLE);
                findViewById(ViewIds.resultBottomText).setVisibility(View.VISIBLE);
                findViewById(ViewIds.resultImage).setVisibility(View.VISIBLE);
                // If uiHandler is null, the results stay shown, the frames stay at 1.5x and
                // onFinished is never called.
                if (uiHandler != null) {
                    uiHandler.runDelayed(new Runnable() {
                        public void run() {
                            findViewById(ViewIds.resultPanel).setVisibility(View.INVISIBLE);
                            findViewById(ViewIds.resultTopText).setVisibility(View.INVISIBLE);
                            findViewById(ViewIds.resultBottomText).setVisibility(View.INVISIBLE);
                            findViewById(ViewIds.resultImage).setVisibility(View.INVISIBLE);
                            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(findViewById(ViewIds.scoreFrame), View.SCALE_X, 1f);
                            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(findViewById(ViewIds.scoreFrame), View.SCALE_Y, 1f);

                            ObjectAnimator animScaleBattleFrameX = ObjectAnimator.ofFloat(findViewById(ViewIds.battleFrame), View.SCALE_X, 1f);
                            ObjectAnimator animScaleBattleFrameY = ObjectAnimator.ofFloat(findViewById(ViewIds.battleFrame), View.SCALE_Y, 1f);

                            AnimatorSet scaleSetAnimator = new AnimatorSet();
                            scaleSetAnimator.playTogether(animScaleX, animScaleY, animScaleBattleFrameX, animScaleBattleFrameY);
                            scaleSetAnimator.setInterpolator(new LinearInterpolator());
                            scaleSetAnimator.setDuration(400);

                            scaleSetAnimator.addListener(new AnimatorListenerAdapter() {
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Pins the final scale at exactly 1 so later layouts do not
                                    // inherit a fractional end value.
                                    findViewById(ViewIds.scoreFrame).setScaleX(1f);
                                    findViewById(ViewIds.scoreFrame).setScaleY(1f);

                                    findViewById(ViewIds.battleFrame).setScaleX(1f);
                                    findViewById(ViewIds.battleFrame).setScaleY(1f);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            hideLeftPanel();
                                            hideRightPanel();
                                        }
                                    }, 300);
                                    // Each bringToFront puts its view above the ones before it, so
                                    // menuLayer ends up on top and tableLayer lowest of these
                                    // five.
                                    findViewById(ViewIds.tableLayer).bringToFront();
                                    findViewById(ViewIds.resultOverlay).bringToFront();
                                    findViewById(ViewIds.cardLayer).bringToFront();
                                    findViewById(ViewIds.headerLayer).bringToFront();
                                    findViewById(ViewIds.menuLayer).bringToFront();
                                    // onFinished runs only after the layers are restacked; the 300
                                    // ms side-panel hide may still be pending when it does.
                                    if (onFinished != null) {
                                        onFinished.onFinish();
                                    }
                                }
                            });
                            scaleSetAnimator.start();
                        }
                    }, 2500);
                }
            }
        });

        scaleSetAnimator.start();

    }

    final void finishRound() {
        // resetTable runs only after the reward dialog reports it has finished.
        showRewardDialog(new BaseAction() {
            public void onFinish() {
                super.onFinish();
                resetTable();
            }
        });
    }

    final void flipCard(final int cardIndex, final BaseAction onFinished) {
        AnimatorSet animScaleSet = new AnimatorSet();
        animScaleSet.setDuration(200);
        animScaleSet.setStartDelay(100);
        animScaleSet.playTogether(ObjectAnimator.ofFloat(cardViews.get(cardIndex), View.ROTATION_X, 0f),
                ObjectAnimator.ofFloat(cardViews.get(cardIndex), View.SCALE_X, 1.2f),
                ObjectAnimator.ofFloat(cardViews.get(cardIndex), View.SCALE_Y, 1.2f));
        animScaleSet.setInterpolator(new ScaleInterpolator());
        animScaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onFinished != null) {
                    onFinished.onFinish();
                }
            }
        });
        // The highlight fires at 100 ms to match the animation's start delay; if uiHandler is null
        // the card flips without it.
        if (uiHandler != null) {
            uiHandler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    cardViews.get(cardIndex).highlight();
                }
            }, 100);
        }
        // Raised before animating so the card grows to 1.2x above its neighbours.
        cardViews.get(cardIndex).bringToFront();
        animScaleSet.start();
    }

    private void resetPlayerHand(int playerIndex) {
        players.get(playerIndex).getIndicator().reset();
    }

    private void cacheBackground() {
        backgroundImage = createTurnIndicator();

    }

    private void hideActionButton() {
        // Returns early so a repeat call does not replay the shrink on a hidden button.
        if (actionButton.getVisibility() == View.GONE) {
            return;
        }
        // Disabled while shrinking so a tap cannot land mid-animation; re-enabled once it is GONE.
        actionButton.setEnabled(false);
        actionButton.setScaleX(1);
        actionButton.setScaleY(1);
        AnimatorSet animScaleSet = new AnimatorSet();
        animScaleSet.playTogether(ObjectAnimator.ofFloat(actionButton, View.SCALE_X, 1, 1.2f, 0),
                ObjectAnimator.ofFloat(actionButton, View.SCALE_Y, 1, 1.2f, 0));
        animScaleSet.setInterpolator(new LinearInterpolator());
        animScaleSet.setDuration(300);
        animScaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                actionButton.setVisibility(View.GONE);
                actionButton.setEnabled(true);

            }
        });
        animScaleSet.start();

    }

    final void collectTrick(boolean collectFaceDown, ArrayList<PlayingCardView> cards, ArrayList<Integer> trickIndexes) {
        // A trick is animated only when both lists are non-empty; otherwise the badge is refreshed
        // and the overlay hidden at once.
        if (cards.size() > 0 && trickIndexes.size() > 0) {
            if (uiHandler != null) {
                // With a null uiHandler neither branch runs and the overlay stays as it was.
                uiHandler.post(new CollectTrickTask(cards, trickIndexes, collectFaceDown));
            }
        } else {
            updateBadge();
            findViewById(ViewIds.collectOverlay).setVisibility(View.INVISIBLE);
        }
    }

    private void showActionButton() {
        if (actionButton.getVisibility() == View.VISIBLE) {
            return;
        }
        actionButton.setEnabled(false);
        // Scale is set to 0 before the button becomes visible so it never flashes at full size
        // before the pop-in.
        actionButton.setScaleX(0);
        actionButton.setScaleY(0);
        actionButton.setVisibility(View.VISIBLE);
        AnimatorSet animScaleSet = new AnimatorSet();
        animScaleSet.playTogether(ObjectAnimator.ofFloat(actionButton, View.SCALE_X, 0, 1.2f, 1),
                ObjectAnimator.ofFloat(actionButton, View.SCALE_Y, 0, 1.2f, 1));
        animScaleSet.setInterpolator(new LinearInterpolator());
        animScaleSet.setDuration(300);
        animScaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Taps are accepted only after the 0 to 1.2 to 1 pop finishes.
                actionButton.setEnabled(true);

            }
        });
        animScaleSet.start();
    }

    void animateDealCards(int playerIndex, int cardCount) {
        int[] targetPosition = new int[2];
        // Seats 1 and 3 share one target and seats 0 and 2 share another, so partners' cards fly
        // to the same spot.
        if (playerIndex == 1 || playerIndex == 3) {
            findViewById(ViewIds.opponentDealTarget).getLocationInWindow(targetPosition);
        } else {
            findViewById(ViewIds.teamDealTarget).getLocationInWindow(targetPosition);
        }
        // The sound plays once per call, not once per card.
        SoundManager.getInstance(this).play(SoundManager.cardSound);
        for (int i = 0; i < cardCount; i++) {
            ImageView cardBack = createCenterCardView();
            // The offsets are fractions of the card size; with cardHeight2 = 200 the card lands 40
            // px left of the target.
            ObjectAnimator centerXAnim = ObjectAnimator.ofFloat(cardBack, View.X, targetPosition[0] - (cardHeight2 * 0.2f));
            ObjectAnimator centerYAnim = ObjectAnimator.ofFloat(cardBack, View.Y, targetPosition[1] - (cardWidth * 0.2f));
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardBack, View.SCALE_X, 0.6f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardBack, View.SCALE_Y, 0.6f);
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(cardBack, View.ROTATION, 0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(centerXAnim, centerYAnim, scaleXAnim, scaleYAnim, rotationAnim);
            animatorSet.setDuration(250);
            // Cards start 30 ms apart, so with cardCount 5 the last starts at 120 ms and lands at
            // 370 ms.
            animatorSet.setStartDelay(i * 30);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            // The listener receives the card's index and the total count, so it can tell which
            // card is the last.
            animatorSet.addListener(new RoundScoreListener(cardBack, i, cardCount, playerIndex));
            animatorSet.start();
        }
    }

    void animateTrickWinner(int winnerIndex, boolean isSpecial, final int cardIndex, boolean updateAtEnd) {
        int[] winnerPosition = new int[2];
        // A winnerIndex outside 0 to 3 leaves the target at (0, 0) in window coordinates.
        if (winnerIndex == 1) {
            findViewById(ViewIds.seat1Target).getLocationInWindow(winnerPosition);
        } else if (winnerIndex == 3) {
            findViewById(ViewIds.seat3Target).getLocationInWindow(winnerPosition);
        } else if (winnerIndex == 0) {
            findViewById(ViewIds.seat0Target).getLocationInWindow(winnerPosition);
        } else if (winnerIndex == 2) {
            findViewById(ViewIds.seat2Target).getLocationInWindow(winnerPosition);
        }
        // The highlight view is created once and reused for every trick.
        if (highlightView == null)
            highlightView = createDeckView();

        int[] deckPosition = new int[2];
        // The location is read before the move starts, so the listener receives the position the
        // view had beforehand.
        highlightView.getLocationInWindow(deckPosition);
        highlightView.setVisibility(View.VISIBLE);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(highlightView, View.X, winnerPosition[0]);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(highlightView, View.Y, winnerPosition[1]);
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(highlightView, View.ROTATION, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xAnim, yAnim, rotationAnim);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(250);
        animatorSet.addListener(new MoveAnimListener(winnerPosition, deckPosition, updateAtEnd, isSpecial, winnerIndex, cardIndex));
        animatorSet.start();
    }

    public boolean hasOpenDialog() {
        // Null dialogs count as closed; a live UserProfile or AchivementClass instance that is not
        // finishing also counts as open.
        if ((UserProfile.getInstance() == null || UserProfile.getInstance().isFinishing()) && (AchivementClass.getInstance() == null || AchivementClass.getInstance().isFinishing()) && (exitDialog == null || !exitDialog.isShowing()) && (scorePopup == null || !scorePopup.isShowing()) && (historyPopup == null || !historyPopup.isShowing()) && (exitPopup == null || !exitPopup.isShowing()) && (confirmDialog == null || !confirmDialog.isShowing()) && (accountPopup == null || !accountPopup.isShowing()) && (fourthSlot == null || !fourthSlot.isShowing())) {
            return false;
        } else {
            return true;
        }
    }

    void dealHands() {
        ArrayList<String> shuffledCards = new ArrayList<>(Arrays.asList(PlayingCardView.cardKeys));
        Collections.shuffle(shuffledCards);
        trickCards.clear();
        // One card per player is taken from the front of the shuffled deck, so the deck must hold
        // at least players.size() keys.
        for (int i = 0; i < players.size(); i++) {
            trickCards.add(createCardView(shuffledCards.get(i)));
        }
        int i = 0;
        float xPos = 0, endPosY = 0;

        while (true) {
            if (i >= players.size()) {
                break;
            }
            final PlayingCardView currentCard = trickCards.get(i);
            pendingCards.add(currentCard);
            ((FrameLayout) findViewById(ViewIds.cardLayer)).addView(currentCard, new FrameLayout.LayoutParams(cardWidth, cardHeight2));
            currentCard.setVisibility(View.VISIBLE);
            currentCard.refreshCard();
            // The tag records the seat index so the card can be matched back to its player.
            currentCard.setTag(i);
            int[] rivalPosition = new int[2];
            players.get(i).getSeatView().getLocationInWindow(rivalPosition);
            int rivalPosX = rivalPosition[0];
            int rivalPosY = rivalPosition[1];
            
            // Every card starts at the deck before it flies to its seat
            currentCard.setX(findViewById(ViewIds.deckOrigin).getX());
            currentCard.setY(findViewById(ViewIds.deckOrigin).getY());
            
            // Seats 0 and 1 use the same offsets; gameMode 0 pushes the card further out than the
            // other mode (140 vs 110, 100 vs 70 scaled units).
            if (i == 0) {
                xPos = rivalPosX + (gameMode == 0 ? UiScale.scale(140) : UiScale.scale(110));
                endPosY = rivalPosY - (cardHeight2 * 0.25f);
            } else if (i == 1) {
                xPos = rivalPosX + (gameMode == 0 ? UiScale.scale(140) : UiScale.scale(110));
                endPosY = rivalPosY - (cardHeight2 * 0.25f);
            } else if (i == 3) {
                xPos = rivalPosX - (gameMode == 0 ? UiScale.scale(100) : UiScale.scale(70));
                endPosY = rivalPosY - (cardHeight2 * 0.25f);
            } else if (i == 2) {
                xPos = rivalPosX + UiScale.scale(20);
                endPosY = rivalPosY + (cardHeight2 * 0.5f);
            }
            // Only the card for the highest seat index is flagged as last, which tells
            // moveCardToSeat the deal has finished.
            moveCardToSeat(i, currentCard, xPos, endPosY, i + 1 == players.size());
            i++;
        }
    }

    void updateScoreboard() {
        slideInLeftPanel();
        slideInRightPanel();
        // Seat 0's cards are ordered by suit then rank before dealHand(0) and placeCards() run.
        Collections.sort(players.get(0).getCards(), new CardComparator());
        dealHand(0);
        showTrumpCard();
        placeCards();
        // Any round after the first, roundNumber 1 or more, gets the second button background.
        if (roundNumber >= 1) {
            actionButton.setBackgroundResource(DrawableIds.actionButtonLater);
        } else {
            actionButton.setBackgroundResource(DrawableIds.actionButtonFirst);
        }
        for (int index = 0; index < players.size(); index++) {
            players.get(index).getHandsText().setText(String.valueOf(players.get(index).getHands()));
        }
        ((TextViewOutline) findViewById(ViewIds.opponentHandsText)).setText(String.valueOf(players.get(1).getHands() + players.get(3).getHands()));
        ((TextViewOutline) findViewById(ViewIds.teamHandsText)).setText(String.valueOf(players.get(2).getHands() + players.get(0).getHands()));
        if (gameMode != 0) {
            slideInPanel();
            ((TextViewOutline) findViewById(ViewIds.pendingHandsText)).setText(String.valueOf(pendingPoints));
            // Outside gameMode 0 the last trick's winner animation is replayed, with updateAtEnd
            // true, to restore the pending-hands display.
            if (trickHistory.size() > 0) {
                animateTrickWinner(trickHistory.get(trickHistory.size() - 1).getWinnerSeatIndex(), false, 0, true);
            }
        }
    }

    public void sortCardsDescending(ArrayList<PlayingCardView> cards) {
        try {
            // Sorts by rank only; Collections.sort is stable, so cards of equal rank keep their
            // previous relative order.
            Collections.sort(cards, new Comparator<PlayingCardView>() {
                @Override
                public int compare(PlayingCardView a, PlayingCardView b) {
                    // Compare rank in descending order
                    if (a.getRank() > b.getRank()) {
                        return -1;
                    } else if (a.getRank() < b.getRank()) {
                        return 1;
                    } else {
                        return 0; // If ranks are equal
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sortCardsAscending(ArrayList<PlayingCardView> cards) {
        try {
            // Same rule as sortCardsDescending with the order reversed: lowest rank first, ties
            // keep their order.
            Collections.sort(cards, new Comparator<PlayingCardView>() {
                @Override
                public int compare(PlayingCardView a, PlayingCardView b) {
                    // Compare rank in ascending order
                    if (a.getRank() > b.getRank()) {
                        return 1;
                    } else if (a.getRank() < b.getRank()) {
                        return -1;
                    } else {
                        return 0; // If ranks are equal
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Draws the score text as a row of digit images
    public Bitmap renderScoreText(String scoreValue) {
        ArrayList<Bitmap> scoreList = new ArrayList<>();
        int[] scoreResources = UiScale.plusDigits;
        char[] chars;
        Bitmap localBitmap = null;
        // An empty score draws nothing and the method returns null, so callers must handle a null
        // bitmap.
        if (!scoreValue.equals("")) {
            chars = scoreValue.toCharArray();
            // The sign picks the digit set: a leading '-' uses the minus images, while '+' or an
            // unsigned value uses the plus images.
            if (chars[0] == '-') {
                scoreResources = UiScale.minusDigits;
            } else if (chars[0] == '+') {
                scoreResources = UiScale.plusDigits;
            }
            for (char c : chars) {
                int index = -1;
                for (int i = 0; i < UiScale.digitChars.length; i++) {
                    if (c == UiScale.digitChars[i]) {
                        index = i;
                        break;
                    }
                }
                // Every character, sign included, must appear in UiScale.digitChars; otherwise
                // index stays -1 and this lookup throws, outside the try below.
                scoreList.add(scaleBitmap(BitmapFactory.decodeResource(getResources(), scoreResources[index]), 25, 28));
            }

            int width = 0, height = 0;
            for (int i = 0; i < scoreList.size(); i++) {
                // Each glyph adds its width plus an 8 px gap, the last one included; three 25 px
                // glyphs give a 99 px wide bitmap.
                width = width + scoreList.get(i).getWidth() + 8;
                // Height comes from the last glyph alone plus 10 px, and glyphs are drawn at y =
                // 0, so the padding sits below them.
                height = scoreList.get(i).getHeight() + 10;
            }
            try {
                localBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas localCanvas = new Canvas(localBitmap);
                int x = 0;
                for (int i = 0; i < scoreList.size(); i++) {
                    localCanvas.drawBitmap(scoreList.get(i), x, 0, null);
                    x = x + scoreList.get(i).getWidth() + 8;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localBitmap;
    }

}
