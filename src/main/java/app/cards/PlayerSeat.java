/*
 * Holds one player's seat: name, avatar resource, chip balance, points, bonus, round count and two
 * card lists, together with the views that show them. It also creates the seat's PulseController
 * and WinEffect over the same overlay ImageView. Every chip change passes through updateChips,
 * which refreshes the label and saves the balance to GamePreferences only when its flag is 0.
 * restoreFromJson fills fields from saved state but refreshes no view. Several getters are aliases
 * that return the same field.
 */
package app.cards;

import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.courtpiece.Playing;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.res.AttrIds;
import app.save.GameStateSerializer;
import app.save.SaveKeys;
import utility.GamePreferences;

public class PlayerSeat {
    Playing game;
    private RoundedImageView avatar;
    private TextView chipsLabel;
    private TextView nameLabel;
    private TextView pointsLabel;
    private ImageView avatarOverlay;
    private String name = "";
    private long chips = 0;

    private int rounds = 0;
    private int avatarRes = -1;
    /**
     * getCards returns this same list object, so changes made through either getter are shared.
     */
    private ArrayList wonCards = new ArrayList();
    public ArrayList playedCards;
    private int points = 0;
    private int bonus = 0;
    private FrameLayout container;
    private ImageView badge;
    private PulseController pulse;
    private TextView statusLabel;
    private WinEffect winEffect;
    private LottieAnimationView winAnimation;
    private FrameLayout root;

    /**
     * The pulse overlay is shared by the pulse and the win effect. Each sets its own image on it
     * when shown, so showing one replaces the other's icon.
     */
    public PlayerSeat(Playing game,
                      int label, RoundedImageView roundedImageView,
                      TextView nameLabel, TextView chipsLabel,

                      TextView pointsLabel, FrameLayout frameLayout, ImageView pulseView, ImageView badge, FrameLayout cardContainer, LottieAnimationView trophyAnim, TextView statusLabel) {
        this.game = game;
        this.root = frameLayout;
        this.avatar = roundedImageView;
        this.chipsLabel = chipsLabel;
        this.nameLabel = nameLabel;

        this.pointsLabel = pointsLabel;
        this.avatarOverlay = pulseView;
        this.badge = badge;
        playedCards = new ArrayList();
        container = cardContainer;
        winAnimation = trophyAnim;
        this.statusLabel = statusLabel;

        this.avatarOverlay.setVisibility(View.INVISIBLE);
        winAnimation.setVisibility(View.INVISIBLE);
        pulse = new PulseController(game, avatarOverlay);
        winEffect = new WinEffect(game,avatarOverlay,winAnimation);

    }

    public void setAvatarRes(int avatarRes) {
        this.avatarRes = avatarRes;
        avatar.setImageResource(avatarRes);
    }

    public void setName(String name) {
        this.name = name;
        nameLabel.setText(name);
    }

    public void addWonCard(PlayingCardView card) {
        wonCards.add(card);
    }


    /**
     * Adds to the current balance with no bound. An obsFull of 0 also saves the new total.
     */
    public void addChips(long chips,int obsFull) {
        this.chips += chips;
        updateChips(this.chips,obsFull);
    }

    public void addPlayedCard(PlayingCardView card) {
        playedCards.add(card);
    }

    /**
     * Clears both card lists and zeroes points, bonus and rounds. Chips, name and avatar stay as
     * they are.
     */
    public void resetRound() {
        wonCards.clear();
        setPoints(0);
        bonus = 0;
        rounds=0;
        // Runs after setPoints(0), which does not touch the label, so the label shows "0" only
        // from this line.
        pointsLabel.setText(String.valueOf(points));
        playedCards.clear();
    }

    public void subtractChips(long chips,int obsFull) {
        this.chips -= chips;
        // The balance never goes below zero: 300 minus 500 is stored, shown and possibly saved as
        // 0.
        if (this.chips < 0 ) this.chips = 0;
        updateChips(this.chips,obsFull);
    }

    public ArrayList getWonCards() {
        return wonCards;
    }

    /** The hand: the cards this seat still holds (kept in wonCards). */
    public ArrayList<PlayingCardView> getCards() {
        return wonCards;
    }

    public ArrayList<PlayingCardView> getLedCards() {
        return playedCards;
    }

    public void addLedCard(PlayingCardView card) {
        addPlayedCard(card);
    }

    public long getChips() {
        return chips;
    }

    public ArrayList getPlayedCards() {
        return playedCards;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public int getPoints() {
        return points;
    }

    /**
     * getHands, getTricks and getHandPoints all return points, the same value as getPoints.
     */
    public int getHands() {
        return points;
    }

    public int getTricks() {
        return points;
    }

    public int getHandPoints() {
        return points;
    }

    public int getBonus() {
        return bonus;
    }

    public ImageView getBadge() {
        return badge;
    }

    public String getName() {
        return name;
    }

    public int getRounds() {
        return rounds;
    }

    public PulseController getPulse() {
        return pulse;
    }

    public TextView getStatusLabel() {
        return statusLabel;
    }

    public TextView getNameLabel() {
        return nameLabel;
    }

    public RoundedImageView getAvatar() {
        return avatar;
    }

    public WinEffect getWinEffect() {
        return winEffect;
    }

    public TextView getChipsLabel() {
        return chipsLabel;
    }

    public TextView getPointsLabel() {
        return pointsLabel;
    }

    public int getAvatarRes() {
        return avatarRes;
    }

    /**
     * A null object does nothing. Saved cards are appended to the current lists rather than
     * replacing them. Views such as labels and the avatar image are not refreshed here.
     */
    public void restoreFromJson(JSONObject jsonObject) {

        Log.d("GetResumeGameFromJson", "mUser setChangeableData: " + jsonObject);
        if (jsonObject != null) {
            try {
                wonCards.addAll(GameStateSerializer.addCardViews(game, jsonObject.getJSONArray(SaveKeys.userCardKey)));

            } catch (JSONException e) {
                e.printStackTrace();

                // On a read error the list is replaced by a new empty one. Code still holding the
                // old list object, for example through the public playedCards field, no longer
                // sees this seat's list.
                wonCards = new ArrayList();
            }

            try {

                playedCards.addAll(GameStateSerializer.buildCardViews(game, jsonObject.getJSONArray(SaveKeys.userFtCardKey)));

            } catch (JSONException e) {
                e.printStackTrace();

                playedCards = new ArrayList();
            }
            try {
                // The values are read in order. A missing key stops the reads at that point:
                // fields before it take the saved values and fields after it keep their previous
                // ones.
                this.chips = jsonObject.getLong(SaveKeys.userCoinKey);
                this.name = jsonObject.getString(SaveKeys.userNameKey);
                this.avatarRes = jsonObject.getInt(SaveKeys.userImageKey);
                this.points = jsonObject.getInt(SaveKeys.userHandKey);
                this.bonus = jsonObject.getInt(SaveKeys.userIndexKey);
                this.rounds = jsonObject.getInt(SaveKeys.userRoundNumKey);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * VISIBLE plays a sound and fades the view in. Any other value leaves the view INVISIBLE,
     * never GONE, and plays the slide-out animation only if the view was visible before.
     */
    public void setViewVisible(TextView textView, int visibility, int seatIndex) {
        if (visibility == View.VISIBLE) {
            SoundManager.getInstance(game).playSound(SoundManager.soundCueZ);
            textView.startAnimation(AnimationUtils.loadAnimation(game, AttrIds.fadeAnimId));
            textView.setVisibility(View.VISIBLE);
        } else {
            if (textView.getVisibility() == View.VISIBLE) {
                textView.startAnimation(AnimationUtils.loadAnimation(game, AttrIds.slideOutAnimId));
            }
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the balance outright and shows it formatted. It saves to GamePreferences only when
     * obsFull is 0; any other value changes only the in-memory balance and the label.
     */
    public void updateChips(long chips,int obsFull) {

        this.chips = chips;
        chipsLabel.setText(UiScale.formatCoins(chips, false));
        if(obsFull == 0) {
            GamePreferences.setChips(this.chips);
        }
    }

    /**
     * Updates only the field; pointsLabel keeps its old text until something sets it.
     */
    public void setPoints(int points) {
        this.points = points;
    }
}
