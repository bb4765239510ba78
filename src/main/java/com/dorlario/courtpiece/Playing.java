package com.dorlario.courtpiece;

import AllAdsLoadShow.AdLoadCallback;

import Popups.CardPopup;
import Popups.ExitDialog;
import Popups.MessagePopup;
import Popups.NativeAdPopup;
import Popups.PopupCallback;
import Popups.RulesDialog;
import Popups.ResultDialog2;
import Popups.SettingsDialog;
import Popups.TimedRewardDialog;
import Popups.TrumpSuitDialog;
import Popups.WindowCutoutHelper;

import app.save.GameSaveFile;
import app.save.GameState;
import app.save.GameStateSerializer;

import ai.SelectionToggle;
import ai.ThrowCardChooser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.makeramen.roundedimageview.RoundedImageView;

import app.anim.SuitAnimator;

import app.cards.Achievement;
import app.cards.BaseAction;
import app.cards.CoinAnimator;
import app.cards.HistoryCenterCards;
import app.cards.MiniGameType;
import app.cards.PlayerSeat;
import app.cards.PlayingCardView;
import app.cards.SoundManager;
import app.cards.SwipeListener;
import app.cards.UiScale;

import app.res.AnimIds;
import app.res.AttrIds;
import app.res.DrawableIds;
import app.res.EaseInterpolator;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;
import res.ResourceIds;

import timing.DelayedRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.TextViewOutline;

/**
 * Registered in setupViews as the click listener for the toolbar buttons, the profile views and
 * actionButton; onClick tells them apart by view id, and by identity for actionButton.
 */
public class Playing extends Activity implements View.OnClickListener {

	public static int defaultCardWidth;
	public static int defaultCardHeight;
    /**
     * Maps a seat number to its PlayerSeat. createSeats fills keys 0 to 3, with seat 0 as the
     * local player, and many loops run from 0 to players.size() or use seat numbers 0 to 3
     * directly, so the map is expected to hold exactly those four keys. The field is static:
     * onCreate sets it to null and setupLayout then replaces it with a new map.
     */
    public static HashMap<Integer, PlayerSeat> players;
	/**
	 * The running activity. onCreate and onResume set it and each exit path handled here clears
	 * it, so getInstance can return null once the table has been left.
	 */
	static Playing instance;
	// Read by the score card of another version: the games it counted, and this game's handler.
	static int gamesPlayed;
	/**
	 * initHandler assigns the same DelayedRunner to both this field and handler.
	 */
	static Handler resultHandler;
    /**
     * Holds one HistoryCenterCards entry per finished trick, appended in play order by
     * recordTrick. undoLastTrick removes the last entry, the undo button shows only while the list
     * is non-empty, and dealCards() and both reset methods clear it.
     */
    public ArrayList<HistoryCenterCards> trickHistory;
    /**
     * Maps a suit letter to a list of SelectionToggle in which the list index is the card rank.
     * setupViews fills it through addCardSet with two blank codes at indexes 0 and 1, so get(rank)
     * works for ranks 2 to 14.
     */
    public LinkedHashMap<String, ArrayList<SelectionToggle>> cardsBySuit;
	/**
	 * Built afresh for each bot turn in the handler, from that seat's hand and gameMode.
	 */
	ThrowCardChooser cardPicker;
    /**
     * saveState(gameState) is called at every phase change, and startOrResumeGame rebuilds the
     * table with restoreState.
     */
    GameStateSerializer stateSerializer;
	/**
	 * The undo button. Its art depends on undoCount, it is shown only after a trick has been
	 * recorded, and onClick sends it to confirmUndo.
	 */
	Button actionButton;
    CardPopup historyPopup;
	int currentBid;
	/**
	 * Suit of the first card in cardViews, which is the lead suit. Both end listeners of
	 * animateCardToPlayer(int, PlayingCardView) refresh it.
	 */
	public String lastSuit;
    SettingsDialog settingsDialog;
	/**
	 * Seat of the first card in cardViews, that is, the seat that led the current trick.
	 */
	int leadSeat;
	/**
	 * The leading card. Only the seat 0 path of animateCardToPlayer refreshes it, and that path
	 * adds it to the led-card lists.
	 */
	PlayingCardView currentCard;
	/**
	 * Indicator image made by createTurnIndicator. updateHighlight and animateHighlightToSeat move
	 * it onto the dealer's avatar, and highlightTrump and clearHighlight set and clear its tint.
	 */
	private ImageView backgroundImage;
	/**
	 * Built in onCreate. A tap or an upward swipe on one of seat 0's cards plays that card when
	 * userTurn and canPlay2 are both true. dealHand attaches the listener to every card in the
	 * hand, and updateCardTouch removes it from cards that may not be played.
	 */
	private SwipeListener cardClickListener;
    RulesDialog rulesDialog;
    /**
     * Holds the SuitAnimator created by the most recent animateCardToTable call.
     */
    private SuitAnimator cardFlyAnimator;
	ExitDialog exitPopup;
    ResultDialog2 resultPopup;
    MessagePopup confirmDialog;
    TimedRewardDialog timedRewardPopup;
    TrumpSuitDialog trumpSuitDialog;
	/**
	 * Receives message 13 (next turn), 17 (return to HomeScreen) and 23 (resume and refresh
	 * chips); it is built in initHandler. Pausing it holds turn messages back while a dialog is
	 * open.
	 */
	private DelayedRunner handler;
	/**
	 * Runs the delayed UI steps. The exit paths remove its callbacks and set it to null, which is
	 * why each use checks for null first: once it is null, no further step is scheduled.
	 */
	DelayedRunner uiHandler;
	public FrameLayout boardLayout;
    /**
     * Card views waiting to be dealt. dealHands fills it with one card per seat for the dealer
     * draw, buildDeck fills it with a card for every key in PlayingCardView.cardKeys, and the deal
     * methods take cards from its end.
     */
    public ArrayList<PlayingCardView> deckCards;
    /**
     * Maps a seat to the card that seat has put on the table in the current trick. setupLayout
     * makes it a LinkedHashMap, so iteration follows play order and the first key is the leader.
     * TrickWinner, resolveTrick, updateCardTouch and recordTrick all depend on that order.
     */
    public Map<Integer, PlayingCardView> cardViews;
	private boolean actionPending = false;
	/**
	 * Lets message 13 request an ad once. endRoundIfReady sets it back to true when a round ends.
	 */
	boolean interstitialAllowed = true;
	/**
	 * Makes the ad-load callback in onCreate start the game only on its first report.
	 */
	boolean canDeal = true;
	/**
	 * Time of the last accepted click, in SystemClock.elapsedRealtime milliseconds. onClick
	 * ignores any click within 700 ms of it.
	 */
	public long startTime = 0L;
	public final long startTime2 = 700L;
	/**
	 * Guard for dealCards(). Once it is true, further calls do nothing until startNewGame or the
	 * redeal path clears it.
	 */
	public boolean isDealt = false;
	boolean isDealing = false;
	/**
	 * Table background images, indexed by GamePreferences.getTableColor() in resizeTable and in
	 * the settings callback, so a stored colour index must be 0 to 5.
	 */
	int[] avatarRes = {DrawableIds.avatar1
			, DrawableIds.avatar2
			, DrawableIds.avatar3
			, DrawableIds.avatar4
			, DrawableIds.avatar5
			, DrawableIds.avatar6};
	/**
	 * Together with userTurn, this gates playing a card and the undo button. It is set to true
	 * when message 13 names seat 0, and to false as soon as a card is played or an undo starts.
	 */
	private boolean canPlay2 = false;
	public boolean dealerIconSet = false;
	/**
	 * Seat chosen as dealer, or -1 until the dealer draw or a restore sets it. The seat numbered
	 * one below it becomes trumpSelectorSeat.
	 */
	public int dealerSeat = -1;
	/**
	 * awardTeamPoints sets one of these two flags for the winning side. The next deal step rotates
	 * the dealer and clears both flags when either is set, and runs a fresh dealer draw when
	 * neither is set.
	 */
	public boolean yourTeamWon = false;
	public boolean theirTeamWon = false;
    /**
     * Set by handleState: true for state 1 and false for state 3.
     */
    public boolean userTurn;

	public final String cardLayout = "PLAYING_TAG";

	private final int maxPlayers = 1;
	private final int maxRounds = 3;

	/**
	 * Set when the player accepts the ad-backed redeal in showRewardDialog. Once it is true, that
	 * offer is no longer shown.
	 */
	public boolean cardRedistributed = false;
    /**
     * Seat that the next message 13 names. Play goes 0, 3, 2, 1 and back to 0, and playCard stores
     * the trick winner here so that the winner leads next.
     */
    public int turnSeat;
	/**
	 * The last seat passed to animateCardToPlayer(int, PlayingCardView).
	 */
	public int lastPlayedSeat = -1;
	/**
	 * The current GameState constant. dispatchGameState switches on it after a restore, and each
	 * change is saved through stateSerializer.
	 */
	public int gameState = 1;
    public int dealer;
	/**
	 * Seat that chooses trump: the seat numbered one below dealerSeat, with 0 wrapping to 3.
	 */
	public int trumpSelectorSeat = -1;
	/**
	 * Used in modes other than 0. It holds the seat that won the last trick whose points are still
	 * pending, or -1 for none; playCard credits the pile when that same seat wins again.
	 */
	public int lastLeader = -1;
	/**
	 * 0, 1 or 2, read from the "gametype" intent extra. Mode 0 scores each trick at once. The
	 * other modes collect points in pendingPoints, and mode 2 also keeps a pile pending when it is
	 * won with an ace.
	 */
	public int gameMode = 1;
	/**
	 * Tricks won but not yet credited in modes other than 0. The value is shown in the pending
	 * label and saved in each history entry.
	 */
	public int pendingPoints = 0;
    /**
     * dealHand uses this as a vertical offset in pixels for the hand, not as a number of tricks.
     */
    public int trickCount;

	/**
	 * Card width is cardHeight2 multiplied by this factor.
	 */
	float cardScale = 0.7196F;
	float tableCardScale = 1.0F;
    public static int cardWidth, cardHeight2;
	/**
	 * Card height before UiScale.scale is applied; setupLayout turns it into cardHeight2.
	 */
	int baseSize = 97;
	private float cardRatio = 0.6581F;
	private int cardGapX = UiScale.scale(107);
	/**
	 * setupLayout uses cardGapX as the card holder's height and this value as its width, so the
	 * holder keeps a 0.6581 ratio.
	 */
	private int cardGapY = (int) (cardGapX * cardRatio);
	ImageView prevHighlight = null;
	/**
	 * Marker image made by createDeckView and moved to a seat by animateTrickWinner. hideLeadView
	 * parks it, hidden, at the centre of the screen.
	 */
	ImageView highlightView = null;
    /**
     * Trump icon placed over the trump slot by showTrumpCard and rebuilt in onResume.
     */
    ImageView trumpView;
    /**
     * Icon that showCardPreview animates from the table to the trump slot.
     */
    ImageView suitPreview;
    int[] trumpSlotLocation = new int[2];

	int[] bonusBids = {5, 9, 13};
	/**
	 * Cards laid out by dealHands for the dealer draw. moveCardToDeck removes each card as it goes
	 * back to the deck.
	 */
	ArrayList pendingCards = new ArrayList<>();

	/**
	 * Number of undos made this round. The first undo skips the confirmation dialog and later ones
	 * ask for it; the count also selects the button art.
	 */
	public int undoCount = 0;
	// entries "seat-suit": the seat could not follow that lead suit
	public ArrayList<String> voidSuits = new ArrayList<>();

	public boolean dealStarted = false;
	public boolean trumpSelectionShown = false;
    public boolean roundInProgress;
    public boolean trickInProgress;

	/**
	 * arrangeTableCards reuses this array as the buffer for getLocationInWindow, so it holds an x
	 * and a y rather than counts.
	 */
	int[] cardCounts = new int[2];
	/**
	 * Full-screen overlay made by getOverlayView and shown by highlightTrump. onResume calls
	 * highlightTrump again while this field is non-null.
	 */
	ImageView highlightView2 = null;


	/**
	 * Puts a card from the table back into the hand list of seat from; undoLastTrick relies on
	 * this. A card with no parent is replaced by a new view from createFlyingCard, and that new
	 * view is what goes into the hand. Both branches remove the card from the first led-card list
	 * that holds it and drop the void mark for this seat and the card's suit, since a seat holding
	 * a card of that suit can follow it again.
	 */
	private void moveCardToTable(int from, PlayingCardView card) {
		if (card.getParent() == null) {
			card = createFlyingCard(card);
		}
		card.setVisibility(View.VISIBLE);
		card.resetColors();
		((SelectionToggle) ((ArrayList) cardsBySuit.get(card.getSuit())).get(card.getRank())).setChecked(false);
		// Seat 0's card stays visible at elevation 0 so that the next dealHand lays it out in the
		// hand. Other seats' cards are hidden at their seat container.
		if (from == 0) {
			players.get(from).getCards().add(card);
			for (int k = 0; k < players.size(); k++) {
				if (players.get(k).getLedCards().remove(card)) {
					break;
				}
			}
			if (voidSuits.contains(from + "-" + card.getSuit())) {
				voidSuits.remove(from + "-" + card.getSuit());
			}
			players.get(0).getLedCards().remove(card);
			card.setElevation(0F);
		} else {
			// A bot's card is hidden at the seat's window location, which is where its later moves
			// start from.
			card.setVisibility(View.INVISIBLE);
			int[] pos = new int[2];
			players.get(from).getContainer().getLocationInWindow(pos);
			card.setX(pos[0]);
			card.setY(pos[1]);
			players.get(from).getCards().add(card);
			for (int k = 0; k < players.size(); k++) {
				if (players.get(k).getLedCards().remove(card)) {
					break;
				}
			}
			if (voidSuits.contains(from + "-" + card.getSuit())) {
				voidSuits.remove(from + "-" + card.getSuit());
			}
			players.get(from).getLedCards().remove(card);
		}
	}

	/**
	 * Starts an undo when there is a trick to take back. Play is closed first (canPlay2 false and
	 * handleState(3)) so that no card can be tapped in the meantime. When undoCount is 0 the undo
	 * runs at once; otherwise a confirmation dialog is shown unless UiScale.dialogShown is set,
	 * and cancelling that dialog reopens play through handleState(1).
	 */
	private void confirmUndo() {
		if (trickHistory.size() > 0) {

			canPlay2 = false;
			handleState(3);

			if (undoCount != 0) {
				if (!UiScale.dialogShown) {
					(UiScale.dialogBuilder()).showConfirm(this, getResources().getString(StringIds.confirmTitle), getResources().getString(StringIds.confirmMessage), new AdLoadCallback() {
						@Override
						public void onCancel() {
							super.onCancel();
							canPlay2 = true;
							handleState(1);
						}

						@Override
						public void onConfirm() {
							super.onConfirm();
							// The undo is posted to the UI thread because it starts animations and
							// changes views.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									undoLastTrick();
								}
							});
						}
					});
				}

			} else {
				undoLastTrick();

			}
		}
	}

	/**
	 * Returns the window x of each card slot in seat 0's hand: the x of handAnchor plus the
	 * offsets from computeCardOffsets, each truncated to a whole number. With an offset step of L
	 * and the anchor at x 500, three cards get 500 - L, 500 and 500 + L.
	 */
	private float[] getCardXPositions(int cardCount) {
		float[] xs = new float[cardCount];
		int[] loc = new int[2];
		findViewById(ResourceIds.handAnchor).getLocationInWindow(loc);

		ArrayList offsets = computeCardOffsets(cardCount);

		for (int i = 0; i < cardCount; i++) {
			xs[i] = loc[0] + ((Float) offsets.get(i)).intValue();
		}
		return xs;
	}

	/**
	 * Dims the table behind a popup. Open dialogs are closed, the overlay is shown and the
	 * indicator image takes the dim colour. The overlay is then raised, and each of seat 0's cards
	 * is raised above it in hand order, so the hand stays readable on top.
	 */
	private void highlightTrump() {
		dismissDialogs();
		highlightView2 = getOverlayView();
		highlightView2.setVisibility(View.VISIBLE);
		// clearHighlight ignores its argument; this call only clears the old tint before the new
		// one is set.
		clearHighlight(0);
		if (backgroundImage != null) {
			backgroundImage.setColorFilter(getResources().getColor(ViewIds.overlayDim), PorterDuff.Mode.SRC_ATOP);
		}
		highlightView2.bringToFront();
		for (int i = 0; i < players.get(0).getCards().size(); i++) {
			players.get(0).getCards().get(i).bringToFront();
		}
	}

	/**
	 * Progress grows by 1 per game. A line is added only when addLevelProgress returns true.
	 * collectTrick still runs when both lists are empty.
	 */
	private void showPlayAchievements() {
		// progressTexts and titles are filled in step, one entry each per unlocked goal, and are
		// passed on in matching order.
		ArrayList progressTexts = new ArrayList();
		ArrayList titles = new ArrayList();
		if (GamePreferences.addLevelProgress(Achievement.a_PlayGameMoreThen10TBet.key, 1)) {
			titles.add(Achievement.a_PlayGameMoreThen10TBet.getTitle(this));
			progressTexts.add("played 50 of 50");

		}

		if (GamePreferences.addLevelProgress(MiniGameType.q_PlayGameMoreThen10TBet.key, 1)) {
			titles.add(MiniGameType.q_PlayGameMoreThen10TBet.getTitle(this));
			progressTexts.add("played 3 of 3");
		}
		showAchievementUnlocks(true, titles, progressTexts);
	}

	/**
	 * Plays a card from seat's hand to that seat's table slot over 150 ms. At the start, the card
	 * is entered in cardViews and removed from the hand, so cardViews already counts it when the
	 * end listener runs. At the end, the lead suit and leader are read from the first entry of
	 * cardViews. If the card did not follow suit, the void marks and led-card lists are updated.
	 * Losing cards are dimmed, and resolveTrick plays the trump effect if needed before the trick
	 * is closed or the turn is passed on.
	 */
	private void animateCardToPlayer(final int seat, final PlayingCardView card) {
		lastPlayedSeat = seat;
		if (seat == 0) {
			card.setRotation(0);
			// Closes play so that no second card can be tapped while this one is moving.
			handleState(3);

			View v = (ImageView) findViewById(ResourceIds.tableSlotSeat0);
			ObjectAnimator animX = ObjectAnimator.ofFloat(card, View.X, v.getX());
			ObjectAnimator animY = ObjectAnimator.ofFloat(card, View.Y, v.getY());

			ObjectAnimator animRot = ObjectAnimator.ofFloat(card, View.ROTATION, 0);
			ObjectAnimator rotXAnim = ObjectAnimator.ofFloat(card, View.ROTATION_X, 0);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, tableCardScale);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, tableCardScale);
			ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(card, View.ALPHA, 1F);

			AnimatorSet snd = new AnimatorSet();
			snd.playTogether(animX, animY, animRot, rotXAnim, scaleX, scaleY, objectAnimator2);
			snd.setInterpolator(new LinearInterpolator());
			snd.setDuration(150);
			// Raised and reset so that the card draws above the table without the hand tint.
			card.bringToFront();
			card.resetColors();

			snd.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					hideActionButton();
					card.setVisibility(View.VISIBLE);
					cardViews.put(seat, card);
					players.get(seat).getCards().remove(card);
					SoundManager.get(Playing.this).play(SoundManager.CARD_SOUND);
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// Lays out the rest of seat 0's hand again over 150 ms, closing the gap this
					// card left.
					dealHand(150);
					// the first card on the table sets the lead suit
					Iterator it = cardViews.keySet().iterator();
					if (it.hasNext()) {
						Integer playerKey = (Integer) it.next();
						lastSuit = cardViews.get(playerKey).getSuit();
						leadSeat = playerKey;
						currentCard = cardViews.get(playerKey);
					}
					// Marks seat 0 as void in the lead suit when it played a card of another suit.
					// Unlike the bot branch, this branch does not skip the mark when the lead suit
					// is trump.
					if (!lastSuit.equals(card.getSuit())) {
						if (!voidSuits.contains(seat + "-" + lastSuit)) {
							voidSuits.add(seat + "-" + lastSuit);
						}
					}
					// leadSeat holds the seat of the leading card. Seats 0 and 2 are handled as
					// one group, and seats 1 and 3 as the other.
					if (!lastSuit.equals(card.getSuit())) {
						// mapSeatPosition returns the partner seat (0 with 2, 1 with 3). When the
						// leader is not this seat's partner, lead-suit cards are cleared from the
						// lists of the leading team, and the leading card is added to the lists of
						// the partner and of this seat. When the leader is the partner, lead-suit
						// cards are cleared from the other team's lists.
						if ((leadSeat == 0) || (leadSeat == 2)) {
							if (leadSeat != mapSeatPosition(seat)) {
								removeCardsOfSuit(players.get(0).getLedCards(), lastSuit);
								removeCardsOfSuit(players.get(2).getLedCards(), lastSuit);
								players.get(mapSeatPosition(seat)).getLedCards().add(currentCard);
								players.get(seat).getLedCards().add(currentCard);
							} else {
								removeCardsOfSuit(players.get(3).getLedCards(), lastSuit);
								removeCardsOfSuit(players.get(1).getLedCards(), lastSuit);
							}
						} else if ((leadSeat == 3) || (leadSeat == 1)) {
							if (leadSeat != mapSeatPosition(seat)) {
								removeCardsOfSuit(players.get(3).getLedCards(), lastSuit);
								removeCardsOfSuit(players.get(1).getLedCards(), lastSuit);
								players.get(mapSeatPosition(seat)).getLedCards().add(currentCard);
								players.get(seat).getLedCards().add(currentCard);
							} else {
								removeCardsOfSuit(players.get(0).getLedCards(), lastSuit);
								removeCardsOfSuit(players.get(2).getLedCards(), lastSuit);
							}
						}
					}
					// Fades each table card except the one currently winning, as TrickWinner
					// computes it over the cards played so far.
					dimNonLeadCards();
					resolveTrick(new BaseAction() {
						@Override
						public void run() {
							super.run();
							// Four cards mean every seat has played, so playCard scores the trick.
							// Otherwise the turn moves to the next lower seat number, with 0
							// wrapping to 3 (so seat 0 comes after seat 1), and
							// notifyStateChange(false) sends message 13, vibrating when the next
							// seat is 0.
							if (cardViews.size() == 4) {

								playCard();
							} else {
								turnSeat = (turnSeat == 0) ? 3 : turnSeat - 1;
								notifyStateChange(false);
							}
						}
					});

				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});

			snd.start();
		} else {
			// Bot branch: the card is refreshed, kept hidden until its animation starts, and
			// attached to cardLayer if it has no parent. It then moves from its current position
			// to the seat's slot while growing from scale 0.2 to tableCardScale.
			card.bringToFront();

			card.refreshCard();

			card.setVisibility(View.INVISIBLE);

			if (card.getParent() == null) {
				((FrameLayout) findViewById(ResourceIds.cardLayer)).addView(card);
			}

			View v;

			if (seat == 1) {
				v = (ImageView) findViewById(ResourceIds.tableSlotSeat1);
			} else if (seat == 2) {
				v = (ImageView) findViewById(ResourceIds.tableSlotSeat2);

			} else if (seat == 3) {

				v = (ImageView) findViewById(ResourceIds.tableSlotSeat3);
			} else {

				v = null;
			}
			ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(card, View.X, v.getX());
			ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(card, View.Y, v.getY());
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.2F, tableCardScale);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.2F, tableCardScale);
			ObjectAnimator animRot = ObjectAnimator.ofFloat(card, View.ROTATION, 0);
			ObjectAnimator rotXAnim = ObjectAnimator.ofFloat(card, View.ROTATION_X, 0);
			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(card, View.ALPHA, 1F);

			AnimatorSet s = new AnimatorSet();
			s.playTogether(objectAnimatorX, objectAnimatorY, scaleX, scaleY, animRot, rotXAnim, alphaAnim);
			s.setDuration(150);
			s.setInterpolator(new LinearInterpolator());

			s.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

					card.setVisibility(View.VISIBLE);
					cardViews.put(seat, card);

					players.get(seat).getCards().remove(card);
					SoundManager.get(Playing.this).play(SoundManager.CARD_SOUND);

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// the first card on the table sets the lead suit
					Iterator it = cardViews.keySet().iterator();
					if (it.hasNext()) {
						Integer playerKey = (Integer) it.next();
						lastSuit = cardViews.get(playerKey).getSuit();
						leadSeat = playerKey;
					}
					if (!lastSuit.equals(card.getSuit())) {
						// Other seats skip the mark when the lead suit equals UiScale.trumpSuit.
						// Seat 0 does not skip it.
						if ((!lastSuit.equals(UiScale.trumpSuit)) && (!voidSuits.contains(seat + "-" + lastSuit))) {
							voidSuits.add(seat + "-" + lastSuit);
						}
					}
					// Same led-card bookkeeping as the seat 0 branch, except that the card just
					// played is added instead of the leading card: to the leader's list when the
					// leader is not this seat's partner, and to this seat's own list when it is.
					if (!lastSuit.equals(card.getSuit())) {
						if ((leadSeat == 0) || (leadSeat == 2)) {
							if (leadSeat != mapSeatPosition(seat)) {
								removeCardsOfSuit(players.get(0).getLedCards(), lastSuit);
								removeCardsOfSuit(players.get(2).getLedCards(), lastSuit);
								players.get(leadSeat).getLedCards().add(card);
							} else {
								removeCardsOfSuit(players.get(3).getLedCards(), lastSuit);
								removeCardsOfSuit(players.get(1).getLedCards(), lastSuit);
								players.get(seat).getLedCards().add(card);
							}
						} else if ((leadSeat == 3) || (leadSeat == 1)) {
							if (leadSeat != mapSeatPosition(seat)) {
								removeCardsOfSuit(players.get(3).getLedCards(), lastSuit);
								removeCardsOfSuit(players.get(1).getLedCards(), lastSuit);
								players.get(leadSeat).getLedCards().add(card);
							} else {
								removeCardsOfSuit(players.get(0).getLedCards(), lastSuit);
								removeCardsOfSuit(players.get(2).getLedCards(), lastSuit);
								players.get(seat).getLedCards().add(card);
							}
						}
					}
					players.get(seat).getCards().remove(card);
					dimNonLeadCards();
					resolveTrick(new BaseAction() {
						@Override
						public void run() {
							super.run();
							// Same hand-off as the seat 0 branch: playCard at four cards,
							// otherwise the turn passes to the next lower seat number.
							if (cardViews.size() == 4) {
								playCard();

							} else {
								turnSeat = (turnSeat == 0) ? 3 : turnSeat - 1;
								notifyStateChange(false);
							}
						}
					});


				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
			s.start();
		}
	}

	/**
	 * Counts one redeal toward both redeal goals. des collects the titles and title collects the
	 * progress lines, and showAchievementUnlocks receives them in that order.
	 */
	private void showRedealAchievements() {
		ArrayList title = new ArrayList();
		ArrayList des = new ArrayList();
		if (GamePreferences.addLevelProgress(Achievement.a_RedealCards.key, 1)) {
			des.add(Achievement.a_RedealCards.getTitle(this));
			title.add("redeal 100 of 100");

		}

		if (GamePreferences.addLevelProgress(MiniGameType.q_RedealCards.key, 1)) {
			des.add(MiniGameType.q_RedealCards.getTitle(this));
			title.add("redeal 5 of 5");
		}
		showAchievementUnlocks(true, des, title);
	}

	/**
	 * isDealt makes repeated calls no-ops until it is cleared elsewhere. Hands are emptied and
	 * the new deck is shuffled before any card is placed.
	 */
	private void dealCards() {
		if (isDealt) return;
		isDealt = true;
		trickHistory.clear();
		findViewById(ResourceIds.dealOverlay).setVisibility(View.GONE);
		// buildDeck creates a new view for every card key, so earlier deck views are dropped from
		// deckCards.
		buildDeck();
		for (int dealLoop = 0; dealLoop < players.size(); dealLoop++) {
			players.get(dealLoop).getCards().clear();
		}
		// The deck is shuffled after the hands are emptied. positionCardsAtOwner then stacks each
		// deck card at the dealer's seat, which requires dealerSeat to be a valid seat.
		Collections.shuffle(deckCards);
		positionCardsAtOwner();
		isDealing = false;
		// Deals five rounds of one card per seat. Round k starts k * 100 ms in, and each call
		// takes the last card of deckCards, so the deck must hold at least five cards per seat.
		for (int k = 0; k < 5; k++) {
			if (k == 0) SoundManager.get(this).play(SoundManager.DEAL_SOUND);
			for (int j = 0; j < players.size(); j++) {
				animateCardToPlayer(j, k, true);
			}
		}
	}

	/**
	 * Counts one trump choice toward both trump goals. des holds the titles and title holds the
	 * progress lines.
	 */
	private void showTrumpAchievements() {
		ArrayList title = new ArrayList();
		ArrayList des = new ArrayList();
		if (GamePreferences.addLevelProgress(Achievement.a_TrumpSelection.key, 1)) {
			des.add(Achievement.a_TrumpSelection.getTitle(this));
			title.add("selected 100 of 100");

		}

		if (GamePreferences.addLevelProgress(MiniGameType.q_TrumpSelection.key, 1)) {
			des.add(MiniGameType.q_TrumpSelection.getTitle(this));
			title.add("selected 3 of 3");
		}
		showAchievementUnlocks(true, des, title);
	}

	/**
	 * Restarts the app from Splash when the stored player id is set and differs from the current
	 * process id, that is, when the stored value belongs to another process. It first finishes
	 * every activity in this task, and callers return at once when it reports true.
	 */
	private boolean restartIfProcessChanged() {
		if ((GamePreferences.getPlayerId() != 0) && (GamePreferences.getPlayerId() != android.os.Process.myPid())) {
			finishAffinity();
			startActivity(new Intent(this.getApplicationContext(), Splash.class));
			return true;
		}

		return false;
	}


    /**
     * Orders cards by suit, then by rank.
     */
    public class CardComparator implements Comparator<PlayingCardView> {
        /**
         * Sorts ascending by getSuitInt, then ascending by rank within a suit. It is used to sort
         * seat 0's hand before each layout.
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

    /**
     * Takes back the last recorded trick together with any cards played after it. collectTrick
     * first returns the cards now on the table to their seats. The last history entry is then
     * removed: cards played before seat 0's card go back onto the table through
     * dealCards(BaseAction), while seat 0's card and any played after it go back to the hands.
     * Scores, pending points and the trick marker are restored from the entry that is now last,
     * and the turn goes to seat 0.
     */
    private void undoLastTrick() {
        if (trickHistory.size() > 0) {
            // Undo previous trick board and hand
            actionButton.setEnabled(gameMode == 0);
            collectTrick(new BaseAction() {
                @Override
                public void run() {
                    super.run();
                    // A copy of the recorded map, in play order, so removing the restored seats
                    // below changes only this local map.
                    final Map<Integer, PlayingCardView> cardMap = new LinkedHashMap<Integer, PlayingCardView>(
                            trickHistory.get(trickHistory.size() - 1).getCards());
                    trickHistory.remove(trickHistory.size() - 1);
                    final ArrayList<Integer> restored = new ArrayList<Integer>();
                    // Seats that played before seat 0 are put back on the table and marked as not
                    // played. The loop stops at seat 0, which leaves seat 0's card and any later
                    // ones for the hands.
                    for (final int key : cardMap.keySet()) {
                        // Stop at the local player's seat
                        if (key == 0)
                            break;
                        cardsBySuit.get(cardMap.get(key).getSuit()).get(cardMap.get(key).getRank()).setSelected(false);
                        cardViews.put(key, cardMap.get(key));
                        restored.add(key);
                    }
                    // dealCards(BaseAction) draws the restored cards into their slots, and this
                    // callback then finishes the undo.
                    dealCards(new BaseAction() {
                        @Override
                        public void run() {
                            super.run();
                            // After the removals, cardMap holds only seat 0's card and those
                            // played after it, and each is moved back to its seat's hand.
                            for (int i = 0; i < restored.size(); i++) {
                                cardMap.remove(restored.get(i));
                            }
                            for (final int key : cardMap.keySet()) {
                                moveCardToTable(key, cardMap.get(key));
                            }
                            // The hand is sorted again by suit and rank, laid out at once, and
                            // limited to the lead suit again.
                            Collections.sort(players.get(0).getCards(), new CardComparator());
                            dealHand(0);
                            updateCardTouch();
                            // In modes other than 0, restores the pending pile from the entry that
                            // is now last. With two or more entries left, lastLeader becomes that
                            // entry's winner when its pile is non-zero. With one entry left, only
                            // the pile and the marker are restored. With none left, the marker is
                            // hidden.
                            if (gameMode != 0) {
                                pendingPoints = 0;
                                lastLeader = -1;
                                if (trickHistory.size() > 1) {
                                    pendingPoints = trickHistory.get(trickHistory.size() - 1).getExtra();
                                    if (pendingPoints != 0)
                                        lastLeader = trickHistory.get(trickHistory.size() - 1).getWinnerSeatIndex();
                                    animateTrickWinner(trickHistory.get(trickHistory.size() - 1).getWinnerSeatIndex(),
                                            false, 0, true);
                                } else {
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
                                    players.get(i).setPoints(0);
                                    players.get(i).getPointsLabel().setText("0");
                                }
                            } else {
                                final HistoryCenterCards lastEntry = trickHistory.get(trickHistory.size() - 1);
                                for (int i = 0; i < players.size(); i++) {
                                    players.get(i).setPoints(lastEntry.getHand(i));
                                    players.get(i).getPointsLabel().setText(String.valueOf(players.get(i).getPoints()));
                                }
                            }
                            ((TextViewOutline) findViewById(ResourceIds.teamScoreText))
                                    .setText(String.valueOf(players.get(2).getPoints() + players.get(0).getPoints()));
                            ((TextViewOutline) findViewById(ResourceIds.opponentScoreText))
                                    .setText(String.valueOf(players.get(1).getPoints() + players.get(3).getPoints()));
                            ((TextViewOutline) findViewById(ResourceIds.pendingPointsText)).setText(String.valueOf(pendingPoints));
                            // Any later undo now needs confirmation. The turn goes to seat 0, and
                            // notifyStateChange(true) sends message 13 without vibrating.
                            undoCount++;
                            turnSeat = 0;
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
        // After 1 s, the chooser's status label is shown (visibility 0). Seat 0 gets the suit
        // popup. A bot picks through chooseTrumpSuit, and 2 s later its choice is previewed and
        // the label is hidden (visibility 4).
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    players.get(trumpSelectorSeat).getStatusLabel().setText(StringIds.labelText);
                    players.get(trumpSelectorSeat).setViewVisible(players.get(trumpSelectorSeat).getStatusLabel(), 0, trumpSelectorSeat);
                    if (trumpSelectorSeat == 0) {
                        showSuitPopup();
                    } else {
                        chooseTrumpSuit(players.get(trumpSelectorSeat).getCards());
                        if (uiHandler != null) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // showCardPreview runs only once per hand because of
                                    // trumpSelectionShown.
                                    showCardPreview(UiScale.trumpSuit);
                                    players.get(trumpSelectorSeat).setViewVisible(players.get(trumpSelectorSeat).getStatusLabel(), 4, trumpSelectorSeat);
                                }
                            }, 2000);
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Fades each table card except the current winner's toward a fixed tint over 100 ms. The fade
     * is applied to the card's four images, and the colour is stored on the card so the next fade
     * starts from it. TrickWinner sees only the cards played so far, so mid-trick this marks the
     * card that is winning now.
     */
    private void dimNonLeadCards() {
        final int winner = new TrickWinner().getWinnerSeatIndex();
        ArgbEvaluator evaluator = new ArgbEvaluator();
        for (final int currentPlayer : cardViews.keySet()) {
            // Each card is reset first, so the winner loses any tint left over from an earlier
            // call.
            cardViews.get(currentPlayer).resetColors();
            if (currentPlayer != winner && cardViews.get(currentPlayer) != null) {
                ValueAnimator animator = new ValueAnimator();
                animator.setIntValues(cardViews.get(currentPlayer).getColorFilterColor(), Color.parseColor("#6E000000"));
                animator.setEvaluator(evaluator);
                animator.setDuration(100);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int color = (int) valueAnimator.getAnimatedValue();
                        // Read again on each frame because cardViews may be cleared while the fade
                        // is running.
                        if (cardViews.get(currentPlayer) != null) {
                            cardViews.get(currentPlayer).getCp_ivCardBase()
                                    .setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                            cardViews.get(currentPlayer).getCp_ivCardSuite()
                                    .setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                            cardViews.get(currentPlayer).getCp_ivCardSuiteSmall()
                                    .setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                            cardViews.get(currentPlayer).getCp_ivCardImage()
                                    .setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                            cardViews.get(currentPlayer).setColorFilterColor(color);
                            cardViews.get(currentPlayer)
                                    .setColorFilterText(PlayingCardView.ColorType.CenterBlack);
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
    private void playCard() {
        // CARD_PLAY is saved before scoring, so a restore in this state runs playCard again
        // through dispatchGameState.
        gameState = GameState.CARD_PLAY;
        stateSerializer.saveState(gameState);
        final int winner = new TrickWinner().getWinnerSeatIndex();
        boolean clearAll = true;
        int points = 0;
        // Modes other than 0 collect points in a pile: pendingPoints is raised first, and points
        // keeps that value for the follow-up. On the first trick the pile is held. After that, the
        // pile is credited when lastLeader wins again, except in mode 2 when the winning card is
        // an ace (rank 14) before the thirteenth trick. A different winner becomes lastLeader and
        // the pile is held. With twelve tricks already recorded, the thirteenth trick credits the
        // pile to its winner.
        if (gameMode != 0) {
            points = ++pendingPoints;
            if (trickHistory.size() > 0) {
                // Example in mode 1, with seat 2 winning tricks 1 to 3. Trick 1 holds a pile of 1
                // and lastLeader stays -1. Trick 2 raises the pile to 2 and sets lastLeader to 2.
                // Trick 3 finds lastLeader equal to the winner and credits 3 to seat 2.
                if (lastLeader == winner) {
                    if (gameMode != 2) {
                        players.get(winner).setPoints(players.get(winner).getPoints() + pendingPoints);
                        pendingPoints = 0;
                        lastLeader = -1;
                    } else if (cardViews.get(winner).getRank() != 14) {
                        players.get(winner).setPoints(players.get(winner).getPoints() + pendingPoints);
                        pendingPoints = 0;
                        lastLeader = -1;
                    } else if (trickHistory.size() == 12) {
                        players.get(winner).setPoints(players.get(winner).getPoints() + pendingPoints);
                        pendingPoints = 0;
                        lastLeader = -1;
                    } else {
                        clearAll = false;
                    }
                } else if (trickHistory.size() == 12) {
                    players.get(winner).setPoints(players.get(winner).getPoints() + pendingPoints);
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
            // Mode 0 gives one point per trick at once and keeps nothing pending.
            players.get(winner).setPoints(players.get(winner).getPoints() + 1);
            clearAll = false;
        }
        // turnSeat is reused here to hold the seat that won the trick.
        turnSeat = winner;
        // Recorded after scoring, so the entry stores the pile left after this trick and each
        // seat's current hand count.
        recordTrick(winner, cardViews);
        if (uiHandler != null) {
            final boolean clearTable = clearAll;
            final int addedPoints = points;
            // Posted with no delay, so DelayedTrickRunnable runs on uiHandler after the current
            // animation callback returns. It receives the winner, the pile size after this trick,
            // and a flag that is true only when a pile was credited.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new DelayedTrickRunnable(Playing.this, winner, clearTable, addedPoints).run();
                }
            }, 0);
        }
    }

    /**
     * Reset every seat's board
     */
    final void resetPlayerHands() {
        for (int index = 0; index < players.size(); index++) {
            // Only hides each seat's pulse view; hands and scores are left unchanged.
            players.get(index).getPulse().hide();
        }
    }

    /**
     * Slide the left panel out and hide it
     */
    private void hideLeftPanel() {
        // Returns when the panel is already hidden, so the slide does not play twice. INVISIBLE is
        // set at the end so that slideInLeftPanel sees the panel as hidden.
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
        // Slots are computed for the current hand size, so the spacing closes up as cards are
        // played.
        float[] xStops = getCardXPositions(cards.size());
        // This is the space left below bottomBar after one card's height. A negative gap has 6
        // added, and inside the loop a positive gap is set to 0. Example with a game height of 720
        // and a card height of 97: a bar ending at 600 gives 23, which becomes 0, so y is 623 plus
        // 2 scaled px; a bar ending at 650 gives -27, then -21, so y is 644.
        trickCount = (int) ((GamePreferences.getGameHeightLandscape() - (findViewById(ResourceIds.bottomBar).getY() + findViewById(ResourceIds.bottomBar).getHeight())) - cardHeight2);
        if (trickCount < 0)
            trickCount = trickCount + 6;
        for (int i = 0; i < cards.size(); i++) {
            final PlayingCardView card = cards.get(i);
            card.resetColors();
            card.setVisibility(View.VISIBLE);
            // Each card gets the listener, so all are playable until updateCardTouch narrows them
            // to the lead suit.
            card.setOnTouchListener(cardClickListener);
            card.refreshCard();
            // Cards of the UiScale.trumpSuit suit get a green tint in the hand.
            if (card.getSuit().contentEquals(UiScale.trumpSuit))
                card.applyColorFilter(android.graphics.PorterDuff.Mode.MULTIPLY, PlayingCardView.ColorType.Green);
            if (trickCount > 0) trickCount = 0;
            float hgt = GamePreferences.getGameHeightLandscape() - (trickCount + cardHeight2);
            ObjectAnimator xTo = ObjectAnimator.ofFloat(card, View.X, xStops[i]);
            ObjectAnimator yTo = ObjectAnimator.ofFloat(card, View.Y, hgt + UiScale.scale(2));
            ObjectAnimator xRot = ObjectAnimator.ofFloat(card, View.ROTATION_X, 0f);
            ObjectAnimator appear = ObjectAnimator.ofFloat(card, View.ALPHA, 1f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1f);
            ObjectAnimator zRot = ObjectAnimator.ofFloat(card, View.ROTATION, 0f);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(xTo, yTo, zRot, xRot, scaleX, scaleY, appear);
            set.setInterpolator(new LinearInterpolator());
            // delay is used as the animation length, so 0 snaps the hand into place.
            set.setDuration(delay);
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator arg0) {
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
        // Mirror of hideLeftPanel: the panel slides 77 scaled px to the right and then becomes
        // INVISIBLE.
        if (findViewById(ResourceIds.rightPanel).getVisibility() != View.VISIBLE)
            return;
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
    private void gatherHandAtDeck() {
        // Only seat 0's cards move; the hand list itself is not changed.
        Integer player = ((0));
        for (int i = 0; i < players.get(player).getCards().size(); i++) {
            PlayingCardView pcv = players.get(player).getCards().get(i);
            int[] position = new int[2];
            findViewById(ResourceIds.deckAnchor).getLocationInWindow(position);
            // Random tilt from -19 to 19 degrees: nextInt(20) gives 0 to 19, and a coin flip picks
            // the sign.
            float rot = (new Random().nextBoolean()) ? new Random().nextInt(20) : -new Random().nextInt(20);
            ObjectAnimator xTo = ObjectAnimator.ofFloat(pcv, View.X, position[0]);
            ObjectAnimator yTo = ObjectAnimator.ofFloat(pcv, View.Y, position[1]);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(pcv, View.SCALE_Y, 1f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(pcv, View.SCALE_X, 1f);
            ObjectAnimator appear = ObjectAnimator.ofFloat(pcv, View.ALPHA, 1f);
            ObjectAnimator tilt = ObjectAnimator.ofFloat(pcv, View.ROTATION, rot);
            pcv.showCardBack();
            pcv.bringToFront();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(tilt, scaleY, scaleX, xTo, yTo, appear);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(200);
            set.start();
        }
    }

    /**
     * Slide the bottom panel out and hide it
     */
    private void hideBottomPanel() {
        // Same slide as hideRightPanel, applied to the bottom panel: it moves 77 scaled px along x
        // and then becomes INVISIBLE.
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
        // The leading card is the first entry in cardViews. If seat 0 holds at least one card of
        // that suit, only those cards keep the touch listener (trump cards green, others reset),
        // and the rest lose it and turn black. If seat 0 holds none of that suit, or the table is
        // empty, nothing changes, so every card stays playable.
        ArrayList<PlayingCardView> tmp = players.get(0).getCards();
        PlayingCardView leadingCard = null;
        for (final int currentPlayer : cardViews.keySet()) {
            leadingCard = cardViews.get(currentPlayer);
            break;
        }
        if (cardViews.size() > 0) {
            for (int i = 0; i < tmp.size(); i++) {
                if (tmp.get(i).getSuit().equals(leadingCard.getSuit())) {
                    for (int x = 0; x < tmp.size(); x++) {
                        final PlayingCardView cardView = tmp.get(x);
                        if (cardView.getSuit().equals(leadingCard.getSuit())) {
                            cardView.setOnTouchListener(cardClickListener);
                            if (cardView.getSuit().contentEquals(UiScale.trumpSuit)) {
                                cardView.applyColorFilter(android.graphics.PorterDuff.Mode.MULTIPLY,
                                        PlayingCardView.ColorType.Green);
                            } else {
                                cardView.resetColors();
                            }
                        } else {
                            cardView.setOnTouchListener(null);
                            cardView.applyColorFilter(android.graphics.PorterDuff.Mode.MULTIPLY,
                                    PlayingCardView.ColorType.Black);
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
            // turnSeat takes the seat whose turn it is.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slideInLeftPanel();
                    slideInRightPanel();
                    turnSeat = trumpSelectorSeat;
                    notifyStateChange(false);
                }
            }, 300);
        }
    }

    /**
     * Returns the cards now on the table to their seats, then runs onComplete. Each card shrinks
     * through 1.2 to 0 over 300 ms, and each starts 100 ms after the previous one in play order.
     * When the last shrink ends, each card goes back to its seat's hand with bookkeeping like
     * moveCardToTable's, cardViews is cleared, and onComplete runs. An empty table runs onComplete
     * at once.
     */
    private void collectTrick(BaseAction onComplete) {
        ArrayList<AnimatorSet> animatorSets2 = new ArrayList<>();

        Iterator it = cardViews.keySet().iterator();
        while (it.hasNext()) {
            Integer idx = (Integer) it.next();
            final PlayingCardView cardView = cardViews.get(idx);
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
                animatorSets2.get(i).setStartDelay(i * 100L);

                final int finalI = i;
                animatorSets2.get(i).addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The collect sound is posted on a plain main-thread Handler, so pausing
                        // uiHandler or handler does not hold it back.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                SoundManager.getInstance(Playing.this).play(SoundManager.collectSound);
                            }
                        }, finalI * 100L);
                    }
                });
                animatorSets2.get(i).start();
            }

            // Only the last card's set carries the end listener; it starts last, so by the time it
            // ends the other shrinks have been scheduled.
            animatorSets2.get(animatorSets2.size() - 1).addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Iterator it2 = cardViews.keySet().iterator();

                    while (it2.hasNext()) {
                        Integer idx2 = (Integer) it2.next();
                        PlayingCardView cardView = cardViews.get(idx2);
                        // A card with no parent is swapped for a new view from createFlyingCard
                        // before it goes back to the hand.
                        if (cardView.getParent() == null) {
                            cardView = createFlyingCard(cardViews.get(idx2));
                        }
                        cardView.setVisibility(View.VISIBLE);
                        cardView.resetColors();
                      // Seat 0's card stays visible at elevation 0 for the hand layout. Unlike the
                      // bots' cards, it is not unchecked in cardsBySuit here.
                      if (idx2 == 0) {
                    players.get(idx2).getCards().add(cardView);

                    if (voidSuits.contains(idx2 + "-" + cardView.getSuit())) {
                        voidSuits.remove(idx2 + "-" + cardView.getSuit());
                    }
                    players.get(0).getLedCards().remove(cardView);

                    for (int i = 0; i < players.size(); i++) {
                        Boolean removed = players.get(i).getLedCards().remove(cardView);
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
                    players.get(idx2).getContainer().getLocationInWindow(loc);
                    cardView.setX(loc[0]);
                    cardView.setY(loc[1]);

                    // 해당 플레이어 카드 리스트에 추가
                    players.get(idx2).getCards().add(cardView);

                    for (int i = 0; i < players.size(); i++) {
                        Boolean removed = players.get(i).getLedCards().remove(cardView);
                        if (removed) {
                            break; // 제거 성공 → 더 이상 찾을 필요 없음
                        }
                    }
                    // 펜딩 카드 제거
                    if (voidSuits.contains(idx2 + "-" + (cardView.getSuit()))) {
                        voidSuits.remove(idx2 + "-" + (cardView.getSuit()));
                    }

                    players.get(idx2).getLedCards().remove(cardView);

                }
            }

                    // Cleared only after each card has been returned; the caller's next step runs
                    // after that.
                    cardViews.clear();
                    if (onComplete != null) {
                        onComplete.run();
                    }
                }
            });
        } else {
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    /**
     * Asks before leaving, with the handlers paused while the popup is open. The saved-game
     * variant offers exit or Save & Exit, and the other variant offers exit or cancel. Each
     * appears as a NativeAdPopup when a native ad is ready, the user has not purchased and the
     * network is up, and as a MessagePopup otherwise. Closing or cancelling resumes the handlers.
     */
    private void showLeaveDialog() {
        if (settingsDialog != null && settingsDialog.isShowing())
            settingsDialog.dismiss();
        setHandlersPaused(true);
      if(GamePreferences.isGameSaved()) {

          if (UiScale.getInstance(this, getApplicationContext()).isNativeAdReady() && !GamePreferences.isPurchased() && GamePreferences.isNetworkConnected(this)) {

              new NativeAdPopup(this)
                      .setTitle("leave").setMessage("If you leave the table,you will loose\nyour Bet Amount")
                      .showNativeAd()
                      .addLeftButton(DrawableIds.exitButton, getResources().getColor(ViewIds.exitButtonText), "exit", new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              HomeScreen.resumeRewardCheck = true;
                              UiScale.gameLeft = true;
                              // Exit clears the saved-game flag so the next start begins fresh,
                              // and resets the three win-in-a-row counters, as a loss does in
                              // awardAchievements.
                              GamePreferences.setGameSaved(false);
                              GamePreferences.updateLevelProgress(Achievement.a_Win3GameRow.key, 0);
                              GamePreferences.updateLevelProgress(Achievement.a_Win5GameRow.key, 0);
                              GamePreferences.updateLevelProgress(Achievement.a_Win10GameRow.key, 0);
                              // Pending callbacks are removed and uiHandler is set to null, so no
                              // delayed step touches the finishing activity.
                              if (handler != null) {
                                  handler.removeCallbacksAndMessages(null);

                              }
                              if (uiHandler != null) {
                                  uiHandler.removeCallbacksAndMessages(null);
                                  uiHandler = null;
                              }

                              if (timedRewardPopup != null) {
                                  timedRewardPopup.release();
                              }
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
                              HomeScreen.adCompleted = true;
                              if (handler != null) {
                                  handler.removeCallbacksAndMessages(null);
                              }
                              if (uiHandler != null) {
                                  uiHandler.removeCallbacksAndMessages(null);
                                  uiHandler = null;
                              }

                              if (timedRewardPopup != null) {
                                  timedRewardPopup.release();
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
                      .addLeftButton(DrawableIds.exitButton, getResources().getColor(ViewIds.exitButtonText), "exit", new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              HomeScreen.resumeRewardCheck = true;
                              UiScale.gameLeft = true;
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

                              if (timedRewardPopup != null) {
                                  timedRewardPopup.release();
                              }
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
                              HomeScreen.adCompleted = true;
                              if (handler != null) {
                                  handler.removeCallbacksAndMessages(null);
                              }
                              if (uiHandler != null) {
                                  uiHandler.removeCallbacksAndMessages(null);
                                  uiHandler = null;
                              }

                              if (timedRewardPopup != null) {
                                  timedRewardPopup.release();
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
          // Without a saved game, the right button only cancels and resumes the handlers.
          if (UiScale.getInstance(this, getApplicationContext()).isNativeAdReady() && !GamePreferences.isPurchased() && GamePreferences.isNetworkConnected(this)) {


              new NativeAdPopup(this)
                      .setTitle("leave").setMessage("If you leave the game,you will loose your Bet Value")
                      .showNativeAd()
                      .addLeftButton(DrawableIds.exitButton, getResources().getColor(ViewIds.exitButtonText), "exit", new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              HomeScreen.resumeRewardCheck = true;
                              UiScale.gameLeft = true;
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
                              if (timedRewardPopup != null) {
                                  timedRewardPopup.release();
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
                      .addLeftButton(DrawableIds.exitButton, getResources().getColor(ViewIds.exitButtonText), "exit", new PopupCallback() {
                          @Override
                          public void onConfirm() {
                              super.onConfirm();
                              HomeScreen.resumeRewardCheck = true;
                              UiScale.gameLeft = true;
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
                              if (timedRewardPopup != null) {
                                  timedRewardPopup.release();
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
          }
      }




    }
    /**
     * Resets each table card to its seat's slot: size, full alpha, colours, scale from
     * tableCardScale and zero rotation.
     */
    private void placeCards() {

        // Used when the board is rebuilt. Unlike repositionCards, it also resets alpha, colours,
        // scale and rotation; unlike dealCards(BaseAction), it sets the table scale directly
        // without animation.
        Iterator keys = cardViews.keySet().iterator();
        while (keys.hasNext()) {
            Integer index = (Integer) keys.next();
            View startView = null;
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


            this.cardViews.get(index).setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight2));
          this.cardViews.get(index).setVisibility(View.VISIBLE);
            if (this.cardViews.get(index).getParent() == null) {
                // A view with no parent is added at index 0 of boardLayout and then raised.
                boardLayout.addView(this.cardViews.get(index), 0, this.cardViews.get(index).getLayoutParams());
              this.cardViews.get(index).bringToFront();
            }
          this.cardViews.get(index).setAlpha(1.0f);

            this.cardViews.get(index).resetColors();
            this.cardViews.get(index).refreshCard();
            this.cardViews.get(index).setScaleX(tableCardScale);
            this.cardViews.get(index).setScaleY(tableCardScale);

          this.cardViews.get(index).setX(startView.getX());
            this.cardViews.get(index).setY(startView.getY());
            this.cardViews.get(index).setRotation(0.0f);
            this.cardViews.get(index).setRotationX(0.0f);

        }


    }

    /**
     * Opens CardPopup over the recorded tricks, or shows a toast when none exist.
     */
    private void showHistory() {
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
     * Puts each table card back on its seat's slot at the table card size, adding detached views
     * to boardLayout at index 0. Only size, visibility, parent and position change, so tints and
     * scale stay as they were. onResume calls this after the layout may have moved.
     */
    private void repositionCards() {


        Iterator playerIter = cardViews.keySet().iterator();
        while (playerIter.hasNext()) {
            Integer key = (Integer) playerIter.next();
            View layout = null;
            if (key == 1) {

                layout = findViewById(ResourceIds.cardSlot1);

            } else if (key == 2) {
                layout = findViewById(ResourceIds.cardSlot2);

            }else if (key==3) {
                layout = findViewById(ResourceIds.cardSlot3);

            } else if (key == 0) {
                layout = findViewById(ResourceIds.cardSlot0);

            }

            this.cardViews.get(key).setLayoutParams
                    (new FrameLayout.LayoutParams(cardWidth, cardHeight2));
            this.cardViews.get(key).setVisibility(View.VISIBLE);


            if (this.cardViews.get(key).getParent() == null) {
                boardLayout.addView((View) this.cardViews.get(key), 0, this.cardViews.get(key).getLayoutParams());

            }

            this.cardViews.get(key).setX(layout.getX());
            this.cardViews.get(key).setY(layout.getY());
        }


    }

    private void arrangeTableCards() {

        // Runs 80 ms later on a new Handler instead of uiHandler, so pausing or nulling uiHandler
        // does not stop it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Positions carry over to the next card when its seat index matches no case.
                float x = 0, y = 0;

                for (int i = 0; i < deckCards.size(); i++) {
                    PlayingCardView imageView = deckCards.get(i);

                    // Card i in deckCards is placed next to seat i, so deckCards must not hold
                    // more cards than there are seats.
                    View tableView = players.get(i).getContainer();

                    tableView.getLocationInWindow(cardCounts);

                    if (i == 0) {
                        // Seats 0 and 1 land to the right of their container (140 scaled in mode
                        // 0, 110 otherwise) and seat 3 to the left (100 or 70), each a quarter
                        // card up. Seat 2 lands 20 to the right and half a card down.
                        x = cardCounts[0] + ((gameMode != 0) ? UiScale.scaledSize(110) : UiScale.scaledSize(140));
                        y = cardCounts[1] - cardHeight2 * 0.25f;
                    } else if (i == 2) {
                        x = cardCounts[0] + UiScale.scaledSize(20);
                        y = cardCounts[1] + cardHeight2 * 0.5f;
                    } else if (i == 1) {
                        x = cardCounts[0] + ((gameMode != 0) ? UiScale.scaledSize(110) : UiScale.scaledSize(140));
                        y = cardCounts[1] - cardHeight2 * 0.25f;
                    } else if (i == 3) {
                      x = cardCounts[0] - ((gameMode != 0) ? UiScale.scaledSize(70) : UiScale.scaledSize(100));
                      y = cardCounts[1] - cardHeight2 * 0.25f;
                    }

                    imageView.setX(x);
                    imageView.setY(y);

                }
            }
        }, 80);
    }


    /**
     * Lays out the table cards after an undo. Each card is sized, reset and placed on its seat's
     * slot at scale 0, and each card except the current winner's is dimmed. Each card then pops
     * through 1.2 to full size over 300 ms, staggered 100 ms in play order. onComplete runs when
     * the last pop ends, or at once when cardViews is empty.
     */
    private void dealCards(final BaseAction onComplete) {
        // Winner among the cards now in cardViews; an empty map gives seat 0.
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


            this.cardViews.get(key).setLayoutParams
                    (new FrameLayout.LayoutParams(cardWidth, cardHeight2));
            this.cardViews.get(key).setVisibility(View.VISIBLE);


            if (this.cardViews.get(key).getParent() == null) {
                boardLayout.addView((View) this.cardViews.get(key), 0, this.cardViews.get(key).getLayoutParams());
                this.cardViews.get(key).bringToFront();
            }

            this.cardViews.get(key).setAlpha(1.0f);

            this.cardViews.get(key).resetColors();
            this.cardViews.get(key).refreshCard();
            this.cardViews.get(key).setScaleX(0f);
            this.cardViews.get(key).setScaleY(0f);
            this.cardViews.get(key).setX(layout.getX());
            this.cardViews.get(key).setY(layout.getY());
            this.cardViews.get(key).setRotation(0f);
            this.cardViews.get(key).setRotationX(0f);

            // Dim every card except the one of the winning seat.
            if (key != WINNER_SEAT) {
                this.cardViews.get(key).getCp_ivCardBase().setColorFilter(getResources().getColor(ViewIds.dimmedCard), PorterDuff.Mode.SRC_ATOP);
                this.cardViews.get(key).getCp_ivCardSuite().setColorFilter(getResources().getColor(ViewIds.dimmedCard), PorterDuff.Mode.SRC_ATOP);
                this.cardViews.get(key).getCp_ivCardSuiteSmall().setColorFilter(getResources().getColor(ViewIds.dimmedCard), PorterDuff.Mode.SRC_ATOP);
                this.cardViews.get(key).getCp_ivCardImage().setColorFilter(getResources().getColor(ViewIds.dimmedCard), PorterDuff.Mode.SRC_ATOP);
                this.cardViews.get(key).setColorFilterColor(getResources().getColor(ViewIds.dimmedCard));
                this.cardViews.get(key).setColorFilterText(PlayingCardView.ColorType.CenterBlack);
            }

        }


        final ArrayList<AnimatorSet> animatorSets2 = new ArrayList<>();

        playerIter = cardViews.keySet().iterator();
        while (playerIter.hasNext()) {
            Integer key = (Integer) playerIter.next();
            final PlayingCardView cardView = this.cardViews.get(key);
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
                animatorSets2.get(i).setStartDelay(i * 100L);
                final int finalI = i;
                animatorSets2.get(i).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animator) {
                        super.onAnimationStart(animator);
                        // The deal sound is posted on a plain Handler, outside the paused runners.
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
            if (onComplete != null) {
                onComplete.run();
            }
        }

    }

    /**
     * Hides and detaches the overlay. The field is set to null only when the overlay had a parent,
     * and getOverlayView then builds a new one on its next call.
     */
    private void removeHighlight() {
        if (highlightView2 != null) {
            highlightView2.setVisibility(View.GONE);
            clearHighlight(View.GONE);
            ViewGroup viewGroup = (ViewGroup) highlightView2.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(highlightView2);
                highlightView2 = null;
            }
        }
    }

    /**
     * Removes in place, through the iterator, each card whose suit equals suit, so the caller's
     * list is changed.
     */
    private void removeCardsOfSuit(ArrayList list, String suit) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            if (((PlayingCardView) it.next()).getSuit().contentEquals(suit)) {
                it.remove();
            }
        }
    }

    /**
     * New view for the card key at the table card size, kept GONE until a deal places it. setCard
     * takes the height before the width.
     */
    private PlayingCardView createCardView(String cardKey) {
        PlayingCardView cardView = new PlayingCardView(this);
        cardView.setCard(cardKey, cardHeight2, cardWidth);
        cardView.setVisibility(View.GONE);
        return cardView;
    }

    /**
     * Fills in the profile: the name and seat 0's chips from preferences, and the avatar either as
     * a drawable named by the stored string or as an image file at that path. Any exception or
     * OutOfMemoryError is printed and ignored, so onResume carries on with whatever was set.
     */
    private void loadProfile(Activity activity, ImageView imageView, TextView textView) {
        try {
            textView.setText(GamePreferences.getUserName());
            players.get(0).updateChips(GamePreferences.getChips(), 0);
            if (GamePreferences.isAvatarTypeImage()) {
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

    /**
     * Groups the cards into one list per suit in the fixed order k, l, f, c and leaves out empty
     * groups, so an index in the result does not stand for a fixed suit. Cards of any other suit
     * are dropped. Example: k-14, k-3, l-12 and c-10 with highCardsOnly true give [[k-14], [l-12],
     * [c-10]].
     */
    private ArrayList groupBySuit(ArrayList arrayList, Boolean highCardsOnly) {
        ArrayList tempList = new ArrayList();
        ArrayList k = new ArrayList();
        ArrayList c = new ArrayList();
        ArrayList l = new ArrayList();
        ArrayList f = new ArrayList();
        // With highCardsOnly true, only cards ranked 10 or higher are kept.
        if (highCardsOnly) {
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
        // Counts rewards ready to claim: achievements at or past their target and not yet claimed,
        // plus the listed quests in the same state. getFiveNumberQuest is a dash-separated list of
        // MiniGameType indexes; for example "3-0-7" gives 0, 3 and 7, and sorting them does not
        // change the count. A count above 0 is shown on the badge, and otherwise the badge is
        // hidden.
        TextView textView = findViewById(ViewIds.questBadge);
        ArrayList<Integer> questIndexes = new ArrayList();
        int readyCount = 0;
        for (int i2 = 0; i2 < Achievement.values().length; i2++) {
            if (GamePreferences.getLevelCount(Achievement.values()[i2].key) >= Achievement.values()[i2].target && !GamePreferences.isClaimed(Achievement.values()[i2].key)) {
                readyCount++;
            }
        }
        String[] split = GamePreferences.getFiveNumberQuest().split("-");
        for (int i3 = 0; i3 < split.length; i3++) {
            questIndexes.add(Integer.valueOf(split[i3]));
        }
        Collections.sort(questIndexes);
        for (int i4 = 0; i4 < questIndexes.size(); i4++) {
            if (GamePreferences.getLevelCount(MiniGameType.values()[questIndexes.get(i4)].key) >= MiniGameType.values()[questIndexes.get(i4)].target && !GamePreferences.isClaimed(MiniGameType.values()[questIndexes.get(i4)].key)) {
                readyCount++;
            }
        }
        if (readyCount > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(readyCount));
            return;
        }
        textView.setVisibility(View.INVISIBLE);
    }

    /**
     * The running activity, or null once it has been left.
     */
    public static Playing getInstance() {
        return instance;
    }

    /**
     * Returns exactly cardCount horizontal offsets in ascending order, centred on zero, because
     * each negative offset is inserted at the front. A count of 0 yields an empty list.
     */
    private ArrayList computeCardOffsets(int cardCount) {
        ArrayList tempList = new ArrayList();
        float gameWidthLandscape = (float) GamePreferences.getGameWidthLandscape();
        float handWidth = gameWidthLandscape * 0.8f;
        if (cardCount % 2 == 0) {
            // Even counts place cards at odd multiples of half a step, so 4 cards give -1.5L,
            // -0.5L, 0.5L and 1.5L. Up to 12 cards, the step is a fixed UiScale.getSizeF(40). From
            // 13 cards on, the step shrinks to fit 80% of the game width, so 14 cards at width
            // 1000 get 800 / 14, about 57.1.
            float l = cardCount < 13 ? UiScale.getSizeF(40) : handWidth / ((float) cardCount);
            for (int i2 = 0; i2 < cardCount / 2; i2++) {
                float f3 = (((float) i2) * l) + (l / 2.0f);
                tempList.add(Float.valueOf(f3));
                tempList.add(0, Float.valueOf(-f3));
            }
        } else {
            // Odd counts divide by cardCount + 1, so 13 cards on a 1000-wide game also get 800 / 14.
            // One card sits at 0 and the rest at whole multiples on each side, so 3 cards give -l,
            // 0 and l.
            float l2 = cardCount < 13 ? UiScale.getSizeF(40) : handWidth / ((float) (cardCount + 1));
            tempList.add(Float.valueOf(0.0f));
            for (int i3 = 0; i3 < cardCount / 2; i3++) {
                float f4 = ((float) (i3 + 1)) * l2;
                tempList.add(Float.valueOf(f4));
                tempList.add(0, Float.valueOf(-f4));
            }
        }
        return tempList;
    }

    /**
     * Pauses or resumes both runners together, skipping any that is null. The settings, timed
     * reward and leave dialogs pause the runners through this method and resume them when they
     * close.
     */
    final void setHandlersPaused(boolean paused) {
        if (paused) {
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
     * Seat numbers starting at firstValue and counting up, wrapping after the last seat: with four
     * seats, 2 gives [2, 3, 0, 1].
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
     * Appends a history entry for the trick on the table. The map is copied, so clearing cardViews
     * later leaves the entry intact, and its first key is stored as the leader. The entry also
     * keeps the winner, pendingPoints as it stands after scoring, and each seat's hand count;
     * undoLastTrick reads these back.
     */
    private void recordTrick(int i, Map tuMap) {
        HistoryCenterCards historyCenterCards = new HistoryCenterCards();
        Map<Integer, PlayingCardView> tuMap2 = new LinkedHashMap<>(tuMap);
        historyCenterCards.setFirstTu(tuMap2.keySet().iterator().next());
        historyCenterCards.setCards(tuMap2);
        historyCenterCards.setWinnerSeatIndex(i);
        historyCenterCards.setExtra(pendingPoints);
        for (int i2 = 0; i2 < players.size(); i2++) {
            historyCenterCards.setHand(i2, players.get(i2).getHands());
        }
        trickHistory.add(historyCenterCards);
    }

    private void updateHighlight() {
        if (!dealerIconSet) {
            return;
        }
        // The marker only moves while dealerIconSet is true and dealerSeat is a seat index of 0 or
        // more.
        if (dealerSeat <= -1) {
            return;
        }
        // The marker is created on first use, then placed on the dealer's avatar without
        // animation.
        if (backgroundImage == null) {
            backgroundImage = createTurnIndicator();
        }
        if (players != null && players.size() > 0) {
            for (int i = 0; i < players.size(); i++) {
                if (this.dealerSeat == i) {
                    int[] iArr = new int[2];
                    players.get(i).getAvatar().getLocationInWindow(iArr);
                    backgroundImage.setX((float) iArr[0]);
                    backgroundImage.setY((float) iArr[1]);
                    backgroundImage.setVisibility(View.VISIBLE);
                    backgroundImage.setAlpha(1f);
                }
            }
        }
    }

    /**
     * Sum of the ranks, with an ace counted as 14: k-14 and k-10 give 24. chooseTrumpSuit compares
     * groups with it.
     */
    private int sumRanks(ArrayList arrayList) {
        int rankTotal = 0;
        for (int rankIndex = 0; rankIndex < arrayList.size(); rankIndex++) {
            rankTotal += ((PlayingCardView) arrayList.get(rankIndex)).getRank();
        }
        return rankTotal;
    }

    /**
     * Resizes the marker and slides it to the dealer's avatar over 350 ms; dealerSeat must be a
     * seat in players. The dealCards() call that follows is the full-deck deal, which isDealt lets
     * run only once.
     */
    private void animateHighlightToSeat() {
        int[] seatPosition = new int[2];
        players.get(this.dealerSeat).getAvatar().getLocationInWindow(seatPosition);
        backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(UiScale.getSize(22), UiScale.getSize(24)));
        backgroundImage.setVisibility(View.VISIBLE);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(backgroundImage, View.X, new float[]{(float) seatPosition[0]});
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(backgroundImage, View.Y, new float[]{(float) seatPosition[1]});
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(xAnimator, yAnimator);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.setDuration(350);
        final float seatX = (float) seatPosition[0];
        final float seatY = (float) seatPosition[1];
        animSet.addListener(new AnimatorListenerAdapter() {
            // The final position is set again when the animation ends. After another 1000 ms,
            // dealerIconSet turns true and cards are dealt, but only if uiHandler exists.
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                backgroundImage.setX(seatX);
                backgroundImage.setY(seatY);
                if (uiHandler != null) {
                    uiHandler.runDelayed(new Runnable() {
                        public void run() {
                            dealerIconSet = true;
                            dealCards();
                        }
                    }, 1000);
                }
            }
        });
        animSet.start();
    }

    /**
     * True when any card is an ace, that is, rank 14.
     */
    private boolean hasAce(ArrayList arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (((PlayingCardView) arrayList.get(i)).getRank() == 14) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the indicator's tint; the argument is not used.
     */
    private void clearHighlight(int i) {
        if (backgroundImage != null) {
            backgroundImage.clearColorFilter();
        }
    }

    /**
     * Builds the turn runner. Message 13 carries a JSON object with the acting seat under "si".
     * For seat 0, play opens and the undo button is updated; for a bot, its card is chosen after
     * 600 ms times the speed setting (900 ms at speed 1.5). Message 17 notifies HomeScreen and
     * closes the table, and message 23 resumes the runners and refreshes seat 0's chips.
     */
    private void initHandler() {
        resultHandler = handler = new DelayedRunner(this, "PlayingHandler") {
            public void handleMessage(Message msg) {
                JSONObject serverMessage;
                switch (msg.what) {
                    case 13:

                        // The ad is requested only on the first message 13, because interstitialAllowed is
                        // never set back to true here.
                        if (interstitialAllowed) {
                            interstitialAllowed = false;
                            if (GamePreferences.adManager != null)
                                GamePreferences.adManager.showAd(null);
                        }

                        // All pulses are hidden before the new turn; stopPlayerTimer then hides
                        // the acting seat's pulse again.
                        clearPlayerBoards();
                        try {
                            // The JSON is rebuilt from msg.obj.toString(), so obj can be the
                            // JSONObject that notifyStateChange puts there.
                            serverMessage = new JSONObject(msg.obj.toString());
                            int actingSeat = serverMessage.getInt("si");

                            stopPlayerTimer(actingSeat);
                            // PLAYING is saved so that a restore sends this turn again through
                            // dispatchGameState.
                            gameState = GameState.PLAYING;

                            stateSerializer.saveState(gameState);
                            if (actingSeat == 0) {
                                canPlay2 = true;
                                // The button's art depends on undoCount, while its visibility
                                // depends on whether any trick has been recorded.
                                if (undoCount >= 1) {
                                    actionButton.setBackgroundResource(DrawableIds.actionButtonOn);
                                } else {
                                    actionButton.setBackgroundResource(DrawableIds.actionButtonOff);
                                }
                                if (trickHistory.size() > 0) {
                                    showActionButton();
                                } else {
                                    hideActionButton();
                                }
                                handleState(1);
                            } else if (actingSeat == 3) {

                                if (uiHandler != null)
                                    uiHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            // A bot plays only while it still holds cards, and
                                            // cardPicker is rebuilt from the hand and mode each
                                            // time.
                                            if (players.get(3).getCards().size() > 0) {
                                                cardPicker = new ThrowCardChooser(Playing.this, 3, players.get(3).getCards(), gameMode);
                                                PlayingCardView throwingCard = cardPicker.chooseCardToThrow();
                                                animateCardToPlayer(3, throwingCard);
                                            }
                                        }
                                    }, (long) (600f * GamePreferences.getSpeed()));

                            } else if (actingSeat == 2) {

                                if (uiHandler != null)
                                    uiHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (players.get(2).getCards().size() > 0) {
                                                cardPicker = new ThrowCardChooser(Playing.this, 2, players.get(2).getCards(), gameMode);
                                                PlayingCardView throwingCard = cardPicker.chooseCardToThrow();
                                                animateCardToPlayer(2, throwingCard);
                                            }
                                        }
                                    }, (long) (600f * GamePreferences.getSpeed()));

                            } else if (actingSeat == 1) {
                                if (uiHandler != null)
                                    uiHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (players.get(1).getCards().size() > 0) {
                                                cardPicker = new ThrowCardChooser(Playing.this, 1, players.get(1).getCards(), gameMode);
                                                PlayingCardView throwingCard = cardPicker.chooseCardToThrow();
                                                animateCardToPlayer(1, throwingCard);
                                            }
                                        }
                                    }, (long) (600f * GamePreferences.getSpeed()));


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
                            // HomeScreen.uiHandler receives its own message 17. Any exception from
                            // this is printed, and the table still closes.
                            HomeScreen.uiHandler.sendMessage(msg1);
                        } catch (Exception e32) {
                            e32.printStackTrace();
                        }
                        // pendingReturn is raised, the timed reward popup released and instance
                        // cleared before finish.
                        com.dorlario.courtpiece.HomeScreen.pendingReturn = true;
                        if (timedRewardPopup != null) {
                            timedRewardPopup.release();
                        }
                        Playing.instance = null;

                        finish();
                        overridePendingTransition(0, AnimIds.exitAnimation);
                        return;
                    case 23:
                        // Resumes the runners and shows seat 0's chips from preferences.
                        setHandlersPaused(false);
                        players.get(0).updateChips(GamePreferences.getChips(), 0);
                        return;
                    default:
                }
            }
        };
    }

    /**
     * Returns when the panel is already visible. The panel is made visible when the animation
     * starts and slides 77 scaled px in from the left.
     */
    private void slideInLeftPanel() {
        if (findViewById(ViewIds.leftPanel).getVisibility() == View.VISIBLE) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator sidePanelX = ObjectAnimator.ofFloat(findViewById(ViewIds.leftPanel), View.TRANSLATION_X, new float[]{(float) (-UiScale.getSize(77)), 0.0f});
        animatorSet.playTogether(sidePanelX);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }

            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                findViewById(ViewIds.leftPanel).setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Plays the suit effect at the seat's marker, inside a new FrameLayout on animationLayer. With
     * animate false, baseAction.perform() runs at once and SuitAnimator.play receives null. With
     * animate true, the action is handed to play instead; resolveTrick passes true.
     */
    private void animateCardToTable(boolean animate, int seat, PlayingCardView playingCardView, BaseAction baseAction) {
        ImageView indicator = null;
        if (seat == 0) {
            indicator = (ImageView) findViewById(ViewIds.seatMarker0);
        } else if (seat == 1) {
            indicator = (ImageView) findViewById(ViewIds.seatMarker1);
        } else if (seat == 3) {
            indicator = (ImageView) findViewById(ViewIds.seatMarker3);
        } else if (seat == 2) {
            indicator = (ImageView) findViewById(ViewIds.seatMarker2);
        }
        int[] iArr = new int[2];
        indicator.getLocationInWindow(iArr);
        FrameLayout flyingCardLayout = new FrameLayout(this);
        flyingCardLayout.setRotationX(0);
        flyingCardLayout.setX((float) iArr[0]);
        flyingCardLayout.setY((float) iArr[1]);
        ((FrameLayout) findViewById(ViewIds.animationLayer)).addView(flyingCardLayout);
        ((FrameLayout) findViewById(ViewIds.animationLayer)).bringToFront();
        if (!animate) {
            baseAction.perform();
        }
        cardFlyAnimator = new SuitAnimator(this, flyingCardLayout);
        // Maps the card's suit letter to the animator's suit code; "s" is the fallback.
        String suitCode = "s";
        if (playingCardView.getSuit().equals("k"))
            suitCode = "s";
        else if (playingCardView.getSuit().equals("l"))
            suitCode = "h";
        else if (playingCardView.getSuit().equals("f"))
            suitCode = "c";
        else if (playingCardView.getSuit().equals("c"))
            suitCode = "d";
        cardFlyAnimator.play(suitCode, !animate ? null : baseAction);
    }

    /**
     * Mirror of slideInLeftPanel, sliding in from the right.
     */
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
                findViewById(ViewIds.rightPanel).setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Closes the timed reward, settings, history, confirmation and rules dialogs when they are
     * showing, and finishes EditProfile and SuperMarket if they are running. Closing the
     * confirmation dialog also resumes the runners. Exceptions are printed, so the caller carries
     * on.
     */
    final void dismissDialogs() {
        try {
            if (timedRewardPopup != null && timedRewardPopup.isShowing()) {
                timedRewardPopup.dismiss();
            }
            if (settingsDialog != null && settingsDialog.isShowing()) {
                settingsDialog.dismiss();
            }
            if (historyPopup != null && historyPopup.isShowing()) {
                historyPopup.dismiss();
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                setHandlersPaused(false);
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            if (EditProfile.getInstance() != null) {
                EditProfile.getInstance().finish();
            }
            if (rulesDialog != null && rulesDialog.isShowing()) {
                rulesDialog.dismiss();
                rulesDialog = null;
            }
            if (SuperMarket.getInstance() != null) {
                SuperMarket.getInstance().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deals the next game: a new dealer is drawn, or the dealer rotates after a game a team won.
     */
    private void startNewRound() {
        if (!yourTeamWon && !theirTeamWon)
            dealHands();
        else {
            rotateDealer();
            yourTeamWon = false;
            theirTeamWon = false;
        }
    }

    private void dispatchGameState() {
        // gameState holds the current GameState value, and this method dispatches on it.
        int state = gameState;

        // New game or restart: after 2 s, the next deal starts through startNewRound.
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
                        // At round end, the dealer rotates when either team-won flag is set, and
                        // both flags are cleared. Otherwise the round is finished.
                        if (yourTeamWon || theirTeamWon) {
                            rotateDealer();
                            yourTeamWon = false;
                            theirTeamWon = false;
                        } else {
                            finishRound();
                        }
                    }
                }, 700);

        } else if (state == GameState.TURN_SELECT) {
            // A trump chooser is set: the indicator slides to the dealer, and the deal follows
            // from there.
            stopPlayerTimer(trumpSelectorSeat);
            animateHighlightToSeat();
        } else if (state == GameState.DEALING) {
            // Mid-deal: seat 0's hand is sorted and shown over 200 ms. After 200 ms the deck is
            // stacked again at the dealer, and the trump choice runs.
            stopPlayerTimer(trumpSelectorSeat);
            SoundManager.getInstance(this).play(SoundManager.CARD_SOUND);
            Collections.sort((ArrayList) players.get(0).getCards(), new CardComparator());
            dealHand(200);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    positionCardsAtOwner();
                    showNextTurn();
                }
            }, 200);
        } else if (state == GameState.CARD_PLAY) {
            // A full trick was on the table: the board is rebuilt and playCard scores the trick
            // again.
            updateScoreboard();
            dimNonLeadCards();
            playCard();
        } else if (state == GameState.PLAYING) {
            // Mid-trick: the board is rebuilt and the current turn is sent again.
            updateScoreboard();
            notifyStateChange(false);
        } else if (state == GameState.TRUMP_SHOWN) {
            // Trump is known: the trump and the hand are shown, then finishRound runs, which may
            // offer the redeal before the panels return.
            showTrumpCard();
            Collections.sort((ArrayList) players.get(0).getCards(), new CardComparator());
            dealHand(0);
            finishRound();
        }
        // After any state, the dealer marker is placed again and the table cards are dimmed again.
        updateHighlight();
        if (cardViews != null && cardViews.size() > 0) {
            dimNonLeadCards();
        }

    }

    // Shows the redeal popup when it is allowed; otherwise runs the given action right away.
    private void showRewardDialog(final BaseAction action) {
        // The conditions are the redeal preference, cardRedistributed still false, a network
        // connection and a ready ad. The table is dimmed behind the popup, and the overlay is
        // removed whichever button is pressed.
        if (GamePreferences.getCardRedistributeShowValue() && !cardRedistributed && GamePreferences.isNetworkConnected(this) &&
                UiScale.getInstance(this, getApplicationContext()).isAdReady()
        ) {
            highlightTrump();

            SoundManager.getInstance(this).play(SoundManager.popupSound);

            exitPopup = new Popups.ExitDialog(this, cardHeight2).setOnOkClickListener(new PopupCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    removeHighlight();
                    if(action!=null)
                        action.run();
                }
            }).setOnAdClickListener(new PopupCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeHighlight();
                            // resetRound leaves dealerSeat and trumpSelectorSeat unchanged, so the
                            // new deal uses the same dealer.
                            cardRedistributed = true;
                            resetRound();
                            showRedealAchievements();
                            if (uiHandler != null)
                                uiHandler.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The deal restarts 500 ms after the reset. Clearing
                                        // trumpSelectionShown here lets showCardPreview run again for the
                                        // new hand.
                                        dealerIconSet = true;
                                        isDealt = false;
                                        trumpSelectionShown = false;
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
     * Pops the last card of deckCards and gives it to the seat, so deckCards must not be empty.
     * i delays the start by i*100 ms (i = 7 starts 700 ms in). b is passed on only for the human
     * seat.
     */
    private void animateCardToPlayer(final int player, int i, boolean b) {
        // Takes the last card of deckCards. It is made visible (0 is View.VISIBLE) and added to
        // the seat through addWonCard, and only then removed from the deck.
        PlayingCardView card = deckCards.get(deckCards.size() - 1);
        card.setVisibility(0);
        players.get(player).addWonCard(card);
        deckCards.remove(deckCards.size() - 1);
        // Seat 0's card moves face down to humanPile at full size, with a random tilt of -19 to 19
        // degrees, over 500 ms. CardMoveEndListener handles its arrival and receives b.
        if (player == 0) {
            int[] location = new int[2];
            findViewById(ResourceIds.humanPile).getLocationInWindow(location);
            int n2;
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


            // A bot's card moves to a point a quarter card above and to the left of the seat
            // container, shrinking to half size and fading to alpha 0, so bot hands are not
            // visible on the table.
            int[] location = new int[2];
            players.get(player).getContainer().getLocationInWindow(location);
            PlayingCardView card_final = card;
            ObjectAnimator anim_3 = ObjectAnimator.ofFloat(card, View.X, location[0] - (cardWidth * 0.25f));
            ObjectAnimator anim_4 = ObjectAnimator.ofFloat(card, View.Y, location[1] - (cardHeight2 * 0.25f));
            ObjectAnimator anim_5 = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.5f);
            ObjectAnimator anim_6 = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.5f);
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
        // Runs once per hand. trumpSelectionShown blocks re-entry until the redeal path clears it.
        if (trumpSelectionShown) {
            return;
        }
        trumpSelectionShown = true;

        // The slot is shown first so that its window location can be read for the flight.
        findViewById(ResourceIds.trumpSlot).setVisibility(View.VISIBLE);

        suitPreview = new ImageView(this);
        // The preview shares the deck view's LayoutParams object and is added to tableLayout with
        // it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.deckView).getLayoutParams();

        suitPreview.setLayoutParams(layoutParams);
        suitPreview.setVisibility(View.INVISIBLE);


        ((FrameLayout) findViewById(ResourceIds.tableLayout)).addView(suitPreview, layoutParams);
        // The trump is set before the animation, so UiScale.trumpSuit already holds it during
        // the 700 ms lead-in.
        UiScale.trumpSuit = currentSuit;
        suitPreview.setImageResource(suitToResource(currentSuit));

        suitPreview.bringToFront();


        // First step: a pulse from scale 2 to 2.3 and back over 300 ms, starting 700 ms in. Its
        // end plays the trump sound and starts the flight.
        ObjectAnimator anim_6 = ObjectAnimator.ofFloat(suitPreview, View.SCALE_X, 2f, 2.3f, 2f);
        ObjectAnimator anim_4 = ObjectAnimator.ofFloat(suitPreview, View.SCALE_Y, 2f, 2.3f, 2f);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(anim_6, anim_4);
        animatorSet2.setDuration(300);


        final int[] location = new int[2];

        findViewById(ResourceIds.trumpSlot).getLocationInWindow(location);
        // Second step: a 500 ms flight to the trump slot, shrinking to scale 1. 800 ms after it
        // ends, seat 0's hand is gathered at the deck and the remaining cards are dealt.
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
                            gatherHandAtDeck();
                            // isDealing is cleared only after gatherHandAtDeck has run.
                            isDealing = false;

                            // Deals eight rounds of one card per seat. Every seat's card in round
                            // i shares the same i*100 ms delay, so deckCards must hold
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


    /**
     * Slides the side panel in from 77 scaled px on the right; it returns when the panel is
     * already visible.
     */
    private void slideInPanel() {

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
                findViewById(ResourceIds.sidePanel).setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Hides the pulse of seats 0 to 3, so all four seats must exist.
     */
    private void clearPlayerBoards() {
        for (int i = 0; i < 4; i++) {
            players.get(i).getPulse().hide();
        }

    }

    /**
     * Sizes the table background to cover the screen at 16:9. The width is the height times
     * 1.7778; if that is narrower than the screen, the width becomes the screen width and the
     * height follows from it. For a 2400 by 1080 screen, 1080 gives 1920, which is too narrow, so
     * the size becomes 2400 by 1350.
     */
    private void resizeTable() {
        int height = GamePreferences.getScreenHeight();
        int width = (int) ((float) height * 1.7778f);
        if (width < GamePreferences.getScreenWidth()) {
            width = GamePreferences.getScreenWidth();
            height = (int) ((float) width / 1.7778f);
        }
        // If the computed size still falls short of the screen on either side, nothing is resized
        // and the images below are not set.
        if (height < GamePreferences.getScreenHeight() || width < GamePreferences.getScreenWidth()) {
            return;
        }

        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) findViewById(ResourceIds.tableBackground).getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        ((ImageView) findViewById(ResourceIds.tableBackground)).setImageResource(avatarRes[GamePreferences.getTableColor()]);
        ((ImageView) findViewById(ResourceIds.leftDeck)).setImageResource(UiScale.cardBackResources[GamePreferences.getCardBack()]);
        ((ImageView) findViewById(ResourceIds.rightDeck)).setImageResource(UiScale.cardBackResources[GamePreferences.getCardBack()]);
        ((ImageView) findViewById(ResourceIds.topDeck)).setImageResource(UiScale.cardBackResources[GamePreferences.getCardBack()]);

    }

    // Clears only round-specific state so the next hand starts from a clean board.
    private void resetRound() {
        // Unlike startNewGame, this keeps dealStarted, dealerIconSet, trumpSelectorSeat, the selection toggles
        // and the bots, so the same match goes on with a new deal.
        isDealing = false;
        canPlay2 = false;
        UiScale.trumpSuit = "";
        if (suitPreview != null) {
            try {
                suitPreview.setVisibility(View.INVISIBLE);
                ((ObjectAnimator) suitPreview.getTag()).cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The undo count and void marks start over for the new hand.
        undoCount = 0;
        actionButton.setBackgroundResource(DrawableIds.buttonDefault);
        voidSuits.clear();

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
        // Card views are hidden and detached from their parents, and then each seat resets its own
        // round state.
        for (int i = 0; i < players.size(); i++) {
            ArrayList hand = players.get(i).getCards();
            for (int j = 0; j < hand.size(); j++) {
                PlayingCardView cardImageView = (PlayingCardView) hand.get(j);
                cardImageView.setVisibility(View.GONE);

                if (cardImageView.getParent() != null) {
                    ((ViewGroup) cardImageView.getParent()).removeView(cardImageView);
                }
            }
        }
        for (int i = 0; i < players.size(); i++) {
            players.get(i).resetRound();
        }

    }

    /**
     * Refills any bot whose chips have fallen to two entry fees or less. It gets 10 entry fees
     * times a number from 10 to 19 (between 50,000 and 95,000 with a fee of 500), plus a new name
     * and avatar taken from a shuffled index list at the bot's seat position. UiScale.botAvatars
     * and UiScale.botNames therefore need more entries than the highest seat number.
     */
    private void assignRandomBots() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < UiScale.botAvatars.length; i++) {
            arrayList.add(i);
        }
        Collections.shuffle(arrayList);
        for (int i = 1; i < players.size(); i++) {
            if (players.get(i).getChips() <= UiScale.betAmount * 2) {
                players.get(i).updateChips((UiScale.betAmount * 10) * (10 + new Random().nextInt(10)), i);
                players.get(i).setName(UiScale.botNames[((Integer) arrayList.get(i)).intValue()].toUpperCase());
                players.get(i).setAvatarRes(UiScale.botAvatars[((Integer) arrayList.get(i)).intValue()]);
            }
        }
    }

    /**
     * Full reset before a new game. Unlike resetRound, it also clears the deal guards, the
     * dealer-marker flag, the trump chooser, the pending leader and the cardsBySuit toggles, and
     * it refills the bots. After 1.2 s, updateGameStats takes the entry fee.
     */
    final void startNewGame() {
        dealStarted = false;
        isDealt = false;
        trumpSelectionShown = false;
        isDealing = false;
        canPlay2 = false;
        dealerIconSet = false;
        UiScale.setViewEnabled(findViewById(ResourceIds.actionPanel), false);
        UiScale.trumpSuit = "";
        if (suitPreview != null) {
            try {
                suitPreview.setVisibility(View.INVISIBLE);
                ((ObjectAnimator) suitPreview.getTag()).cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        undoCount = 0;
        actionButton.setBackgroundResource(DrawableIds.buttonDefault);
        voidSuits.clear();

        trumpSelectorSeat = -1;
        hideLeftPanel();
        hideRightPanel();
        ((TextViewOutline) findViewById(ResourceIds.ourScoreText)).setText("0");
        ((TextViewOutline) findViewById(ResourceIds.theirScoreText)).setText("0");

        ((TextViewOutline) findViewById(ResourceIds.trickCountText)).setText("0");
        hideBottomPanel();
        hideLeadView();
        // forceGc asks the runtime to finalize and collect garbage before the new deal creates
        // card views.
        forceGc();
        pendingPoints = 0;
        lastLeader = -1;
        trickHistory.clear();
        cardViews.clear();
        for (String key : cardsBySuit.keySet()) {

            ArrayList arrayList = (ArrayList) cardsBySuit.get(key);
            for (int i10 = 0; i10 < arrayList.size(); i10++) {
                ((ai.SelectionToggle) arrayList.get(i10)).setToggled(false);
            }
        }
        for (int i = 0; i < players.size(); i++) {
            ArrayList hand = players.get(i).getCards();
            for (int j = 0; j < hand.size(); j++) {
                PlayingCardView cardImageView = (PlayingCardView) hand.get(j);
                cardImageView.setVisibility(View.GONE);

                if (cardImageView.getParent() != null) {
                    ((ViewGroup) cardImageView.getParent()).removeView(cardImageView);
                }
            }
        }
        for (int i = 0; i < players.size(); i++) {
            players.get(i).resetRound();
        }
        assignRandomBots();
        // Seat 0 takes its chips from preferences again: the level bonus was credited there only.
        players.get(0).updateChips(GamePreferences.getChips(), 0);
        if (uiHandler != null)
            uiHandler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    updateGameStats();
                }
            }, 1200);
    }


    /**
     * Switches to sticky immersive full screen and applies the flags again whenever the system
     * reports that the full-screen flag has been cleared. From API 28, mode 2 is passed to
     * WindowCutoutHelper.setCutoutMode, both at the start and on each change.
     */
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
     * yourTeamWins scores seats 0 and 2, else seats 1 and 3. The matching flag, yourTeamWon or
     * theirTeamWon, is set for showFloatingImage to read later.
     */
    private void awardTeamPoints(boolean yourTeamWins) {
        // i starts as seat 3; below, it names the second losing seat.
        int i = 3;
        int partnerSeat = 2;
        if (yourTeamWins) {
            yourTeamWon = true;
            theirTeamWon = false;
        } else {
            yourTeamWon = false;
            theirTeamWon = true;
        }
        // The winners are seat 0 with partner 2, or seat 1 with partner 3.
        int winnerSeat = yourTeamWins ? 0 : 1;
        if(yourTeamWins)
            partnerSeat = 2;
        else
            partnerSeat=i;

        // A combined count of 13 or more raises the payout from two to three entry fees.
        boolean thirteenTricks;
        if (players.get(winnerSeat).getTricks() + players.get(partnerSeat).getTricks() >= 13) {
            thirteenTricks = true;
        } else {
            thirteenTricks = false;
        }
        // Each winner's badge shows two entry fees, or three when the pair took 13 or more tricks:
        // with a fee of 1000, that is 2000 or 3000.
        long entryFee = UiScale.betAmount;
        long payout = 2 * entryFee;
        if (thirteenTricks) {
            payout += entryFee;
        }
        // Only a win of 13 or more tricks charges the losing pair (seats 1 and 3, or 0 and 2) one
        // more entry fee each.
        if (thirteenTricks) {
            int loserSeat = yourTeamWins ? 1 : 0;
            if (!yourTeamWins)
                i = 2;

            players.get(loserSeat).subtractChips(UiScale.betAmount, loserSeat);
            players.get(i).subtractChips(UiScale.betAmount, i);
        }
        for (int i5 = 0; i5 < 4; i5++) {

            players.get(i5).getChipsLabel().setVisibility(0);
        }
        SoundManager.getInstance(this).play(SoundManager.scoreSound);

        // addPlayerBadge places each badge 75 px above the seat's chips label, so the 1.2 s move
        // of +75 brings it down onto the label. CardFlyEndListener takes over at the end with the
        // seats, the payout and the outcome.
        final ImageView addPlayerBadge = addPlayerBadge(winnerSeat, "+" + UiScale.formatCoins(payout, false));
        final ImageView addPlayerBadge2 = addPlayerBadge(partnerSeat, "+" + UiScale.formatCoins(payout, false));


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(addPlayerBadge, View.Y, addPlayerBadge.getY() + 75.0f),
                ObjectAnimator.ofFloat(addPlayerBadge2, View.Y, addPlayerBadge2.getY() + 75.0f)
        );
        animatorSet.setDuration(1200);
        animatorSet.addListener(new CardFlyEndListener(
                this,
                addPlayerBadge,
                addPlayerBadge2,
                winnerSeat,
                payout,
                partnerSeat,
                yourTeamWins,
                thirteenTricks
        ));
        animatorSet.start();
    }

    private void showAchievements() {
        // titles and progressTexts match by position. An entry is added only when
        // addLevelProgress returns true.
        ArrayList titles = new ArrayList();
        ArrayList progressTexts = new ArrayList();
        Achievement collectMagicCoin = Achievement.a_CollectMagicCoin;
        if (GamePreferences.addLevelProgress(collectMagicCoin.key, 1)) {
            titles.add(collectMagicCoin.getTitle(this));
            progressTexts.add("collected 100 of 100");

        }
        MiniGameType collectMagicMinigame = MiniGameType.q_CollectMagicCoin;
        if (GamePreferences.addLevelProgress(collectMagicMinigame.key, 1)) {
            titles.add(collectMagicMinigame.getTitle(this));
            progressTexts.add("collected 5 of 5");

        }

        showAchievementUnlocks(true, titles, progressTexts);
    }

    /**
     * Floats text 75 px up from the seat's coin view over 1.2 s and credits amount to that seat
     * when the float starts. isLast marks the last float of a batch: it plays the coin sound,
     * saves state and schedules the next step.
     */
    private void showFloatingImage(final int seat, final long amount, final boolean isLast, String text) {
        final ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiScale.scale(50), UiScale.scaledHeight(16));
        // The bitmap is made for this view only and is recycled when the float ends.
        imageView.setImageBitmap(this.renderScoreText(text));
        int[] iArr = new int[2];
        players.get(seat).getChipsLabel().getLocationInWindow(iArr);
        imageView.setX(((float) iArr[0]) - UiScale.scaledHeight(20));
        imageView.setY((float) iArr[1]);
        ((FrameLayout) findViewById(ResourceIds.floatingLayer)).addView(imageView, layoutParams);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(imageView, View.Y, imageView.getY(), imageView.getY() - 75.0f);

        ofFloat.setDuration(1200);
        ofFloat.addListener(new Animator.AnimatorListener() {
            @Override

            public void onAnimationStart(Animator animation) {
                // subtractChips runs with amount as the float starts; updateGameStats passes the
                // entry fee together with a "-" text.
                players.get(seat).subtractChips(amount, seat);
                if (isLast) {
                    SoundManager.getInstance(Playing.this).play(SoundManager.coinSound);

                    // Only the last float of a batch saves the state, so it is saved once per
                    // batch.
                    stateSerializer.saveState(gameState);
                }
                if (seat == 0) {
                    // A credit to the human seat also lowers HomeScreen.lastGameCoins by one
                    // entry fee.
                    HomeScreen.lastGameCoins -= UiScale.betAmount;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setVisibility(8);
                ((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
                ((ViewGroup) imageView.getParent()).removeView(imageView);

                // 700 ms after the last float comes the next deal: a fresh dealer draw when no
                // team won, otherwise a dealer rotation that clears both flags.
                if (isLast && uiHandler != null) {

                    uiHandler.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!yourTeamWon && !theirTeamWon)
                                            dealHands();
                                        else {
                                            rotateDealer();
                                            yourTeamWon = false;
                                            theirTeamWon = false;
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


    /**
     * Every title added here is paired with one detail line, and showAchievementUnlocks gets both.
     * Keep the two lists the same length and in the same order. It runs even when
     * nothing was unlocked and both lists are empty (it then only refreshes the badge).
     */
    final void awardAchievements(boolean won, final boolean isCheckpoint, final long bonus) {
        final ArrayList<String> titles = new ArrayList<>();
        final ArrayList<String> detail = new ArrayList<>();
        // On a win, the first-win goal, the two goals of the current mode, the court goal (when
        // seats 0 and 2 took 13 or more tricks) and the three win-streak goals each advance by
        // one.
        if (won) {
            Achievement a = Achievement.a_WelcomeCourtPiece;
            if (GamePreferences.addAchievementProgress(a.key, 1)) {
                titles.add(a.getTitle(this));
                detail.add("win a game 1 of 1");
            }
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
            if (players.get(0).getTricks() + players.get(2).getTricks() >= 13) {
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

            // The per-mode win count goes up, then setBigWon receives this game's bonus.
            if (gameMode == 0) {
                GamePreferences.setSgWon(GamePreferences.getSgWon() + 1);
            } else if (gameMode == 1) {
                GamePreferences.setDgWon(GamePreferences.getDgWon() + 1);
            } else if (gameMode == 2) {
                GamePreferences.setDagWon(GamePreferences.getDagWon() + 1);
            }
            GamePreferences.setBigWon(bonus);

            // A win adds 0.2 level and a loss adds 0.1, so five wins make one level. Level
            // achievements are checked only when setLevel returns true. Only the highest
            // threshold reached is tried: at level 50 the 25 and 7 checks are skipped.
            if (GamePreferences.setLevel(GamePreferences.getLevel() + 0.2F)) {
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
            // bonus is added to the coin total shown for the last game.
            HomeScreen.lastGameCoins += bonus;
        } else {
            Achievement a;
            // A loss resets the three streak counters and adds only 0.1 to the level.
            GamePreferences.updateLevelProgress(Achievement.a_Win3GameRow.key, 0);
            GamePreferences.updateLevelProgress(Achievement.a_Win5GameRow.key, 0);
            GamePreferences.updateLevelProgress(Achievement.a_Win10GameRow.key, 0);
            if (GamePreferences.setLevel(GamePreferences.getLevel() + 0.1F)) {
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
            // With isCheckpoint set, a loss also takes one entry fee off lastGameCoins.
            if (isCheckpoint)
                HomeScreen.lastGameCoins -= UiScale.betAmount;
        }
        showAchievementUnlocks(true, titles, detail);
    }

    /**
     * Advances a_WinGameMoreThen9Hand and q_WinGameMoreThen9Hand by one and shows any unlock;
     * callers decide when this applies.
     */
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
        showAchievementUnlocks(true, titles, detail);
    }

    /**
     * State 1 opens play to the user and refreshes card touch. State 3 closes it without a refresh. Any
     * other state changes nothing.
     */
    private void handleState(int state) {
        if (state == 1) {
            userTurn = true;
            updateCardTouch();
        } else if (state == 3) {
            userTurn = false;
        }
    }

    /**
     * Finds the first and last cards in play order, and the seat of the last card. When the last
     * card is a trump in a different suit from the first card, the suit effect plays at that seat
     * and action is handed to the effect; otherwise action runs at once. cardViews must hold at
     * least one card, or first stays null. A single card is both first and last, so it goes
     * straight on.
     */
    private void resolveTrick(BaseAction action) {
        PlayingCardView first = null;
        int listener = 0;
        PlayingCardView card = null;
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
     * Returns the overlay, creating it on first use as a full-size image on tableLayout that stays
     * GONE until highlightTrump shows it.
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
     * Builds a new, hidden, face-down view of the same card at the deck view's position and scale
     * 1, and adds it to tableLayout. Callers use it in place of a card that has no parent.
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

    /**
     * Seats the players at startup: seat 0 from preferences, and bots 1 to 3 with 10 entry fees
     * times 10 to 19 in chips plus a name and badge picked through a shuffled index list, so
     * UiScale.botBadges needs at least four entries. The bots' chip labels show the raw number
     * here; refreshPlayerViews formats it later.
     */
    private void dealCards3() {
        ArrayList<Integer> ids = new ArrayList<>();
        int self = 0;
        for (int i = 0; i < UiScale.botBadges.length; i++) {
            ids.add(i);
        }
        Collections.shuffle(ids);

        players.get(self).updateChips(GamePreferences.getChips(), 0);
        players.get(self).setName(GamePreferences.getUserName());
        players.get(self).getRoot().setVisibility(View.VISIBLE);
        int count = players.size();
        for (int i = 1; i < count; i++) {
            long bonus = UiScale.betAmount * 10L * (new Random().nextInt(10) + 10);
            players.get(i).updateChips(bonus, i);
            players.get(i).setName(UiScale.botNames[ids.get(i)]);
            players.get(i).setAvatarRes(UiScale.botBadges[ids.get(i)]);
            players.get(i).getRoot().setVisibility(View.VISIBLE);
            players.get(i).getChipsLabel().setText(String.valueOf(players.get(i).getChips()));
        }
    }

    /**
     * Builds seats 0 to 3 from their matching views; setupLayout must have created players first.
     */
    private void createSeats() {
        players.put(0, new PlayerSeat(this, 0, ((RoundedImageView) findViewById(ResourceIds.seat0Avatar)), (TextView) findViewById(ResourceIds.seat0Name), (TextView) findViewById(ResourceIds.seat0Chips), (TextView) findViewById(ResourceIds.seat0Score), (FrameLayout) findViewById(ResourceIds.seat0Frame), (ImageView) findViewById(ResourceIds.seat0DealerIcon), (ImageView) findViewById(ResourceIds.seat0TurnIcon), (FrameLayout) findViewById(ResourceIds.seat0CardHolder), (LottieAnimationView) findViewById(ResourceIds.seat0Animation), (TextView) findViewById(ResourceIds.seat0Message)));
        players.put(1, new PlayerSeat(this, 1, ((RoundedImageView) findViewById(ResourceIds.seat1Avatar)), (TextView) findViewById(ResourceIds.seat1Name), (TextView) findViewById(ResourceIds.seat1Chips), (TextView) findViewById(ResourceIds.seat1Score), (FrameLayout) findViewById(ResourceIds.seat1Frame), (ImageView) findViewById(ResourceIds.seat1DealerIcon), (ImageView) findViewById(ResourceIds.seat1TurnIcon), (FrameLayout) findViewById(ResourceIds.seat1CardHolder), (LottieAnimationView) findViewById(ResourceIds.seat1Animation), (TextView) findViewById(ResourceIds.seat1Message)));
        players.put(2, new PlayerSeat(this, 2, ((RoundedImageView) findViewById(ResourceIds.seat2Avatar)), (TextView) findViewById(ResourceIds.seat2Name), (TextView) findViewById(ResourceIds.seat2Chips), (TextView) findViewById(ResourceIds.seat2Score), (FrameLayout) findViewById(ResourceIds.seat2Frame), (ImageView) findViewById(ResourceIds.seat2DealerIcon), (ImageView) findViewById(ResourceIds.seat2TurnIcon), (FrameLayout) findViewById(ResourceIds.seat2CardHolder), (LottieAnimationView) findViewById(ResourceIds.seat2Animation), (TextView) findViewById(ResourceIds.seat2Message)));
        players.put(3, new PlayerSeat(this, 3, ((RoundedImageView) findViewById(ResourceIds.seat3Avatar)), (TextView) findViewById(ResourceIds.seat3Name), (TextView) findViewById(ResourceIds.seat3Chips), (TextView) findViewById(ResourceIds.seat3Score), (FrameLayout) findViewById(ResourceIds.seat3Frame), (ImageView) findViewById(ResourceIds.seat3DealerIcon), (ImageView) findViewById(ResourceIds.seat3TurnIcon), (FrameLayout) findViewById(ResourceIds.seat3CardHolder), (LottieAnimationView) findViewById(ResourceIds.seat3Animation), (TextView) findViewById(ResourceIds.seat3Message)));
    }

    /**
     * Returns the partner seat: 0 and 2 map to each other, as do 1 and 3. Any other value returns
     * 1.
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
     * The vibration fires only for mode false with turnSeat 0, and only when the device has a
     * vibrator. The message with what 13 is built every time but is dropped when handler is null.
     */
    final void notifyStateChange(boolean mode) {
        if (mode == false && (turnSeat == 0)) {
            if (GamePreferences.isVibrationOn()) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (v.hasVibrator()) {
                    v.vibrate(100);
                }
            }
        }
        JSONObject command = new JSONObject();
        try {
            // handleMessage case 13 reads the seat back from "si".
            command.put("si", turnSeat);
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
        if ((yourTeamWon && (dealerSeat == 1 || dealerSeat == 3)) || (theirTeamWon && (dealerSeat == 0 || dealerSeat == 2))) {
            if (dealerSeat == 0) {
                dealerSeat = 3;
            } else {
                dealerSeat--;
            }
        }

        // The turn goes to the seat before dealerSeat, wrapping 0 to 3. For example, dealerSeat
        // 2 with yourTeamWon set needs no step back and gives turn 1. theirTeamWon with dealerSeat 0
        // first steps back to 3, then gives turn 2.
        if (dealerSeat == 0) {
            trumpSelectorSeat = 3;
        } else {
            trumpSelectorSeat = dealerSeat - 1;
        }
        // turnSeat mirrors the turn seat. notifyStateChange sends it, and vibrates only when it is
        // 0.
        turnSeat = trumpSelectorSeat;

        // TURN_SELECT is saved before the marker moves; animateHighlightToSeat then deals after
        // its delay.
        gameState = GameState.TURN_SELECT;
        stateSerializer.saveState(gameState);
        animateHighlightToSeat();
    }

    /**
     * Plays the opening sequence. The controls are disabled and the overlay shown, five images
     * appear at 300 ms steps from 300 to 1500 ms, and at 2.2 s everything is hidden and the
     * controls are enabled again. The image reveals use plain Handlers, while the closing step
     * uses uiHandler and runs only when it exists.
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
        ImageView[] animatedView = new ImageView[]{
                (ImageView) findViewById(ResourceIds.introImage1),
                (ImageView) findViewById(ResourceIds.introImage2),
                (ImageView) findViewById(ResourceIds.introImage3),
                (ImageView) findViewById(ResourceIds.introImage4),
                (ImageView) findViewById(ResourceIds.introImage5)

        };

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

    /**
     * Shows the round result: the court image when the side named by playerTeamWon holds 13 or
     * more hands, otherwise the win or lose image, with both teams' hand totals. The score and
     * battle frames grow to 1.5 over 1 s, and the panel stays for 2.5 s. The frames then shrink
     * back over 400 ms, the layers are restacked, the side panels hide 300 ms later, and
     * onFinished runs.
     */
    final void showRoundResult(boolean playerTeamWon, final BaseAction onFinished) {
        boolean opponentWonAll = players.get(1).getHands() + players.get(3).getHands() >= 13;
        boolean teamWonAll = players.get(0).getHands() + players.get(2).getHands() >= 13;
        if (playerTeamWon) {
            // The court image is chosen when the winning side holds 13 or more hands.
            if (teamWonAll) {
                ((ImageView) findViewById(ViewIds.resultImage)).setImageResource(DrawableIds.resultCourt);
            } else {
                ((ImageView) findViewById(ViewIds.resultImage)).setImageResource(DrawableIds.resultWin);
            }
            ((TextView) findViewById(ViewIds.resultTopText)).setText("Your team acquired total " + (players.get(0).getHands() + players.get(2).getHands()) + " hands");
            ((TextView) findViewById(ViewIds.resultBottomText)).setText("opponent team acquired total " + (players.get(1).getHands() + players.get(3).getHands()) + " hands");
        } else {
            if (opponentWonAll) {
                ((ImageView) findViewById(ViewIds.resultImage)).setImageResource(DrawableIds.resultCourt);
            } else {
                ((ImageView) findViewById(ViewIds.resultImage)).setImageResource(DrawableIds.resultLose);
            }
            ((TextView) findViewById(ViewIds.resultTopText)).setText("opponent team acquired total " + (players.get(1).getHands() + players.get(3).getHands()) + " hands");
            ((TextView) findViewById(ViewIds.resultBottomText)).setText("your team acquired total " + (players.get(0).getHands() + players.get(2).getHands()) + " hands");
        }
        hideBottomPanel();
        findViewById(ViewIds.resultOverlay).bringToFront();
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
                                    findViewById(ViewIds.tableLayer).bringToFront();
                                    findViewById(ViewIds.resultOverlay).bringToFront();
                                    findViewById(ViewIds.cardLayer).bringToFront();
                                    findViewById(ViewIds.headerLayer).bringToFront();
                                    findViewById(ViewIds.menuLayer).bringToFront();
                                    if (onFinished != null) {
                                        onFinished.run();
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

    /**
     * Offers the redeal through showRewardDialog. The continuation's onFinish re-enables the
     * controls and brings back the side panels through resetTable.
     */
    final void finishRound() {
        showRewardDialog(new BaseAction() {
            public void onFinish() {
                super.onFinish();
                resetTable();
            }
        });
    }

    /**
     * Highlights the card at cardIndex in cardViews. After 100 ms the card is highlighted and
     * scales to 1.2 with rotationX 0 over 200 ms, and onFinished runs at the end. The highlight
     * step needs uiHandler.
     */
    final void flipCard(final int cardIndex, final BaseAction onFinished) {
        AnimatorSet animScaleSet = new AnimatorSet();
        animScaleSet.setDuration(200);
        animScaleSet.setStartDelay(100);
        animScaleSet.playTogether(ObjectAnimator.ofFloat(cardViews.get(cardIndex), View.ROTATION_X, 0f),
                ObjectAnimator.ofFloat(cardViews.get(cardIndex), View.SCALE_X, 1.2f),
                ObjectAnimator.ofFloat(cardViews.get(cardIndex), View.SCALE_Y, 1.2f));
        animScaleSet.setInterpolator(new EaseInterpolator());
        animScaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onFinished != null) {
                    onFinished.run();
                }
            }
        });
        if (uiHandler != null) {
            uiHandler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    cardViews.get(cardIndex).highlight();
                }
            }, 100);
        }
        cardViews.get(cardIndex).bringToFront();
        animScaleSet.start();
    }

    /**
     * Shows the seat's win effect; finishRound(int) calls it for both seats of the team with more
     * tricks.
     */
    private void resetPlayerHand(int playerIndex) {
        players.get(playerIndex).getWinEffect().show();
    }

    /**
     * Creates the indicator once, during onCreate.
     */
    private void cacheBackground() {
        backgroundImage = createTurnIndicator();

    }

    /**
     * Shrinks the button through 1.2 to 0 over 300 ms, disabled meanwhile, then sets it GONE and
     * enabled again. A button that is already GONE is left alone.
     */
    private void hideActionButton() {
        if (actionButton.getVisibility() == View.GONE) {
            return;
        }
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

    final void showAchievementUnlocks(boolean immediate, ArrayList<String> titles, ArrayList<String> details) {
        // The panel opens only when both lists are non-empty; otherwise the badge is refreshed
        // and the overlay hidden at once.
        if (titles.size() > 0 && details.size() > 0) {
            if (uiHandler != null) {
                // immediate is passed to TaskPanelShowRunnable along with both lists.
                uiHandler.post(new TaskPanelShowRunnable(this, titles, details, immediate));
            }
        } else {
            updateBadge();
            findViewById(ViewIds.collectOverlay).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pops the button from 0 through 1.2 to 1 over 300 ms; it accepts clicks only once the pop
     * ends.
     */
    private void showActionButton() {
        if (actionButton.getVisibility() == View.VISIBLE) {
            return;
        }
        actionButton.setEnabled(false);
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
                actionButton.setEnabled(true);

            }
        });
        animScaleSet.start();
    }

    /**
     * Sends cardCount card backs from the deck to a team pile: seats 1 and 3 to
     * opponentDealTarget, seats 0 and 2 to teamDealTarget. Each starts 30 ms after the previous
     * one and settles at scale 0.6 over 250 ms, and RoundScoreListener handles each arrival with
     * its index, the count and the seat.
     */
    void animateDealCards(int playerIndex, int cardCount) {
        int[] targetPosition = new int[2];
        if (playerIndex == 1 || playerIndex == 3) {
            findViewById(ViewIds.opponentDealTarget).getLocationInWindow(targetPosition);
        } else {
            findViewById(ViewIds.teamDealTarget).getLocationInWindow(targetPosition);
        }
        SoundManager.getInstance(this).play(SoundManager.cardSound);
        for (int i = 0; i < cardCount; i++) {
            ImageView cardBack = createCenterCardView();
            ObjectAnimator centerXAnim = ObjectAnimator.ofFloat(cardBack, View.X, targetPosition[0] - (cardHeight2 * 0.2f));
            ObjectAnimator centerYAnim = ObjectAnimator.ofFloat(cardBack, View.Y, targetPosition[1] - (cardWidth * 0.2f));
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardBack, View.SCALE_X, 0.6f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardBack, View.SCALE_Y, 0.6f);
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(cardBack, View.ROTATION, 0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(centerXAnim, centerYAnim, scaleXAnim, scaleYAnim, rotationAnim);
            animatorSet.setDuration(250);
            animatorSet.setStartDelay(i * 30);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new RoundScoreListener(this, cardBack, i, cardCount, playerIndex));
            animatorSet.start();
        }
    }

    /**
     * Moves the trick marker to the winner's seat target over 250 ms, creating it at the screen
     * centre on first use. MoveAnimListener receives both positions and the flags; undo and the
     * restore path pass updateAtEnd true, and gatherTrick passes false.
     */
    void animateTrickWinner(int winnerIndex, boolean isSpecial, final int cardIndex, boolean updateAtEnd) {
        int[] winnerPosition = new int[2];
        if (winnerIndex == 1) {
            findViewById(ViewIds.seat1Target).getLocationInWindow(winnerPosition);
        } else if (winnerIndex == 3) {
            findViewById(ViewIds.seat3Target).getLocationInWindow(winnerPosition);
        } else if (winnerIndex == 0) {
            findViewById(ViewIds.seat0Target).getLocationInWindow(winnerPosition);
        } else if (winnerIndex == 2) {
            findViewById(ViewIds.seat2Target).getLocationInWindow(winnerPosition);
        }
        if (highlightView == null)
            highlightView = createDeckView();

        int[] deckPosition = new int[2];
        highlightView.getLocationInWindow(deckPosition);
        highlightView.setVisibility(View.VISIBLE);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(highlightView, View.X, winnerPosition[0]);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(highlightView, View.Y, winnerPosition[1]);
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(highlightView, View.ROTATION, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xAnim, yAnim, rotationAnim);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(250);
        animatorSet.addListener(new MoveAnimListener(this, winnerPosition, deckPosition, updateAtEnd, isSpecial, winnerIndex, cardIndex));
        animatorSet.start();
    }

    public boolean hasOpenDialog() {
        // Null dialogs count as closed; a live EditProfile or AchivementClass instance that is not
        // finishing also counts as open.
        if ((EditProfile.getInstance() == null || EditProfile.getInstance().isFinishing()) && (AchivementClass.getInstance() == null || AchivementClass.getInstance().isFinishing()) && (settingsDialog == null || !settingsDialog.isShowing()) && (timedRewardPopup == null || !timedRewardPopup.isShowing()) && (historyPopup == null || !historyPopup.isShowing()) && (exitPopup == null || !exitPopup.isShowing()) && (confirmDialog == null || !confirmDialog.isShowing()) && (rulesDialog == null || !rulesDialog.isShowing()) && (trumpSuitDialog == null || !trumpSuitDialog.isShowing())) {
            // onClick ignores clicks while this method reports true.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs the dealer draw: a shuffled copy of the card keys gives one face-up card per seat. Each
     * card is tagged with its seat, laid at deckOrigin on cardLayer and moved to a spot next to
     * its seat. The last seat's move passes isLast, and that move picks the dealer.
     */
    void dealHands() {
        ArrayList<String> shuffledCards = new ArrayList<>(Arrays.asList(PlayingCardView.cardKeys));
        Collections.shuffle(shuffledCards);
        deckCards.clear();
        for (int i = 0; i < players.size(); i++) {
            deckCards.add(createCardView(shuffledCards.get(i)));
        }
        int i = 0;
        float xPos = 0, endPosY = 0;

        while (true) {
            if (i >= players.size()) {
                break;
            }
            final PlayingCardView currentCard = deckCards.get(i);
            pendingCards.add(currentCard);
            ((FrameLayout) findViewById(ViewIds.cardLayer)).addView(currentCard, new FrameLayout.LayoutParams(cardWidth, cardHeight2));
            currentCard.setVisibility(View.VISIBLE);
            currentCard.refreshCard();
            // The tag is the seat number; moveCardToSeat reads it back as an Integer to find the
            // dealer.
            currentCard.setTag(i);
            int[] rivalPosition = new int[2];
            players.get(i).getContainer().getLocationInWindow(rivalPosition);
            int rivalPosX = rivalPosition[0];
            int rivalPosY = rivalPosition[1];
            
            // Every card starts at the deck before it flies to its seat
            currentCard.setX(findViewById(ViewIds.deckOrigin).getX());
            currentCard.setY(findViewById(ViewIds.deckOrigin).getY());
            
            // Per-seat offsets: seats 0 and 1 to the right of the container (140 scaled in mode 0,
            // 110 otherwise) and seat 3 to the left by 100 or 70, each a quarter card up; seat 2
            // goes 20 to the right and half a card down.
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
            // isLast is true only for the last seat.
            moveCardToSeat(i, currentCard, xPos, endPosY, i + 1 == players.size());
            i++;
        }
    }

    /**
     * Rebuilds the board after a restore: the side panels, the sorted hand, the trump icon and
     * table cards, the undo button art, each seat's hand count and both team totals. Outside mode
     * 0 it also shows the pending panel and moves the trick marker to the last winner.
     */
    void updateScoreboard() {
        slideInLeftPanel();
        slideInRightPanel();
        Collections.sort(players.get(0).getCards(), new CardComparator());
        dealHand(0);
        showTrumpCard();
        placeCards();
        // Any round after the first, undoCount 1 or more, gets the second button background.
        if (undoCount >= 1) {
            actionButton.setBackgroundResource(DrawableIds.actionButtonLater);
        } else {
            actionButton.setBackgroundResource(DrawableIds.actionButtonFirst);
        }
        for (int index = 0; index < players.size(); index++) {
            players.get(index).getPointsLabel().setText(String.valueOf(players.get(index).getHands()));
        }
        ((TextViewOutline) findViewById(ViewIds.opponentHandsText)).setText(String.valueOf(players.get(1).getHands() + players.get(3).getHands()));
        ((TextViewOutline) findViewById(ViewIds.teamHandsText)).setText(String.valueOf(players.get(2).getHands() + players.get(0).getHands()));
        if (gameMode != 0) {
            slideInPanel();
            ((TextViewOutline) findViewById(ViewIds.pendingHandsText)).setText(String.valueOf(pendingPoints));
            if (trickHistory.size() > 0) {
                animateTrickWinner(trickHistory.get(trickHistory.size() - 1).getWinnerSeatIndex(), false, 0, true);
            }
        }
    }

    /**
     * Sorts by rank, highest first; equal ranks keep their order, since Collections.sort is
     * stable. Errors are printed, not thrown.
     */
    public void sortCardsDescending(ArrayList<PlayingCardView> cards) {
        try {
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

    /**
     * Sorts by rank, lowest first; equal ranks keep their order.
     */
    public void sortCardsAscending(ArrayList<PlayingCardView> cards) {
        try {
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
        // A leading '-' selects UiScale.minusDigits; otherwise the plus set is used. Each
        // character is looked up in UiScale.digitChars and its image is scaled to fit 25 by 28
        // with its aspect kept, so every character must be present there. An empty string returns
        // null.
        ArrayList<Bitmap> scoreList = new ArrayList<>();
        int[] scoreResources = UiScale.plusDigits;
        char[] chars;
        Bitmap localBitmap = null;
        if (!scoreValue.equals("")) {
            chars = scoreValue.toCharArray();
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
                scoreList.add(scaleBitmap(BitmapFactory.decodeResource(getResources(), scoreResources[index]), 25, 28));
            }

            // The width adds 8 px after each glyph, and the height is the last glyph's height plus
            // 10. Four glyphs of 25 by 28 give a 132 by 38 bitmap.
            int width = 0, height = 0;
            for (int i = 0; i < scoreList.size(); i++) {
                width = width + scoreList.get(i).getWidth() + 8;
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


    /**
     * Sorts by rank, then by suit number. moveCardToSeat sorts the dealer-draw cards with it so
     * that the highest card comes last.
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



    /**
     * Maps the suit to one SelectionToggle per code in order, so each position matches the list
     * passed in.
     */
    void addCardSet(String[] cardCodes, String suit) {
        ArrayList<SelectionToggle> aSet = new ArrayList();
        for (String code : cardCodes) {
            aSet.add(new SelectionToggle(code));
        }
        this.cardsBySuit.put(suit, aSet);
    }

    /**
     * Asks the runtime to run finalizers and collect garbage; this is only a request.
     */
    public void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Lets the local player choose trump: the table is dimmed, the trump sound plays and
     * TrumpSuitDialog is shown. onText hands back the chosen suit code.
     */
    void showSuitPopup() {
        highlightTrump();

        SoundManager.get(this).play(SoundManager.soundTrump);


        this.trumpSuitDialog = new TrumpSuitDialog(this, cardHeight2)
                .setOnConfirmListener(new PopupCallback() {
            @Override
            public void onText(String setText) {
                super.onText(setText);
                // The suit code is stored after the dialog is dismissed and before the preview and
                // the hiding of the current seat's status label.
                removeHighlight();
                UiScale.trumpSuit = setText;

                showCardPreview(setText);

                players.get(trumpSelectorSeat).setViewVisible(players.get(trumpSelectorSeat).getStatusLabel(), 4, trumpSelectorSeat);

                showTrumpAchievements();
            }
        });
    }

    /**
     * Registers onClick for the buttons and profile views, then builds cardsBySuit.
     */
    void setupViews() {
        findViewById(ViewIds.btnMenu).setOnClickListener(this);
        findViewById(ViewIds.btnSettings).setOnClickListener(this);
        findViewById( ViewIds.btnScore).setOnClickListener(this);
        findViewById( ViewIds.btnChat).setOnClickListener(this);
        findViewById( ViewIds.btnHelp).setOnClickListener(this);
        findViewById( ViewIds.btnSound).setOnClickListener(this);
        findViewById( ViewIds.btnExit).setOnClickListener(this);
        this.actionButton.setOnClickListener(this);
        // The buttons onClick handles under the other id table.
        findViewById(ResourceIds.btnAchievements).setOnClickListener(this);
        findViewById(ResourceIds.btnTimedReward).setOnClickListener(this);
        findViewById(ResourceIds.btnHistory).setOnClickListener(this);
        findViewById(ResourceIds.userProfileFrame).setOnClickListener(this);
        findViewById(ResourceIds.userProfileImage).setOnClickListener(this);
        findViewById(ResourceIds.userProfileName).setOnClickListener(this);

        getResources();
        // Two blank codes at the front make each list index equal to the rank, from 2 to 14, which
        // is how cardsBySuit is read.
        String[] mylist2 = new String[]{"", "", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13", "f-14"};
        String[] mylist3 = new String[]{"", "", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13", "k-14"};
        String[] mylist4 = new String[]{"", "", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13", "c-14"};
        String[] mylist5 = new String[]{"", "", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13", "l-14"};
        addCardSet(mylist2, "f");
        addCardSet(mylist3, "k");
        addCardSet(mylist4, "c");
        addCardSet(mylist5, "l");
    }

    /**
     * Stacks every deck card at the dealer's seat, offset up and left by 0.6 / 1.7 of a card, at
     * scale 0.2 and full alpha, and adds detached views to tableLayer. Example: a container x of
     * 500 and a card width of 70 give 500 - 24.7, truncated to 475.
     */
    void positionCardsAtOwner() {
        int[] iArr = new int[2];
        players.get(this.dealerSeat).getContainer().getLocationInWindow(iArr);
        int x = (int) (iArr[0] - cardWidth * 0.6f / 1.7d);
        int y = (int) (iArr[1] - cardHeight2 * 0.6f / 1.7d);
        for (int i3 = 0; i3 < this.deckCards.size(); i3++) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight2);
            PlayingCardView card = this.deckCards.get(i3);
            card.setX((float) x);
            card.setY((float) y);
            card.setScaleX(0.2f);
            card.setScaleY(0.2f);
            card.setAlpha(1.0f);
            card.refreshCard();
            if (card.getParent() == null) {
                ((FrameLayout) findViewById(ViewIds.tableLayer)).addView(card, layoutParams);
            }
        }
    }

    public Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // This keeps the aspect ratio by deriving one side from the other. A 200x100 bitmap with
        // targetWidth 50 gives targetHeight 100 / (200 / 50) = 25. A square source uses both
        // unchanged, and results are truncated to whole pixels.
        if (width > height) {
            targetHeight = (int) (((float) height) / (((float) width) / ((float) targetWidth)));
        } else if (height > width) {
            targetWidth = (int) (((float) width) / (((float) height) / ((float) targetHeight)));
        }
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }

    /**
     * Returns the image for a suit code; any other string returns 0.
     */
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
        return 0;
    }

    /**
     * Shows the court badge centred on seat i's avatar. Over 800 ms it grows from 0 to full size
     * while moving to the window centre, 30 scaled px up. It then pulses to 1.3, shrinks away
     * after 1 s, and is cleared 800 ms later. finishRound(int) calls this when a team has 13 or
     * more tricks.
     */
    void flashPlayerIcon(int i) {
        final ImageView imageView = (ImageView) findViewById(ViewIds.ivCourt);
        View seatView = players.get(i).getAvatar();
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        int[] iArr = new int[2];
        seatView.getLocationInWindow(iArr);
        imageView.setImageResource(DrawableIds.courtBadge);
        imageView.setVisibility(View.VISIBLE);
        imageView.setX((float) (iArr[0] + (seatView.getWidth() / 2)) - ((float) (width / 2)));
        imageView.setY((float) (iArr[1] + (seatView.getHeight() / 2)) - ((float) (height / 2)));
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int frameBottom = rect.bottom;
        int frameRight = rect.right;
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(imageView, View.SCALE_X, new float[]{0.0f, 1.0f});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, new float[]{0.0f, 1.0f});
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(imageView, View.X, new float[]{(float) ((frameRight / 2) - (width / 2))});
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(imageView, View.Y, new float[]{(float) (((frameBottom / 2) - (height / 2)) - UiScale.scale(30))});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat3, ofFloat4});
        animatorSet.setDuration(800);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator.ofFloat(imageView, View.SCALE_X, new float[]{1.0f, 1.3f, 1.0f}).setDuration(800).start();
                ObjectAnimator.ofFloat(imageView, View.SCALE_Y, new float[]{1.0f, 1.3f, 1.0f}).setDuration(800).start();
                if (uiHandler != null) {
                    uiHandler.postDelayed(new Runnable() {
                        public void run() {
                            ObjectAnimator.ofFloat(imageView, View.SCALE_X, new float[]{1.0f, 0.5f, 0.0f}).setDuration(800).start();
                            ObjectAnimator.ofFloat(imageView, View.SCALE_Y, new float[]{1.0f, 0.5f, 0.0f}).setDuration(800).start();
                            if (uiHandler != null) {
                                uiHandler.postDelayed(new Runnable() {
                                    public void run() {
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
     * Moves a card to the given position. When {@code isLast} is set, the trick is sorted on
     * start and its cards are sent to the deck two seconds after the move ends.
     */
    void moveCardToSeat(final int seat, final PlayingCardView playingCardView, float x, float y, final boolean isLast) {
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(playingCardView, View.X, new float[]{x});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(playingCardView, View.Y, new float[]{y});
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
                if (isLast) {
                    if (uiHandler != null) {

                        uiHandler.postDelayed(new Runnable() {
                            public void run() {
                                clearPlayerBoards();

                                // This reads one drawn card per seat, so deckCards must hold at
                                // least players.size() entries or get(i2) throws. Only the card
                                // for the last seat is flagged, so the follow-up runs once.
                                for (int i2 = 0; i2 < players.size(); i2++) {
                                    PlayingCardView playingCardView = deckCards.get(i2);
                                    moveCardToDeck(i2, playingCardView, i2 + 1 == players.size());
                                }
                            }
                        }, 2000);
                    }
                }
            }

            public void onAnimationStart(Animator animator) {
                if (isLast) {

                    Collections.sort(Playing.this.deckCards, new CardComparator2());
                    // The card's tag must be an Integer seat number or the cast throws. The seat
                    // before it becomes trumpSelectorSeat. For example, tag 2 gives trumpSelectorSeat 1, and
                    // tag 0 wraps to 3.
                    Playing.this.dealerSeat = ((Integer) Playing.this.deckCards.get(deckCards.size() - 1).getTag()).intValue();
                    Playing.this.trumpSelectorSeat = Playing.this.dealerSeat - 1;
                    if (Playing.this.dealerSeat == 0) {
                        Playing.this.trumpSelectorSeat = 3;
                    }
                    Playing.this.stopPlayerTimer(Playing.this.dealerSeat);
                    Playing.this.gameState = GameState.TURN_SELECT;
                    Playing.this.stateSerializer.saveState(Playing.this.gameState);
                }
            }
        });
        animatorSet.start();
        // Only seat 0's move plays the card sound, 100 ms after the start.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (seat == 0) {
                    SoundManager.get(Playing.this.getApplicationContext()).play(SoundManager.soundCard);
                }
            }
        }, 100);
    }

    /**
     * Sends all four table cards to a team's trick pile, seats 1 and 3 to one pile and seats 0 and
     * 2 to the other, starting with seat and going round in seat order. Each card fades out and
     * shrinks to 0.6 over 200 ms, starting 50 ms after the previous one, and TrickEndListener on
     * the last set takes over. Every seat must have a card in cardViews.
     */
    void collectTrick(final int seat) {
        int[] iArr = new int[2];



        int i2 = 0;
        if(seat==1||seat==3) {
            findViewById(ViewIds.trickPileTeamOdd).getLocationInWindow(iArr);
        } else{
            findViewById(ViewIds.trickPileTeamEven).getLocationInWindow(iArr);

        }
        ArrayList arrayList = new ArrayList();
        for (Integer intValue : (ArrayList<Integer>) buildSeatIndexes(seat)) {
            int intValue2 = intValue.intValue();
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
        if (arrayList.size() > 0) {
            ((AnimatorSet) arrayList.get(arrayList.size() - 1)).addListener(new TrickEndListener(this, seat));
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((AnimatorSet) it.next()).start();
        }
    }

    /**
     * Starts the table after the ad load. A saved game is restored: the intro plays, the state is
     * loaded and the bot views refreshed; 1.2 s later each seat's cards are stacked at its anchor,
     * and 100 ms after that dispatchGameState resumes the saved phase. A failed restore falls back
     * to updateGameStats after 2 s, as does the path with no saved game or no saved data.
     */
    void startOrResumeGame() {
        int startNewGame = 1;
        // The touch blocker is released again further down, before any of the posted steps run.
        UiScale.setBlocking(findViewById(ViewIds.touchBlocker), true);
        initHandler();
        UiScale.suitChosen = false;
        UiScale.trumpSuit = "";
        if(GamePreferences.isGameSaved()) {
                    Log.d("PLAYING_TAG", "SetResume: NEW GAME");
                    final JSONObject jsonObject = GameSaveFile.load(this);
                    if (jsonObject != null && uiHandler != null) {
                        playIntroAnimation();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    stateSerializer.restoreState(jsonObject);
                                    refreshPlayerViews();
                                    if (uiHandler != null) {
                                        uiHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                for (int i = 0; i < players.size(); i++) {
                                                    PlayerSeat playerSet = players.get(i);
                                                    int[] iArr = new int[2];
                                                    // Seat 0's cards stack at playerHandAnchor and the
                                                    // bots' cards at their avatars, with rotationX
                                                    // reset, so the dispatched state animates from
                                                    // there.
                                                    if (i == 0) {
                                                        findViewById( ViewIds.playerHandAnchor).getLocationInWindow(iArr);
                                                    } else {
                                                        players.get(i).getAvatar().getLocationInWindow(iArr);
                                                    }
                                                    for (int i2 = 0; i2 < playerSet.getCards().size(); i2++) {
                                                        playerSet.getCards().get(i2).setX((float) iArr[0]);
                                                        playerSet.getCards().get(i2).setY((float) iArr[1]);
                                                        playerSet.getCards().get(i2).setRotationX(0.0f);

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
                        startNewGame = 0;
                    }

            }
        UiScale.setBlocking(findViewById(ViewIds.touchBlocker), false);
        if (startNewGame!=0 && uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    Log.d("PLAYING_TAG", "SetResume: NEW GAME2");
                    updateGameStats();
                }
            }, 2000);
        }
        // Modes other than 0 hide each seat's status label.
        if (this.gameMode != 0) {
            for (int i2 = 0; i2 < players.size(); i2++) {
                players.get(i2).getStatusLabel().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the trick to the shared trickPile in seat order starting at seat, after sliding the
     * side panel in. At the start the cards are made visible and a sound plays. At the end they
     * are hidden and removed from tableLayer, cardViews is cleared, the count label shows score,
     * and the marker moves to seat without the end update.
     */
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
                    cardViews.clear();
                    ((TextViewOutline) findViewById(ViewIds.tvTrickCount)).setText(String.valueOf(score));
                    animateTrickWinner(seat, flag, score, false);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    SoundManager.get(Playing.this).play(SoundManager.soundCard);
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

    /**
     * Closes the round: the play flags are cleared, touch is unblocked, the pulses are hidden and
     * the round sound plays. kh counts the tricks of seats 0 and 2, and kd those of seats 1 and 3.
     * The win effect plays for seats 0 and 2 when kh is greater, otherwise for seats 1 and 3, so a
     * tie counts for seats 1 and 3. At 13 or more tricks for either team the court badge flashes
     * at seat i, and after 1 s dialogs close and awardTeamPoints(kh > kd) pays out.
     */
    public void finishRound(final int i) {
        this.roundInProgress = false;
        this.trickInProgress = false;
        UiScale.setBlocking(findViewById( ViewIds.touchBlocker), false);
        clearPlayerBoards();
        final int kh = players.get(2).getTricks() + players.get(0).getTricks();
        final int kd = players.get(1).getTricks() + players.get(3).getTricks();

        SoundManager.get(this).play(SoundManager.soundRoundEnd);
        int i3 = kh <= kd ? 3 : 2;
        resetPlayerHand(kh <= kd ? 1 : 0);
        resetPlayerHand(i3);

        if (kh >= 13 || kd >= 13) {
            flashPlayerIcon(i);
        }
        if (this.uiHandler != null) {
            this.uiHandler.postDelayed(new Runnable() {
                public void run() {
                    dismissDialogs();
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
                card.showCardBack();
                card.refreshCard();
                // The card is turned face down and dropped from pendingCards as it leaves.
                pendingCards.remove(card);
            }

            public void onAnimationEnd(Animator animation) {
                card.setVisibility(View.GONE);
                // The last card starts the marker's move to the dealer, which in turn starts the
                // deal.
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


	// Sizes every view of the table relative to the screen.
	void setupLayout() {
		// Card height is baseSize scaled, and the width is 0.7196 of it; at scale 1, a height of
		// 97 gives a width of 69 after truncation.
		cardHeight2 = UiScale.scale(baseSize);
		cardWidth = (int) (cardHeight2 * cardScale);

		// The shared collections are created here, so this must run before createSeats and
		// setupViews fill them.
		stateSerializer = new GameStateSerializer(this);
		players = new HashMap<>();
		cardViews = new LinkedHashMap<>();
		trickHistory = new ArrayList<>();
		cardsBySuit = new LinkedHashMap<>();
		deckCards = new ArrayList<>();

		actionButton = (Button) findViewById(ViewIds.actionButton);
		// Each view below gets a scaled height and a width taken from the art's ratio; at scale 1
		// the action button is 43 high, 90 wide and 40 from the top. Integer division truncates
		// each result.
		int h = UiScale.scale(43);
		LayoutParams params = (LayoutParams) actionButton.getLayoutParams();
		params.height = h;
		int w = h * 90 / 43;
		params.width = w;
		params.topMargin = h * 40 / 43;
		params.rightMargin = w;

		// The card holder uses cardGapX as its height and cardGapY as its width.
		params = (LayoutParams) findViewById(ViewIds.cardHolder).getLayoutParams();
		params.height = cardGapX;
		params.width = cardGapY;
		params.bottomMargin = UiScale.scale(25);

		h = UiScale.scale(42);
		params = (LayoutParams) ((ImageView) findViewById(ViewIds.deckImage)).getLayoutParams();
		params.height = h;
		params.width = h * 39 / 42;
		params.bottomMargin = h * 35 / 42;

		h = UiScale.scale(212);
		params = (LayoutParams) findViewById(ViewIds.centerPanel).getLayoutParams();
		params.height = h;
		w = h * 331 / 212;
		params.width = w;
		params.bottomMargin = h * 18 / 212;

		h = UiScale.scale(54);
		params = (LayoutParams) findViewById(ViewIds.topRightIcon).getLayoutParams();
		params.height = h;
		w = h * 72 / 54;
		params.width = w;

		params.topMargin = h * 5 / 54;
		params.rightMargin = h * 108 / 54;

		w = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.playerFrame1).getLayoutParams();
		params.leftMargin = w;
		params.topMargin = UiScale.scale(50);
		w = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.playerFrame2).getLayoutParams();
		params.leftMargin = w;
		params.bottomMargin = UiScale.scale(30);
		w = UiScale.scale(7);
		params = (LayoutParams) findViewById(ViewIds.playerFrame3).getLayoutParams();
		params.topMargin = w;
		// The first three frame sets share their sizes; the fourth set is sized separately further
		// down.
		for (View v :
				new FrameLayout[]{(FrameLayout) findViewById(ViewIds.playerFrame1), (FrameLayout) findViewById(ViewIds.playerFrame2), (FrameLayout) findViewById(ViewIds.playerFrame3)}) {
			h = UiScale.scale(50);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 108 / 50;
			params.width = w;
		}

		for (View v :
				new FrameLayout[]{(FrameLayout) findViewById(ViewIds.playerInfoFrame1), (FrameLayout) findViewById(ViewIds.playerInfoFrame2), (FrameLayout) findViewById(ViewIds.playerInfoFrame3)}) {
			h = UiScale.scale(39);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 68 / 39;
			params.width = w;
		}

		for (TextView tv :
				new TextView[]{(TextView) findViewById(ViewIds.playerLabel1), (TextView) findViewById(ViewIds.playerLabel2), (TextView) findViewById(ViewIds.playerLabel3)}) {
			h = UiScale.scale(18);
			params = (LayoutParams) tv.getLayoutParams();
			params.height = h;
			w = h * 60 / 18;
			params.width = w;
			params.bottomMargin = h * 8 / 18;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(12));
			tv.setTypeface(UiScale.typeface);
		}

		for (View v :
				new LinearLayout[]{(LinearLayout) findViewById(ViewIds.playerRow1), (LinearLayout) findViewById(ViewIds.playerRow2), (LinearLayout) findViewById(ViewIds.playerRow3)}) {
			h = UiScale.scale(15);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 60 / 15;
			params.width = w;
			params.topMargin = h * 10 / 15;
		}

		for (View v :
				new ImageView[]{(ImageView) findViewById(ViewIds.playerRowIcon1), (ImageView) findViewById(ViewIds.playerRowIcon2), (ImageView) findViewById(ViewIds.playerRowIcon3)}) {
			h = UiScale.scale(12);
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) v.getLayoutParams();
			params2.width = h;
			params2.height = h;
			params2.topMargin = h / 12;
			params2.rightMargin = h * 2 / 12;
		}

		for (View v : new TextView[]{(TextView) findViewById(ViewIds.playerRowText1), (TextView) findViewById(ViewIds.playerRowText2), (TextView) findViewById(ViewIds.playerRowText3)}) {
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(13));
			((TextView) v).setTypeface(UiScale.typeface);
		}

		for (View v : new TextView[]{(TextView) findViewById(ViewIds.playerTag1), (TextView) findViewById(ViewIds.playerTag2), (TextView) findViewById(ViewIds.playerTag3)}) {
			h = UiScale.scale(37);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 75 / 37;
			params.width = w;
			params.bottomMargin = h * -38 / 37;
			v.setPadding(0, UiScale.scale(9), 0, 0);
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
			((TextView) v).setTypeface(UiScale.typeface);
		}

		for (View v :
				new FrameLayout[]{(FrameLayout) findViewById(ViewIds.avatarFrame1), (FrameLayout) findViewById(ViewIds.avatarFrame2), (FrameLayout) findViewById(ViewIds.avatarFrame3)}) {
			w = h = UiScale.scale(52);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v :
				new RoundedImageView[]{(RoundedImageView) findViewById(ViewIds.avatarImage1), (RoundedImageView) findViewById(ViewIds.avatarImage2), (RoundedImageView) findViewById(ViewIds.avatarImage3)}) {
			w = h = UiScale.scale(47);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v :
				new FrameLayout[]{(FrameLayout) findViewById(ViewIds.avatarOverlay1), (FrameLayout) findViewById(ViewIds.avatarOverlay2), (FrameLayout) findViewById(ViewIds.avatarOverlay3)}) {
			w = h = UiScale.scale(52);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new ImageView[]{(ImageView) findViewById(ViewIds.avatarGlow1), (ImageView) findViewById(ViewIds.avatarGlow2), (ImageView) findViewById(ViewIds.avatarGlow3)}) {
			w = h = UiScale.scale(105);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new LottieAnimationView[]{(LottieAnimationView) findViewById(ViewIds.playerAnimation1), (LottieAnimationView) findViewById(ViewIds.playerAnimation2), (LottieAnimationView) findViewById(ViewIds.playerAnimation3)}) {
			w = h = UiScale.scale(150);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new ImageView[]{(ImageView) findViewById(ViewIds.playerMarker1), (ImageView) findViewById(ViewIds.playerMarker2), (ImageView) findViewById(ViewIds.playerMarker3)}) {
			h = UiScale.scale(24);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 39 / 24;
			params.width = w;
			params.topMargin = h * -30 / 24;
		}

		for (View v : new TextView[]{(TextView) findViewById(ViewIds.playerCountText1), (TextView) findViewById(ViewIds.playerCountText2), (TextView) findViewById(ViewIds.playerCountText3)}) {
			h = UiScale.scale(38);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 29 / 38;
			params.width = w;
			params.rightMargin = h * -31 / 38;
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
			((TextView) v).setTypeface(UiScale.typeface);
		}

		for (View v :
				new ImageView[]{(ImageView) findViewById(ViewIds.playerSmallIcon1), (ImageView) findViewById(ViewIds.playerSmallIcon2), (ImageView) findViewById(ViewIds.playerSmallIcon3)}) {
			h = UiScale.scale(24);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 22 / 24;
			params.width = w;
		}

		// The small icons' margins pull in further in mode 0: -57 scaled instead of -27.
		int margin = (gameMode != 0) ? UiScale.scale(-27) : UiScale.scale(-57);

		params = (LayoutParams) findViewById(ViewIds.playerSmallIcon1).getLayoutParams();
		params.rightMargin = margin;

		margin = (gameMode != 0) ? UiScale.scale(-27) : UiScale.scale(-57);

		params = (LayoutParams) findViewById(ViewIds.playerSmallIcon2).getLayoutParams();
		params.rightMargin = margin;

		margin = UiScale.scale(-24);

		params = (LayoutParams) findViewById(ViewIds.playerSmallIcon3).getLayoutParams();
		params.leftMargin = margin;

		margin = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.playerFrame4).getLayoutParams();
		params.rightMargin = margin;
		params.bottomMargin = UiScale.scale(30);
		for (View v : new FrameLayout[]{(FrameLayout) findViewById(ViewIds.playerFrame4)}) {
			h = UiScale.scale(50);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 108 / 50;
			params.width = w;
		}

		for (View v : new FrameLayout[]{(FrameLayout) findViewById(ViewIds.playerInfoFrame4)}) {
			h = UiScale.scale(39);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 68 / 39;
			params.width = w;
		}

		for (TextView tv : new TextView[]{(TextView) findViewById(ViewIds.playerLabel4)}) {
			h = UiScale.scale(18);
			params = (LayoutParams) tv.getLayoutParams();
			params.height = h;
			w = h * 60 / 18;
			params.width = w;
			params.bottomMargin = h * 8 / 18;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(12));
			tv.setTypeface(UiScale.typeface);
		}

		for (View v : new LinearLayout[]{(LinearLayout) findViewById(ViewIds.playerRow4)}) {
			h = UiScale.scale(15);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 60 / 15;
			params.width = w;
			params.topMargin = h * 10 / 15;
		}

		for (View v : new ImageView[]{(ImageView) findViewById(ViewIds.playerRowIcon4)}) {
			h = UiScale.scale(12);
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) v.getLayoutParams();
			params2.width = h;
			params2.height = h;
			params2.topMargin = h / 12;
			params2.rightMargin = h * 2 / 12;
		}

		for (View v : new TextView[]{(TextView) findViewById(ViewIds.playerRowText4)}) {
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(13));
			((TextView) v).setTypeface(UiScale.typeface);
		}

		for (View v : new TextView[]{(TextView) findViewById(ViewIds.playerTag4)}) {
			h = UiScale.scale(37);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 75 / 37;
			params.width = w;
			params.bottomMargin = h * -38 / 37;
			v.setPadding(0, UiScale.scale(9), 0, 0);
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
			((TextView) v).setTypeface(UiScale.typeface);
		}

		for (View v : new FrameLayout[]{(FrameLayout) findViewById(ViewIds.avatarFrame4)}) {
			w = h = UiScale.scale(52);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new RoundedImageView[]{(RoundedImageView) findViewById(ViewIds.avatarImage4)}) {
			w = h = UiScale.scale(47);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new FrameLayout[]{(FrameLayout) findViewById(ViewIds.avatarOverlay4)}) {
			w = h = UiScale.scale(52);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new ImageView[]{(ImageView) findViewById(ViewIds.avatarGlow4)}) {
			w = h = UiScale.scale(105);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new LottieAnimationView[]{(LottieAnimationView) findViewById(ViewIds.playerAnimation4)}) {
			w = h = UiScale.scale(150);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new ImageView[]{(ImageView) findViewById(ViewIds.playerMarker4)}) {
			h = UiScale.scale(24);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 39 / 24;
			params.width = w;
			params.topMargin = h * -30 / 24;
		}

		for (View v : new TextView[]{(TextView) findViewById(ViewIds.playerCountText4)}) {
			h = UiScale.scale(38);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 29 / 38;
			params.width = w;
			params.leftMargin = h * -31 / 38;
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
			((TextView) v).setTypeface(UiScale.typeface);
		}

		for (View v : new ImageView[]{(ImageView) findViewById(ViewIds.playerSmallIcon4)}) {
			h = UiScale.scale(24);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 22 / 24;
			params.width = w;
		}

		margin = (gameMode != 0) ? UiScale.scale(-27) : UiScale.scale(-57);

		params = (LayoutParams) findViewById(ViewIds.playerSmallIcon4).getLayoutParams();
		params.leftMargin = margin;

		h = UiScale.scale(80);
		params = (LayoutParams) findViewById(ViewIds.rightCornerFrame).getLayoutParams();
		params.height = h;
		w = h * 77 / 80;
		params.width = w;
		// Pivots at the top-right corner here and at the top-left for leftCornerFrame, so scaling
		// keeps those corners in place.
		findViewById(ViewIds.rightCornerFrame).setPivotX(w);
		findViewById(ViewIds.rightCornerFrame).setPivotY(0F);

		h = UiScale.scale(60);
		ViewGroup.MarginLayoutParams marginParams = (ConstraintLayout.LayoutParams) findViewById(ViewIds.rightCornerImage).getLayoutParams();
		marginParams.height = h;
		w = h * 41 / 60;
		marginParams.width = w;

		h = UiScale.scale(25);
		marginParams = (ConstraintLayout.LayoutParams) findViewById(ViewIds.rightCornerCount).getLayoutParams();
		marginParams.height = h;
		marginParams.width = h;
		((TextViewOutline) findViewById(ViewIds.rightCornerCount)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(22));
		((TextViewOutline) findViewById(ViewIds.rightCornerCount)).setTypeface(UiScale.typeface);
		((TextViewOutline) findViewById(ViewIds.rightCornerCount)).setPadding(0, UiScale.scale(1), 0, 0);
		((TextViewOutline) findViewById(ViewIds.rightCornerCount)).setOutlineSize(UiScale.scale(2));

		h = UiScale.scale(46);
		params = (LayoutParams) findViewById(ViewIds.playArea).getLayoutParams();
		params.topMargin = h;

		// playArea's bottom margin is half the game height plus 55 scaled px.
		h = (int) (GamePreferences.getGameHeightLandscape() / 2F + UiScale.scale(55));
		params = (LayoutParams) findViewById(ViewIds.playArea).getLayoutParams();
		params.bottomMargin = h;

		h = UiScale.scale(101);
		params = (LayoutParams) findViewById(ViewIds.messageFrame).getLayoutParams();
		params.height = h;
		w = h * 136 / 101;
		params.width = w;
		params.topMargin = h * 30 / 101;

		h = UiScale.scale(80);
		params = (LayoutParams) findViewById(ViewIds.messageText).getLayoutParams();
		params.topMargin = h;
		((TextView) findViewById(ViewIds.messageText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
		((TextView) findViewById(ViewIds.messageText)).setTypeface(UiScale.typeface);

		h = UiScale.scale(50);
		params = (LayoutParams) findViewById(ViewIds.messageTitle).getLayoutParams();
		params.topMargin = h;
		((TextView) findViewById(ViewIds.messageTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(25));
		((TextView) findViewById(ViewIds.messageTitle)).setTypeface(UiScale.typeface);

		h = UiScale.scale(80);
		params = (LayoutParams) findViewById(ViewIds.leftCornerFrame).getLayoutParams();
		params.height = h;
		w = h * 77 / 80;
		params.width = w;
		findViewById(ViewIds.leftCornerFrame).setPivotX(0F);
		findViewById(ViewIds.leftCornerFrame).setPivotY(0F);

		h = UiScale.scale(60);
		marginParams = (ConstraintLayout.LayoutParams) findViewById(ViewIds.leftCornerImage).getLayoutParams();
		marginParams.height = h;
		w = h * 41 / 60;
		marginParams.width = w;

		h = UiScale.scale(25);
		marginParams = (ConstraintLayout.LayoutParams) findViewById(ViewIds.leftCornerCount).getLayoutParams();
		marginParams.height = h;
		marginParams.width = h;
		((TextViewOutline) findViewById(ViewIds.leftCornerCount)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(22));
		((TextViewOutline) findViewById(ViewIds.leftCornerCount)).setTypeface(UiScale.typeface);
		((TextViewOutline) findViewById(ViewIds.leftCornerCount)).setPadding(0, UiScale.scale(1), 0, 0);
		((TextViewOutline) findViewById(ViewIds.leftCornerCount)).setOutlineSize(UiScale.scale(2));


		params = (LayoutParams) findViewById(ViewIds.centerCard).getLayoutParams();
		params.width = cardWidth;
		params.height = cardHeight2;

		params = (LayoutParams) findViewById(ViewIds.bottomThrowCard).getLayoutParams();
		params.height = cardHeight2;
		params.width = cardWidth;
		params.bottomMargin = UiScale.scale(68);
		findViewById(ViewIds.bottomThrowCard).setRotationX(0F);

		params = (LayoutParams) findViewById(ViewIds.topThrowCard).getLayoutParams();
		params.height = cardHeight2;
		params.width = cardWidth;
		params.topMargin = UiScale.scale(34);
		findViewById(ViewIds.topThrowCard).setRotationX(0F);

		params = (LayoutParams) findViewById(ViewIds.rightThrowCard).getLayoutParams();
		params.height = cardHeight2;
		params.width = cardWidth;
		params.bottomMargin = UiScale.scale(17);
		params.rightMargin = UiScale.scale(74);
		findViewById(ViewIds.rightThrowCard).setRotationX(0F);

		params = (LayoutParams) findViewById(ViewIds.leftThrowCard).getLayoutParams();
		params.height = cardHeight2;
		params.width = cardWidth;
		params.bottomMargin = UiScale.scale(17);
		params.leftMargin = UiScale.scale(74);
		findViewById(ViewIds.leftThrowCard).setRotationX(0F);

		boardLayout = (FrameLayout) findViewById(ViewIds.board);

		h = UiScale.scale(80);
		params = (LayoutParams) findViewById(ViewIds.topCornerFrame).getLayoutParams();
		params.height = h;
		w = h * 77 / 80;
		params.width = w;
		params.topMargin = h * 45 / 80;

		h = UiScale.scale(60);
		marginParams = (ConstraintLayout.LayoutParams) findViewById(ViewIds.topCornerImage).getLayoutParams();
		marginParams.height = h;
		w = h * 41 / 60;
		marginParams.width = w;

		h = UiScale.scale(25);
		marginParams = (ConstraintLayout.LayoutParams) findViewById(ViewIds.topCornerCount).getLayoutParams();
		marginParams.height = h;
		marginParams.width = h;
		((TextViewOutline) findViewById(ViewIds.topCornerCount)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(22));
		((TextViewOutline) findViewById(ViewIds.topCornerCount)).setTypeface(UiScale.typeface);
		((TextViewOutline) findViewById(ViewIds.topCornerCount)).setPadding(0, UiScale.scale(1), 0, 0);
		((TextViewOutline) findViewById(ViewIds.topCornerCount)).setOutlineSize(UiScale.scale(2));

		int s = UiScale.scale(135);
		params = (LayoutParams) findViewById(ViewIds.scorePanel).getLayoutParams();
		params.height = s;
		w = s * 243 / 135;
		params.width = w;

		
		// The five score dots are 8 scaled px square, with right and bottom margins of 3/8 and 6/8
		// of that size.
		s = UiScale.scale(8);
		 LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)
		 findViewById(ViewIds.scoreDot1).getLayoutParams();
		 params2.width = params2.height = s;
		 params2.rightMargin =s*3/8;
		 params2.bottomMargin =s*6/8;

		 params2 = (LinearLayout.LayoutParams)
				 findViewById(ViewIds.scoreDot2).getLayoutParams();
				 params2.width = params2.height = s;
				 params2.rightMargin =s*3/8;
				 params2.bottomMargin =s*6/8;

		 params2 = (LinearLayout.LayoutParams)
				 findViewById(ViewIds.scoreDot3).getLayoutParams();
				 params2.width = params2.height = s;
				 params2.rightMargin =s*3/8;
				 params2.bottomMargin =s*6/8;

		 params2 = (LinearLayout.LayoutParams)
				 findViewById(ViewIds.scoreDot4).getLayoutParams();
				 params2.width = params2.height = s;
				 params2.rightMargin = s * 3 / 8;
				 params2.bottomMargin = s * 6 / 8;

		 params2 = (LinearLayout.LayoutParams)
				 findViewById(ViewIds.scoreDot5).getLayoutParams();
				 params2.width = params2.height = s;
				 params2.rightMargin =s*3/8;
				 params2.bottomMargin =s*6/8;

		 ((TextView) findViewById(ViewIds.scoreTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(35));
			((TextView) findViewById(ViewIds.scoreTitle)).setTypeface(UiScale.typeface);
			((TextView) findViewById(ViewIds.scoreTitle)).setText(StringIds.scoreTitle);


		margin = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.leftTopBar).getLayoutParams();
		params.leftMargin = margin;
		params.topMargin = UiScale.scale(5);

		margin = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.rightTopBar).getLayoutParams();
		params.rightMargin = margin;
		params.topMargin = UiScale.scale(5);

		h = UiScale.scale(42);
		params2 = (LinearLayout.LayoutParams) findViewById(ViewIds.barButton1).getLayoutParams();
		params2.height = h;
		params2.width = h * 39 / 42;

		h = UiScale.scale(42);
		params2 = (LinearLayout.LayoutParams) findViewById(ViewIds.barButton2).getLayoutParams();
		params2.height = h;
		params2.width = h * 39 / 42;
		h = UiScale.scale(42);
		params2 = (LinearLayout.LayoutParams) findViewById(ViewIds.barButton3).getLayoutParams();
		params2.height = h;
		params2.width = h * 39 / 42;
		params2.leftMargin = h * 5 / 42;

		h = UiScale.scale(42);
		params2 = (LinearLayout.LayoutParams) findViewById(ViewIds.barButton4).getLayoutParams();
		params2.height = h;
		params2.width = h * 39 / 42;
		params2.leftMargin = h * 5 / 42;

		h = UiScale.scale(42);
		params2 = (LinearLayout.LayoutParams) findViewById(ViewIds.barButton5).getLayoutParams();
		params2.height = h;
		params2.width = h * 39 / 42;
		params2.rightMargin = h * 5 / 42;

		h = UiScale.scale(42);
		params = (LayoutParams) findViewById(ViewIds.infoBar).getLayoutParams();
		params.height = h;
		int wrow1 = h * 161 / 42;
		params.width = wrow1;

		h = UiScale.scale(42);
		params = (LayoutParams) findViewById(ViewIds.infoBarIcon).getLayoutParams();
		params.height = h;
		params.rightMargin = h * 105 / 42;
		params.topMargin = h * 4 / 42;

		h = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.infoText1).getLayoutParams();
		params.height = h;
		int wr = h * 142 / 15;
		params.width = wr;
		params.topMargin = (int) (h * 5.5 / 15.0);
		params.rightMargin = 4 * h / 15;
		
		((TextView) findViewById(ViewIds.infoText1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(13));
		((TextView) findViewById(ViewIds.infoText1)).setTypeface(UiScale.typeface);
		((TextView) findViewById(ViewIds.infoText1)).setPadding(0, UiScale.scale(2), 0, 0);

		h = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.infoText2).getLayoutParams();
		params.height = h;
		wr = h * 142 / 15;
		params.width = wr;
		params.topMargin = 22 * h / 15;
		params.rightMargin = 4 * h / 15;
		
		((TextView)  findViewById(ViewIds.infoText2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(11));
		((TextView)  findViewById(ViewIds.infoText2)).setTypeface(UiScale.typeface);
		((TextView)  findViewById(ViewIds.infoText2)).setPadding(0, UiScale.scale(2), 0, 0);

		h = UiScale.scale(21);
		params = (LayoutParams) findViewById(ViewIds.infoBadgeText).getLayoutParams();
		params.height = h;
		params.width = 20 * h / 21;

		((TextView) findViewById(ViewIds.infoBadgeText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(11));
		((TextView) findViewById(ViewIds.infoBadgeText)).setTypeface(UiScale.typeface);
		((TextView) findViewById(ViewIds.infoBadgeText)).setPadding(0, 0, 0, UiScale.scale(3));

	}

    // Chooses the trump suit (UiScale.trumpSuit) from the given cards.
    void chooseTrumpSuit(final ArrayList<PlayingCardView> selectedCards) {
        if (selectedCards == null || selectedCards.size() == 0) {
            return;
        }

        // Sorted by suit first; the groups below keep the fixed k, l, f, c order.
        sortBySuit(selectedCards);

        // Cleared so that each stage below can test whether a suit has been chosen yet.
        UiScale.trumpSuit = "";

        // Stage 1, high cards only (rank 10 and up): a suit with three or more of them is picked.
        // Later groups overwrite earlier ones, so the last such suit wins. Example: k-14, k-11,
        // k-10 and l-12 give k.
        ArrayList<ArrayList<PlayingCardView>> cardsBySuit = groupBySuit(selectedCards, true);
        for (int i = 0; i < cardsBySuit.size(); i++) {
            if (cardsBySuit.get(i).size() >= 3) {
                UiScale.trumpSuit = cardsBySuit.get(i).get(0).getSuit();
            }
        }

        // Stage 2: between two suits that each hold exactly two high cards, a suit with an ace is
        // preferred; without aces, the higher rank sum wins. Every ordered pair is tried and later
        // pairs can overwrite. Example: k[14, 10] against l[12, 11] gives k, because the pair with
        // l first has neither an ace nor a higher sum (23 against 24).
        if (UiScale.trumpSuit == "") {
            for (int i = 0; i < cardsBySuit.size(); i++) {
                for (int j = 0; j < cardsBySuit.size(); j++) {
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
        // Stage 3: the last suit holding two or more high cards.
        if (UiScale.trumpSuit == "") {
            for (int i = 0; i < cardsBySuit.size(); i++) {
                if (cardsBySuit.get(i).size() >= 2) {
                    UiScale.trumpSuit = cardsBySuit.get(i).get(0).getSuit();
                }
            }
        }

        // From here, all cards count. Stage 4: each suit of three or more cards is compared with
        // every other suit. Against a two-card suit, aces and rank sums decide; against a suit of
        // any other size, the longer suit is taken.
        if (UiScale.trumpSuit == "") {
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

            // Stage 5: the same as stage 2 but over all cards, and a win on rank sum alone also
            // needs a sum above 13.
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

            // Stage 6: the last suit of two or more cards whose ranks add up to more than 15.
            if (UiScale.trumpSuit == "") {
                for (int i = 0; i < cardsBySuit2.size(); i++) {
                    if (cardsBySuit2.get(i).size() >= 2 && sumRanks(cardsBySuit2.get(i)) > 15) {
                        UiScale.trumpSuit = cardsBySuit2.get(i).get(0).getSuit();
                    }
                }
            }

            // Last resort: the suit of the highest-ranked card. As a side effect, selectedCards is
            // sorted again by rank.
            if (UiScale.trumpSuit == "") {
                sortCardsDescending(selectedCards);
                UiScale.trumpSuit = selectedCards.get(0).getSuit();
            }
        }
    }

    /**
     * Hides the seat's pulse view.
     */
    public void stopPlayerTimer(final int playerIndex) {
        players.get(playerIndex).getPulse().hide();
    }

    /**
     * Badge image of the rendered text, 50 by 16 scaled, placed 20 scaled px left of and 75 px
     * above the seat's chips label on badgeContainer.
     */
    ImageView addPlayerBadge(final int playerIndex, final String text) {
        ImageView badge = new ImageView(this);

        final FrameLayout.LayoutParams badgeParams;

        int w = UiScale.scale(50);
        int h = UiScale.scale(16);

        badgeParams = new FrameLayout.LayoutParams(w, h);

        Bitmap bitmap = renderScoreText(text);
        badge.setImageBitmap(bitmap);

        int[] location = new int[2];
        players.get(playerIndex).getChipsLabel().getLocationInWindow(location);
        float x = location[0];
        float y = location[1];

        badge.setX(x - UiScale.scale(20));
        badge.setY(y - 75);
        ((FrameLayout) findViewById(ResourceIds.badgeContainer)).addView(badge, badgeParams);
        return badge;
    }

    /**
     * Card back image placed at deckBack2's window position minus 20% of a card, at scale 0.6, on
     * animationLayer; the back image follows the getBackCard preference.
     */
    ImageView createCenterCardView() {

        ImageView centerCard = new ImageView(this);

        int height = cardHeight2;
        int width = cardWidth;

        FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(width, height);

        int[] location = new int[2];
        findViewById(ResourceIds.deckBack2).getLocationInWindow(location);
        float x = location[0];
        float y = location[1];

        centerCard.setX(x - cardWidth * 0.2f);
        centerCard.setY(y - cardHeight2 * 0.2f);

        centerCard.setScaleX(0.6f);
        centerCard.setScaleY(0.6f);

        centerCard.setLayoutParams(centerLayoutParams);
        centerCard.bringToFront();
        centerCard.setVisibility(View.VISIBLE);
        centerCard.setImageResource(UiScale.cardBackImages[GamePreferences.getBackCard()]);

        ((FrameLayout) findViewById(ResourceIds.animationLayer)).addView(centerCard);

        return centerCard;
    }

    /**
     * Saves GAME_START, counts a game played for the current mode, and floats the entry fee off
     * seats 3, 2, 1 and then 0. Seat 0's float is last and flagged, so its end schedules the next
     * deal. A fee of 10000 or more also counts toward the play goals.
     */
    public void updateGameStats() {
        gameState = GameState.GAME_START;
        stateSerializer.saveState(gameState);
        if (gameMode == 0) {
            GamePreferences.setSgPlayed(GamePreferences.getSgPlayed() + 1);
        } else if (gameMode == 1) {
            GamePreferences.setDgPlayed(GamePreferences.getDgPlayed() + 1);
        } else if (gameMode == 2) {
            GamePreferences.setDagPlayed(GamePreferences.getDagPlayed() + 1);
        }
        for (int i = 3; i >= 0; i--) {
            boolean isMe = false;
            if (i == 0) {
                isMe = true;
            }
            showFloatingImage(i, UiScale.betAmount, isMe, "-" + UiScale.formatChips(UiScale.betAmount, false));
        }
        if (UiScale.betAmount >= 10000) {
            showPlayAchievements();
        }
    }

    /**
     * Sorts by suit only; within a suit the existing order is kept, since the sort is stable.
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

    /**
     * Trick marker 24 scaled px high with a 39:24 width, placed at the centre of the game area on
     * deckLayer.
     */
    ImageView createDeckView() {

        ImageView deckView = new ImageView(this);

        int height = UiScale.scale(24);
        int width = (height * 39) / 24;
        FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(width, height);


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

        // No click is handled while any dialog or linked activity is open, or within 700 ms of the
        // last accepted click.
        if (hasOpenDialog()) {
            return;
        }
        if (SystemClock.elapsedRealtime() - startTime < 700) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(this).play(SoundManager
                .CLICK);
        int id = v.getId();
        if (id == ResourceIds.btnSettings) {
            // The settings dialog opens only while a game is saved, and the handlers stay paused
            // until back or the rules dialog closes.
            if (GamePreferences.isGameSaved()) {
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
                                rulesDialog = new RulesDialog(Playing.this).setOnCloseListener(new PopupCallback() {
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
                                ((ImageView) findViewById(ResourceIds.tableBackground)).setImageResource(avatarRes[GamePreferences.getTableColor()]);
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
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (players != null) {
                                            for (int i = 0; i < players.size(); i++) {
                                                for (int j = 0; j < (players.get(i)).getCards().size(); j++) {
                                                    players.get(i).getCards()
                                                            .get(j).refreshCard();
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
            // A claimed reward is added to the stored chips at once, and seat 0's label is updated
            // when the coin animation ends.
            timedRewardPopup.showSafely().setCloseListener(new PopupCallback() {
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
            // Undo needs the user's turn with play open.
            if (!canPlay2 || !userTurn) {
                return;
            }
            confirmUndo();
        } else if (id == ResourceIds.userProfileFrame) {

            // The profile frame, image and name each open EditProfile in the same way.
            Intent i = new Intent(Playing.this, EditProfile.class);

            i.putExtra("FromPlaying", true);
            startActivity(i);
            overridePendingTransition(AnimIds.slideIn, 0);
        } else if (id == ResourceIds.userProfileImage) {

            Intent i = new Intent(Playing.this, EditProfile.class);

            i.putExtra("FromPlaying", true);
            startActivity(i);
            overridePendingTransition(AnimIds.slideIn, 0);
        } else if (id == ResourceIds.userProfileName) {

            Intent i = new Intent(Playing.this, EditProfile.class);

            i.putExtra("FromPlaying", true);
            startActivity(i);
            overridePendingTransition(AnimIds.slideIn, 0);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The Oreo-only style is applied before super.onCreate and before the layout is inflated.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            getTheme().applyStyle(StyleIds.oreoTheme, true);
        }
        super.onCreate(savedInstanceState);
        // Nothing else runs when the process check restarts the app.
        if (restartIfProcessChanged()) {
            return;
        }
        setContentView(LayoutIds.activityPlaying);
        dealStarted = false;
        // players is cleared here and rebuilt in setupLayout; createSeats then creates the seats.
        players = null;
        instance = this;
        dealerIconSet = false;

        // uiHandler must exist before anything posts to it.
        uiHandler = new DelayedRunner(this, "GameHandler");
        gameMode = getIntent().getIntExtra("gametype", 0);
        GamePreferences.setGameType(gameMode);
        HomeScreen.lastGameCoins = 0;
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

        // The order matters: sizes first, then collections and views, then seats and bots, then
        // the indicator.
        resizeTable();
        setupLayout();
        setupViews();

        createSeats();
        dealCards3();
        cacheBackground();
        UiScale.applyFullscreen(findViewById(ResourceIds.playingRoot), false);
        // The game starts only when the ad load reports back, and canDeal lets only the first
        // report start it.
        UiScale.getAdLoader(Playing.this, getApplicationContext()).loadAd(false, new AdLoadCallback() {
            @Override
            public void onLoaded(boolean isLoaded) {
                super.onLoaded(isLoaded);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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

        cardClickListener = new SwipeListener(this) {
            @Override
            public void onTap(View view) {
                PlayingCardView clickedCard = (PlayingCardView) view;
                if (userTurn && canPlay2) {
                    canPlay2 = false;
                    handleState(3);
                    // When the table is empty, the tapped card is recorded as seat 0's led card
                    // before it moves.
                    if (cardViews.isEmpty()) {
                        players.get(0).addLedCard(clickedCard);
                    }
                    hideActionButton();
                    animateCardToPlayer(0, clickedCard);
                }
            }

            @Override
            public void onSwipeUp(View view) {
                PlayingCardView clickedCard = (PlayingCardView) view;
                if (userTurn && canPlay2) {
                    canPlay2 = false;
                    handleState(3);
                    if (cardViews.isEmpty()) {
                        players.get(0).addLedCard(clickedCard);
                    }
                    hideActionButton();
                    animateCardToPlayer(0, clickedCard);
                }
            }
        };

        timedRewardPopup = new TimedRewardDialog(Playing.this);
        updateBadge();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Both runners pause so that no delayed step runs while the activity is hidden. The timed
        // reward popup is released here, and onResume restarts its timer.
        super.onPause();
        if (uiHandler != null) {
            uiHandler.pause();
        }
        if (handler != null) {
            handler.pause();
        }
        if (timedRewardPopup != null) {
            timedRewardPopup.release();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // While the settings dialog is showing, the runners stay paused until it closes. Otherwise
        // they resume, and 500 ms later either the overlay is shown again, or the table cards are
        // repositioned, the trump icon rebuilt and the dealer marker placed.
        super.onResume();
        if (restartIfProcessChanged()) {
            return;
        }
        instance = this;
        SoundManager.getInstance(this).resume();
        if (timedRewardPopup != null) {
            timedRewardPopup.restartTimer();
        }

        UiScale.currentActivity = this;
        resizeTable();
        updateBadge();

        loadProfile(this, ((RoundedImageView) findViewById(ResourceIds.userAvatar)),
                (TextView) findViewById(ResourceIds.userNameText));

        if (settingsDialog != null) {
            if (settingsDialog.isShowing()) {
                return;
            }
        }
        setHandlersPaused(false);
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (highlightView2 != null) {
                        highlightTrump();
                    } else {
                        if (players != null) {
                            repositionCards();
                            arrangeTableCards();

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

    /**
     * Creates one new hidden view for every card key, in key order; callers shuffle the deck
     * afterwards.
     */
    void buildDeck() {
        ArrayList<String> cardDeckList = new ArrayList<>(Arrays.asList(PlayingCardView.cardKeys));
        deckCards.clear();
        for (String tag : cardDeckList) {
            deckCards.add(createCardView(tag));
        }
    }

    /**
     * Creates a new trump icon over trumpSuitSlot on each call, using the current
     * UiScale.trumpSuit.
     */
    void showTrumpCard() {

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

    /**
     * Hidden 22 by 24 scaled image at the centre of the game area, on turnIndicatorLayer.
     */
    public ImageView createTurnIndicator() {
        ImageView imgView = new ImageView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(UiScale.scale(22), UiScale.scale(24));
        imgView.setLayoutParams(lp);
        imgView.setX(GamePreferences.getGameWidthLandscape() / 2);
        imgView.setY(GamePreferences.getGameHeightLandscape() / 2);
        imgView.setImageResource(DrawableIds.turnIndicator);
        imgView.setVisibility(View.INVISIBLE);
        ((FrameLayout) findViewById(ResourceIds.turnIndicatorLayer)).addView(imgView);
        return imgView;
    }

    /**
     * Redraws the bots' avatars, formatted chips and names after a restore; seat 0 is left to
     * loadProfile.
     */
    void refreshPlayerViews() {
        for (int i = 1; i < players.size(); i++) {
            PlayerSeat p = players.get(i);
            p.getAvatar().setImageResource(p.getAvatarRes());
            p.getChipsLabel().setText(String.valueOf(UiScale.formatChips(p.getChips(), false)));

            p.getNameLabel().setText(p.getName());
        }
    }

    /**
     * Parks the trick marker, hidden, at the centre of the game area if it exists.
     */
    void hideLeadView() {
        if (highlightView != null) {

            highlightView.setX(GamePreferences.getGameWidthLandscape() / 2);
            highlightView.setY(GamePreferences.getGameHeightLandscape() / 2);
            highlightView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Back does nothing; leaving goes through the leave dialog.
     */
    @Override
    public void onBackPressed() {
    }
    public void nothingdo(View view) {
    }

    // -------------------------------------------------------------------------------------------------------------------------------- //
    // Ends the round once a hand is empty or one team has 7 hands while the other has at least one.
    boolean endRoundIfReady(int memit) {
        boolean thefirst = false;

        if (players.get(0).getCards().size() == 0 || players.get(1).getCards().size() == 0 || players.get(2).getCards().size() == 0 || players.get(3).getCards().size() == 0) {
            thefirst = true;
        }
        boolean ones = false;
        int aScore = players.get(0).getHands() + players.get(2).getHands();
        int bScore = players.get(1).getHands() + players.get(3).getHands();
        if ((aScore >= 7 && bScore > 0) || (bScore >= 7 && aScore > 0)) {
            ones = true;
        }
        // dealStarted latches the first trigger, so later calls return false until it is cleared,
        // and interstitialAllowed is re-armed for the next turn message. Example: hands of 7 to 2
        // end the round, but 7 to 0 does not unless a hand is empty.
        if (thefirst || ones) {
            if (!dealStarted) {
                dealStarted = true;
                interstitialAllowed = true;
                hideLeadView();
                finishRound(memit);
                return true;
            }
        }
        return false;
    }

    // -------------------------------------------------------------------------------------------------------------------------------- //
    class TrickWinner {
        public final String tag = "GetBestLogic";
        private PlayingCardView _currentHighCard;
        private PlayingCardView _firstCard;
        private int _winnerSeatIndex;

        /**
         * Finds the winning seat once, at construction, from cardViews in play order. A card takes
         * the lead when it is the trump ace by its toString form, an ace or a higher rank in the
         * current high card's suit, or a trump while the high card is not a trump. Example with
         * trump k: l-10, l-13, k-2 and k-9 make l-13, then k-2, then k-9 the high card, so k-9's
         * seat wins. An empty table gives seat 0.
         */
        TrickWinner() {

            int memit = 0;
            PlayingCardView hicard = null;
            PlayingCardView firstcard = null;

            Log.d(tag, "GetBetsLogic tempMap_ = " + cardViews.toString());

            for (int sss : cardViews.keySet()) {

                PlayingCardView cc = cardViews.get(sss);

                // the first card, or a card that beats the current high card
                if ((hicard != null && (
                        ((cardViews.get(sss).toString().contentEquals(UiScale.trumpSuit + "-14"))
                                || (((cardViews.get(sss).getRank() == 14) &&
                                (cardViews.get(sss)).getSuit().contentEquals((hicard).getSuit())))
                                || ((cardViews.get(sss)).getRank() > (hicard).getRank() &&
                                (cardViews.get(sss)).getSuit().contentEquals((hicard).getSuit())) ||

                                (cardViews.get(sss).getSuit().contentEquals(UiScale.trumpSuit)

                                        && !(hicard).getSuit().contentEquals(UiScale.trumpSuit))

                        ))) || hicard == null)
                {
                    memit = sss;
                    hicard = cc;
                }

                if (firstcard == null) {
                    firstcard = cc;
                }
                Log.d(tag, "chooseWinnerOfHand: " + cardViews.toString() + " : high = " + hicard.toString());
            }
            _winnerSeatIndex = memit;
            _currentHighCard = hicard;
            _firstCard = firstcard;

        }
        int getWinnerSeatIndex() {
            return _winnerSeatIndex;
        }

        @Override
        public String toString() {
            return "GetBestLogic{ " +
                    "_currentHighCard=" + _currentHighCard +
                    ", _firstCard=" + _firstCard +
                    ", _winnerSeatIndex=" + _winnerSeatIndex +
                    '}';
        }
    }
    // -------------------------------------------------------------------------------------------------------------------------------- //
}
