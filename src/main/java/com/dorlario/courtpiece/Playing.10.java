package com.dorlario.courtpiece;

import AllAdsLoadShow.AdLoadCallback;

import Popups.MessagePopup;
import Popups.RulesDialog;
import Popups.CardPopup;
import Popups.TimedRewardDialog;
import Popups.SettingsDialog;
import Popups.ResultDialog2;
import Popups.ExitDialog;
import Popups.PopupCallback;

import app.save.GameState;
import app.save.GameStateSerializer;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.anim.CardFlyAnimator;
import app.handler.DelayedRunner;
import com.makeramen.roundedimageview.RoundedImageView;
import app.cards.UiScale;
import app.cards.SwipeListener;
import app.cards.PlayerSeat;
import app.cards.CoinAnimator;
import app.cards.PlayingCardView;
import app.cards.SoundManager;
import app.cards.BaseAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import app.res.AnimIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleIds;

import utility.GamePreferences;

public class Playing extends Activity implements View.OnClickListener {
    public static int cardWidth;
    public static int cardHeight;
    public static HashMap<Integer, PlayerSeat> players;
    static Playing instance;
    public final long playingAnimationDuration;
    public final String cardLayout;
    int pendingPoints;
    public FrameLayout boardLayout;
    public ArrayList<PlayingCardView> deckCards;
    public Map<Integer, PlayingCardView> cardViews;
    GameStateSerializer adController;
    MessagePopup confirmDialog;
    ImageView trumpView;
    ImageView highlightView;
    ImageView trumpHighlightView;
    public boolean bidding;
    public boolean isDealt;
    ExitDialog exitDialog;
    String lastSuit;
    ResultDialog2 biddingPopup;
    SettingsDialog settingsDialog;
    Button actionButton;
    public int roundNumber;
    public int trickCount;
    public boolean gameOver;
    public boolean roundOver;
    public int cardsPlayed;
    public int dealerIndex;
    PlayingCardView currentCard;
    int[] bonusBids;
    TimedRewardDialog scorePopup;
    RulesDialog accountPopup;
    CardPopup historyPopup;
    private DelayedRunner handler;
    DelayedRunner uiHandler;
    private boolean dealStarted = false;
    boolean canPlay = true;
    boolean canDeal = true;
    public long startTime = 0;

    int[] trumpSlotLocation;

    private boolean cardSelectable;
    boolean isDealing;
    public boolean isGameOver;
    public boolean userTurn;
    int[] tableImages;
    public int gameMode;
    private SwipeListener cardClickListener;
    private CardFlyAnimator cardFlyAnimator;


    private int cardGapX;

    // Chooses the trump suit (UiScale.trumpSuit) from the given cards.
    void chooseTrumpSuit(final ArrayList<PlayingCardView> selectedCards) {
        // Null or empty input returns before the reset below, so the previously chosen trump suit
        // stays in place.
        if (selectedCards == null || selectedCards.size() == 0) {
            return;
        }

        // Sorts the caller's list in place, so callers see their hand reordered by suit after this
        // returns.
        sortBySuit(selectedCards);

        // Empty is the "not chosen yet" marker. Every later stage tests for it with ==, which
        // matches this literal by reference, so any fallback that assigns a suit must use a value
        // from getSuit().
        UiScale.trumpSuit = "";

        // The first pass groups with the flag set to true; the fallback passes from the second
        // grouping on use false, and the two groupings are not interchangeable.
        ArrayList<ArrayList<PlayingCardView>> cardsBySuit = groupBySuit(selectedCards, true);
        // The loop does not stop at the first match, so the last group of three or more cards in
        // groupBySuit order decides the suit.
        for (int i = 0; i < cardsBySuit.size(); i++) {
            if (cardsBySuit.get(i).size() >= 3) {
                UiScale.trumpSuit = cardsBySuit.get(i).get(0).getSuit();
            }
        }

        // Every (i, j) pair is visited in both orders and each hit overwrites the suit, so the
        // last assignment wins. Two aced pairs with equal rank sums: (0,1) picks group 0, then
        // (1,0) picks group 1, so the tie goes to the later group.
        if (UiScale.trumpSuit == "") {
            for (int i = 0; i < cardsBySuit.size(); i++) {
                for (int j = 0; j < cardsBySuit.size(); j++) {
                    // Together with the size check on j, this limits the comparison to groups of
                    // exactly two cards each.
                    if (cardsBySuit.get(i).size() == cardsBySuit.get(j).size()) {
                        if (cardsBySuit.get(j).size() == 2 && i != j) {
                            if (hasAce(cardsBySuit.get(i)) && hasAce(cardsBySuit.get(j))) {
                                if (sumRanks(cardsBySuit.get(i)) >= sumRanks(cardsBySuit.get(j))) {
                                    UiScale.trumpSuit = cardsBySuit.get(i).get(0).getSuit();
                                } else {
                                    UiScale.trumpSuit = cardsBySuit.get(j).get(0).getSuit();
                                }
                            } else if (hasAce(cardsBySuit.get(i))) {
                                UiScale.trumpSuit = cardsBySuit.get(i).get(0).getSuit();
                            } else if (sumRanks(cardsBySuit.get(i)) > sumRanks(cardsBySuit.get(j))) {
                                UiScale.trumpSuit = cardsBySuit.get(i).get(0).getSuit();
                            }
                        }
                    }
                }
            }
        }
        if (UiScale.trumpSuit == "") {
            for (int i = 0; i < cardsBySuit.size(); i++) {
                if (cardsBySuit.get(i).size() >= 2) {
                    UiScale.trumpSuit = cardsBySuit.get(i).get(0).getSuit();
                }
            }
        }

        if (UiScale.trumpSuit == "") {
            // Reached only when no group from the first grouping produced a suit.
            ArrayList<ArrayList<PlayingCardView>> cardsBySuit2 = groupBySuit(selectedCards, false);
            for (int i = 0; i < cardsBySuit2.size(); i++) {
                if (cardsBySuit2.get(i).size() >= 3) {
                    for (int j = 0; j < cardsBySuit2.size(); j++) {
                        if (cardsBySuit2.get(j).size() == 2 && i != j) {
                            if (hasAce(cardsBySuit2.get(i)) && hasAce(cardsBySuit2.get(j))) {
                                if (sumRanks(cardsBySuit2.get(i)) >= sumRanks(cardsBySuit2.get(j))) {
                                    UiScale.trumpSuit = cardsBySuit2.get(i).get(0).getSuit();
                                } else {
                                    UiScale.trumpSuit = cardsBySuit2.get(j).get(0).getSuit();
                                }
                            } else if (hasAce(cardsBySuit2.get(i))) {
                                UiScale.trumpSuit = cardsBySuit2.get(i).get(0).getSuit();
                            } else if (hasAce(cardsBySuit2.get(j))) {
                                UiScale.trumpSuit = cardsBySuit2.get(j).get(0).getSuit();
                            } else if (sumRanks(cardsBySuit2.get(i)) > sumRanks(cardsBySuit2.get(j))) {
                                UiScale.trumpSuit = cardsBySuit2.get(i).get(0).getSuit();
                            }
                        } else if (i != j) {
                            UiScale.trumpSuit = cardsBySuit2.get(i).get(0).getSuit();
                        }
                    }
                }
            }

            if (UiScale.trumpSuit == "") {
                for (int i = 0; i < cardsBySuit2.size(); i++) {
                    for (int j = 0; j < cardsBySuit2.size(); j++) {
                        if (cardsBySuit2.get(i).size() == cardsBySuit2.get(j).size()) {
                            if (cardsBySuit2.get(j).size() == 2 && i != j) {
                                if (hasAce(cardsBySuit2.get(i)) && hasAce(cardsBySuit2.get(j))) {

                                    if (sumRanks(cardsBySuit2.get(i)) >= sumRanks(cardsBySuit2.get(j))) {
                                        UiScale.trumpSuit = cardsBySuit2.get(i).get(0).getSuit();
                                    } else {
                                        UiScale.trumpSuit = cardsBySuit2.get(j).get(0).getSuit();
                                    }
                                } else if (hasAce(cardsBySuit2.get(i))) {
                                    UiScale.trumpSuit = cardsBySuit2.get(i).get(0).getSuit();
                                } else if (sumRanks(cardsBySuit2.get(i)) > sumRanks(cardsBySuit2.get(j)) && sumRanks(cardsBySuit2.get(i)) > 13) {
                                    UiScale.trumpSuit = cardsBySuit2.get(i).get(0).getSuit();
                                }
                            }
                        }
                    }

                }
            }

            if (UiScale.trumpSuit == "") {
                for (int i = 0; i < cardsBySuit2.size(); i++) {
                    // Strictly above 15: a pair summing to 16 qualifies, 15 does not. The last
                    // qualifying group wins.
                    if (cardsBySuit2.get(i).size() >= 2 && sumRanks(cardsBySuit2.get(i)) > 15) {
                        UiScale.trumpSuit = cardsBySuit2.get(i).get(0).getSuit();
                    }
                }
            }

            if (UiScale.trumpSuit == "") {
                // The early return guarantees at least one card, so get(0) exists. This second
                // in-place sort leaves the caller's hand in descending order, not grouped by suit.
                sortCardsDescending(selectedCards);
                UiScale.trumpSuit = selectedCards.get(0).getSuit();
            }
        }
    }

    public void stopPlayerTimer(final int playerIndex) {
        players.get(playerIndex).getTimer().stop();
    }

    ImageView addPlayerBadge(final int playerIndex, final String text) {
        ImageView badge = new ImageView(this);

        final FrameLayout.LayoutParams badgeParams;

        int w = UiScale.scaleWidth(50);
        int h = UiScale.scale(16);

        badgeParams = new FrameLayout.LayoutParams(w, h);

        Bitmap bitmap = renderScoreText(text);
        badge.setImageBitmap(bitmap);

        int[] location = new int[2];
        players.get(playerIndex).getChipsView().getLocationInWindow(location);
        float x = location[0];
        float y = location[1];

        // Window coordinates are used directly as the position, which lines up only if
        // badgeContainer starts at the window origin. The vertical offset of 75 is raw pixels, not
        // passed through UiScale.
        badge.setX(x - UiScale.scale(20));
        badge.setY(y - 75);
        ((FrameLayout) findViewById(ResourceIds.badgeContainer)).addView(badge, badgeParams);
        return badge;
    }

    ImageView createCenterCardView() {

        ImageView centerCard = new ImageView(this);

        int height = cardHeight;
        int width = cardWidth;

        FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(width, height);

        int[] location = new int[2];
        findViewById(ResourceIds.deckBack2).getLocationInWindow(location);
        float x = location[0];
        float y = location[1];

        // Scaling pivots on the view's center by default, so a 0.6 scale leaves a 0.2 margin on
        // each side. With cardWidth 100, setX(x - 20) draws the 60-pixel card from x to x + 60,
        // aligned with deckBack2.
        centerCard.setX(x - cardWidth * 0.2f);
        centerCard.setY(y - cardHeight * 0.2f);

        centerCard.setScaleX(0.6f);
        centerCard.setScaleY(0.6f);

        centerCard.setLayoutParams(centerLayoutParams);
        centerCard.bringToFront();
        centerCard.setVisibility(View.VISIBLE);
        centerCard.setImageResource(UiScale.cardBackImages[GamePreferences.getBackCard()]);

        ((FrameLayout) findViewById(ResourceIds.animationLayer)).addView(centerCard);

        return centerCard;
    }

    public void updateGameStats() {
        // The dealer comes from GameState and is persisted through the serializer before the boot
        // is shown.
        dealerIndex = GameState.dealer;
        adController.saveDealer(dealerIndex);
        // Only modes 0, 1 and 2 have play counters; any other gameMode is not counted.
        if (gameMode == 0) {
            GamePreferences.setSgPlayed(GamePreferences.getSgPlayed() + 1);
        } else if (gameMode == 1) {
            GamePreferences.setDgPlayed(GamePreferences.getDgPlayed() + 1);
        } else if (gameMode == 2) {
            GamePreferences.setDagPlayed(GamePreferences.getDagPlayed() + 1);
        }
        // Shows the boot deduction over every seat from 3 down to 0; only seat 0 is flagged as the
        // user.
        for (int i = 3; i >= 0; i--) {
            boolean isMe = false;
            if (i == 0) {
                isMe = true;
            }
            int anInt = i;
            showFloatingImage(anInt, UiScale.bootAmount, isMe, "-" + UiScale.formatChips(UiScale.bootAmount, false));
        }
        // Play achievements are checked only for boots of 10000 chips or more.
        if (UiScale.bootAmount >= 10000) {
            showPlayAchievements();
        }
    }

    /**
     * Orders cards by ascending suit number. Collections.sort is stable, so cards of the same suit
     * keep their relative order.
     */
    public void sortBySuit(ArrayList<PlayingCardView> hand) {
        try {
            Collections.sort(hand, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareBySuit((PlayingCardView) lhs, (PlayingCardView) rhs);
                }

                private int compareBySuit(PlayingCardView p1, PlayingCardView p2) {
                    if (p1.getSuitInt() > p2.getSuitInt()) {
                        return 1;
                    } else if (p1.getSuitInt() < p2.getSuitInt()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ImageView createDeckView() {

        ImageView deckView = new ImageView(this);

        int height = UiScale.scale(24);
        // Keeps a 39:24 aspect with integer division: a height of 24 gives a width of 39, and a
        // height of 48 gives 78.
        int width = (height * 39) / 24;
        FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(width, height);


        // Placed at the center of the landscape game area, measured from its top-left corner.
        deckView.setX(GamePreferences.getGameWidthLandscape() / 2);
        deckView.setY(GamePreferences.getGameHeightLandscape() / 2);

        deckView.setLayoutParams(centerLayoutParams);
        deckView.bringToFront();
        deckView.setVisibility(View.VISIBLE);
        deckView.setImageResource(DrawableIds.deckStack);
        ((FrameLayout) findViewById(ResourceIds.deckLayer)).addView(deckView);
        return deckView;
    }

    @Override
    public void onClick(final View v) {

        if (hasOpenDialog()) {
            return;
        }
        // Taps within 700 ms of the last accepted tap are dropped. startTime moves only after both
        // checks pass, so taps made while a dialog is open do not extend the window.
        if (SystemClock.elapsedRealtime() - startTime < 700) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(this).play(SoundManager
                .CLICK);
        int id = v.getId();
        if (id == ResourceIds.btnSettings) {
            if (GamePreferences.isGameSaved()) {
                // Handlers stay paused while settings are open. The back button and the rules
                // dialog's close resume them; the rank button goes to the leave dialog without
                // resuming here.
                setHandlersPaused(true);
                settingsDialog = new SettingsDialog(this).setBackButton(new PopupCallback() {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                setHandlersPaused(false);
                            }
                        }).setRankButton(new PopupCallback() {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                showLeaveDialog();
                            }
                        }).setPlayButton(new PopupCallback() {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                accountPopup = new RulesDialog(Playing.this).setOnCloseListener(new PopupCallback() {
                                    @Override
                                    public void onConfirm() {
                                        super.onConfirm();
                                        setHandlersPaused(false);
                                    }
                                });
                            }
                        }).setThirdGroupListener(new PopupCallback() {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                ((ImageView) findViewById(ResourceIds.tableBackground)).setImageResource(tableImages[GamePreferences.getTableColor()]);
                            }
                        }).setFirstGroupListener(new PopupCallback() {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                ((ImageView) findViewById(ResourceIds.deckBack1)).setImageResource(UiScale.deckBackImages[GamePreferences.getBackCard()]);
                                ((ImageView) findViewById(ResourceIds.deckBack3)).setImageResource(UiScale.deckBackImages[GamePreferences.getBackCard()]);
                                ((ImageView) findViewById(ResourceIds.deckBack2)).setImageResource(UiScale.deckBackImages[GamePreferences.getBackCard()]);

                            }
                        }).setSecondGroupListener(new PopupCallback() {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                // Refreshes every card face in all hands and on the table. This
                                // assumes the players keys run from 0 to size - 1.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (players != null) {
                                            for (int i = 0; i < players.size(); i++) {
                                                for (int j = 0; j < (players.get(i)).getCards().size(); j++) {
                                                    ((PlayingCardView) (players.get(i)).getCards()
                                                            .get(j)).refreshCard();
                                                }
                                            }
                                        }
                                        if (cardViews != null
                                                && cardViews.size() > 0) {
                                            for (Integer integer : cardViews.keySet()) {
                                                (cardViews.get(integer))
                                                        .refreshCard();
                                            }
                                        }
                                    }
                                });
                            }
                        });
            }
        } else if (id == ResourceIds.btnAchievements) {
            Intent i = new Intent(Playing.this, AchivementClass.class);
            i.putExtra("isAchievements", true);
            i.putExtra("IsFromPlaying", true);
            startActivity(i);
        } else if (id == ResourceIds.btnTimedReward) {
            setHandlersPaused(true);
            scorePopup.showSafely().setCloseListener(new PopupCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            setHandlersPaused(false);
                        }

                    }).setClaimListener(new PopupCallback() {
                        @Override
                        public void onToggle(int reward, boolean isChecked) {
                            super.onToggle(reward, isChecked);
                            setHandlersPaused(false);
                            SoundManager.getInstance(Playing.this).play(SoundManager.COINS);
                            showAchievements();
                            // Chips are credited only when seats exist. The seat-0 chip display
                            // updates only after the coin animation finishes.
                            if (players != null) {
                                GamePreferences.setChips(GamePreferences.getChips() + reward);
                            }
                            CoinAnimator coinAnimator = new CoinAnimator(Playing.this);
                            coinAnimator
                                    .animate(
                                            findViewById(ResourceIds.chipsIcon),
                                            (FrameLayout) findViewById(ResourceIds.playingRoot),
                                            reward,
                                            new BaseAction() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    players.get(0)
                                                            .updateChips(GamePreferences.getChips(), 0);
                                                }
                                            });

                        }
                    }
            );
        } else if (id == ResourceIds.btnHistory) {

            showHistory();
        } else if (v == actionButton) {
            // The button acts only while it is the user's turn and a card may be chosen.
            if (!cardSelectable || !userTurn) {
                return;
            }
            confirmEndRound();
        } else if (id == ResourceIds.userProfileFrame) {

            Intent i = new Intent(Playing.this, UserProfile.class);

            i.putExtra("FromPlaying", true);
            startActivity(i);
            overridePendingTransition(AnimIds.slideIn, 0);
        } else if (id == ResourceIds.userProfileImage) {

            Intent i = new Intent(Playing.this, UserProfile.class);

            i.putExtra("FromPlaying", true);
            startActivity(i);
            overridePendingTransition(AnimIds.slideIn, 0);
        } else if (id == ResourceIds.userProfileName) {

            Intent i = new Intent(Playing.this, UserProfile.class);

            i.putExtra("FromPlaying", true);
            startActivity(i);
            overridePendingTransition(AnimIds.slideIn, 0);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick it up.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.oreoTheme, true);
        }
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so none of the fields below are set up on this path.
        if (restartIfProcessChanged()) {
            return;
        }
        setContentView(LayoutIds.activityPlaying);
        dealStarted = false;
        // Static seat state from an earlier instance is cleared here. Anything that reads players,
        // such as stopPlayerTimer, fails until the seats are filled again.
        players = null;
        instance = this;
        bidding = false;

        uiHandler = new DelayedRunner(this, "GameHandler");
        gameMode = getIntent().getIntExtra("gametype", 0);
        GamePreferences.setGameType(gameMode);
        HomeScreen.remainingBonusTime = 0;
        hideSystemUi();
        if (gameMode == 0) {
            ((ImageView) findViewById(ResourceIds.gameModeTitle))
                    .setImageResource(DrawableIds.titleSg);
        } else if (gameMode == 1) {
            ((ImageView) findViewById(ResourceIds.gameModeTitle))
                    .setImageResource(DrawableIds.titleDg);
        } else if (gameMode == 2) {
            ((ImageView) findViewById(ResourceIds.gameModeTitle))
                    .setImageResource(DrawableIds.titleDag);
        }

        resizeTable();
        setupLayout();
        setupViews();

        createSeats();
        dealCards3();
        cacheBackground();
        UiScale.scaleLayout(findViewById(ResourceIds.playingRoot), false);
        UiScale.getAdLoader(Playing.this, getApplicationContext()).loadAd(false, new AdLoadCallback() {
            @Override
            public void onLoaded(boolean isLoaded) {
                super.onLoaded(isLoaded);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // canDeal makes startOrResumeGame run once, even if the ad callback fires
                        // again.
                        if (canDeal) {
                            canDeal = false;
                            startOrResumeGame();
                        } else {
                            Log.d("__SECOND_PLAYING__", "handleMessage: second time playing");
                        }
                    }
                });
            }
        });

        clearHighlight(View.GONE);

        // Tap and swipe-up play the selected card in the same way.
        cardClickListener = new SwipeListener(this) {
            @Override
            public void onTap(View view) {
                PlayingCardView clickedCard = (PlayingCardView) view;
                if (userTurn && cardSelectable) {
                    // Cleared before the card flies, so a second tap or swipe during the animation
                    // is ignored.
                    cardSelectable = false;
                    handleState(3);
                    // An empty table means this card opens the trick, so it is recorded as the
                    // user's lead card.
                    if (cardViews.isEmpty()) {
                        players.get(0).setLeadCard(clickedCard);
                    }
                    hideActionButton();
                    animateCardToPlayer(0, clickedCard);
                }
            }

            @Override
            public void onSwipeUp(View view) {
                PlayingCardView clickedCard = (PlayingCardView) view;
                if (userTurn && cardSelectable) {
                    cardSelectable = false;
                    handleState(3);
                    if (cardViews.isEmpty()) {
                        players.get(0).setLeadCard(clickedCard);
                    }
                    hideActionButton();
                    animateCardToPlayer(0, clickedCard);
                }
            }
        };

        scorePopup = new TimedRewardDialog(Playing.this);
        updateBadge();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (uiHandler != null) {
            uiHandler.pause();
        }
        if (handler != null) {
            handler.pause();
        }
        // Released here and restarted in onResume through restartTimer.
        if (scorePopup != null) {
            scorePopup.release();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (restartIfProcessChanged()) {
            return;
        }
        instance = this;
        SoundManager.getInstance(this).resume();
        if (scorePopup != null) {
            scorePopup.restartTimer();
        }

        UiScale.currentActivity = this;
        resizeTable();
        updateBadge();

        loadProfile(this, ((RoundedImageView) findViewById(ResourceIds.userAvatar)),
                (TextView) findViewById(ResourceIds.userNameText));

        // While settings are showing, handlers stay paused and the redraw below is skipped. The
        // settings dialog's own back button resumes them.
        if (settingsDialog != null) {
            if (settingsDialog.isShowing()) {
                return;
            }
        }
        setHandlersPaused(false);
        if (uiHandler != null) {
            // Re-lays out hands, table cards and the trump marker after a half-second delay, since
            // resizeTable may have changed positions while paused.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (trumpHighlightView != null) {
                        highlightTrump();
                    } else {
                        if (players != null) {
                            repositionCards();
                            arrangeTableCards();

                            // The old trump view is removed and rebuilt at the slot's current
                            // window location. trumpSlotLocation must be a two-element array here.
                            if (trumpView != null) {

                                ((ViewGroup) trumpView.getParent()).removeView(trumpView);

                                findViewById(ResourceIds.trumpSuitSlot).setVisibility(View.VISIBLE);

                                trumpView = new ImageView(Playing.this);
                                LinearLayout.LayoutParams centerLayoutParams = new LinearLayout.LayoutParams(UiScale.scale(39), UiScale.scale(42));
                                trumpView.setLayoutParams(centerLayoutParams);
                                trumpView.setVisibility(View.VISIBLE);

                                ((FrameLayout) findViewById(ResourceIds.animationLayer)).addView(trumpView);
                                findViewById(ResourceIds.trumpSuitSlot).getLocationInWindow(trumpSlotLocation);

                                trumpView.setX(trumpSlotLocation[0]);
                                trumpView.setY(trumpSlotLocation[1]);
                                trumpView.bringToFront();
                                trumpView.setImageResource(suitToResource(UiScale.trumpSuit));
                            }
                            updateHighlight();
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    void buildDeck() {
        ArrayList<String> cardDeckList = new ArrayList<>(Arrays.asList(PlayingCardView.cardKeys));
        // Cleared first, so repeated calls rebuild one view per card key without duplicates.
        deckCards.clear();
        for (String tag : cardDeckList) {
            deckCards.add(createCardView(tag));
        }
    }

    void showTrumpCard() {

        // The slot is made visible before its window location is read, so the marker lands on it.
        findViewById(ResourceIds.trumpSuitSlot).setVisibility(View.VISIBLE);

        trumpView = new ImageView(this);
        LinearLayout.LayoutParams centerLayoutParams = new LinearLayout.LayoutParams(UiScale.scale(39), UiScale.scale(42));
        trumpView.setLayoutParams(centerLayoutParams);
        trumpView.setVisibility(View.VISIBLE);

        ((FrameLayout) findViewById(ResourceIds.animationLayer)).addView(trumpView);

        int[] centerViewLocations = new int[2];
        findViewById(ResourceIds.trumpSuitSlot).getLocationInWindow(centerViewLocations);
        trumpView.setX(centerViewLocations[0]);
        trumpView.setY(centerViewLocations[1]);
        trumpView.bringToFront();
        trumpView.setImageResource(suitToResource(UiScale.trumpSuit));
    }

    public ImageView createTurnIndicator() {
        ImageView imgView = new ImageView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(UiScale.scale(22), UiScale.scale(24));
        imgView.setLayoutParams(lp);
        imgView.setX(GamePreferences.getGameWidthLandscape() / 2);
        imgView.setY(GamePreferences.getGameHeightLandscape() / 2);
        imgView.setImageResource(DrawableIds.turnIndicator);
        // Starts hidden at the center; callers move it and make it visible.
        imgView.setVisibility(View.INVISIBLE);
        ((FrameLayout) findViewById(ResourceIds.turnIndicatorLayer)).addView(imgView);
        return imgView;
    }

    void refreshPlayerViews() {
        // Starts at 1, so seat 0 (the user) is not refreshed here.
        for (int i = 1; i < players.size(); i++) {
            PlayerSeat p = players.get(i);
            p.getAvatarView().setImageResource(p.getAvatarRes());
            p.getChipsView().setText(String.valueOf(UiScale.formatChips(p.getChips(), false)));

            p.getNameView().setText(p.getName());
        }
    }

    void hideLeadView() {
        if (highlightView != null) {

            // Parks the highlight at the center while hidden, so it does not stay over a seat.
            highlightView.setX(GamePreferences.getGameWidthLandscape() / 2);
            highlightView.setY(GamePreferences.getGameHeightLandscape() / 2);
            highlightView.setVisibility(View.INVISIBLE);
        }
    }
}
