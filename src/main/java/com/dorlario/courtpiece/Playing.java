package com.dorlario.courtpiece;

import AllAdsLoadShow.AdLoadCallback;

import Popups.CardPopup;
import Popups.ExitDialog;
import Popups.MessagePopup;
import Popups.RulesDialog;
import Popups.ResultDialog2;
import Popups.SettingsDialog;
import Popups.TimedRewardDialog;
import Popups.TrumpSuitDialog;

import app.save.GameStateSerializer;

import ai.SelectionToggle;
import ai.ThrowCardChooser;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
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
import app.cards.SwipeListener;
import app.cards.UiScale;

import res.DrawableIds;
import res.ResourceIds;
import res.StringIds;
import res.ViewIds;

import anim.FlyAnimator;

import timing.DelayedRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import utility.GamePreferences;

public class Playing extends Activity implements View.OnClickListener {

	public static int defaultCardWidth;
	public static int defaultCardHeight;
	public static HashMap players;
	static Playing instance;
	public ArrayList trickHistory;
	public LinkedHashMap cardsBySuit;
	ThrowCardChooser cardPicker;
	GameStateSerializer stateSerializer;
	Button actionButton;
	CardPopup cardPopup;
	int currentBid;
	public String lastSuit;
	SettingsDialog settingsDialog;
	int bidState;
	PlayingCardView currentCard;
	private ImageView backgroundImage;
	private SwipeListener cardClickListener;
	RulesDialog rulesDialog;
	private FlyAnimator cardFlyAnimator;
	ExitDialog exitPopup;
	ResultDialog2 resultDialog;
	MessagePopup messagePopup;
	TimedRewardDialog timedRewardDialog;
	TrumpSuitDialog trumpSuitDialog;
	private DelayedRunner handler;
	DelayedRunner uiHandler;
	public FrameLayout boardLayout;
	public ArrayList trickCards;
	public Map cardViews;
	private boolean actionPending = false;
	boolean canPlay = true;
	boolean canDeal = true;
	public long startTime = 0L;
	public final long startTime2 = 700L;
	public boolean isDealt = false;
	boolean isDealing = false;
	int[] avatarRes = {DrawableIds.avatar1
			, DrawableIds.avatar2
			, DrawableIds.avatar3
			, DrawableIds.avatar4
			, DrawableIds.avatar5
			, DrawableIds.avatar6};
	private boolean canPlay2 = false;
	public boolean bidding = false;
	public int cardsPlayed = -1;
	public boolean gameOver2 = false;
	public boolean isGameOver = false;

	public final String cardLayout = "PLAYING_TAG";

	private final int maxPlayers = 1;
	private final int maxRounds = 3;

	public boolean gameOver = false;
	public int turnSeat = 0;
	public int lastPlayedSeat = -1;
	public int dealerIndex = 1;
	public int currentTurn = -1;
	public int lastLeader = -1;
	public int gameMode = 1;
	public int pendingPoints = 0;

	float cardScale = 0.7196F;
	float cardHeight = 1.0F;
	int baseSize = 97;
	private float cardRatio = 0.6581F;
	private int cardGapX = UiScale.scale(107);
	/**
	 * Derived from the horizontal gap. If UiScale.scale(107) returns 107, the result is 107 ×
	 * 0.6581 = 70.4, truncated to 70.
	 */
	private int cardGapY = (int) (cardGapX * cardRatio);
	ImageView prevHighlight = null;
	ImageView highlightView = null;

	int[] bonusBids = {5, 9, 13};
	ArrayList pendingCards = new ArrayList<>();

	public int roundNumber = 0;
	// entries "seat-suit": the seat could not follow that lead suit
	public ArrayList discardPile = new ArrayList<>();

	public boolean dealStarted = false;
	public boolean isCardFlying = false;

	int[] cardCounts = new int[2];
	ImageView highlightView2 = null;

	/**
	 * Returns a card from the table or a won pile to a seat's hand and undoes the bookkeeping its
	 * play caused. If the card is not attached to any layout, a flying copy is made first and all
	 * later steps act on that copy.
	 */
	private void moveCardToTable(int from, PlayingCardView card) {
		if (card.getParent() == null) {
			card = createFlyingCard(card);
		}
		card.setVisibility(View.VISIBLE);
		card.resetColors();
		((SelectionToggle) ((ArrayList) cardsBySuit.get(card.getSuit())).get(card.getRank())).setChecked(false);
		if (from == 0) {
			((PlayerSeat) players.get(from)).handCards().add(card);
			// A card sits in at most one won pile, so the search stops at the first seat that held
			// it.
			for (int k = 0; k < players.size(); k++) {
				if (((PlayerSeat) players.get(k)).wonCards().remove(card)) {
					break;
				}
			}
			// The key must match the "seat-suit" format written in throwCard. Entries are added
			// only once, so one removal clears the mark that this seat could not follow that suit.
			if (discardPile.contains(from + "-" + card.getSuit())) {
				discardPile.remove(from + "-" + card.getSuit());
			}
			((PlayerSeat) players.get(0)).wonCards().remove(card);
			card.setElevation(0F);
		} else {
			// Other seats' cards stay hidden and are parked at the seat's anchor position in
			// window coordinates.
			card.setVisibility(View.INVISIBLE);
			int[] pos = new int[2];
			((PlayerSeat) players.get(from)).anchorView().getLocationInWindow(pos);
			card.setX(pos[0]);
			card.setY(pos[1]);
			((PlayerSeat) players.get(from)).handCards().add(card);
			for (int k = 0; k < players.size(); k++) {
				if (((PlayerSeat) players.get(k)).wonCards().remove(card)) {
					break;
				}
			}
			if (discardPile.contains(from + "-" + card.getSuit())) {
				discardPile.remove(from + "-" + card.getSuit());
			}
			((PlayerSeat) players.get(from)).wonCards().remove(card);
		}
	}

	/**
	 * Undoes the last trick, but only when one has been recorded. Play is blocked while the
	 * confirm dialog is open; cancelling unblocks it. In round 0 the undo runs without asking.
	 */
	private void confirmEndRound() {
		if (trickHistory.size() > 0) {

			canPlay2 = false;
			handleState(3);

			if (roundNumber != 0) {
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
	 * Each x is the hand anchor's window x plus that card's offset, with the offset truncated. For
	 * example, anchor 100 and offset 37.8 give 137.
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
	 * The overlay is brought to the front before seat 0's hand cards, so the cards stay above the
	 * dim layer and the rest of the board is covered.
	 */
	private void highlightTrump() {
		dismissDialogs();
		highlightView2 = getOverlayView();
		highlightView2.setVisibility(View.VISIBLE);
		clearHighlight(0);
		if (backgroundImage != null) {
			backgroundImage.setColorFilter(getResources().getColor(ViewIds.overlayDim), PorterDuff.Mode.SRC_ATOP);
		}
		highlightView2.bringToFront();
		for (int i = 0; i < ((PlayerSeat) players.get(0)).handCards().size(); i++) {
			((PlayingCardView) ((PlayerSeat) players.get(0)).handCards().get(i)).bringToFront();
		}
	}

	/**
	 * Progress grows by 1 per game. A line is added only when addLevelProgress returns true.
	 * Despite the names, "des" holds the titles and "title" holds the progress text. collectTrick
	 * still runs when both lists are empty.
	 */
	private void showPlayAchievements() {
		ArrayList title = new ArrayList();
		ArrayList des = new ArrayList();
		if (GamePreferences.addLevelProgress(Achievement.a_PlayGameMoreThen10TBet.key, 1)) {
			des.add(Achievement.a_PlayGameMoreThen10TBet.getTitle(this));
			title.add("played 50 of 50");

		}

		if (GamePreferences.addLevelProgress(MiniGameType.q_PlayGameMoreThen10TBet.key, 1)) {
			des.add(MiniGameType.q_PlayGameMoreThen10TBet.getTitle(this));
			title.add("played 3 of 3");
		}
		collectTrick(true, des, title);
	}

	/**
	 * Seat 0 animates the card from where it lies in the hand. Other seats' cards are hidden,
	 * added to the card layer if needed, and grow from 0.2 scale to the table slot. Both take 150
	 * ms.
	 */
	private void throwCard(final int seat, final PlayingCardView card) {
		lastPlayedSeat = seat;
		if (seat == 0) {
			card.setRotation(0);
			handleState(3);

			View v = (ImageView) findViewById(ResourceIds.tableSlotSeat0);
			ObjectAnimator animX = ObjectAnimator.ofFloat(card, View.X, v.getX());
			ObjectAnimator animY = ObjectAnimator.ofFloat(card, View.Y, v.getY());

			ObjectAnimator animRot = ObjectAnimator.ofFloat(card, View.ROTATION, 0);
			ObjectAnimator rotXAnim = ObjectAnimator.ofFloat(card, View.ROTATION_X, 0);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardHeight);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardHeight);
			ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(card, View.ALPHA, 1F);

			AnimatorSet snd = new AnimatorSet();
			snd.playTogether(animX, animY, animRot, rotXAnim, scaleX, scaleY, objectAnimator2);
			snd.setInterpolator(new LinearInterpolator());
			snd.setDuration(150);
			card.bringToFront();
			card.resetColors();

			snd.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					hideActionButton();
					card.setVisibility(View.VISIBLE);
					cardViews.put(seat, card);
					((PlayerSeat) players.get(seat)).handCards().remove(card);
					SoundManager.get(Playing.this).play(SoundManager.CARD_SOUND);
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// The hand is laid out again once seat 0's card has left it.
					dealHand(150);
					// the first card on the table sets the lead suit
					Iterator it = cardViews.keySet().iterator();
					if (it.hasNext()) {
						Integer playerKey = (Integer) it.next();
						lastSuit = ((PlayingCardView) cardViews.get(playerKey)).getSuit();
						bidState = playerKey;
						currentCard = (PlayingCardView) cardViews.get(playerKey);
					}
					// A card off the lead suit marks the seat as unable to follow it, stored once
					// as "seat-suit".
					if (!lastSuit.equals(card.getSuit())) {
						if (!discardPile.contains(seat + "-" + lastSuit)) {
							discardPile.add(seat + "-" + lastSuit);
						}
					}
					// bidState holds the seat of the leading card. Seats 0 and 2 are handled as
					// one group, and seats 1 and 3 as the other.
					if (!lastSuit.equals(card.getSuit())) {
						if ((bidState == 0) || (bidState == 2)) {
							if (bidState != mapSeatPosition(seat)) {
								removeCardsOfSuit(((PlayerSeat) players.get(0)).wonCards(), lastSuit);
								removeCardsOfSuit(((PlayerSeat) players.get(2)).wonCards(), lastSuit);
								((PlayerSeat) players.get(mapSeatPosition(seat))).wonCards().add(currentCard);
								((PlayerSeat) players.get(seat)).wonCards().add(currentCard);
							} else {
								removeCardsOfSuit(((PlayerSeat) players.get(3)).wonCards(), lastSuit);
								removeCardsOfSuit(((PlayerSeat) players.get(1)).wonCards(), lastSuit);
							}
						} else if ((bidState == 3) || (bidState == 1)) {
							if (bidState != mapSeatPosition(seat)) {
								removeCardsOfSuit(((PlayerSeat) players.get(3)).wonCards(), lastSuit);
								removeCardsOfSuit(((PlayerSeat) players.get(1)).wonCards(), lastSuit);
								((PlayerSeat) players.get(mapSeatPosition(seat))).wonCards().add(currentCard);
								((PlayerSeat) players.get(seat)).wonCards().add(currentCard);
							} else {
								removeCardsOfSuit(((PlayerSeat) players.get(0)).wonCards(), lastSuit);
								removeCardsOfSuit(((PlayerSeat) players.get(2)).wonCards(), lastSuit);
							}
						}
					}
					dimNonLeadCards();
					resolveTrick(new BaseAction() {
						@Override
						public void run() {
							super.run();
							// Four cards on the table complete the trick. Otherwise the turn moves
							// down one seat and wraps from 0 to 3, so the order is 3, 2, 1, 0.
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
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.2F, cardHeight);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.2F, cardHeight);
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

					((PlayerSeat) players.get(seat)).handCards().remove(card);
					SoundManager.get(Playing.this).play(SoundManager.CARD_SOUND);

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// the first card on the table sets the lead suit
					Iterator it = cardViews.keySet().iterator();
					if (it.hasNext()) {
						Integer playerKey = (Integer) it.next();
						lastSuit = ((PlayingCardView) cardViews.get(playerKey)).getSuit();
						bidState = playerKey;
					}
					if (!lastSuit.equals(card.getSuit())) {
						// Other seats skip the mark when the lead suit equals UiScale.suitKey.
						// Seat 0 does not skip it.
						if ((!lastSuit.equals(UiScale.suitKey)) && (!discardPile.contains(seat + "-" + lastSuit))) {
							discardPile.add(seat + "-" + lastSuit);
						}
					}
					if (!lastSuit.equals(card.getSuit())) {
						if ((bidState == 0) || (bidState == 2)) {
							if (bidState != mapSeatPosition(seat)) {
								removeCardsOfSuit(((PlayerSeat) players.get(0)).wonCards(), lastSuit);
								removeCardsOfSuit(((PlayerSeat) players.get(2)).wonCards(), lastSuit);
								((PlayerSeat) players.get(bidState)).wonCards().add(card);
							} else {
								removeCardsOfSuit(((PlayerSeat) players.get(3)).wonCards(), lastSuit);
								removeCardsOfSuit(((PlayerSeat) players.get(1)).wonCards(), lastSuit);
								((PlayerSeat) players.get(seat)).wonCards().add(card);
							}
						} else if ((bidState == 3) || (bidState == 1)) {
							if (bidState != mapSeatPosition(seat)) {
								removeCardsOfSuit(((PlayerSeat) players.get(3)).wonCards(), lastSuit);
								removeCardsOfSuit(((PlayerSeat) players.get(1)).wonCards(), lastSuit);
								((PlayerSeat) players.get(bidState)).wonCards().add(card);
							} else {
								removeCardsOfSuit(((PlayerSeat) players.get(0)).wonCards(), lastSuit);
								removeCardsOfSuit(((PlayerSeat) players.get(2)).wonCards(), lastSuit);
								((PlayerSeat) players.get(seat)).wonCards().add(card);
							}
						}
					}
					((PlayerSeat) players.get(seat)).handCards().remove(card);
					dimNonLeadCards();
					resolveTrick(new BaseAction() {
						@Override
						public void run() {
							super.run();
							if (cardViews.size() == 4) {
								playCard();

							} else {
								// Same turn order as for seat 0: 0 wraps to 3.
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
		collectTrick(true, des, title);
	}

	/**
	 * dealStarted makes repeated calls no-ops until it is cleared elsewhere. Hands are emptied and
	 * the new deck is shuffled before any card is placed.
	 */
	private void dealCards() {
		if (dealStarted) return;
		dealStarted = true;
		trickHistory.clear();
		UiScale.setViewVisible(findViewById(ResourceIds.dealOverlay), false);
		buildDeck();
		for (int dealLoop = 0; dealLoop < players.size(); dealLoop++) {
			((PlayerSeat) players.get(dealLoop)).handCards().clear();
		}
		Collections.shuffle(trickCards);
		positionCardsAtOwner();
		isDealing = false;
		// Five passes give one card to each seat per pass. The deal sound plays only on the first
		// pass, not once per card.
		for (int k = 0; k < 5; k++) {
			if (k == 0) SoundManager.get(this).play(SoundManager.DEAL_SOUND);
			for (int j = 0; j < players.size(); j++) {
				animateCardToPlayer(j, k, true);
			}
		}
	}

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
		collectTrick(true, des, title);
	}

	/**
	 * Returns true when this activity was finished and the app restarted from Splash, so callers
	 * must stop their own work. A stored id of 0 never triggers a restart. Any other stored id
	 * that differs from this process's pid does.
	 */
	private boolean restartIfProcessChanged() {
		if ((GamePreferences.getPlayerId() != 0) && (GamePreferences.getPlayerId() != android.os.Process.myPid())) {
			finishAffinity();
			startActivity(new Intent(this.getApplicationContext(), Splash.class));
			return true;
		}

		return false;
	}

}
