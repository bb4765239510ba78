package com.dorlario.courtpiece;

import Popups.ExitDialog;
import Popups.MessagePopup;
import Popups.PopupCallback;
import Popups.ResultDialog2;
import Popups.TimedRewardDialog;
import Popups.TrumpSuitDialog;

import ai.SelectionToggle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bot.BotPlayer;

import app.cards.PlayerSeat;
import app.cards.PlayingCardView;
import app.cards.SoundManager;
import app.cards.SwipeListener;
import app.cards.UiScale;

import res.DrawableIds;
import res.ViewIds;

import save.GameRecord;
import app.save.GameStateSerializer;
import save.SaveStore;

import timing.DelayedRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.TextViewOutline;

public class Playing extends Activity implements View.OnClickListener {
    public static int cardWidth;
    public static int cardHeight2;
    /**
     * Keys are seat numbers 0 to 3. finishRound adds seats 0 and 2 as one team and seats 1 and 3
     * as the other.
     */
    public static HashMap<Integer, PlayerSeat> players;
    public LinkedHashMap<String, ArrayList<SelectionToggle>> cardSuits;
    GameStateSerializer adController;
    Button actionButton;
    ExitDialog exitPopup;
    int starCount;
    ResultDialog2 resultDialog2;
    int dealer;
    PlayingCardView currentCard;
    private ImageView cardPreviewView;
    private SwipeListener cardSwipeListener;
    TimedRewardDialog scorePopup;
    private BotPlayer AI;
    MessagePopup messagePopup;
    TrumpSuitDialog confirmDialog;
    private DelayedRunner handler;
    public DelayedRunner uiHandler;
    public ArrayList<PlayingCardView> trickCards;
    public Map<Integer, PlayingCardView> cardViews;
    boolean canPlay = true;
    boolean canDeal = true;
    public long startTime = 0L;
    public final long startTime2;
    public boolean isDealt;
    int[] cardCounts;
    public boolean gameOver;
    public int cardsPlayed;
    public boolean bidding;
    private final int currentCardCount;
    public boolean isCardFlying;
    public int trickCount;
    public int dealerIndex;
    public int currentTurn;
    public int lastLeader;
    public int gameMode;
    ImageView overlayImage;
    ArrayList<PlayingCardView> pendingCards;
    public int bidState;
    public boolean roundInProgress;
    public boolean trickInProgress;
    int[] avatarRes;

    /**
     * This orders ascending by rank, then by suit number. It returns 0 only when both rank and
     * suit match.
     */
    public class CardComparator2 implements Comparator<PlayingCardView> {
        @Override
        public int compare(PlayingCardView object1, PlayingCardView object2) {
            return compareByRankThenSuit(object1, object2);
        }

        public int compareByRankThenSuit(PlayingCardView card, PlayingCardView card2) {
            if (card.getRank() > card2.getRank()) {
                return 1;
            }
            if (card.getRank()< card2.getRank()) {
                return -1;
            }
            if (card.getSuitInt() > card2.getSuitInt()) {
                return 1;
            }
            if (card.getSuitInt() < card2.getSuitInt()) {
                return -1;
            }
            return 0;
        }
    }



    void addCardSet(String[] cardCodes, String param) {
        ArrayList<SelectionToggle> aSet = new ArrayList();
        for (String str : cardCodes) {
            SelectionToggle AppFontTextView = new SelectionToggle(str);
            aSet.add(AppFontTextView);
        }
        // put replaces any list already stored under the same key.
        this.cardSuits.put(param, aSet);
    }

    public void forceGc() {
        // These calls only request collection, and the runtime may ignore them.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    void showSuitPopup() {
        highlightTrump();

        SoundManager.get(this).play(SoundManager.soundTrump);


        this.confirmDialog = new TrumpSuitDialog(this, cardHeight2)
                .setOnConfirmListener(new PopupCallback() {
            @Override
            public void onText(String setText) {
                super.onText(setText);
                // The suit code is stored after the dialog is dismissed and before the preview and
                // the four-card deal for the current seat.
                dismissTrumpSelection();
                UiScale.selectedSuit = setText;

                showCardPreview(setText);

                ((PlayerSeat) players.get(currentTurn)).dealCards(((PlayerSeat) players.get(currentTurn)).getHand(), 4, currentTurn);

                showTrumpAchievements();
            }
        });
    }

    void setupViews() {
        findViewById(ViewIds.btnMenu).setOnClickListener(this);
        findViewById(ViewIds.btnSettings).setOnClickListener(this);
        findViewById( ViewIds.btnScore).setOnClickListener(this);
        findViewById( ViewIds.btnChat).setOnClickListener(this);
        findViewById( ViewIds.btnHelp).setOnClickListener(this);
        findViewById( ViewIds.btnSound).setOnClickListener(this);
        findViewById( ViewIds.btnExit).setOnClickListener(this);
        this.actionButton.setOnClickListener(this);

        getResources();
        // The first two entries are empty so that each list index equals the number after the
        // dash, from 2 to 14.
        String[] mylist2 = new String[]{"", "", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13", "f-14"};
        String[] mylist3 = new String[]{"", "", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13", "k-14"};
        String[] mylist4 = new String[]{"", "", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13", "c-14"};
        String[] mylist5 = new String[]{"", "", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13", "l-14"};
        addCardSet(mylist2, "f");
        addCardSet(mylist3, "k");
        addCardSet(mylist4, "c");
        addCardSet(mylist5, "l");
    }

    void positionCardsAtOwner() {
        int[] iArr = new int[2];
        ((PlayerSeat) players.get(this.cardsPlayed)).getTrickAnchor().getLocationInWindow(iArr);
        // The stack is offset up and left by 0.6/1.7 of a card. For example, a card 170 wide is
        // shifted 60 px left.
        int x = (int) (iArr[0] - cardWidth * 0.6f / 1.7d);
        int y = (int) (iArr[1] - cardHeight2 * 0.6f / 1.7d);
        for (int i3 = 0; i3 < this.trickCards.size(); i3++) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight2);
            PlayingCardView card = (PlayingCardView) this.trickCards.get(i3);
            card.setX((float) x);
            card.setY((float) y);
            card.setScaleX(0.2f);
            card.setScaleY(0.2f);
            card.setAlpha(1.0f);
            card.refreshFace();
            // A view can have only one parent, so cards already on the table are repositioned but
            // not added again.
            if (card.getParent() == null) {
                ((FrameLayout) findViewById(ViewIds.tableLayer)).addView(card, layoutParams);
            }
        }
    }

    public Bitmap scaleBitmap(Bitmap bitmap, int i, int i2) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // This keeps the aspect ratio by deriving one side from the other. A 200x100 bitmap with i
        // = 50 gives i2 = 100 / (200 / 50) = 25. A square source uses i and i2 unchanged, and
        // results are truncated to whole pixels.
        if (width > height) {
            i2 = (int) (((float) height) / (((float) width) / ((float) i)));
        } else if (height > width) {
            i = (int) (((float) width) / (((float) height) / ((float) i2)));
        }
        return Bitmap.createScaledBitmap(bitmap, i, i2, true);
    }

    int suitToResource(String cardSuit) {
        if (cardSuit.contentEquals("l")) {
            return DrawableIds.suitL;
        }
        if (cardSuit.contentEquals("k")) {
            return DrawableIds.suitK;
        }
        if (cardSuit.contentEquals("c")) {
            return DrawableIds.suitC;
        }
        if (cardSuit.contentEquals("f")) {
            return DrawableIds.suitF;
        }
        // Any code other than the four gives 0. A null code throws, because contentEquals is
        // called on it.
        return 0;
    }

    void flashPlayerIcon(int i) {
        final ImageView imageView = (ImageView) findViewById(ViewIds.ivCourt);
        View seatView = ((PlayerSeat) players.get(i)).getAvatarView();
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        int[] iArr = new int[2];
        seatView.getLocationInWindow(iArr);
        imageView.setImageResource(DrawableIds.courtBadge);
        imageView.setVisibility(View.VISIBLE);
        // The badge starts centred on the seat's avatar. Its width and height are read before it
        // is shown, so they are 0 if the view has not been laid out yet.
        imageView.setX((float) (iArr[0] + (seatView.getWidth() / 2)) - ((float) (width / 2)));
        imageView.setY((float) (iArr[1] + (seatView.getHeight() / 2)) - ((float) (height / 2)));
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int i2 = rect.bottom;
        int i3 = rect.right;
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(imageView, View.SCALE_X, new float[]{0.0f, 1.0f});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, new float[]{0.0f, 1.0f});
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(imageView, View.X, new float[]{(float) ((i3 / 2) - (width / 2))});
        // It ends centred horizontally and 30 scaled units above the vertical centre of the
        // visible frame.
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(imageView, View.Y, new float[]{(float) (((i2 / 2) - (height / 2)) - UiScale.scale(30))});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat3, ofFloat4});
        animatorSet.setDuration(800);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator.ofFloat(imageView, View.SCALE_X, new float[]{1.0f, 1.3f, 1.0f}).setDuration(800).start();
                ObjectAnimator.ofFloat(imageView, View.SCALE_Y, new float[]{1.0f, 1.3f, 1.0f}).setDuration(800).start();
                // Each later stage is skipped when uiHandler is null, and the badge then stays on
                // screen. The stages are a pulse, a 1000 ms hold, an 800 ms shrink, and hiding
                // after another 800 ms.
                if (uiHandler != null) {
                    uiHandler.postDelayed(new Runnable() {
                        public void run() {
                            ObjectAnimator.ofFloat(imageView, View.SCALE_X, new float[]{1.0f, 0.5f, 0.0f}).setDuration(800).start();
                            ObjectAnimator.ofFloat(imageView, View.SCALE_Y, new float[]{1.0f, 0.5f, 0.0f}).setDuration(800).start();
                            if (uiHandler != null) {
                                uiHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        // 4 is View.INVISIBLE, so the view keeps its layout space.
                                        imageView.setVisibility(4);
                                        imageView.setImageResource(0);
                                    }
                                }, 800);
                            }
                        }
                    }, 1000);
                }
            }
        });
    }


    /**
     * Moves a card to the given position. When {@code z} is set, the trick is sorted on start
     * and its cards are sent to the deck two seconds after the move ends.
     */
    void animateCardOut(final int i, final PlayingCardView playingCardView, float f, float f2, final boolean z) {
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(playingCardView, View.X, new float[]{f});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(playingCardView, View.Y, new float[]{f2});
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(playingCardView, View.ROTATION, new float[]{0.0f});
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(playingCardView, View.ROTATION_X, new float[]{0.0f});
        ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(playingCardView, View.SCALE_X, new float[]{0.8f});
        ObjectAnimator ofFloat6 = ObjectAnimator.ofFloat(playingCardView, View.SCALE_Y, new float[]{0.8f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat3, ofFloat4, ofFloat5, ofFloat6});
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                // Only the move that carries the flag starts the two-second wait before the trick
                // goes to the deck. Other moves just end.
                if (z) {
                    if (uiHandler != null) {

                        uiHandler.postDelayed(new Runnable() {
                            public void run() {
                                clearPlayerBoards();

                                // This reads one trick card per seat, so trickCards must hold at
                                // least players.size() entries or get(i2) throws. Only the card
                                // for the last seat is flagged, so the follow-up runs once.
                                for (int i2 = 0; i2 < players.size(); i2++) {
                                    PlayingCardView playingCardView = (PlayingCardView) trickCards.get(i2);
                                    moveCardToDeck(i2, playingCardView, i2 + 1 == players.size());
                                }
                            }
                        }, 2000);
                    }
                }
            }

            public void onAnimationStart(Animator animator) {
                if (z) {

                    // Sorting ascends by rank and breaks ties by suit number, so the last card is
                    // the highest rank, and among equal ranks the one with the higher suit number.
                    // The next line reads the winner from that card.
                    Collections.sort(Playing.this.trickCards, new CardComparator2());
                    // The card's tag must be an Integer seat number or the cast throws. The seat
                    // before it becomes currentTurn. For example, tag 2 gives currentTurn 1, and
                    // tag 0 wraps to 3.
                    Playing.this.cardsPlayed = ((Integer) ((PlayingCardView) Playing.this.trickCards.get(trickCards.size() - 1)).getTag()).intValue();
                    Playing.this.currentTurn = Playing.this.cardsPlayed - 1;
                    if (Playing.this.cardsPlayed == 0) {
                        Playing.this.currentTurn = 3;
                    }
                    Playing.this.stopPlayerTimer(Playing.this.cardsPlayed);
                    Playing.this.dealerIndex = ((GameRecord) null).dealer;
                    Playing.this.adController.saveState(Playing.this.dealerIndex);
                }
            }
        });
        animatorSet.start();
        // The sound is posted on a fresh Handler, not on uiHandler, so it still plays when
        // uiHandler has been cleared. Only index 0 plays it, once per batch.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (i == 0) {
                    SoundManager.get(Playing.this.getApplicationContext()).play(SoundManager.soundCard);
                }
            }
        }, 100);
    }

    void collectTrick(final int i) {
        int[] iArr = new int[2];



        int i2 = 0;
        // Seats 1 and 3 collect into one pile, and every other seat collects into the other. This
        // matches the 1 and 3 against 0 and 2 team split used in finishRound.
        if(i==1||i==3) {
            findViewById(ViewIds.trickPileTeamOdd).getLocationInWindow(iArr);
        } else{
            findViewById(ViewIds.trickPileTeamEven).getLocationInWindow(iArr);

        }
        ArrayList arrayList = new ArrayList();
        for (Integer intValue : (ArrayList<Integer>) buildSeatIndexes(i)) {
            int intValue2 = intValue.intValue();
            // cardViews needs an entry for every index from buildSeatIndexes, or get() returns
            // null and the animator has no target. The card moves to 0.2 of a card size up and
            // left of the pile's window position.
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(cardViews.get(intValue2), View.X, new float[]{cardViews.get(intValue2).getX(), ((float) iArr[0]) - (((float) cardWidth) * 0.2f)});
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(cardViews.get(intValue2), View.Y, new float[]{cardViews.get(intValue2).getY(), ((float) iArr[1]) - (((float) cardHeight2) * 0.2f)});
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(cardViews.get(intValue2), View.SCALE_X, new float[]{0.6f});
            ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(cardViews.get(intValue2), View.SCALE_Y, new float[]{0.6f});
            ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(cardViews.get(intValue2), View.ALPHA, new float[]{1.0f, 0.0f});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat5, ofFloat3, ofFloat4});
            animatorSet.setDuration(200);
            animatorSet.setStartDelay((long) (i2 * 50));
            animatorSet.setInterpolator(new LinearInterpolator());
            arrayList.add(animatorSet);
            i2++;
        }
        // Every animator has the same 200 ms duration and a larger start delay than the one
        // before, so the last one ends last. With four cards the last starts at 150 ms and ends at
        // 350 ms. If the seat list is empty, no listener is added and TrickEndListener never runs.
        if (arrayList.size() > 0) {
            ((AnimatorSet) arrayList.get(arrayList.size() - 1)).addListener(new TrickEndListener(this, i));
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((AnimatorSet) it.next()).start();
        }
    }

    void startOrResumeGame() {
        int i = 1;
        UiScale.setBlocking(findViewById(ViewIds.touchBlocker), true);
        initHandler();
        UiScale.suitChosen = false;
        UiScale.selectedSuit = "";
        if(GamePreferences.hasSavedGame()) {
                    Log.d("PLAYING_TAG", "SetResume: NEW GAME");
                    final JSONObject jsonObject = ((SaveStore) null).load(this);
                    if (jsonObject != null && uiHandler != null) {
                        playIntroAnimation();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    adController.restoreState(jsonObject);
                                    refreshPlayerViews();
                                    if (uiHandler != null) {
                                        // The 1200 ms wait lets restored views settle before each
                                        // seat's cards are stacked at its anchor. Seat 0 uses the
                                        // hand anchor, and the other seats use their avatars. Play
                                        // resumes 100 ms after that.
                                        uiHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                for (int i = 0; i < players.size(); i++) {
                                                    PlayerSeat playerSet = (PlayerSeat) players.get(i);
                                                    int[] iArr = new int[2];
                                                    if (i == 0) {
                                                        findViewById( ViewIds.playerHandAnchor).getLocationInWindow(iArr);
                                                    } else {
                                                        ((PlayerSeat) players.get(i)).getAvatarView().getLocationInWindow(iArr);
                                                    }
                                                    for (int i2 = 0; i2 < playerSet.getCards().size(); i2++) {
                                                        ((PlayingCardView) playerSet.getCards().get(i2)).setX((float) iArr[0]);
                                                        ((PlayingCardView) playerSet.getCards().get(i2)).setY((float) iArr[1]);
                                                        ((PlayingCardView) playerSet.getCards().get(i2)).setRotationX(0.0f);

                                                    }
                                                }
                                                if (uiHandler != null) {
                                                    uiHandler.postDelayed(new Runnable() {
                                                        public void run() {
                                                            Log.d("PLAYING_TAG", "SetResume: NEW GAME1");
                                                            dispatchGameState();
                                                        }
                                                    }, 100);
                                                }
                                            }
                                        }, 1200);
                                    }
                                } catch (JSONException e) {
                                    // A bad save takes the same path as a new game, with the same
                                    // 2000 ms delay.
                                    if (uiHandler != null) {
                                        uiHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                updateGameStats();
                                            }
                                        }, 2000);
                                    }
                                }
                            }
                        });
                        // Clearing the flag stops the new-game path below. The flag stays 1 when
                        // load returns null or uiHandler is null, so a failed load falls back to a
                        // new game.
                        i = 0;
                    }

            }
        UiScale.setBlocking(findViewById(ViewIds.touchBlocker), false);
        if (i!=0 && uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    Log.d("PLAYING_TAG", "SetResume: NEW GAME2");
                    updateGameStats();
                }
            }, 2000);
        }
        // Status views are hidden for every seat in any mode other than 0.
        if (this.gameMode != 0) {
            for (int i2 = 0; i2 < players.size(); i2++) {
                ((PlayerSeat) players.get(i2)).getStatusView().setVisibility(View.GONE);
            }
        }
    }

    void gatherTrick(final boolean flag, final int seat, final int score) {
        int[] iArr = new int[2];
        slideInPanel();
        findViewById(ViewIds.trickPile).getLocationInWindow(iArr);
        ArrayList arrayList = new ArrayList();
        int i2 = 0;
        for (Integer intValue : (ArrayList<Integer>) buildSeatIndexes(seat)) {
            int intValue2 = intValue.intValue();
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(cardViews.get(intValue2), View.X, new float[]{cardViews.get(intValue2).getX(), ((float) iArr[0]) - (((float) cardHeight2) * 0.2f)});
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(cardViews.get(intValue2), View.Y, new float[]{cardViews.get(intValue2).getY(), ((float) iArr[1]) - (((float) cardWidth) * 0.2f)});
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(cardViews.get(intValue2), View.SCALE_X, new float[]{0.6f});
            ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(cardViews.get(intValue2), View.SCALE_Y, new float[]{0.6f});
            ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(cardViews.get(intValue2), View.ALPHA, new float[]{1.0f, 0.0f});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat5, ofFloat3, ofFloat4});
            animatorSet.setDuration(200);
            animatorSet.setStartDelay((long) (i2 * 50));
            animatorSet.setInterpolator(new LinearInterpolator());
            arrayList.add(animatorSet);
            i2++;
        }
        if (arrayList.size() > 0) {
            ((AnimatorSet) arrayList.get(arrayList.size() - 1)).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Drop all trick cards from the table once the last one has arrived.
                    for (Integer key : cardViews.keySet()) {
                        cardViews.get(key).setVisibility(View.GONE);
                        if (cardViews.get(key).getParent() != null) {
                            ((FrameLayout) findViewById(ViewIds.tableLayer)).removeView(cardViews.get(key));
                        }
                    }
                    // The map is cleared after the loop, not while iterating over keySet, because
                    // removing during that iteration would throw.
                    cardViews.clear();
                    ((TextViewOutline) findViewById(ViewIds.tvTrickCount)).setText(String.valueOf(score));
                    animateTrickWinner(seat, flag, score, false);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    SoundManager.get(Playing.this).play(SoundManager.soundCard);
                    // Every trick card is made visible when the last animator starts, so hidden
                    // cards still fly to the pile.
                    for (Integer key : cardViews.keySet()) {
                        cardViews.get(key).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((AnimatorSet) it.next()).start();
        }
    }

    public void finishRound(final int i) {
        this.roundInProgress = false;
        this.trickInProgress = false;
        UiScale.setBlocking(findViewById( ViewIds.touchBlocker), false);
        clearPlayerBoards();
        // kh totals seats 0 and 2, and kd totals seats 1 and 3.
        final int kh = players.get(2).getTricksWon() + ((PlayerSeat) players.get(0)).getTricksWon();
        final int kd = players.get(1).getTricksWon() + ((PlayerSeat) players.get(3)).getTricksWon();

        SoundManager.get(this).play(SoundManager.soundRoundEnd);
        // A tie counts as kh <= kd, so on equal tricks seats 1 and 3 are reset. Otherwise seats 0
        // and 2 are reset.
        int i3 = kh <= kd ? 3 : 2;
        resetPlayerHand(kh <= kd ? 1 : 0);
        resetPlayerHand(i3);

        // The badge flashes for seat i only when one team has 13 or more tricks, for example kh 13
        // and kd 0.
        if (kh >= 13 || kd >= 13) {
            flashPlayerIcon(i);
        }
        if (this.uiHandler != null) {
            // If uiHandler is null, the dialogs stay open and no points are awarded for this
            // round.
            this.uiHandler.postDelayed(new Runnable() {
                public void run() {
                    dismissDialogs();
                    // The argument is false on a tie because kh > kd needs a strict lead.
                    awardTeamPoints(kh > kd);
                }
            }, 1000);
        }
    }

    /**
     * Moves a single card to the deck and hides it there.
     *
     * @param i     card index; the first card plays the sound
     * @param card  the card to move
     * @param last  true for the final card
     */
    void moveCardToDeck(final int i, final PlayingCardView card, final boolean last) {
        // The deck target comes from getX and getY, which are relative to the parent, unlike the
        // window positions used for the piles.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(card, View.X, new float[]{findViewById(ViewIds.deckView).getX()});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(card, View.Y, new float[]{findViewById(ViewIds.deckView).getY()});
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(card, View.ROTATION, new float[]{0.0f});
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(card, View.ROTATION_X, new float[]{0.0f});
        ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(card, View.SCALE_X, new float[]{1.0f});
        ObjectAnimator ofFloat6 = ObjectAnimator.ofFloat(card, View.SCALE_Y, new float[]{1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat3, ofFloat4, ofFloat5, ofFloat6});
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The face is turned down and the card leaves pendingCards as soon as the move
                // starts, not when it lands.
                card.showBack();
                card.refreshFace();
                pendingCards.remove(card);
            }

            public void onAnimationEnd(Animator animation) {
                card.setVisibility(View.GONE);
                // Only the card flagged last triggers the highlight, after it has hidden itself.
                if (last) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            animateHighlightToSeat();
                        }
                    });
                }
            }
        });
        animatorSet.start();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (i == 0) {
                    SoundManager.get(Playing.this.getApplicationContext()).play(SoundManager.soundCard);
                }
            }
        }, 100);
    }

}
