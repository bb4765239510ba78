package com.dorlario.courtpiece;

import app.save.GameStateSerializer;
import app.save.SaveSlots;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.makeramen.roundedimageview.RoundedImageView;

import app.cards.Achievement;
import app.cards.BaseAction;
import app.cards.MiniGameType;
import app.cards.PlayerSeat;
import app.cards.PlayingCardView;
import app.cards.UiScale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import app.res.ViewIds;
import app.res.ResourceIds;

import utility.GamePreferences;

import app.ui.DelayedRunner;

public class Playing extends Activity implements View.OnClickListener {

    int bidState;
    public Map<Integer, PlayingCardView> cardViews;
    ImageView highlightView2;
    private DelayedRunner handler;
    DelayedRunner uiHandler;
    GameStateSerializer adController;
    public static HashMap<Integer, PlayerSeat> players;
    public int currentTurn;

    public boolean isGameOver;
    public int cardsPlayed;
    boolean canPlay = true;
    boolean canDeal = true;
    public boolean isCardFlying;
    float cardHeight;
    public boolean gameOver2;
    public int gameMode; //0: Single sir, 1: double sir
    public boolean gameOver3;
    public int bidValue;
    private final int maxPlayers;
    private final int maxRounds;
    public int dealerIndex;
    public static int cardHeight2;
    public static int cardWidth;
    public long startTime = 0;

    /**
     * Every title added here is paired with one detail line, and collectTrick gets both lists.
     * Keep the two lists the same length and in the same order. collectTrick runs even when
     * nothing was unlocked and both lists are empty.
     */
    final void awardAchievements(boolean won, final boolean isCheckpoint, final long bonus) {
        final ArrayList<String> titles = new ArrayList<>();
        final ArrayList<String> detail = new ArrayList<>();
        if (won) {
            Achievement a = Achievement.a_WelcomeCourtPiece;
            if (GamePreferences.addAchievementProgress(a.key, 1)) {
                titles.add(a.getTitle(this));
                detail.add("win a game 1 of 1");
            }
            // Only modes 0, 1 and 2 earn mode achievements and win counters. Any other gameMode
            // skips them both.
            if (gameMode == 0) {
                a = Achievement.a_SingleSir;
                MiniGameType miniAchievement = MiniGameType.q_SingleSir;
                if (GamePreferences.addAchievementProgress(miniAchievement.key, 1)) {
                    titles.add(miniAchievement.getTitle(this));
                    detail.add("won 5 of 5");
                }
                if (GamePreferences.addAchievementProgress(a.key, 1)) {
                    titles.add(a.getTitle(this));
                    detail.add("won 100 of 100");
                }
            } else if (gameMode == 1) {
                a = Achievement.a_DoubleSir;
                MiniGameType miniAchievement = MiniGameType.q_DoubleSir;
                if (GamePreferences.addAchievementProgress(miniAchievement.key, 1)) {
                    titles.add(miniAchievement.getTitle(this));
                    detail.add("won 5 of 5");
                }
                if (GamePreferences.addAchievementProgress(a.key, 1)) {
                    titles.add(a.getTitle(this));
                    detail.add("won 100 of 100");
                }
            } else if (gameMode == 2) {
                a = Achievement.a_AceRule;
                MiniGameType miniAchievement = MiniGameType.q_AceRule;
                if (GamePreferences.addAchievementProgress(miniAchievement.key, 1)) {
                    titles.add(miniAchievement.getTitle(this));
                    detail.add("won 5 of 5");
                }
                if (GamePreferences.addAchievementProgress(a.key, 1)) {
                    titles.add(a.getTitle(this));
                    detail.add("won 100 of 100");
                }
            }
            // Seats 0 and 2 count as one side. Their combined tricks must reach 13 for the court
            // achievements.
            if (players.get(0).getTricksWon() + players.get(2).getTricksWon() >= 13) {
                a = Achievement.a_CourtGiven;
                if (GamePreferences.addAchievementProgress(a.key, 1)) {
                    titles.add(a.getTitle(this));
                    detail.add("completed 100 of 100");
                }
                MiniGameType miniAchievement = MiniGameType.q_CourtGiven;
                if (GamePreferences.addAchievementProgress(miniAchievement.key, 1)) {
                    titles.add(miniAchievement.getTitle(this));
                    detail.add("completed 1 of 1");
                }
            }
            a = Achievement.a_Win3GameRow;
            if (GamePreferences.addAchievementProgress(a.key, 1)) {
                titles.add(a.getTitle(this));
                detail.add("won 3 of 3");
            }
            a = Achievement.a_Win5GameRow;
            if (GamePreferences.addAchievementProgress(a.key, 1)) {
                titles.add(a.getTitle(this));
                detail.add("won 5 of 5");
            }
            a = Achievement.a_Win10GameRow;
            if (GamePreferences.addAchievementProgress(a.key, 1)) {
                titles.add(a.getTitle(this));
                detail.add("won 10 of 10");
            }

            if (gameMode == 0) {
                GamePreferences.setSgWon(GamePreferences.getSgWon() + 1);
            } else if (gameMode == 1) {
                GamePreferences.setDgWon(GamePreferences.getDgWon() + 1);
            } else if (gameMode == 2) {
                GamePreferences.setDagWon(GamePreferences.getDagWon() + 1);
            }
            GamePreferences.setBigWon(bonus);

            // A win adds 0.2 level and a loss adds 0.1, so five wins make one level. Level
            // achievements are checked only when setLevelVolume returns true. Only the highest
            // threshold reached is tried: at level 50 the 25 and 7 checks are skipped.
            if (GamePreferences.setLevelVolume(GamePreferences.getLevel() + 0.2F)) {
                if (GamePreferences.getLevel() >= 50) {
                    a = Achievement.a_ReachLevel50;
                    if (GamePreferences.addAchievementProgress(a.key, 1)) {
                        titles.add(a.getTitle(this));
                        detail.add("reached 50 of 50");
                    }
                } else if (GamePreferences.getLevel() >= 25) {
                    a = Achievement.a_ReachLevel25;
                    if (GamePreferences.addAchievementProgress(a.key, 1)) {
                        titles.add(a.getTitle(this));
                        detail.add("reached 25 of 25");
                    }
                } else if (GamePreferences.getLevel() >= 7) {
                    a = Achievement.a_ReachLevel7;
                    if (GamePreferences.addAchievementProgress(a.key, 1)) {
                        titles.add(a.getTitle(this));
                        detail.add("reached 7 of 7");
                    }
                }
            }
            HomeScreen.remainingBonusTime += bonus;
        } else {
            Achievement a;
            // A loss resets the 3, 5 and 10 win streaks to zero progress.
            GamePreferences.updateLevelProgress(Achievement.a_Win3GameRow.key, 0);
            GamePreferences.updateLevelProgress(Achievement.a_Win5GameRow.key, 0);
            GamePreferences.updateLevelProgress(Achievement.a_Win10GameRow.key, 0);
            if (GamePreferences.setLevelVolume(GamePreferences.getLevel() + 0.1F)) {
                if (GamePreferences.getLevel() >= 50) {
                    a = Achievement.a_ReachLevel50;
                    if (GamePreferences.addAchievementProgress(a.key, 1)) {
                        titles.add(a.getTitle(this));
                        detail.add("reached 50 of 50");
                    }
                } else if (GamePreferences.getLevel() >= 25) {
                    a = Achievement.a_ReachLevel25;
                    if (GamePreferences.addAchievementProgress(a.key, 1)) {
                        titles.add(a.getTitle(this));
                        detail.add("reached 25 of 25");
                    }
                } else if (GamePreferences.getLevel() >= 7) {
                    a = Achievement.a_ReachLevel7;
                    if (GamePreferences.addAchievementProgress(a.key, 1)) {
                        titles.add(a.getTitle(this));
                        detail.add("reached 7 of 7");
                    }
                }
            }
            // A loss costs betAmount of bonus time only at a checkpoint. A win always adds the
            // full bonus.
            if (isCheckpoint)
                HomeScreen.remainingBonusTime -= UiScale.betAmount;
        }
        collectTrick(true, titles, detail);
    }

    final void awardHandAchievements() {
        final ArrayList<String> titles = new ArrayList<>();
        final ArrayList<String> detail = new ArrayList<>();
        Achievement a = Achievement.a_WinGameMoreThen9Hand;
        if (GamePreferences.addAchievementProgress(a.key, 1)) {
            titles.add(a.getTitle(this));
            detail.add("won 25 of 25");
        }
        MiniGameType miniAchievement = MiniGameType.q_WinGameMoreThen9Hand;
        if (GamePreferences.addAchievementProgress(miniAchievement.key, 1)) {
            titles.add(miniAchievement.getTitle(this));
            detail.add("won 1 of 1");
        }
        collectTrick(true, titles, detail);
    }

    /**
     * State 1 blocks play and refreshes card touch. State 3 clears the flag without a refresh. Any
     * other state changes nothing.
     */
    private void handleState(int state) {
        if (state == 1) {
            gameOver3 = true;
            updateCardTouch();
        } else if (state == 3) {
            gameOver3 = false;
        }
    }

    /**
     * Decides whether the last card played needs the trump animation before the trick is resolved.
     * With an empty map, first and card are both null, so the action runs at once. With one card,
     * first equals card, so it also runs at once.
     */
    private void resolveTrick(BaseAction action) {
        PlayingCardView first = null;
        int listener = 0;
        PlayingCardView card = null;
        // first ends up as the card from the first key visited, and card and listener as the last
        // one. Which seats these are follows the key order of cardViews.
        for (int tableindex : cardViews.keySet()) {
            card = cardViews.get(tableindex);
            listener = tableindex;
            if (first == null) {
                first = card;
            }
        }
        // The last card trumped a trick led in another suit
        if (first != card && first.getSuitInt() != card.getSuitInt() && card.getSuit().equals(UiScale.trumpSuit)) {
            animateCardToTable(true, listener, card, action);
        } else {
            action.run();
        }
    }

    /**
     * The overlay is created once, at full table size, and cached in highlightView2. It starts
     * GONE, so callers must show it themselves.
     */
    private ImageView getOverlayView() {
        ImageView highlightView = highlightView2;
        if (highlightView == null) {
            highlightView = new ImageView(this);
            int w = FrameLayout.LayoutParams.MATCH_PARENT;
            int h = FrameLayout.LayoutParams.MATCH_PARENT;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            highlightView.setImageResource(ViewIds.tableOverlay);
            ((FrameLayout) findViewById(ResourceIds.tableLayout)).addView(highlightView, layoutParams);
            highlightView.setVisibility(View.GONE);
            highlightView2 = highlightView;
        }
        return highlightView;
    }

    /**
     * The copy starts face down and invisible at the deck position, sized from the static card
     * dimensions. The caller animates and reveals it.
     */
    private PlayingCardView createFlyingCard(PlayingCardView orginCard) {
        PlayingCardView flyingCard = new PlayingCardView(this);
        flyingCard.setCard(orginCard.getCardKey(), cardHeight2, cardWidth);
        flyingCard.setVisibility(View.INVISIBLE);
        flyingCard.setX(findViewById(ResourceIds.deckView).getX());
        flyingCard.setY(findViewById(ResourceIds.deckView).getY());
        flyingCard.setScaleX(1);
        flyingCard.setScaleY(1);
        flyingCard.showCardBack();

        int w = cardWidth;
        int h = cardHeight2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        ((FrameLayout) findViewById(ResourceIds.tableLayout)).addView(flyingCard, layoutParams);
        ViewParent pp = flyingCard.getParent();
        if (pp == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            ((FrameLayout) findViewById(ResourceIds.tableLayout)).addView(orginCard, params);
        }
        return flyingCard;
    }

    private void dealCards3() {
        ArrayList<Integer> ids = new ArrayList<>();
        int self = 0;
        // Shuffled indices give each bot a distinct name and badge pair. botBadges and botNames
        // need at least as many entries as there are seats. Index 0 of the shuffle is never used,
        // because seat 0 is the user.
        for (int i = 0; i < UiScale.botBadges.length; i++) {
            ids.add(i);
        }
        Collections.shuffle(ids);

        // Seat 0 always takes its chips and name from saved preferences, never from the random bot
        // data.
        players.get(self).setChips(GamePreferences.getChips(), 0);
        players.get(self).setName(GamePreferences.getUserName());
        players.get(self).getRoot().setVisibility(View.VISIBLE);
        int count = players.size();
        for (int i = 1; i < count; i++) {
            // Bot chips are betAmount times 10 times a value from 10 to 19. With betAmount 100
            // that gives 10000 to 19000. The 10L keeps the product in long arithmetic.
            long bonus = UiScale.betAmount * 10L * (new Random().nextInt(10) + 10);
            players.get(i).setChips(bonus, i);
            players.get(i).setName(UiScale.botNames[ids.get(i)]);
            players.get(i).setBadge(UiScale.botBadges[ids.get(i)]);
            players.get(i).getRoot().setVisibility(View.VISIBLE);
            players.get(i).getChipsText().setText(String.valueOf(players.get(i).getChips()));
        }
    }

    /**
     * Seats are keyed 0 to 3 to match the indices used in dealing and turn logic. players is
     * static, so these seats replace any from an earlier screen.
     */
    private void createSeats() {
        // Each seat takes its views in a fixed order: avatar, name, chips, score, frame, dealer
        // icon, turn icon, card holder, animation, message.
        players.put(0, new PlayerSeat(this, 0, ((RoundedImageView) findViewById(ResourceIds.seat0Avatar)), (TextView) findViewById(ResourceIds.seat0Name), (TextView) findViewById(ResourceIds.seat0Chips), (TextView) findViewById(ResourceIds.seat0Score), (FrameLayout) findViewById(ResourceIds.seat0Frame), (ImageView) findViewById(ResourceIds.seat0DealerIcon), (ImageView) findViewById(ResourceIds.seat0TurnIcon), (FrameLayout) findViewById(ResourceIds.seat0CardHolder), (LottieAnimationView) findViewById(ResourceIds.seat0Animation), (TextView) findViewById(ResourceIds.seat0Message)));
        players.put(1, new PlayerSeat(this, 1, ((RoundedImageView) findViewById(ResourceIds.seat1Avatar)), (TextView) findViewById(ResourceIds.seat1Name), (TextView) findViewById(ResourceIds.seat1Chips), (TextView) findViewById(ResourceIds.seat1Score), (FrameLayout) findViewById(ResourceIds.seat1Frame), (ImageView) findViewById(ResourceIds.seat1DealerIcon), (ImageView) findViewById(ResourceIds.seat1TurnIcon), (FrameLayout) findViewById(ResourceIds.seat1CardHolder), (LottieAnimationView) findViewById(ResourceIds.seat1Animation), (TextView) findViewById(ResourceIds.seat1Message)));
        players.put(2, new PlayerSeat(this, 2, ((RoundedImageView) findViewById(ResourceIds.seat2Avatar)), (TextView) findViewById(ResourceIds.seat2Name), (TextView) findViewById(ResourceIds.seat2Chips), (TextView) findViewById(ResourceIds.seat2Score), (FrameLayout) findViewById(ResourceIds.seat2Frame), (ImageView) findViewById(ResourceIds.seat2DealerIcon), (ImageView) findViewById(ResourceIds.seat2TurnIcon), (FrameLayout) findViewById(ResourceIds.seat2CardHolder), (LottieAnimationView) findViewById(ResourceIds.seat2Animation), (TextView) findViewById(ResourceIds.seat2Message)));
        players.put(3, new PlayerSeat(this, 3, ((RoundedImageView) findViewById(ResourceIds.seat3Avatar)), (TextView) findViewById(ResourceIds.seat3Name), (TextView) findViewById(ResourceIds.seat3Chips), (TextView) findViewById(ResourceIds.seat3Score), (FrameLayout) findViewById(ResourceIds.seat3Frame), (ImageView) findViewById(ResourceIds.seat3DealerIcon), (ImageView) findViewById(ResourceIds.seat3TurnIcon), (FrameLayout) findViewById(ResourceIds.seat3CardHolder), (LottieAnimationView) findViewById(ResourceIds.seat3Animation), (TextView) findViewById(ResourceIds.seat3Message)));
    }

    /**
     * This is a fixed mapping: 2 to 0, 1 to 3, 0 to 2. Every other value, including out-of-range
     * ones, maps to 1.
     */
    private int mapSeatPosition(int playerIndex) {
        if (playerIndex == 2) {
            return 0;
        } else if (playerIndex == 1) {
            return 3;
        } else if (playerIndex == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * The vibration fires only for mode false with bidValue 0, and only when the device has a
     * vibrator. The message with what 13 is built every time but is dropped when handler is null.
     */
    final void notifyStateChange(boolean mode) {
        if (mode == false && (bidValue == 0)) {
            if (GamePreferences.isVibrationOn()) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (v.hasVibrator()) {
                    v.vibrate(100);
                }
            }
        }
        JSONObject command = new JSONObject();
        try {
            command.put("si", bidValue);
            Message msg = new Message();
            msg.obj = command;
            msg.what = 13;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void rotateDealer() {
        // Step back one seat when the seat does not match the current flag
        if ((gameOver2 && (cardsPlayed == 1 || cardsPlayed == 3)) || (isGameOver && (cardsPlayed == 0 || cardsPlayed == 2))) {
            // Wraps 0 back to 3, so a value in 0..3 stays in 0..3.
            if (cardsPlayed == 0) {
                cardsPlayed = 3;
            } else {
                cardsPlayed--;
            }
        }

        // The turn goes to the seat before cardsPlayed, wrapping 0 to 3. For example, cardsPlayed
        // 2 with gameOver2 set needs no step back and gives turn 1. isGameOver with cardsPlayed 0
        // first steps back to 3, then gives turn 2.
        if (cardsPlayed == 0) {
            currentTurn = 3;
        } else {
            currentTurn = cardsPlayed - 1;
        }
        // bidValue mirrors the turn seat. notifyStateChange sends it, and vibrates only when it is
        // 0.
        bidValue = currentTurn;

        // The slot is read and saved before the highlight moves, so the saved state already holds
        // the new turn.
        dealerIndex = SaveSlots.current;
        adController.saveState(dealerIndex);
        animateHighlightToSeat();
    }

    /**
     * The control panel stays disabled until the 2200 ms task hides the intro and enables it
     * again. That task is scheduled only when uiHandler is set.
     */
    private void playIntroAnimation() {
        UiScale.setViewEnabled(findViewById(ResourceIds.controlPanel), false);
        findViewById(ResourceIds.introOverlay).setVisibility(View.VISIBLE);
        if (uiHandler != null)
            uiHandler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(ResourceIds.introOverlay).setVisibility(View.GONE);
                    findViewById(ResourceIds.introTitle).setVisibility(View.INVISIBLE);
                    findViewById(ResourceIds.introImage2).setVisibility(View.INVISIBLE);
                    findViewById(ResourceIds.introImage3).setVisibility(View.INVISIBLE);
                    findViewById(ResourceIds.introImage1).setVisibility(View.INVISIBLE);
                    findViewById(ResourceIds.introImage4).setVisibility(View.INVISIBLE);
                    findViewById(ResourceIds.introImage5).setVisibility(View.INVISIBLE);
                    UiScale.setViewEnabled(findViewById(ResourceIds.controlPanel), true);
                }
            }, 2200);
        // The images appear one after another every 300 ms, from 300 to 1500 ms. All of them are
        // hidden again at 2200 ms.
        ImageView[] animatedView = new ImageView[]{
                (ImageView) findViewById(ResourceIds.introImage1),
                (ImageView) findViewById(ResourceIds.introImage2),
                (ImageView) findViewById(ResourceIds.introImage3),
                (ImageView) findViewById(ResourceIds.introImage4),
                (ImageView) findViewById(ResourceIds.introImage5)

        };

        // Handler() binds to the calling thread's looper. This method must run on the UI thread
        // for these view updates.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animatedView[0].setVisibility(View.VISIBLE);
            }
        }, 300);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animatedView[1].setVisibility(View.VISIBLE);
            }
        }, 300 * 2);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animatedView[2].setVisibility(View.VISIBLE);
            }
        }, 300 * 3);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animatedView[3].setVisibility(View.VISIBLE);
            }
        }, 300 * 4);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animatedView[4].setVisibility(View.VISIBLE);
            }
        }, 300 * 5);
    }
}
