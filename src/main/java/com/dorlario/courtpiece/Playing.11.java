package com.dorlario.courtpiece;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import app.cards.PlayerSeat;
import app.cards.PlayingCardView;
import app.cards.UiScale;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Playing extends Activity implements View.OnClickListener {

    private boolean dealStarted = false;
    private ImageView backgroundImage;
    public int gameMode;
    public FrameLayout boardLayout;
    public static HashMap<Integer, PlayerSeat> players;
    boolean canPlay = true , canDeal = true;
    public Map<Integer, PlayingCardView> cardViews;
    @Override
    public void onBackPressed() {
    }
    public void nothingdo(View view) {
    }

    /**
     * Compares two cards by suit, then by rank.
     * Return value is -1, 0 or 1.
     */
    public class CardComparator implements Comparator {
        public int compareCards(PlayingCardView cardOneView, PlayingCardView cardTwoView) {
        // Suit comparation
        if (cardOneView.getSuitInt() > cardTwoView.getSuitInt()) return 1;
        if (cardOneView.getSuitInt() < cardTwoView.getSuitInt()) return -1;
        // Rank compare
        if (cardOneView.getRank() > cardTwoView.getRank()) return 1;
        if (cardOneView.getRank() < cardTwoView.getRank()) return -1;
        return 0;
    }

        @Override
        public int compare(Object o1, Object o2) {
            // Both arguments must be PlayingCardView, or the cast throws ClassCastException.
            return compareCards((PlayingCardView) o1, (PlayingCardView) o2);
        }
    }

    // -------------------------------------------------------------------------------------------------------------------------------- //
    // Ends the round once a hand is empty or one team has 7 hands while the other has at least one.
    boolean endRoundIfReady(int memit) {
        boolean thefirst = false;

        // Seats 0 to 3 must all be in players.
        if (players.get(0).getHandCards().size() == 0 || players.get(1).getHandCards().size() == 0 || players.get(2).getHandCards().size() == 0 || players.get(3).getHandCards().size() == 0) {
            thefirst = true;
        }
        boolean ones = false;
        // Seats 0 and 2 form one team and seats 1 and 3 the other.
        int aScore = players.get(0).getHandsWon() + players.get(2).getHandsWon();
        int bScore = players.get(1).getHandsWon() + players.get(3).getHandsWon();
        // A team at 7 ends the round only if the other has won a hand, so 7 to 0 does not end it
        // unless some hand is empty.
        if ((aScore >= 7 && bScore > 0) || (bScore >= 7 && aScore > 0)) {
            ones = true;
        }
        if (thefirst || ones) {
            // dealStarted makes finishRound run only once, and only that call returns true.
            if (!dealStarted) {
                dealStarted = true;
                canPlay = true;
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

        TrickWinner() {

            int memit = 0;
            PlayingCardView hicard = null;
            PlayingCardView firstcard = null;

            Log.d(tag, "GetBetsLogic tempMap_ = " + cardViews.toString());

            // The first card visited becomes the high card outright, so the winner depends on the
            // iteration order of cardViews. Each key is taken as the seat index of its card.
            for (int sss : cardViews.keySet()) {

                // A later card takes over only if it is the trump card ranked 14, a rank-14 or
                // higher-ranked card of the high card's suit, or a trump played over a non-trump.
                // Cards of any other suit never take over.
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
                // hicard is never null here, because the first iteration always sets it.
                Log.d(tag, "chooseWinnerOfHand: " + cardViews.toString() + " : high = " + hicard.toString());
            }
            // With an empty cardViews the winner stays seat 0 and both cards stay null.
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
    public class CardComparator2 implements Comparator {
        /**
         * Orders by rank first, then by suit, the reverse of CardComparator.
         */
        public int compareByRankThenSuit(PlayingCardView cardOneView, PlayingCardView cardTwoView) {
            // Rank comparation
            if (cardOneView.getRank() > cardTwoView.getRank()) return 1;
            if (cardOneView.getRank() < cardTwoView.getRank()) return -1;
            // Suit compare
            if (cardOneView.getSuitInt() > cardTwoView.getSuitInt()) return 1;
            if (cardOneView.getSuitInt() < cardTwoView.getSuitInt()) return -1;
            return 0;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return this.compareByRankThenSuit((PlayingCardView) o1, (PlayingCardView) o2);

        }
    }
}
