package com.dorlario.courtpiece;

import Popups.MessagePopup;
import Popups.TimedRewardDialog;
import Popups.SettingsDialog;
import Popups.ResultDialog2;

import state.GameState;
import app.save.GameStateSerializer;

import ai.SelectionToggle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import app.cards.BaseAction;
import app.cards.HistoryCenterCards;
import app.cards.PlayerSeat;
import app.cards.PlayingCardView;
import app.cards.SwipeListener;
import app.cards.UiScale;

import res.ResourceIds;
import app.res.StringIds;

import timing.DelayedRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import utility.GamePreferences;
import utility.TextViewOutline;

public class Playing extends Activity implements View.OnClickListener {
    public static int cardHeight2;
    public static HashMap<Integer, PlayerSeat> players;
    public Map<Integer, PlayingCardView> cardViews;
    public final long startTime2;
    public long startTime = 0L;
    private SwipeListener cardClickListener;
    public LinkedHashMap<String, ArrayList<SelectionToggle>> cardsBySuit;
    int[] cardCounts;
    public int bidValue;
    public ArrayList discardPile;
    public boolean gameOver2;
    public boolean gameOver3;
    int trickCount;
    int[] avatarRes;
    public int roundNumber;
    public int dealer;
    public int dealerIndex;
    public ArrayList<HistoryCenterCards> trickHistory;
    public int lastLeader;
    public int pendingPoints;
    public int currentTurn;
    ArrayList pendingCards;
    public int gameMode;
    public FrameLayout boardLayout;
    MessagePopup confirmDialog;
    SettingsDialog exitDialog;
    ResultDialog2 biddingPopup;
    TimedRewardDialog scorePopup;
    GameStateSerializer stateSerializer;
    boolean isDealing;
    DelayedRunner uiHandler;
    Button actionButton;
    boolean canPlay = true;
    boolean canDeal = true;
    private final int maxRounds;
    float cardScale;
    private int cardGapY;
    float cardHeight;
    int baseSize;

    /**
     * Orders cards by suit, then by rank.
     */
    public class CardComparator implements Comparator<PlayingCardView> {
        /**
         * Cards sort by suit number, then by rank, both ascending. Equal suit and rank compare as
         * 0.
         */
        public int compareCards(PlayingCardView a, PlayingCardView b) {
            if (a.getSuitInt() > b.getSuitInt()) {
                return 1;
            } else if (a.getSuitInt() < b.getSuitInt()) {
                return -1;
            } else {
                if (a.getRank() > b.getRank()) {
                    return 1;
                } else if (a.getRank() < b.getRank()) {
                    return -1;
                }
                return 0;
            }
        }

        @Override
        public int compare(PlayingCardView a, PlayingCardView b) {
            return compareCards(a, b);
        }
    }

    private void undoLastTrick() {
        // If there is no trick to undo, this does nothing.
        if (trickHistory.size() > 0) {
            // Undo previous trick board and hand
            actionButton.setEnabled(gameMode == 0);
            collectTrick(new BaseAction() {
                @Override
                public void run() {
                    super.run();
                    final Map<Integer, PlayingCardView> cardMap = new LinkedHashMap<Integer, PlayingCardView>(
                            trickHistory.get(trickHistory.size() - 1).getCards());
                    trickHistory.remove(trickHistory.size() - 1);
                    final ArrayList<Integer> restored = new ArrayList<Integer>();
                    // This relies on cardMap keeping the order the cards were played in. Cards
                    // played before seat 0 go back into cardViews. Seat 0's card and every card
                    // after it stay in cardMap for the second step.
                    for (final int key : cardMap.keySet()) {
                        // Stop at the local player's seat
                        if (key == 0)
                            break;
                        cardsBySuit.get(cardMap.get(key).getSuit()).get(cardMap.get(key).getRank()).setSelected(false);
                        cardViews.put(key, cardMap.get(key));
                        restored.add(key);
                    }
                    dealCards(new BaseAction() {
                        @Override
                        public void run() {
                            super.run();
                            // Removing the restored seats leaves only seat 0's card and the later
                            // ones, which are sent to moveCardToTable once the deal finishes.
                            for (int i = 0; i < restored.size(); i++) {
                                cardMap.remove(restored.get(i));
                            }
                            for (final int key : cardMap.keySet()) {
                                moveCardToTable(key, cardMap.get(key));
                            }
                            Collections.sort(players.get(0).getCards(), new CardComparator());
                            dealHand(0);
                            updateCardTouch();
                            if (gameMode != 0) {
                                pendingPoints = 0;
                                lastLeader = -1;
                                // The undone trick is already gone, so the new last entry holds
                                // the carry-over. lastLeader is set back only when that entry
                                // still had points pending.
                                if (trickHistory.size() > 1) {
                                    pendingPoints = trickHistory.get(trickHistory.size() - 1).getExtra();
                                    if (pendingPoints != 0)
                                        lastLeader = trickHistory.get(trickHistory.size() - 1).getWinnerSeatIndex();
                                    animateTrickWinner(trickHistory.get(trickHistory.size() - 1).getWinnerSeatIndex(),
                                            false, 0, true);
                                } else {
                                    // With exactly one trick left, pendingPoints is restored but
                                    // lastLeader stays -1. This matches finishTrick, which never
                                    // sets a leader on the first trick.
                                    if (trickHistory.size() > 0) {
                                        pendingPoints = trickHistory.get(trickHistory.size() - 1).getExtra();
                                        animateTrickWinner(trickHistory.get(trickHistory.size() - 1).getWinnerSeatIndex(),
                                                false, 0, true);
                                    }
                                    if (trickHistory.size() != 1) {
                                        hideLeadView();
                                    }
                                }
                            }
                            // Update scores
                            if (trickHistory.size() == 0) {
                                for (int i = 0; i < players.size(); i++) {
                                    players.get(i).setScore(0);
                                    players.get(i).getScoreView().setText("0");
                                }
                            } else {
                                final HistoryCenterCards lastEntry = trickHistory.get(trickHistory.size() - 1);
                                for (int i = 0; i < players.size(); i++) {
                                    players.get(i).setScore(lastEntry.getHand(i));
                                    players.get(i).getScoreView().setText(String.valueOf(players.get(i).getScore()));
                                }
                            }
                            ((TextViewOutline) findViewById(ResourceIds.teamScoreText))
                                    .setText(String.valueOf(players.get(2).getScore() + players.get(0).getScore()));
                            ((TextViewOutline) findViewById(ResourceIds.opponentScoreText))
                                    .setText(String.valueOf(players.get(1).getScore() + players.get(3).getScore()));
                            ((TextViewOutline) findViewById(ResourceIds.pendingPointsText)).setText(String.valueOf(pendingPoints));
                            roundNumber++;
                            bidValue = 0;
                            notifyStateChange(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * Show the current player's status, then let that player choose
     */
    final void showNextTurn() {
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    players.get(currentTurn).getStatusView().setText(StringIds.labelText);
                    players.get(currentTurn).setStatus(players.get(currentTurn).getStatusView(), 0, currentTurn);
                    if (currentTurn == 0) {
                        showSuitPopup();
                    } else {
                        setLeadSuit(players.get(currentTurn).getCards());
                        if (uiHandler != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showCardPreview(UiScale.heartSuit);
                                    players.get(currentTurn).setStatus(players.get(currentTurn).getStatusView(), 4, currentTurn);
                                }
                            }, 2000);
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Every card on the table except the one from the current winning seat fades over 100 ms to a
     * dark translucent filter.
     */
    private void dimNonLeadCards() {
        final int winner = new TrickWinner().getWinnerSeatIndex();
        ArgbEvaluator evaluator = new ArgbEvaluator();
        for (final int currentPlayer : cardViews.keySet()) {
            cardViews.get(currentPlayer).resetColors();
            if (currentPlayer != winner && cardViews.get(currentPlayer) != null) {
                ValueAnimator animator = new ValueAnimator();
                animator.setIntValues(cardViews.get(currentPlayer).getColoFilterColor(), Color.parseColor("#6E000000"));
                animator.setEvaluator(evaluator);
                animator.setDuration(100);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int color = (int) valueAnimator.getAnimatedValue();
                        // The map is read again on each frame because a seat's card can be removed
                        // while the fade is running.
                        if (cardViews.get(currentPlayer) != null) {
                            cardViews.get(currentPlayer).getCp_ivCardBase()
                                    .setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                            cardViews.get(currentPlayer).getCp_ivCardSuite()
                                    .setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                            cardViews.get(currentPlayer).getCp_ivCardSuiteSmall()
                                    .setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                            cardViews.get(currentPlayer).getCp_ivCardImage()
                                    .setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                            cardViews.get(currentPlayer).setColoFilterColor(color);
                            cardViews.get(currentPlayer)
                                    .setColorFilterText(PlayingCardView.CardBackgroundType.CenterBlack);
                        }
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Score the finished trick and send its cards to the winner
     */
    private void finishTrick() {
        // The dealer is saved before scoring, so a saved state keeps the dealer even if the trick
        // is never completed.
        dealerIndex = GameState.currentDealer;
        stateSerializer.saveDealer(dealerIndex);
        // Scoring only starts from the second trick. Points build up in pendingPoints and go to a
        // seat only when it wins two tricks in a row, or when this is the thirteenth trick. For
        // example, trick 1 makes pendingPoints 1 and carries it; trick 2, won by seat 3, makes it
        // 2 and sets lastLeader to 3; trick 3, also won by seat 3, adds 3 to that seat and resets.
        final int winner = new TrickWinner().getWinnerSeatIndex();
        boolean clearAll = true;
        int points = 0;
        if (gameMode != 0) {
            // points keeps the value from before any reset, so the animation can still show what
            // this trick added.
            points = ++pendingPoints;
            if (trickHistory.size() > 0) {
                if (lastLeader == winner) {
                    if (gameMode != 2) {
                        players.get(winner).setScore(players.get(winner).getScore() + pendingPoints);
                        pendingPoints = 0;
                        lastLeader = -1;
                    } else if (cardViews.get(winner).getRank() != 14) {
                        players.get(winner).setScore(players.get(winner).getScore() + pendingPoints);
                        pendingPoints = 0;
                        lastLeader = -1;
                    } else if (trickHistory.size() == 12) {
                        players.get(winner).setScore(players.get(winner).getScore() + pendingPoints);
                        pendingPoints = 0;
                        lastLeader = -1;
                    } else {
                        clearAll = false;
                    }
                } else if (trickHistory.size() == 12) {
                    players.get(winner).setScore(players.get(winner).getScore() + pendingPoints);
                    pendingPoints = 0;
                    lastLeader = -1;
                } else {
                    lastLeader = winner;
                    clearAll = false;
                }
            } else {
                clearAll = false;
            }
        } else {
            players.get(winner).setScore(players.get(winner).getScore() + 1);
            clearAll = false;
        }
        // bidValue is reused here to hold the seat that won the trick.
        bidValue = winner;
        recordTrick(winner, cardViews);
        if (uiHandler != null) {
            // clearTable is true only when pending points were paid out on this trick.
            final boolean clearTable = clearAll;
            final int addedPoints = points;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    animateTrickWinner(winner, clearTable, addedPoints, false);
                }
            }, 0);
        }
    }

    /**
     * Reset every seat's board
     */
    final void resetPlayerHands() {
        // Only each seat's board is cleared here. The cards in the hands are left as they are.
        for (int index = 0; index < players.size(); index++) {
            players.get(index).getBoardCleaner().clear();
        }
    }

    /**
     * Slide the left panel out and hide it
     */
    private void hideLeftPanel() {
        // The panel is hidden only while it is visible, so repeated calls do not restart the
        // slide. INVISIBLE keeps the panel's layout space.
        if (findViewById(ResourceIds.leftPanel).getVisibility() != View.VISIBLE)
            return;
        ObjectAnimator xFrom = ObjectAnimator.ofFloat(findViewById(ResourceIds.leftPanel), View.TRANSLATION_X, 0f, -UiScale.scale(77));
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(xFrom);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(ResourceIds.leftPanel).setVisibility(View.INVISIBLE);
            }
        });
        animation.start();
    }

    /**
     * Lay out the local player's hand
     */
    final void dealHand(final int delay) {
        ArrayList<PlayingCardView> cards = players.get(0).getCards();
        float[] xStops = getCardXPositions(cards.size());
        // trickCount is reused as a vertical offset: the room left below the bottom bar once a
        // card's height is taken out. If the space is short, the offset stays negative and the
        // hand sinks lower. If there is room to spare, it is set to 0 so the hand sits flush with
        // the bottom edge. For example, height 720, bar bottom at 600 and card 150 give -30, then
        // -24, so the cards land at y = 594 plus 2 scaled pixels. With the bar bottom at 500, the
        // offset 70 is zeroed and y becomes 570 plus 2 scaled pixels.
        trickCount = (int) ((GamePreferences.getGameHeightLandscape() - (findViewById(ResourceIds.bottomBar).getY() + findViewById(ResourceIds.bottomBar).getHeight())) - cardHeight2);
        if (trickCount < 0)
            trickCount = trickCount + 6;
        for (int i = 0; i < cards.size(); i++) {
            final PlayingCardView card = cards.get(i);
            card.resetColors();
            card.setVisibility(View.VISIBLE);
            card.setOnTouchListener(cardClickListener);
            card.refreshCard();
            // Cards of the UiScale.heartSuit suit get a green tint in the hand.
            if (card.getSuit().contentEquals(UiScale.heartSuit))
                card.applyColorFilter(android.graphics.PorterDuff.Mode.MULTIPLY, PlayingCardView.CardBackgroundType.Green);
            if (trickCount > 0) trickCount = 0;
            float hgt = GamePreferences.getGameHeightLandscape() - (trickCount + cardHeight2);
            ObjectAnimator xTo = ObjectAnimator.ofFloat(card, View.X, xStops[i]);
            ObjectAnimator yTo = ObjectAnimator.ofFloat(card, View.Y, hgt + UiScale.scale(2));
            ObjectAnimator xRot = ObjectAnimator.ofFloat(card, View.ROTATION_X, 0f);
            ObjectAnimator appear = ObjectAnimator.ofFloat(card, View.ALPHA, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1f);
            ObjectAnimator zRot = ObjectAnimator.ofFloat(card, View.ROTATION, 0f);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(xTo, yTo, zRot, xRot, scaleY, scaleX, appear);
            set.setInterpolator(new LinearInterpolator());
            // delay is used as the animation length, so 0 snaps the cards into place at once.
            set.setDuration(delay);
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // The touch listener is set again at the end because updateCardTouch may have
                    // cleared it while the animation was running.
                    card.setOnTouchListener(cardClickListener);
                }

                @Override
                public void onAnimationStart(Animator arg0) {
                    card.bringToFront();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

            });
            set.start();
        }
    }

    /**
     * Slide the right panel out and hide it
     */
    private void hideRightPanel() {
        if (findViewById(ResourceIds.rightPanel).getVisibility() != View.VISIBLE)
            return;
        // The right panel slides out to the right by 77 scaled units, the opposite way to the left
        // panel.
        ObjectAnimator xFrom = ObjectAnimator.ofFloat(findViewById(ResourceIds.rightPanel), View.TRANSLATION_X, 0f, UiScale.scale(77));
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(xFrom);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(ResourceIds.rightPanel).setVisibility(View.INVISIBLE);
            }
        });
        animation.start();
    }

    /**
     * Gather the local player's cards face down at the deck
     */
    private void dealCards2() {
        Integer player = ((0));
        for (int i = 0; i < players.get(player).getCards().size(); i++) {
            PlayingCardView pcv = players.get(player).getCards().get(i);
            int[] position = new int[2];
            // The deck position is read from window coordinates and applied as the card's X and Y.
            findViewById(ResourceIds.deckAnchor).getLocationInWindow(position);
            // Each card gets a random tilt between -19 and 19 degrees, so the stack looks loose.
            float rot = (new Random().nextBoolean()) ? new Random().nextInt(20) : -new Random().nextInt(20);
            ObjectAnimator xTo = ObjectAnimator.ofFloat(pcv, View.X, position[0]);
            ObjectAnimator yTo = ObjectAnimator.ofFloat(pcv, View.Y, position[1]);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(pcv, View.SCALE_Y, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(pcv, View.SCALE_X, 1f);
            ObjectAnimator appear = ObjectAnimator.ofFloat(pcv, View.ALPHA, 1f);
            ObjectAnimator z = ObjectAnimator.ofFloat(pcv, View.ROTATION, rot);
            pcv.showCardBack();
            pcv.bringToFront();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(z, scaleX, scaleY, xTo, yTo, appear);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(200);
            set.start();
        }
    }

    /**
     * Slide the bottom panel out and hide it
     */
    private void hideBottomPanel() {
        if (findViewById(ResourceIds.bottomPanel).getVisibility() != View.VISIBLE)
            return;
        ObjectAnimator xFrom = ObjectAnimator.ofFloat(findViewById(ResourceIds.bottomPanel), View.TRANSLATION_X, 0f, UiScale.scale(77));
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(xFrom);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(ResourceIds.bottomPanel).setVisibility(View.INVISIBLE);

            }
        });
        animation.start();
    }

    /**
     * Update the touchability of cards based on the lead suit
     */
    private void updateCardTouch() {
        // The card that leads is the first entry the cardViews map gives. With an empty table
        // nothing changes.
        ArrayList<PlayingCardView> tmp = players.get(0).getCards();
        PlayingCardView leadingCard = null;
        for (final int currentPlayer : cardViews.keySet()) {
            leadingCard = cardViews.get(currentPlayer);
            break;
        }
        if (cardViews.size() > 0) {
            // Cards are restricted only if the player holds at least one card of the leading suit.
            // If none match, every card keeps its current touch state.
            for (int i = 0; i < tmp.size(); i++) {
                if (tmp.get(i).getSuit().equals(leadingCard.getSuit())) {
                    for (int x = 0; x < tmp.size(); x++) {
                        final PlayingCardView cardView = tmp.get(x);
                        if (cardView.getSuit().equals(leadingCard.getSuit())) {
                            cardView.setOnTouchListener(cardClickListener);
                            if (cardView.getSuit().contentEquals(UiScale.heartSuit)) {
                                cardView.applyColorFilter(android.graphics.PorterDuff.Mode.MULTIPLY,
                                        PlayingCardView.CardBackgroundType.Green);
                            } else {
                                cardView.resetColors();
                            }
                        } else {
                            // Removing the listener is what blocks the play. The black tint only
                            // shows that the card is blocked.
                            cardView.setOnTouchListener(null);
                            cardView.applyColorFilter(android.graphics.PorterDuff.Mode.MULTIPLY,
                                    PlayingCardView.CardBackgroundType.Black);
                        }

                    }
                    break;
                }
            }
        }
    }

    /**
     * Enable the controls and slide the side panels back in
     */
    private void resetTable() {
        UiScale.setViewEnabled(findViewById(ResourceIds.controlsPanel), true);
        if (uiHandler != null) {
            // The side panels slide back 300 ms after the controls are enabled. At that point
            // bidValue takes the seat whose turn it is.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    slideInLeftPanel();
                    slideInRightPanel();
                    bidValue = currentTurn;
                    notifyStateChange(false);
                }
            }, 300);
        }
    }
}
