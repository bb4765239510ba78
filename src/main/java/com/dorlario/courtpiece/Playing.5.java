package com.dorlario.courtpiece;

import Popups.PopupCallback;
import Popups.RulesDialog;
import Popups.SettingsDialog;
import Popups.TimedRewardDialog;
import Popups.TrumpSuitDialog;
import Popups.WindowCutoutHelper;

import app.save.GameStateSerializer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.cards.Achievement;
import app.cards.BaseAction;
import app.cards.MiniGameType;
import app.cards.PlayerSeat;
import app.cards.PlayingCardView;
import app.cards.SoundManager;
import app.cards.UiScale;

import timer.DelayedRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import res.DrawableIds;
import res.ResourceIds;

import utility.GamePreferences;
import utility.TextViewOutline;

public class Playing extends Activity implements View.OnClickListener {
    // Card size shared by the board animations.
    public static int cardWidth;
    public static int cardHeight;
    public static HashMap players;
    public ArrayList trickHistory;
    public LinkedHashMap cardsBySuit;
    GameStateSerializer adController;
    Button actionButton;
    // Popup state and screen references used during the match.
    TimedRewardDialog scorePopup;
    RulesDialog accountPopup;
    SettingsDialog exitDialog;
    Popups.ExitDialog exitPopup;
    TrumpSuitDialog fourthSlot;
    DelayedRunner uiHandler;
    public FrameLayout boardLayout;
    public ArrayList trickCards;
    public Map cardViews;
    private boolean dealStarted = false;
    boolean isLandscape = true;
    boolean isMuted = true;
    public long lastClickTime = 0L;
    public final long clickDelay;
    public boolean gameOver;
    boolean isDealing;
    int[] avatarRes;
    private boolean canPlay2;
    public boolean bidding;
    public int moveCount;
    public boolean gameOver2;
    public boolean isGameOver;
    private final int maxPlayers;
    public boolean isPaused;
    public int dealerIndex;
    public int currentTurn;
    public int cardsPlayed;
    public int pendingPoints;
    float cardScale;
    ImageView suitPreview;
    ArrayList cards;
    public int roundNumber;
    public ArrayList pendingCards;
    public boolean isDealt;
    public boolean isCardFlying;
    int[] seatOrder;

    // Shows the redeal popup when it is allowed; otherwise runs the given action right away.
    private void showRewardDialog(final BaseAction action) {
        // The redeal popup needs all four conditions; if any fails, the action runs at once with
        // no popup.
        if (GamePreferences.getCardRedistributeShowValue() && !gameOver && GamePreferences.isNetworkConnected(this) &&
                UiScale.getInstance(this, getApplicationContext()).isAdReady()
        ) {
            highlightTrump();

            SoundManager.getInstance(this).play(SoundManager.popupSound);

            // OK resumes play and runs the caller's action. The ad choice discards the current
            // deal and redeals instead, and the action is never run on that path.
            exitPopup = new Popups.ExitDialog(this, cardHeight).setOnOkClickListener(new PopupCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    resumeAfterPopup();
                    if(action!=null)
                        action.run();
                }
            }).setOnAdClickListener(new PopupCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    // The redeal changes views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resumeAfterPopup();
                            gameOver = true;
                            resetRound();
                            showRedealAchievements();
                            if (uiHandler != null)
                                uiHandler.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The deal restarts 500 ms after the reset. Clearing
                                        // isCardFlying here lets showCardPreview run again for the
                                        // new hand.
                                        bidding = true;
                                        isDealt = false;
                                        isCardFlying = false;
                                        dealCards();
                                    }
                                }, 500);
                        }
                    });


                }
            });
        } else {
            if(action!=null)
                action.run();
        }
    }


    /**
     * Pops the last card of trickCards and gives it to the seat, so trickCards must not be empty.
     * i delays the start by i*100 ms (i = 7 starts 700 ms in). b is passed on only for the human
     * seat.
     */
    private void animateCardToPlayer(final int player, int i, boolean b) {
        PlayingCardView card = (PlayingCardView) trickCards.get(trickCards.size() - 1);
        card.setVisibility(0);
        ((PlayerSeat) players.get(player)).addCard(card);
        trickCards.remove(trickCards.size() - 1);
        if (player == 0) {
            int[] location = new int[2];
            findViewById(ResourceIds.humanPile).getLocationInWindow(location);
            int n2;
            // Tilts the human pile by a random angle between -19 and 19 degrees.
            if (new Random().nextBoolean()) {
                n2 = new Random().nextInt(20);
            } else {
                n2 = -new Random().nextInt(20);
            }

            PlayingCardView card_final = card;
            final float n3 = (float) n2;
            ObjectAnimator anim_3 = ObjectAnimator.ofFloat(card, View.X, location[0]);
            ObjectAnimator anim_4 = ObjectAnimator.ofFloat(card, View.Y, location[1]);
            ObjectAnimator anim_5 = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1);
            ObjectAnimator anim_6 = ObjectAnimator.ofFloat(card, View.SCALE_X, 1);
            ObjectAnimator anim_7 = ObjectAnimator.ofFloat(card, View.ALPHA, 1);
            ObjectAnimator anim_8 = ObjectAnimator.ofFloat(card, View.ROTATION, n3);
            card.showCardBack();

            card_final.bringToFront();

            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim_8, anim_5, anim_6, anim_3, anim_4, anim_7);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration((long) 500);
            set.setStartDelay((long) (i * 100));
            set.addListener(new CardMoveEndListener(this, card, player, b));
            set.start();

        } else {


            int[] location = new int[2];
            ((PlayerSeat) players.get(player)).getHandView().getLocationInWindow(location);
            PlayingCardView card_final = card;
            // The card shrinks to half size around its centre. Shifting it by a quarter of its
            // size puts the visible top-left on the hand view: a 100 px wide card moves 25 px
            // left.
            ObjectAnimator anim_3 = ObjectAnimator.ofFloat(card, View.X, location[0] - (cardWidth * 0.25f));
            ObjectAnimator anim_4 = ObjectAnimator.ofFloat(card, View.Y, location[1] - (cardHeight * 0.25f));
            ObjectAnimator anim_5 = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.5f);
            ObjectAnimator anim_6 = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.5f);
            // Opponent cards fade out as they arrive, so only the seat's card list still holds
            // them.
            ObjectAnimator anim_7 = ObjectAnimator.ofFloat(card, View.ALPHA, 0);
            ObjectAnimator anim_8 = ObjectAnimator.ofFloat(card, View.ROTATION, 0);
            card.showCardBack();
            card_final.bringToFront();

            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim_8, anim_5, anim_6, anim_3, anim_4, anim_7);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration((long) 500);
            set.setStartDelay((long) (i * 100));
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            });
            set.start();
        }
    }

    private void showCardPreview(String currentSuit) {
        // Runs once per hand. isCardFlying blocks re-entry until the redeal path clears it.
        if (isCardFlying) {
            return;
        }
        isCardFlying = true;

        findViewById(ResourceIds.trumpSlot).setVisibility(View.VISIBLE);

        suitPreview = new ImageView(this);
        // Shares the deck view's layout params, so the preview starts where the deck sits.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.deckView).getLayoutParams();

        suitPreview.setLayoutParams(layoutParams);
        suitPreview.setVisibility(View.INVISIBLE);


        ((FrameLayout) findViewById(ResourceIds.tableLayout)).addView(suitPreview, layoutParams);
        // The trump is set before the animation, so UiScale.currentTrump already holds it during
        // the 700 ms lead-in.
        UiScale.currentTrump = currentSuit;
        suitPreview.setImageResource(suitToResource(currentSuit));

        suitPreview.bringToFront();


        // Order of steps: wait 700 ms, pulse from 2x to 2.3x and back over 300 ms, play the trump
        // sound, fly to the trump slot over 500 ms while shrinking to 1x, then deal the rest after
        // another 800 ms.
        ObjectAnimator anim_6 = ObjectAnimator.ofFloat(suitPreview, View.SCALE_X, 2f, 2.3f, 2f);
        ObjectAnimator anim_4 = ObjectAnimator.ofFloat(suitPreview, View.SCALE_Y, 2f, 2.3f, 2f);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(anim_6, anim_4);
        animatorSet2.setDuration(300);


        final int[] location = new int[2];

        findViewById(ResourceIds.trumpSlot).getLocationInWindow(location);
        ObjectAnimator anim_1 = ObjectAnimator.ofFloat(suitPreview, View.X, location[0]);
        ObjectAnimator anim_2 = ObjectAnimator.ofFloat(suitPreview, View.Y, location[1]);
        ObjectAnimator anim_5 = ObjectAnimator.ofFloat(suitPreview, View.SCALE_X, 1);
        ObjectAnimator anim_3 = ObjectAnimator.ofFloat(suitPreview, View.SCALE_Y, 1);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim_1, anim_2, anim_5, anim_3);
        animatorSet.setDuration(500);


        animatorSet2.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                SoundManager.getInstance(Playing.this).play(SoundManager.trumpSound);


                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                // The preview stays invisible through the 700 ms wait and appears only when the
                // pulse starts.
                suitPreview.setVisibility(View.VISIBLE);
            }
        });
        if (uiHandler != null)
            uiHandler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    animatorSet2.start();
                }
            }, 700);

        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (uiHandler != null)
                    uiHandler.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dealCards2();
                            // isDealing is cleared only after dealCards2 has run.
                            isDealing = false;

                            // Deals eight rounds of one card per seat. Every seat's card in round
                            // i shares the same i*100 ms delay, so trickCards must hold
                            // players.size() times 8 cards.
                            for (int i = 0; i < 8; i++) {
                                if (i == 0) {
                                    SoundManager.getInstance(Playing.this).play(SoundManager.dealSound);
                                }
                                for (int player = 0; player < players.size(); player++) {
                                    animateCardToPlayer(player, i, false);
                                }

                            }

                        }
                    }, 800);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
            }
        });

    }


    private void slideInPanel() {

        // A panel that is already visible is left alone, so repeated calls don't replay the slide.
        if (findViewById(ResourceIds.sidePanel).getVisibility() == View.VISIBLE) {
            return;
        }
        ObjectAnimator translationX = ObjectAnimator.ofFloat(findViewById(ResourceIds.sidePanel), View.TRANSLATION_X, UiScale.scaledHeight(77), 0);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);


            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The panel is made visible only as the slide starts, while it is still offset to
                // the side.
                findViewById(ResourceIds.sidePanel).setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    private void clearPlayerBoards() {
        // Assumes exactly four seats.
        for (int i = 0; i < 4; i++) {
            ((PlayerSeat) players.get(i)).getBoard().clear();
        }

    }

    private void resizeTable() {
        int height = GamePreferences.getScreenHeight();
        // Sizes the table at 16:9 so it covers the screen. A 1080 px high screen gives a width of
        // 1920 px. On a 2340 px wide screen the width wins and the height becomes 1316 px.
        int width = (int) ((float) height * 1.7778f);
        if (width < GamePreferences.getScreenWidth()) {
            width = GamePreferences.getScreenWidth();
            height = (int) ((float) width / 1.7778f);
        }
        // If the result would not cover the screen, neither the new size nor the table and deck
        // images are applied.
        if (height < GamePreferences.getScreenHeight() || width < GamePreferences.getScreenWidth()) {
            return;
        }

        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) findViewById(ResourceIds.tableBackground).getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        ((ImageView) findViewById(ResourceIds.tableBackground)).setImageResource(avatarRes[GamePreferences.getTableBackground()]);
        ((ImageView) findViewById(ResourceIds.leftDeck)).setImageResource(UiScale.cardBackResources[GamePreferences.getCardBack()]);
        ((ImageView) findViewById(ResourceIds.rightDeck)).setImageResource(UiScale.cardBackResources[GamePreferences.getCardBack()]);
        ((ImageView) findViewById(ResourceIds.topDeck)).setImageResource(UiScale.cardBackResources[GamePreferences.getCardBack()]);

    }

    // Clears only round-specific state so the next hand starts from a clean board.
    private void resetRound() {
        // Unlike startNewGame, this keeps dealStarted, bidding, currentTurn, the selection toggles
        // and the bots, so the same match goes on with a new deal.
        isDealing = false;
        canPlay2 = false;
        UiScale.currentTrump = "";
        if (suitPreview != null) {
            // The preview's tag is expected to hold its ObjectAnimator. A missing or different tag
            // throws and is caught, so the reset still finishes.
            try {
                suitPreview.setVisibility(View.INVISIBLE);
                ((ObjectAnimator) suitPreview.getTag()).cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        roundNumber = 0;
        actionButton.setBackgroundResource(DrawableIds.buttonDefault);
        pendingCards.clear();

        hideLeftPanel();
        hideRightPanel();
        ((TextViewOutline) findViewById(ResourceIds.ourScoreText)).setText("0");
        ((TextViewOutline) findViewById(ResourceIds.theirScoreText)).setText("0");

        ((TextViewOutline) findViewById(ResourceIds.trickCountText)).setText("0");
        hideBottomPanel();
        hideLeadView();
        pendingPoints = 0;
        trickHistory.clear();
        cardViews.clear();
        for (int i = 0; i < players.size(); i++) {
            ArrayList f = ((PlayerSeat) players.get(i)).getCards();
            for (int j = 0; j < f.size(); j++) {
                PlayingCardView cardImageView = (PlayingCardView) f.get(j);
                cardImageView.setVisibility(View.GONE);

                // Each card view is detached from its parent before PlayerSeat.reset, so none
                // stays on screen.
                if (cardImageView.getParent() != null) {
                    ((ViewGroup) cardImageView.getParent()).removeView(cardImageView);
                }
            }
        }
        for (int i = 0; i < players.size(); i++) {
            ((PlayerSeat) players.get(i)).reset();
        }

    }

    private void assignRandomBots() {
        ArrayList arrayList = new ArrayList();
        // Each bot draws a distinct index from a shuffled list. botAvatars therefore needs at
        // least players.size() entries, and botNames at least as many entries as botAvatars.
        for (int i = 0; i < UiScale.botAvatars.length; i++) {
            arrayList.add(i);
        }
        Collections.shuffle(arrayList);
        // Seat 0 is skipped. A bot holding no more than twice the entry fee gets a fresh stake of
        // 10 to 19 times ten entry fees: with a fee of 100, that is 10,000 to 19,000.
        for (int i = 1; i < players.size(); i++) {
            if (((PlayerSeat) players.get(i)).getCoins() <= UiScale.entryFee * 2) {
                ((PlayerSeat) players.get(i)).setCoins((UiScale.entryFee * 10) * (10 + new Random().nextInt(10)), i);
                ((PlayerSeat) players.get(i)).setName(UiScale.botNames[((Integer) arrayList.get(i)).intValue()].toUpperCase());
                ((PlayerSeat) players.get(i)).setAvatar(UiScale.botAvatars[((Integer) arrayList.get(i)).intValue()]);
            }
        }
    }

    final void startNewGame() {
        dealStarted = false;
        isDealing = false;
        canPlay2 = false;
        bidding = false;
        UiScale.setViewEnabled(findViewById(ResourceIds.actionPanel), false);
        UiScale.currentTrump = "";
        if (suitPreview != null) {
            try {
                suitPreview.setVisibility(View.INVISIBLE);
                ((ObjectAnimator) suitPreview.getTag()).cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        roundNumber = 0;
        actionButton.setBackgroundResource(DrawableIds.buttonDefault);
        pendingCards.clear();

        // -1 means no seat has the turn yet.
        currentTurn = -1;
        hideLeftPanel();
        hideRightPanel();
        ((TextViewOutline) findViewById(ResourceIds.ourScoreText)).setText("0");
        ((TextViewOutline) findViewById(ResourceIds.theirScoreText)).setText("0");

        ((TextViewOutline) findViewById(ResourceIds.trickCountText)).setText("0");
        hideBottomPanel();
        hideLeadView();
        forceGc();
        pendingPoints = 0;
        trickHistory.clear();
        cardViews.clear();
        // Unticks every card selection toggle in every suit.
        for (String key : (Set<String>) cardsBySuit.keySet()) {

            ArrayList arrayList = (ArrayList) cardsBySuit.get(key);
            for (int i10 = 0; i10 < arrayList.size(); i10++) {
                ((ai.SelectionToggle) arrayList.get(i10)).setToggled(false);
            }
        }
        for (int i = 0; i < players.size(); i++) {
            ArrayList f = ((PlayerSeat) players.get(i)).getCards();
            for (int j = 0; j < f.size(); j++) {
                PlayingCardView cardImageView = (PlayingCardView) f.get(j);
                cardImageView.setVisibility(View.GONE);

                if (cardImageView.getParent() != null) {
                    ((ViewGroup) cardImageView.getParent()).removeView(cardImageView);
                }
            }
        }
        for (int i = 0; i < players.size(); i++) {
            ((PlayerSeat) players.get(i)).reset();
        }
        assignRandomBots();
        // Stats are updated 1.2 s after the reset.
        if (uiHandler != null)
            uiHandler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    updateGameStats();
                }
            }, 1200);
    }


    private void hideSystemUi() {
        int i = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            // The system bars came back, so hide them again.
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            );

                        }
                        if (Build.VERSION.SDK_INT >= 28) {
                            WindowCutoutHelper.setCutoutMode(getWindow().getAttributes(), 2);
                        }
                    }
                });

        if (i >= 28) {
            WindowCutoutHelper.setCutoutMode(getWindow().getAttributes(), 2);
        }


    }


    /**
     * z true scores seats 0 and 2; false scores seats 1 and 3. The matching flag, gameOver2 or
     * isGameOver, is set for showFloatingImage to read later.
     */
    private void awardTeamPoints(boolean z) {
        boolean end_forward = z;
        int i = 3;
        int i2 = 2;
        if (end_forward) {
            gameOver2 = true;
            isGameOver = false;
        } else {
            gameOver2 = false;
            isGameOver = true;
        }
        int i3 = end_forward ? 0 : 1;
        if(end_forward)
            i2 = 2;
        else
            i2=i;

        // A combined count of 13 or more raises the payout from two to three entry fees.
        boolean p4;
        if (((PlayerSeat) players.get(i3)).getTricks() + ((PlayerSeat) players.get(i2)).getTricks() >= 13) {
            p4 = true;
        } else {
            p4 = false;
        }
        long j2 = UiScale.entryFee;
        // Each winner is paid 2 entry fees, or 3 when the pair took 13 or more tricks. With a fee
        // of 100 that is +200 or +300.
        long j3 = 2 * j2;
        if (p4) {
            j3 += j2;
        }
        if (p4) {
            // On a 13-trick result the other team (seats 1 and 3, or 0 and 2) each get one entry
            // fee at once.
            int i4 = end_forward ? 1 : 0;
            if (!end_forward)
                i = 2;

            ((PlayerSeat) players.get(i4)).updateCoins(UiScale.entryFee, i4);
            ((PlayerSeat) players.get(i)).updateCoins(UiScale.entryFee, i);
        }
        for (int i5 = 0; i5 < 4; i5++) {

            ((PlayerSeat) players.get(i5)).getCoinsView().setVisibility(0);
        }
        SoundManager.getInstance(this).play(SoundManager.scoreSound);

        final ImageView addPlayerBadge = addPlayerBadge(i3, "+" + UiScale.formatCoins(j3, false));
        final ImageView addPlayerBadge2 = addPlayerBadge(i2, "+" + UiScale.formatCoins(j3, false));


        AnimatorSet animatorSet = new AnimatorSet();
        // Both badges drift 75 px down over 1.2 s. CardFlyEndListener receives the seats, payout
        // and flags it needs to finish the award.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(addPlayerBadge, View.Y, addPlayerBadge.getY() + 75.0f),
                ObjectAnimator.ofFloat(addPlayerBadge2, View.Y, addPlayerBadge2.getY() + 75.0f)
        );
        animatorSet.setDuration(1200);
        animatorSet.addListener(new CardFlyEndListener(
                this,
                addPlayerBadge,
                addPlayerBadge2,
                i3,
                j3,
                i2,
                z,
                p4
        ));
        animatorSet.start();
    }

    private void showAchievements() {
        // k holds titles and k2 progress texts at the same positions. An entry is added only when
        // addLevelProgress returns true.
        ArrayList k = new ArrayList();
        ArrayList k2 = new ArrayList();
        Achievement collectMagicCoin = Achievement.a_CollectMagicCoin;
        if (GamePreferences.addLevelProgress(collectMagicCoin.key, 1)) {
            k.add(collectMagicCoin.getTitle(this));
            k2.add("collected 100 of 100");

        }
        MiniGameType collectMagicMinigame = MiniGameType.q_CollectMagicCoin;
        if (GamePreferences.addLevelProgress(collectMagicMinigame.key, 1)) {
            k.add(collectMagicMinigame.getTitle(this));
            k2.add("collected 5 of 5");

        }

        showAchievementUnlocks(true, k, k2);
    }

    /**
     * Floats str 75 px up from seat i's coin view over 1.2 s and credits j to that seat when the
     * float starts. z marks the award that ends a deal: it plays the coin sound, saves state and
     * schedules the next step.
     */
    private void showFloatingImage(final int i, final long j, final boolean z, String str) {
        final ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiScale.scaledWidth(50), UiScale.scaledHeight(16));
        imageView.setImageBitmap(this.renderScoreText(str));
        int[] iArr = new int[2];
        ((PlayerSeat) players.get(i)).getCoinsView().getLocationInWindow(iArr);
        imageView.setX(((float) iArr[0]) - UiScale.scaledHeight(20));
        imageView.setY((float) iArr[1]);
        ((FrameLayout) findViewById(ResourceIds.floatingLayer)).addView(imageView, layoutParams);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(imageView, View.Y, imageView.getY(), imageView.getY() - 75.0f);

        ofFloat.setDuration(1200);
        ofFloat.addListener(new Animator.AnimatorListener() {
            @Override

            public void onAnimationStart(Animator animation) {
                ((PlayerSeat) players.get(i)).updateCoins(j, i);
                if (z) {
                    SoundManager.getInstance(Playing.this).play(SoundManager.coinSound);

                    adController.saveState(dealerIndex);
                }
                if (i == 0) {
                    // A credit to the human seat also lowers HomeScreen.remainingBonusTime by one
                    // entry fee.
                    HomeScreen.remainingBonusTime -= UiScale.entryFee;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The drawable must be a BitmapDrawable. Its bitmap is recycled after the view is
                // hidden and before the view is removed.
                imageView.setVisibility(8);
                ((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
                ((ViewGroup) imageView.getParent()).removeView(imageView);

                if (z && uiHandler != null) {

                    uiHandler.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If a team result is pending, the dealer rotates and both
                                        // flags are cleared instead of dealing the next hand.
                                        if (!gameOver2 && !isGameOver)
                                            dealHands();
                                        else {
                                            rotateDealer();
                                            gameOver2 = false;
                                            isGameOver = false;
                                        }
                                    }
                                },
                            700);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }


            @Override
            public void onAnimationRepeat(Animator animation) {

            }


        });

        ofFloat.start();

    }

}
