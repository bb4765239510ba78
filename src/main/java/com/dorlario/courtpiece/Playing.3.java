package com.dorlario.courtpiece;

import Popups.MessagePopup;
import Popups.CardPopup;
import Popups.TimedRewardDialog;
import Popups.ExitDialog;
import Popups.ExitDialog2;
import Popups.ResultDialog2;
import Popups.NativeAdPopup;
import Popups.PopupCallback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import timing.DelayedRunner;
import cards.Utils;
import app.cards.PlayerSeat;
import app.cards.PlayingCardView;
import app.cards.BaseAction;
import app.cards.SoundManager;
import app.cards.Achievement;
import ai.SelectionToggle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import res.ViewIds;
import res.DrawableIds;
import res.ResourceIds;
import app.res.AttrIds;

import utility.GamePreferences;

public class Playing extends Activity implements View.OnClickListener {
    public ArrayList trickHistory;
    public LinkedHashMap cardsBySuit;
    ResultDialog2 biddingPopup;
    static Playing instance;
    TimedRewardDialog scorePopup;
    ExitDialog exitDialog;
    CardPopup historyPopup;
    ExitDialog2 exitPopup;
    private DelayedRunner handler;
    DelayedRunner uiHandler;
    /**
     * Keyed by Integer seat index; loops call get(i) for i from 0 to size() - 1, so the keys must
     * run from 0 without gaps.
     */
    public static HashMap players;
    public ArrayList pendingCards;
    private boolean canPlay2;
    public long startTime = 0;
    public final long startTime2;
    public boolean gameOver;
    boolean isDealing;
    public int lastLeader;
    public int gameMode;
    public FrameLayout boardLayout;
    int bidState;
    int[] avatarRes;
    public Map cardViews;
    ArrayList trickCards;
    public int roundNumber;
    public ArrayList discardPile;
    boolean canPlay = true;
    boolean canDeal = true;
    public final String cardLayout;
    int baseSize;
    float cardHeight;
    /**
     * Width and height used for every table card's layout params.
     */
    public static int cardWidth, cardHeight2;
    private float cardRatio;
    private int cardGapX;
    private int cardGapY;
    ImageView leadView;

    /**
     * Shared buffer for getLocationInWindow results in arrangeTableCards.
     */
    int[] cardCounts;


    /**
     * Animates the table cards away, hands each one to its seat's played cards, takes it out of
     * the hands and the pending list, then runs onComplete.
     */
    private void collectTrick(BaseAction onComplete) {
        ArrayList<AnimatorSet> animatorSets2 = new ArrayList<>();

        Iterator it = cardViews.keySet().iterator();
        while (it.hasNext()) {
            Integer idx = (Integer) it.next();
            final PlayingCardView cardView = (PlayingCardView) cardViews.get(idx);
            // Each card swells to 1.2 and then shrinks to 0, so it is invisible when the end
            // handler moves it.
            final ObjectAnimator scaleXFinal = ObjectAnimator.ofFloat(cardView, View.SCALE_X, 1.0f, 1.2f, 0.0f);
            final ObjectAnimator scaleYFinal = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, 1.0f, 1.2f, 0.0f);

            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.playTogether(scaleXFinal, scaleYFinal);
            animatorSet2.setDuration(300);
            animatorSet2.setInterpolator(new LinearInterpolator());
            animatorSets2.add(animatorSet2);
        }
        if (animatorSets2.size() > 0) {
            for (int i = 0; i < animatorSets2.size(); i++) {
                // Staggers the cards 100 ms apart: card 0 at 0 ms, card 3 at 300 ms.
                animatorSets2.get(i).setStartDelay(i * 100L);

                final int finalI = i;
                animatorSets2.get(i).addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The sound is posted a further i * 100 ms after this set's own delayed
                        // start, so card 2 starts at 200 ms and sounds at 400 ms.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                SoundManager.getInstance(Playing.this).play(SoundManager.collectSound);
                            }
                        }, finalI * 100L);
                    }
                });
                animatorSets2.get(i).start();
            }

            // Attached to the last set only. It starts last and every set lasts 300 ms, so it ends
            // last: with four cards it ends at 300 + 300 = 600 ms. Adding the listener after
            // start() still works because the delayed animation has not ended yet.
            animatorSets2.get(animatorSets2.size() - 1).addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Iterator it2 = cardViews.keySet().iterator();

                    while (it2.hasNext()) {
                        Integer idx2 = (Integer) it2.next();
                        PlayingCardView cardView = (PlayingCardView) cardViews.get(idx2);
                        if (cardView.getParent() == null) {
                            // A card view with no parent is replaced by the view createFlyingCard
                            // returns, so everything below works on that view, not on the map's
                            // entry.
                            cardView = createFlyingCard((PlayingCardView) cardViews.get(idx2));
                        }
                        cardView.setVisibility(View.VISIBLE);
                        cardView.resetColors();
                      // Seat 0 keeps its card visible in place; every other seat's card is hidden,
                      // deselected in cardsBySuit and moved onto that seat's view.
                      if (idx2 == 0) {
                    ((PlayerSeat) players.get(idx2)).getPlayedCards().add(cardView);

                    // Pending entries are keyed as seat index, a dash and the suit, e.g. "2-"
                    // followed by the suit; remove drops only the first matching entry.
                    if (pendingCards.contains(idx2 + "-" + cardView.getSuit())) {
                        pendingCards.remove(idx2 + "-" + cardView.getSuit());
                    }
                    ((PlayerSeat) players.get(0)).getHandCards().remove(cardView);

                    for (int i = 0; i < players.size(); i++) {
                        // ArrayList.remove returns true only for the hand that held the card, so
                        // the loop stops at the first such hand and leaves the others untouched.
                        Boolean removed = ((PlayerSeat) players.get(i)).getHandCards().remove(cardView);
                        if (removed) {
                            break; // 제거 성공 → 더 이상 찾을 필요 없음
                        }
                    }

                    cardView.setElevation(0f);

                } else {
                    // 나머지 플레이어: 숨김 + 위치 이동 + 카드 리스트에 추가
                    cardView.setVisibility(View.INVISIBLE);

                    ((SelectionToggle) ((ArrayList) cardsBySuit.get(cardView.getSuit())).get(cardView.getRank())).setSelected(false);

                    // 좌표로 이동
                    int[] loc = new int[2];
                    ((PlayerSeat) players.get(idx2)).getSeatView().getLocationInWindow(loc);
                    cardView.setX(loc[0]);
                    cardView.setY(loc[1]);

                    // 해당 플레이어 카드 리스트에 추가
                    ((PlayerSeat) players.get(idx2)).getPlayedCards().add(cardView);

                    for (int i = 0; i < players.size(); i++) {
                        Boolean removed = ((PlayerSeat) players.get(i)).getHandCards().remove(cardView);
                        if (removed) {
                            break; // 제거 성공 → 더 이상 찾을 필요 없음
                        }
                    }
                    // 펜딩 카드 제거
                    if (pendingCards.contains(idx2 + "-" + (cardView.getSuit()))) {
                        pendingCards.remove(idx2 + "-" + (cardView.getSuit()));
                    }

                    ((PlayerSeat) players.get(idx2)).getHandCards().remove(cardView);

                }
            }

                    // The map is emptied only after every card has been moved, so onComplete
                    // always sees an empty cardViews.
                    cardViews.clear();
                    if (onComplete != null) {
                        onComplete.run();
                    }
                }
            });
        } else {
            // With no cards on the table, onComplete runs at once, before this method returns.
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    private void showLeaveDialog() {
        // Returns without pausing anything when there is no saved game, so the handlers are only
        // paused when a dialog is actually shown.
        if (!GamePreferences.isGameSaved()) return;
        if (exitDialog != null && exitDialog.isShowing())
            exitDialog.dismiss();
        // Handlers stay paused while the dialog is open; close and cancel resume them, and both
        // exit buttons clear their queued callbacks instead.
        setHandlersPaused(true);
      if(GamePreferences.isGameSaved()) {

          // The native ad popup is used only when an ad is ready, nothing was purchased and the
          // network is up; otherwise a MessagePopup with the same buttons is shown.
          if (Utils.getInstance(this, getApplicationContext()).isNativeAdReady() && !GamePreferences.isPurchased() && GamePreferences.isNetworkConnected(this)) {

              new NativeAdPopup(this)
                      .setTitle("leave").setMessage("If you leave the table,you will loose\nyour Bet Amount")
                      .showNativeAd()
                      .addLeftButton(DrawableIds.exitButton, getResources().getColor(ViewIds.exitButtonText), "exit", new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              HomeScreen.resumeRewardCheck = true;
                              Utils.gameLeft = true;
                              // Plain exit drops the saved game and resets the 3, 5 and 10
                              // win-in-a-row progress to 0; Save & Exit keeps both.
                              GamePreferences.setGameSaved(false);
                              GamePreferences.updateLevelProgress(Achievement.a_Win3GameRow.key, 0);
                              GamePreferences.updateLevelProgress(Achievement.a_Win5GameRow.key, 0);
                              GamePreferences.updateLevelProgress(Achievement.a_Win10GameRow.key, 0);
                              if (handler != null) {
                                  handler.removeCallbacksAndMessages(null);

                              }
                              // uiHandler is cleared and set to null, while handler is only
                              // cleared and keeps its reference.
                              if (uiHandler != null) {
                                  uiHandler.removeCallbacksAndMessages(null);
                                  uiHandler = null;
                              }

                              if (scorePopup != null) {
                                  scorePopup.release();
                              }
                              // The static instance is cleared before finish() so nothing reaches
                              // this Activity through it afterwards.
                              instance = null;
                              finish();
                              overridePendingTransition(0, AttrIds.exitTransition);
                          }
                      })
                      .addRightButton(DrawableIds.secondButton, getResources().getColor(ViewIds.secondButtonText), "Save & Exit", new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              HomeScreen.resumeRewardCheck = false;
                              HomeScreen.adSkipped = true;
                              if (handler != null) {
                                  handler.removeCallbacksAndMessages(null);
                              }
                              if (uiHandler != null) {
                                  uiHandler.removeCallbacksAndMessages(null);
                                  uiHandler = null;
                              }

                              if (scorePopup != null) {
                                  scorePopup.release();
                              }
                              instance = null;
                              finish();
                              overridePendingTransition(0, AttrIds.exitTransition);
                          }
                      }).setCloseAction(new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              setHandlersPaused(false);
                          }
                      });


          } else {
              new MessagePopup(this)
                      .setTitle("leave").setMessage("If you leave the table,you will loose\nyour Bet Amount")
                      .setLeftButton(DrawableIds.exitButton, getResources().getColor(ViewIds.exitButtonText), "exit", new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              HomeScreen.resumeRewardCheck = true;
                              Utils.gameLeft = true;
                              GamePreferences.setGameSaved(false);
                              GamePreferences.updateLevelProgress(Achievement.a_Win3GameRow.key, 0);
                              GamePreferences.updateLevelProgress(Achievement.a_Win5GameRow.key, 0);
                              GamePreferences.updateLevelProgress(Achievement.a_Win10GameRow.key, 0);
                              if (handler != null) {
                                  handler.removeCallbacksAndMessages(null);
                              }
                              if (uiHandler != null) {
                                  uiHandler.removeCallbacksAndMessages(null);
                                  uiHandler = null;
                              }

                              if (scorePopup != null) {
                                  scorePopup.release();
                              }
                              instance = null;
                              finish();
                              overridePendingTransition(0, AttrIds.exitTransition);
                          }
                      })
                      .setRightButton(DrawableIds.secondButton, getResources().getColor(ViewIds.secondButtonText), "Save & Exit", new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              HomeScreen.resumeRewardCheck = false;
                              HomeScreen.adSkipped = true;
                              if (handler != null) {
                                  handler.removeCallbacksAndMessages(null);
                              }
                              if (uiHandler != null) {
                                  uiHandler.removeCallbacksAndMessages(null);
                                  uiHandler = null;
                              }

                              if (scorePopup != null) {
                                  scorePopup.release();
                              }
                              instance = null;
                              finish();
                              overridePendingTransition(0, AttrIds.exitTransition);
                          }
                      }).setCloseAction(new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              setHandlersPaused(false);
                          }
                      });
          }
      } else {
          if (Utils.getInstance(this, getApplicationContext()).isNativeAdReady() && !GamePreferences.isPurchased() && GamePreferences.isNetworkConnected(this)) {


              new NativeAdPopup(this)
                      .setTitle("leave").setMessage("If you leave the game,you will loose your Bet Value")
                      .showNativeAd()
                      .addLeftButton(DrawableIds.exitButton, getResources().getColor(ViewIds.exitButtonText), "exit", new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              HomeScreen.resumeRewardCheck = true;
                              Utils.gameLeft = true;
                              GamePreferences.setGameSaved(false);
                              GamePreferences.updateLevelProgress(Achievement.a_Win3GameRow.key, 0);
                              GamePreferences.updateLevelProgress(Achievement.a_Win5GameRow.key, 0);
                              GamePreferences.updateLevelProgress(Achievement.a_Win10GameRow.key, 0);
                              if (handler != null) {
                                  handler.removeCallbacksAndMessages(null);
                              }
                              if (uiHandler != null) {
                                  uiHandler.removeCallbacksAndMessages(null);
                                  uiHandler = null;
                              }
                              if (scorePopup != null) {
                                  scorePopup.release();
                              }
                              instance = null;
                              finish();
                              overridePendingTransition(0, AttrIds.exitTransition);
                          }
                      })
                      .addRightButton(DrawableIds.secondButton, getResources().getColor(ViewIds.secondButtonText), "cancel", new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              setHandlersPaused(false);
                          }
                      });

          } else {

              new MessagePopup(this)
                      .setTitle("leave").setMessage("If you leave the game,you will loose your Bet Value")
                      .setLeftButton(DrawableIds.exitButton, getResources().getColor(ViewIds.exitButtonText), "exit", new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              HomeScreen.resumeRewardCheck = true;
                              Utils.gameLeft = true;
                              GamePreferences.setGameSaved(false);
                              GamePreferences.updateLevelProgress(Achievement.a_Win3GameRow.key, 0);
                              GamePreferences.updateLevelProgress(Achievement.a_Win5GameRow.key, 0);
                              GamePreferences.updateLevelProgress(Achievement.a_Win10GameRow.key, 0);
                              if (handler != null) {
                                  handler.removeCallbacksAndMessages(null);
                              }
                              if (uiHandler != null) {
                                  uiHandler.removeCallbacksAndMessages(null);
                                  uiHandler = null;
                              }
                              if (scorePopup != null) {
                                  scorePopup.release();
                              }
                              instance = null;
                              finish();
                              overridePendingTransition(0, AttrIds.exitTransition);
                          }
                      })
                      .setRightButton(DrawableIds.secondButton, getResources().getColor(ViewIds.secondButtonText), "cancel", new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              setHandlersPaused(false);
                          }
                      });
          }
      }




    }
    /**
     * Resets each table card to its seat's slot: size, full alpha, colours, scale from cardHeight
     * and zero rotation.
     */
    private void placeCards() {

        Iterator keys = cardViews.keySet().iterator();
        while (keys.hasNext()) {
            Integer index = (Integer) keys.next();
            View startView = null;
            // Keys must be seat indices 0 to 3; any other key leaves startView null and getX()
            // below throws.
            if (index == 1) {
                startView = findViewById(ResourceIds.cardSlot1);
            } else if (index == 2) {
                startView = findViewById(ResourceIds.cardSlot2);
            }else if (index == 3) {
                startView = findViewById(ResourceIds.cardSlot3);
            }
             else if (index == 0) {
                startView = findViewById(ResourceIds.cardSlot0);

            }


            ((PlayingCardView) this.cardViews.get(index)).setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight2));
          ((PlayingCardView) this.cardViews.get(index)).setVisibility(View.VISIBLE);
            if (((PlayingCardView) this.cardViews.get(index)).getParent() == null) {
                // Added at child index 0, the bottom of the z-order, so bringToFront is needed to
                // show it above the board.
                boardLayout.addView((View) this.cardViews.get(index), 0, ((PlayingCardView) this.cardViews.get(index)).getLayoutParams());
              ((PlayingCardView) this.cardViews.get(index)).bringToFront();
            }
          ((PlayingCardView) this.cardViews.get(index)).setAlpha(1.0f);

            ((PlayingCardView) this.cardViews.get(index)).resetColors();
            ((PlayingCardView) this.cardViews.get(index)).refreshCard();
            ((PlayingCardView) this.cardViews.get(index)).setScaleX(cardHeight);
            ((PlayingCardView) this.cardViews.get(index)).setScaleY(cardHeight);

          ((PlayingCardView) this.cardViews.get(index)).setX(startView.getX());
            ((PlayingCardView) this.cardViews.get(index)).setY(startView.getY());
            ((PlayingCardView) this.cardViews.get(index)).setRotation(0.0f);
            ((PlayingCardView) this.cardViews.get(index)).setRotationX(0.0f);

        }


    }

    private void showHistory() {
        // The history popup is only built when at least one trick is recorded; otherwise a short
        // toast is shown.
        if (trickHistory.size() > 0) {
            historyPopup = new CardPopup(this, trickHistory).
                    setOnCloseCallback(new PopupCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                        }
                    });
        } else {
            Toast.makeText(Playing.this, "No History Found", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Unlike placeCards, only size, visibility and position are set here; scale, colours and
     * rotation keep their current values.
     */
    private void repositionCards() {


        Iterator playerIter = cardViews.keySet().iterator();
        while (playerIter.hasNext()) {
            Integer key = (Integer) playerIter.next();
            View layout = null;
            // Same seat-to-slot mapping as placeCards; a key outside 0 to 3 leaves layout null.
            if (key == 1) {

                layout = findViewById(ResourceIds.cardSlot1);

            } else if (key == 2) {
                layout = findViewById(ResourceIds.cardSlot2);

            }else if (key==3) {
                layout = findViewById(ResourceIds.cardSlot3);

            } else if (key == 0) {
                layout = findViewById(ResourceIds.cardSlot0);

            }

            ((PlayingCardView) this.cardViews.get(key)).setLayoutParams
                    (new FrameLayout.LayoutParams(cardWidth, cardHeight2));
            ((PlayingCardView) this.cardViews.get(key)).setVisibility(View.VISIBLE);


            if (((PlayingCardView) this.cardViews.get(key)).getParent() == null) {
                boardLayout.addView((View) this.cardViews.get(key), 0, ((PlayingCardView) this.cardViews.get(key)).getLayoutParams());

            }

            ((PlayingCardView) this.cardViews.get(key)).setX(layout.getX());
            ((PlayingCardView) this.cardViews.get(key)).setY(layout.getY());
        }


    }

    private void arrangeTableCards() {

        // Runs 80 ms later on the looper of the calling thread, so window positions are read after
        // that delay rather than at call time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Positions carry over to the next card when its seat index matches no case.
                float x = 0, y = 0;

                for (int i = 0; i < trickCards.size(); i++) {
                    PlayingCardView imageView = (PlayingCardView) trickCards.get(i);

                    // Card i in trickCards is placed next to seat i, so trickCards must not hold
                    // more cards than there are seats.
                    View tableView = ((PlayerSeat) players.get(i)).getTableView();

                    // cardCounts is reused as the output buffer for window coordinates and needs
                    // at least two slots.
                    tableView.getLocationInWindow(cardCounts);

                    if (i == 0) {
                        // Seats 0 and 1 use the same offsets; a non-zero gameMode uses the
                        // narrower 110 instead of 140.
                        x = cardCounts[0] + ((gameMode != 0) ? Utils.scaleSize(110) : Utils.scaleSize(140));
                        // Lifts the card by a quarter of its height, e.g. 50 px when cardHeight2
                        // is 200.
                        y = cardCounts[1] - cardHeight2 * 0.25f;
                    } else if (i == 2) {
                        x = cardCounts[0] + Utils.scaleSize(20);
                        // Seat 2 sits below its table view by half a card height, e.g. 100 px when
                        // cardHeight2 is 200.
                        y = cardCounts[1] + cardHeight2 * 0.5f;
                    } else if (i == 1) {
                        x = cardCounts[0] + ((gameMode != 0) ? Utils.scaleSize(110) : Utils.scaleSize(140));
                        y = cardCounts[1] - cardHeight2 * 0.25f;
                    } else if (i == 3) {
                      // Seat 3 is the only seat shifted left of its table view, by 70 or 100
                      // depending on gameMode.
                      x = cardCounts[0] - ((gameMode != 0) ? Utils.scaleSize(70) : Utils.scaleSize(100));
                      y = cardCounts[1] - cardHeight2 * 0.25f;
                    }

                    imageView.setX(x);
                    imageView.setY(y);

                }
            }
        }, 80);
    }


    /**
     * Lays out each seat's card on its slot, dims the non-winning seats, then pops the cards in
     * one by one and runs onComplete.
     */
    private void dealCards(final BaseAction onComplete) {
        // Only the card at this seat index keeps its normal colours; every other card is dimmed
        // below.
        int WINNER_SEAT = new TrickWinner().getWinnerSeatIndex();

        Iterator playerIter = cardViews.keySet().iterator();
        while (playerIter.hasNext()) {
            Integer key = (Integer) playerIter.next();
            View layout = null;
            if (key == 1) {
                layout = findViewById(ResourceIds.cardSlot1);
            }else if (key == 2) {
                layout = findViewById(ResourceIds.cardSlot2);
            }
            else if (key== 3) {
                layout = findViewById(ResourceIds.cardSlot3);
            } else if (key == 0) {
                layout = findViewById(ResourceIds.cardSlot0);
            }


            ((PlayingCardView) this.cardViews.get(key)).setLayoutParams
                    (new FrameLayout.LayoutParams(cardWidth, cardHeight2));
            ((PlayingCardView) this.cardViews.get(key)).setVisibility(View.VISIBLE);


            if (((PlayingCardView) this.cardViews.get(key)).getParent() == null) {
                boardLayout.addView((View) this.cardViews.get(key), 0, ((PlayingCardView) this.cardViews.get(key)).getLayoutParams());
                ((PlayingCardView) this.cardViews.get(key)).bringToFront();
            }

            ((PlayingCardView) this.cardViews.get(key)).setAlpha(1.0f);

            ((PlayingCardView) this.cardViews.get(key)).resetColors();
            ((PlayingCardView) this.cardViews.get(key)).refreshCard();
            ((PlayingCardView) this.cardViews.get(key)).setScaleX(0f);
            ((PlayingCardView) this.cardViews.get(key)).setScaleY(0f);
            ((PlayingCardView) this.cardViews.get(key)).setX(layout.getX());
            ((PlayingCardView) this.cardViews.get(key)).setY(layout.getY());
            ((PlayingCardView) this.cardViews.get(key)).setRotation(0f);
            ((PlayingCardView) this.cardViews.get(key)).setRotationX(0f);

            // Dim every card except the one of the winning seat.
            if (key != WINNER_SEAT) {
                ((PlayingCardView) this.cardViews.get(key)).getCp_ivCardBase().setColorFilter(getResources().getColor(ViewIds.dimmedCard), PorterDuff.Mode.SRC_ATOP);
                ((PlayingCardView) this.cardViews.get(key)).getCp_ivCardSuite().setColorFilter(getResources().getColor(ViewIds.dimmedCard), PorterDuff.Mode.SRC_ATOP);
                ((PlayingCardView) this.cardViews.get(key)).getCp_ivCardSuiteSmall().setColorFilter(getResources().getColor(ViewIds.dimmedCard), PorterDuff.Mode.SRC_ATOP);
                ((PlayingCardView) this.cardViews.get(key)).getCp_ivCardImage().setColorFilter(getResources().getColor(ViewIds.dimmedCard), PorterDuff.Mode.SRC_ATOP);
                ((PlayingCardView) this.cardViews.get(key)).setColoFilterColor(getResources().getColor(ViewIds.dimmedCard));
                ((PlayingCardView) this.cardViews.get(key)).setColorFilterText(PlayingCardView.ColorType.CenterBlack);
            }

        }


        final ArrayList<AnimatorSet> animatorSets2 = new ArrayList<>();

        playerIter = cardViews.keySet().iterator();
        while (playerIter.hasNext()) {
            Integer key = (Integer) playerIter.next();
            final PlayingCardView cardView = (PlayingCardView) this.cardViews.get(key);
            // Grows from 0 past 1.2 and settles at 1 over 300 ms.
            final ObjectAnimator scaleXFinal = ObjectAnimator.ofFloat(cardView, View.SCALE_X, 0.0f, 1.2f, 1f);
            final ObjectAnimator scaleYFinal = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, 0.0f, 1.2f, 1f);

            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.playTogether(scaleXFinal, scaleYFinal);
            animatorSet2.setDuration(300);
            animatorSet2.setInterpolator(new LinearInterpolator());
            animatorSets2.add(animatorSet2);
        }
        if (animatorSets2.size() > 0) {
            for (int i = 0; i < animatorSets2.size(); i++) {
                // Same 100 ms stagger as collectTrick: with four cards the last one starts at 300
                // ms.
                animatorSets2.get(i).setStartDelay(i * 100L);
                final int finalI = i;
                animatorSets2.get(i).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animator) {
                        super.onAnimationStart(animator);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance(Playing.this).play(SoundManager.dealSound);
                            }
                        }, finalI * 100L);
                    }
                });
                animatorSets2.get(i).start();
            }

            // The last set starts last and all last 300 ms, so onComplete runs after every card
            // has finished, e.g. 600 ms for four cards.
            animatorSets2.get(animatorSets2.size() - 1).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);

                    if (onComplete != null) {
                        onComplete.run();
                    }

                }
            });
        } else {
            // With no card views onComplete runs at once, without sound or animation.
            if (onComplete != null) {
                onComplete.run();
            }
        }

    }
}
