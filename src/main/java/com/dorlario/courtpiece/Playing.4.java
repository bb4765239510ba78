package com.dorlario.courtpiece;

import Popups.MessagePopup;
import Popups.RateAppPopup;
import Popups.CardPopup;
import Popups.TimedRewardDialog;
import Popups.SettingsDialog;
import Popups.ResultDialog2;
import Popups.ExitDialog;

import app.save.GameStateSerializer;
import app.save.GameState;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.anim.SuitAnimator;

import app.handler.DelayedRunner;

import ai.ThrowCardChooser;

import app.cards.MiniGameType;
import app.cards.UiScale;
import app.cards.SwipeListener;
import app.cards.PlayerSeat;
import app.cards.PlayingCardView;
import app.cards.HistoryCenterCards;
import app.cards.BaseAction;
import app.cards.SoundManager;
import app.cards.Achievement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.res.ViewIds;
import app.res.DrawableIds;
import app.res.AnimIds;

import utility.GamePreferences;

public class Playing extends Activity implements View.OnClickListener {
    boolean canPlay = true;
    boolean canDeal = true;
    public static HashMap players;
    static Playing instance;
    String lastSuit;
    public int pendingPoints;
    public static int cardWidth, cardHeight2;
    Button actionButton;
    ImageView highlightView, highlightView2;
    private DelayedRunner handler;
    DelayedRunner uiHandler;
    ArrayList pendingCards;
    public ArrayList discardPile;
    int sideLength;
    GameStateSerializer adController;
    public ArrayList trickHistory, trickCards;
    MessagePopup confirmDialog;
    public Map cardViews;

    public int gameMode;
    public int roundNumber = 0;
    TimedRewardDialog scorePopup;
    RateAppPopup accountPopup;
    CardPopup historyPopup;
    ImageView overlayView;
    int[] positions;
    SettingsDialog exitDialog;
    ResultDialog2 biddingPopup;
    ThrowCardChooser cardPicker;
    ExitDialog exitPopup;
    public int cardsPlayed;
    private boolean canPlay2;
    public boolean gameOver2;
    public boolean isGameOver;
    public final long startTime2;
    private ImageView backgroundImage;
    public int currentTurn;
    public int dealerIndex;
    public int dealer;
    public int lastLeader;
    private final int maxRounds;
    public int bidValue;
    boolean isDealing;
    public final String cardLayout;
    public boolean isCardFlying;
    private SwipeListener cardClickListener;
    public long startTime = 0L;
    public boolean bidding, gameOver;
    private SuitAnimator cardFlyAnimator;

    // Orders cards by suit first, then by rank.
    public class CardComparator implements Comparator {

        /**
         * Compares by suit number, then by rank. 0 means same suit and same rank.
         */
        public int compareCards(PlayingCardView lhs, PlayingCardView rhs) {

            if (lhs.getSuitInt() > rhs.getSuitInt())
                return 1;
            if (lhs.getSuitInt() < rhs.getSuitInt())
                return -1;
            if (lhs.getRank() > rhs.getRank())
                return 1;
            if (lhs.getRank() < rhs.getRank())
                return -1;
            return 0;
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            // This is a raw Comparator, so anything that is not a PlayingCardView throws
            // ClassCastException.
            return compareCards((PlayingCardView) arg0, (PlayingCardView) arg1);
        }
    }

    private void removeHighlight() {
        if (highlightView2 != null) {
            highlightView2.setVisibility(View.GONE);
            clearHighlight(View.GONE);
            ViewGroup viewGroup = (ViewGroup) highlightView2.getParent();
            // The field is cleared only when the view had a parent to be removed from.
            if (viewGroup != null) {
                viewGroup.removeView(highlightView2);
                highlightView2 = null;
            }
        }
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException. The list is changed in
     * place, and only exact suit matches are removed.
     */
    private void removeCardsOfSuit(ArrayList list, String str) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            if (((PlayingCardView) it.next()).getSuit().contentEquals(str)) {
                it.remove();
            }
        }
    }

    private PlayingCardView createCardView(String str) {
        PlayingCardView cardView = new PlayingCardView(this);
        cardView.setCard(str, cardHeight2, cardWidth);
        // The card starts as GONE, so the caller must make it visible. setCard takes the height
        // before the width.
        cardView.setVisibility(View.GONE);
        return cardView;
    }

    private void loadProfile(Activity activity, ImageView imageView, TextView textView) {
        try {
            textView.setText(GamePreferences.getUserName());
            ((PlayerSeat) players.get(0)).setChips(GamePreferences.getChips(), 0);
            if (GamePreferences.isAvatarTypeImage()) {
                // Image avatars are looked up as drawable resources by name; otherwise the avatar
                // string is treated as a file path.
                imageView.setImageDrawable(activity.getResources().getDrawable(activity.getResources().getIdentifier(GamePreferences.getAvatar(), "drawable", activity.getPackageName())));
            } else {
                imageView.setImageDrawable(Drawable.createFromPath(GamePreferences.getAvatar()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
        }
    }

    private ArrayList groupBySuit(ArrayList arrayList, Boolean bool) {
        ArrayList tempList = new ArrayList();
        ArrayList k = new ArrayList();
        ArrayList c = new ArrayList();
        ArrayList l = new ArrayList();
        ArrayList f = new ArrayList();
        // With bool true, only cards ranked 10 or higher are kept.
        if (bool) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                PlayingCardView cardView = (PlayingCardView) it.next();
                if (cardView.getSuit().contentEquals("k") && cardView.getRank() >= 10) {
                    k.add(cardView);
                } else if (cardView.getSuit().contentEquals("l") && cardView.getRank() >= 10) {
                    l.add(cardView);
                } else if (cardView.getSuit().contentEquals("f") && cardView.getRank() >= 10) {
                    f.add(cardView);
                } else if (cardView.getSuit().contentEquals("c") && cardView.getRank() >= 10) {
                    c.add(cardView);
                }
            }
        } else {
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                PlayingCardView cardView2 = (PlayingCardView) it2.next();
                if (cardView2.getSuit().contentEquals("k")) {
                    k.add(cardView2);
                } else if (cardView2.getSuit().contentEquals("l")) {
                    l.add(cardView2);
                } else if (cardView2.getSuit().contentEquals("f")) {
                    f.add(cardView2);
                } else if (cardView2.getSuit().contentEquals("c")) {
                    c.add(cardView2);
                }
            }
        }
        // Groups come out in the fixed order k, l, f, c. Empty groups are left out, and cards with
        // any other suit letter are dropped. The result is a list of lists.
        if (k.size() > 0) {
            tempList.add(k);
        }
        if (l.size() > 0) {
            tempList.add(l);
        }
        if (f.size() > 0) {
            tempList.add(f);
        }
        if (c.size() > 0) {
            tempList.add(c);
        }
        return tempList;
    }

    final void updateBadge() {
        TextView textView = findViewById(ViewIds.questBadge);
        ArrayList<Integer> lst = new ArrayList();
        int i = 0;
        for (int i2 = 0; i2 < Achievement.values().length; i2++) {
            // An achievement counts only when its target has been reached and it has not been
            // claimed.
            if (GamePreferences.getLevelCount(Achievement.values()[i2].key) >= Achievement.values()[i2].target && !GamePreferences.isClaimed(Achievement.values()[i2].key)) {
                i++;
            }
        }
        // Each "-"-separated part must parse as an integer and be a valid MiniGameType index.
        String[] split = GamePreferences.getFiveNumberQuest().split("-");
        for (int i3 = 0; i3 < split.length; i3++) {
            lst.add(Integer.valueOf(split[i3]));
        }
        Collections.sort(lst);
        for (int i4 = 0; i4 < lst.size(); i4++) {
            if (GamePreferences.getLevelCount(MiniGameType.values()[lst.get(i4)].key) >= MiniGameType.values()[lst.get(i4)].target && !GamePreferences.isClaimed(MiniGameType.values()[lst.get(i4)].key)) {
                i++;
            }
        }
        if (i > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(i));
            return;
        }
        // INVISIBLE keeps the badge's layout space when the count is zero.
        textView.setVisibility(View.INVISIBLE);
    }

    public static Playing getInstance() {
        return instance;
    }

    /**
     * Returns exactly i horizontal offsets in ascending order, centred on zero, because each
     * negative offset is inserted at the front. A count of 0 yields an empty list.
     */
    private ArrayList computeCardOffsets(int i) {
        ArrayList tempList = new ArrayList();
        float gameWidthLandscape = (float) GamePreferences.getGameWidthLandscape();
        float f = gameWidthLandscape * 0.8f;
        if (i % 2 == 0) {
            // Hands under 13 cards use a fixed scaled gap. From 13 up, the hand shares 80% of the
            // landscape width: 14 cards on a 1000-wide game give 800 / 14, about 57 per card.
            float l = i < 13 ? UiScale.getSizeF(40) : f / ((float) i);
            for (int i2 = 0; i2 < i / 2; i2++) {
                // Even counts straddle zero at half a gap: 4 cards with gap l sit at -1.5l, -0.5l,
                // 0.5l and 1.5l.
                float f3 = (((float) i2) * l) + (l / 2.0f);
                tempList.add(Float.valueOf(f3));
                tempList.add(0, Float.valueOf(-f3));
            }
        } else {
            // Odd counts divide by i + 1, so 13 cards on a 1000-wide game also get 800 / 14. One
            // card sits at 0 and the rest at whole multiples on each side, so 3 cards give -l, 0
            // and l.
            float l2 = i < 13 ? UiScale.getSizeF(40) : f / ((float) (i + 1));
            tempList.add(Float.valueOf(0.0f));
            for (int i3 = 0; i3 < i / 2; i3++) {
                float f4 = ((float) (i3 + 1)) * l2;
                tempList.add(Float.valueOf(f4));
                tempList.add(0, Float.valueOf(-f4));
            }
        }
        return tempList;
    }

    /**
     * true pauses both runners and false resumes them; a null runner is skipped.
     */
    final void setHandlersPaused(boolean z) {
        if (z) {
            if (uiHandler != null) {
                uiHandler.pause();
            }
            if (handler != null) {
                handler.pause();
                return;
            }
            return;
        }
        if (uiHandler != null) {
            uiHandler.resume();
        }
        if (handler != null) {
            handler.resume();
        }
    }

    /**
     * Lists every seat index once, starting at firstValue and wrapping after the last seat: 4
     * players and a start of 2 give 2, 3, 0, 1. The wrap only happens when firstValue starts
     * within 0 to players.size() - 1.
     */
    private ArrayList buildSeatIndexes(int firstValue) {
        ArrayList tempList = new ArrayList();
        for (int i = 0; i < players.size(); i++) {
            tempList.add(firstValue);
            if (firstValue == players.size() - 1) {
                firstValue = 0;
            } else {
                firstValue += 1;
            }
        }
        return tempList;
    }

    /**
     * Records a finished trick in trickHistory: the played cards, the winning seat i, the current
     * pendingPoints and a snapshot of every seat's hand.
     */
    private void saveMove(int i, Map tuMap) {
        HistoryCenterCards historyCenterCards = new HistoryCenterCards();
        // The LinkedHashMap copy keeps tuMap's iteration order, and its first key is stored as the
        // seat that led. An empty map makes next() throw NoSuchElementException.
        Map<Integer, PlayingCardView> tuMap2 = new LinkedHashMap<>(tuMap);
        historyCenterCards.setFirstTu((Integer) tuMap2.keySet().iterator().next());
        historyCenterCards.setCards(tuMap2);
        historyCenterCards.setWinnerSeatIndex(i);
        historyCenterCards.setExtra(pendingPoints);
        for (int i2 = 0; i2 < players.size(); i2++) {
            historyCenterCards.setHand(i2, ((PlayerSeat) players.get(i2)).getHand());
        }
        trickHistory.add(historyCenterCards);
    }

    private void updateHighlight() {
        if (!bidding) {
            return;
        }
        // The marker only moves while bidding is true and cardsPlayed is a seat index of 0 or
        // more.
        if (cardsPlayed <= -1) {
            return;
        }
        if (backgroundImage == null) {
            // The marker view is created the first time it is needed.
            backgroundImage = createTurnIndicator();
        }
        if (players != null && players.size() > 0) {
            for (int i = 0; i < players.size(); i++) {
                if (this.cardsPlayed == i) {
                    int[] iArr = new int[2];
                    ((PlayerSeat) players.get(i)).getAvatarView().getLocationInWindow(iArr);
                    backgroundImage.setX((float) iArr[0]);
                    backgroundImage.setY((float) iArr[1]);
                    backgroundImage.setVisibility(View.VISIBLE);
                    backgroundImage.setAlpha(1f);
                }
            }
        }
    }

    /**
     * An empty list sums to 0.
     */
    private int sumRanks(ArrayList arrayList) {
        int rankTotal = 0;
        for (int rankIndex = 0; rankIndex < arrayList.size(); rankIndex++) {
            rankTotal += ((PlayingCardView) arrayList.get(rankIndex)).getRank();
        }
        return rankTotal;
    }

    private void animateHighlightToSeat() {
        int[] seatPosition = new int[2];
        ((PlayerSeat) players.get(this.cardsPlayed)).getAvatarView().getLocationInWindow(seatPosition);
        // The marker is resized to 22 × 24 scaled units on every call.
        backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(UiScale.getSize(22), UiScale.getSize(24)));
        backgroundImage.setVisibility(View.VISIBLE);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(backgroundImage, View.X, new float[]{(float) seatPosition[0]});
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(backgroundImage, View.Y, new float[]{(float) seatPosition[1]});
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(xAnimator, yAnimator);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.setDuration(350);
        final float f = (float) seatPosition[0];
        final float f2 = (float) seatPosition[1];
        animSet.addListener(new AnimatorListenerAdapter() {
            // The final position is set again when the animation ends. After another 1000 ms,
            // bidding turns true and cards are dealt, but only if uiHandler exists.
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                backgroundImage.setX(f);
                backgroundImage.setY(f2);
                if (uiHandler != null) {
                    uiHandler.runDelayed(new Runnable() {
                        public void run() {
                            bidding = true;
                            dealCards();
                        }
                    }, 1000);
                }
            }
        });
        animSet.start();
    }

    /**
     * Returns true at the first card of rank 14, and false for an empty list.
     */
    private boolean hasAce(ArrayList arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (((PlayingCardView) arrayList.get(i)).getRank() == 14) {
                return true;
            }
        }
        return false;
    }

    private void clearHighlight(int i) {
        if (backgroundImage != null) {
            backgroundImage.clearColorFilter();
        }
    }

    private void initHandler() {
        handler = new DelayedRunner(this, "PlayingHandler") {
            public void handleMessage(Message msg) {
                JSONObject serverMessage;
                Playing playing2 = Playing.this;
                switch (msg.what) {
                    // Message 13's JSON carries "si", the seat that now acts. Seat 0 is handled
                    // here directly, while seats 1 to 3 have ThrowCardChooser pick a card after a
                    // delay.
                    case 13:

                        // The ad is requested only on the first message 13, because canPlay is
                        // never set back to true here.
                        if (canPlay) {
                            canPlay = false;
                            if (GamePreferences.adManager != null)
                                GamePreferences.adManager.showAd(null);
                        }

                        playing2.clearPlayerBoards();
                        String he = msg.obj.toString();
                        try {
                            serverMessage = new JSONObject(he);
                            // If "si" is missing, getInt throws and the catch only logs it. The
                            // boards have already been cleared by then, but no state is saved and
                            // no seat acts.
                            int forTuData = serverMessage.getInt("si");

                            stopPlayerTimer(forTuData);
                            playing2.dealerIndex = GameState.PLAYING;

                            // The PLAYING state is saved before any seat acts, whichever seat it
                            // is.
                            adController.saveState(playing2.dealerIndex);
                            if (forTuData == 0) {
                                playing2.canPlay2 = true;
                                // The button's art depends on roundNumber, while its visibility
                                // depends on whether any trick has been recorded.
                                if (roundNumber >= 1) {
                                    playing2.actionButton.setBackgroundResource(DrawableIds.actionButtonOn);
                                } else {
                                    playing2.actionButton.setBackgroundResource(DrawableIds.actionButtonOff);
                                }
                                if (playing2.trickHistory.size() > 0) {
                                    playing2.showActionButton();
                                } else {
                                    playing2.hideActionButton();
                                }
                                playing2.handleState(1);
                            } else if (forTuData == 3) {

                                if (uiHandler != null)
                                    uiHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            // Nothing is played if this seat's hand is empty by
                                            // the time the delay ends.
                                            if (((PlayerSeat) players.get(3)).getCards().size() > 0) {
                                                cardPicker = new ThrowCardChooser(Playing.this, 3, ((PlayerSeat) players.get(3)).getCards(), gameMode);
                                                PlayingCardView throwingCard = cardPicker.chooseCardToThrow();
                                                animateCardToPlayer(3, throwingCard);
                                            }
                                        }
                                    }, (long) ((float) 600 * GamePreferences.getSpeed()));

                            } else if (forTuData == 2) {

                                if (uiHandler != null)
                                    uiHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (((PlayerSeat) players.get(2)).getCards().size() > 0) {
                                                cardPicker = new ThrowCardChooser(Playing.this, 2, ((PlayerSeat) players.get(2)).getCards(), gameMode);
                                                PlayingCardView throwingCard = cardPicker.chooseCardToThrow();
                                                animateCardToPlayer(2, throwingCard);
                                            }
                                        }
                                    }, (long) ((float) 600 * GamePreferences.getSpeed()));

                            } else if (forTuData == 1) {
                                if (uiHandler != null)
                                    uiHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (((PlayerSeat) players.get(1)).getCards().size() > 0) {
                                                cardPicker = new ThrowCardChooser(Playing.this, 1, ((PlayerSeat) players.get(1)).getCards(), gameMode);
                                                PlayingCardView throwingCard = cardPicker.chooseCardToThrow();
                                                animateCardToPlayer(1, throwingCard);
                                            }
                                        }
                                    }, (long) ((float) 600 * GamePreferences.getSpeed()));


                            }
                            return;
                        } catch (JSONException jSONException) {
                            jSONException.printStackTrace();
                            return;
                        }

                    case 17:
                        try {
                            Message msg1 = new Message();
                            msg1.what = 17;
                            HomeScreen.uiHandler.sendMessage(msg1);
                        } catch (Exception e32) {
                            e32.printStackTrace();
                        }
                        com.dorlario.courtpiece.HomeScreen.returnedFromGame = true;
                        if (scorePopup != null) {
                            scorePopup.release();
                        }
                        // Cleared before finish() so getInstance() returns null from here on.
                        Playing.instance = null;

                        playing2.finish();
                        overridePendingTransition(0, AnimIds.exitAnimation);
                        return;
                    case 23:
                        // Message 23 resumes both runners and reloads seat 0's chip count from
                        // preferences.
                        setHandlersPaused(false);
                        ((PlayerSeat) players.get(0)).setChips(GamePreferences.getChips(), 0);
                        return;
                    default:
                }
            }
        };
    }

    private void slideInLeftPanel() {
        // A panel that is already visible is left alone, so repeated calls do not restart the
        // slide.
        if (findViewById(ViewIds.leftPanel).getVisibility() == View.VISIBLE) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator sidePanelX = ObjectAnimator.ofFloat(findViewById(ViewIds.leftPanel), View.TRANSLATION_X, new float[]{(float) (-UiScale.getSize(77)), 0.0f});
        animatorSet.playTogether(sidePanelX);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        final Animator animator = animatorSet;
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }

            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // Visibility is switched on when the slide starts, so the panel never shows at its
                // resting place before moving in from 77 scaled units off the left edge.
                findViewById(ViewIds.leftPanel).setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    private void animateCardToTable(boolean animate, int i, PlayingCardView playingCardView, BaseAction baseAction) {
        ImageView indicator = null;
        if (i == 0) {
            indicator = (ImageView) findViewById(ViewIds.seatMarker0);
        } else if (i == 1) {
            indicator = (ImageView) findViewById(ViewIds.seatMarker1);
        } else if (i == 3) {
            indicator = (ImageView) findViewById(ViewIds.seatMarker3);
        } else if (i == 2) {
            indicator = (ImageView) findViewById(ViewIds.seatMarker2);
        }
        int[] iArr = new int[2];
        // The flying card starts at the window position of the acting seat's marker.
        indicator.getLocationInWindow(iArr);
        FrameLayout flyingCardLayout = new FrameLayout(this);
        flyingCardLayout.setRotationX(0);
        flyingCardLayout.setX((float) iArr[0]);
        flyingCardLayout.setY((float) iArr[1]);
        ((FrameLayout) findViewById(ViewIds.animationLayer)).addView(flyingCardLayout);
        ((FrameLayout) findViewById(ViewIds.animationLayer)).bringToFront();
        // With animate false, the action runs at once and the animator gets null. With animate
        // true, the action is handed to the animator instead, so it is never passed in twice.
        if (!animate) {
            baseAction.perform();
        }
        cardFlyAnimator = new SuitAnimator(this, flyingCardLayout);
        // Maps the card's suit letter to the animator's suit code; "s" is the fallback.
        String sound = "s";
        if (playingCardView.getSuit().equals("k"))
            sound = "s";
        else if (playingCardView.getSuit().equals("l"))
            sound = "h";
        else if (playingCardView.getSuit().equals("f"))
            sound = "c";
        else if (playingCardView.getSuit().equals("c"))
            sound = "d";
        cardFlyAnimator.play(sound, !animate ? null : baseAction);
    }

    private void slideInRightPanel() {
        if (findViewById(ViewIds.rightPanel).getVisibility() == View.VISIBLE) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator sidePanelX = ObjectAnimator.ofFloat(findViewById(ViewIds.rightPanel), View.TRANSLATION_X, new float[]{(float) UiScale.getSize(77), 0.0f});
        animatorSet.playTogether(sidePanelX);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        final Animator animator = animatorSet;
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }

            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // Same as the left panel, but the slide comes in from 77 scaled units off the
                // right edge.
                findViewById(ViewIds.rightPanel).setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    final void dismissDialogs() {
        // One try covers every dismissal, so an exception stops all the dismissals after it.
        try {
            if (scorePopup != null && scorePopup.isShowing()) {
                scorePopup.dismiss();
            }
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            if (historyPopup != null && historyPopup.isShowing()) {
                historyPopup.dismiss();
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                // The runners are resumed only when the confirm dialog was actually showing.
                setHandlersPaused(false);
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            if (UserProfile.getInstance() != null) {
                UserProfile.getInstance().closeProfile();
            }
            if (accountPopup != null && accountPopup.isShowing()) {
                accountPopup.dismiss();
                accountPopup = null;
            }
            if (SuperMarket.getInstance() != null) {
                SuperMarket.getInstance().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchGameState() {
        // dealerIndex holds the current GameState value, and this method dispatches on it.
        int state = dealerIndex;

        if (state == GameState.GAME_START || state == GameState.GAME_RESTART) {
            if (uiHandler != null)
                uiHandler.runDelayed(new Runnable() {
                    public void run() {
                        startNewRound();
                    }
                }, 2000);
        } else if (state == GameState.ROUND_END) {
            if (uiHandler != null)
                uiHandler.runDelayed(new Runnable() {
                    public void run() {
                        // At round end, the dealer rotates when either game-over flag is set, and
                        // both flags are cleared. Otherwise the round is finished.
                        if (gameOver2 || isGameOver) {
                            rotateDealer();
                            gameOver2 = false;
                            isGameOver = false;
                        } else {
                            finishRound();
                        }
                    }
                }, 700);

        } else if (state == GameState.TURN_SELECT) {
            stopPlayerTimer(currentTurn);
            animateHighlightToSeat();
        } else if (state == GameState.DEALING) {
            stopPlayerTimer(currentTurn);
            SoundManager.getInstance(this).play(SoundManager.CARD_SOUND);
            // Seat 0's hand is sorted before dealHand, so it is laid out by suit, then rank.
            Collections.sort((ArrayList) ((PlayerSeat) players.get(0)).getCards(), new CardComparator());
            dealHand(200);
            // This uses a plain Handler rather than a DelayedRunner, so setHandlersPaused does not
            // hold it back.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    positionCardsAtOwner();
                    showNextTurn();
                }
            }, 200);
        } else if (state == GameState.CARD_PLAY) {
            updateScoreboard();
            dimNonLeadCards();
            playCard();
        } else if (state == GameState.PLAYING) {
            updateScoreboard();
            notifyStateChange(false);
        } else if (state == GameState.TRUMP_SHOWN) {
            showTrumpCard();
            Collections.sort((ArrayList) ((PlayerSeat) players.get(0)).getCards(), new CardComparator());
            dealHand(0);
            continueRound();
        }
        // Runs after every state, including ones not matched above.
        updateHighlight();
        if (cardViews != null && cardViews.size() > 0) {
            dimNonLeadCards();
        }

    }
}
