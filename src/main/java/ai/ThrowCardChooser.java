/*
 * Chooses which card a computer-controlled seat plays, given its hand, the shared game state and a
 * mode number. chooseCardToThrow counts the cards already in the current trick (game.cardViews)
 * and routes to a lead, second, third or last-seat chooser. Those choosers call helpers that group
 * the hand's non-trump cards by suit, skip suits that the other pair of seats has led, and test
 * through game.cardsBySuit whether a card is the highest still unplayed. State is read from the
 * static UiScale.trumpSuit and Playing.players and from game.trickHistory, game.voidSuits and
 * game.lastLeader. The hand is ordered by the game's sort at construction and again before each
 * suit lookup, and hasHigherSameSuit leaves the card it finds in the winningCard field, which
 * callers read right after a true result.
 */
package ai;

import android.util.Log;

import com.dorlario.courtpiece.Playing;

import app.cards.HistoryCenterCards;
import app.cards.PlayingCardView;
import app.cards.UiScale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * trumpCards is filled once in the constructor, so it reflects the hand as it was when this
 * chooser was built.
 */
public class ThrowCardChooser {
    /**
     * Seat number that partnerIndex and the opponent checks map to other seats; the code handles
     * the values 0 to 3.
     */
    private final int seat;
    /**
     * The list object the caller passed in, reordered through game.sortCardsAscending by the
     * constructor and by cardsOfSuit.
     */
    private final ArrayList<PlayingCardView> hand;
    private final Playing game;
    /**
     * Strategy switch: chooseLeadCard branches on 2, on 1 and on anything else, pickBestCard on 1
     * versus the rest, and the follow choosers use pickLowCard for 0 and pickFallbackCard
     * otherwise.
     */
    private final int mode;
    /**
     * Cards already in the current trick, keyed by seat; its size decides which chooser runs, and
     * its iteration order is taken as play order.
     */
    private final Map<Integer, PlayingCardView> playedCards;
    /**
     * Trump cards of the hand in sorted hand order; index 0 is the one played whenever the code
     * needs the cheapest trump.
     */
    private final ArrayList<PlayingCardView> trumpCards;
    public String logTag = "ThrowCards";
    /**
     * Set by hasHigherSameSuit only when it returns true; a false result leaves the earlier value
     * in place, so read it only right after a true call.
     */
    PlayingCardView winningCard;


    public ThrowCardChooser(Playing game, int seat, ArrayList<PlayingCardView> hand, int mode) {
        this.game   = game;
        this.seat   = seat;
        this.hand   = hand;
        this.mode   = mode;
        // A reference, not a copy, so cards added to the trick later are visible through
        // playedCards.
        this.playedCards = game.cardViews;
        this.trumpCards = new ArrayList<>();
        // Needs game and hand assigned above, because collectTrumpCards sorts hand through game
        // before gathering trumps.
        collectTrumpCards();
    }

    /**
     * Discard choice when following: returns a card of rank 10 or below from the shortest
     * non-trump suit that has one, else the first card of the shortest suit in natural order.
     * Example: non-trump groups holding ranks {12, 14} and {4, 9, 13} are tried shortest first;
     * the first has nothing at 10 or below, so a card from the second group is returned. The hand
     * must not be empty, because the final get(0) would fail on an empty group.
     */
    private PlayingCardView pickLowCard() {
        ArrayList<PlayingCardView> k = new ArrayList<>();
        ArrayList<ArrayList<PlayingCardView>> hh = new ArrayList<>();
        ArrayList<PlayingCardView> c = new ArrayList<>();
        ArrayList<PlayingCardView> l = new ArrayList<>();
        ArrayList<PlayingCardView> f = new ArrayList<>();

        // Trump cards fail every branch and are left out, as are cards whose suit is none of these
        // four letters.
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).getSuit().equals("k") && !UiScale.trumpSuit.equals("k")) {
                k.add(hand.get(i));
            } else if (hand.get(i).getSuit().equals("l") && !UiScale.trumpSuit.equals("l")) {
                l.add(hand.get(i));
            } else if (hand.get(i).getSuit().equals("f") && !UiScale.trumpSuit.equals("f")) {
                f.add(hand.get(i));
            } else if (hand.get(i).getSuit().equals("c") && !UiScale.trumpSuit.equals("c")) {
                c.add(hand.get(i));
            }
        }

        if (!k.isEmpty()) {hh.add(k);}
        if (!l.isEmpty()) {hh.add(l);}
        if (!f.isEmpty()) {hh.add(f);}
        if (!c.isEmpty()) {hh.add(c);}

        // Collections.sort is stable, so groups of equal size keep the k, l, f, c insertion order.
        Collections.sort(hh, new Comparator<ArrayList<?>>() {
            public int compareSizes(ArrayList<?> a, ArrayList<?> b) {
                return a.size() < b.size() ? -1 : a.size() == b.size() ? 0 : 1;
            }
            @Override public int compare(ArrayList<?> a, ArrayList<?> b) { return compareSizes(a, b); }
        });

        // Only trumps held: the whole hand becomes a single group so that a card can still be
        // returned.
        if (hh.isEmpty()) {
            hh.add(new ArrayList<>(hand));
            Collections.sort(hh.get(0));
        }

        // Pick lowest non-trump card
        for (int i = 0; i < hh.size(); i++) {
            ArrayList<PlayingCardView> suit = hh.get(i);
            Collections.sort(suit);
            for (int j = 0; j < suit.size(); j++) {
                if (suit.get(j).getRank() <= 10) return suit.get(j);
            }
        }

        // No card of rank 10 or below in any group: take the first card of the shortest group.
        ArrayList<PlayingCardView> suit = hh.get(0);
        Collections.sort(suit);
        return suit.get(0);
    }

    /**
     * Does the same grouping and selection as pickLowCard and returns the same card for the same
     * hand and trump suit; the follow choosers call it when mode is not 0.
     */
    private PlayingCardView pickFallbackCard() {
        ArrayList<PlayingCardView> k = new ArrayList<>();
        ArrayList<ArrayList<PlayingCardView>> hh = new ArrayList<>();
        ArrayList<PlayingCardView> c = new ArrayList<>();
        ArrayList<PlayingCardView> l = new ArrayList<>();
        ArrayList<PlayingCardView> f = new ArrayList<>();

        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).getSuit().equals("k") && !UiScale.trumpSuit.equals("k")) {
                k.add(hand.get(i));
            } else if (hand.get(i).getSuit().equals("l") && !UiScale.trumpSuit.equals("l")) {
                l.add(hand.get(i));
            } else if (hand.get(i).getSuit().equals("f") && !UiScale.trumpSuit.equals("f")) {
                f.add(hand.get(i));
            } else if (hand.get(i).getSuit().equals("c") && !UiScale.trumpSuit.equals("c")) {
                c.add(hand.get(i));
            }
        }

        if (!k.isEmpty()) {hh.add(k);}
        if (!l.isEmpty()) {hh.add(l);}
        if (!f.isEmpty()) {hh.add(f);}
        if (!c.isEmpty()) {hh.add(c);}

        Collections.sort(hh, new Comparator<ArrayList<?>>() {
            public int compareSizes(ArrayList<?> a, ArrayList<?> b) {
                return a.size() < b.size() ? -1 : a.size() == b.size() ? 0 : 1;
            }
            @Override public int compare(ArrayList<?> a, ArrayList<?> b) { return compareSizes(a, b); }
        });

        // Same all-trump case as in pickLowCard: the whole hand becomes the only group.
        if (hh.isEmpty()) {
            hh.add(new ArrayList<>(hand));
            Collections.sort(hh.get(0));
        }

        // Pick lowest non-trump card
        for (int i = 0; i < hh.size(); i++) {
            ArrayList<PlayingCardView> suit = hh.get(i);
            Collections.sort(suit);
            for (int j = 0; j < suit.size(); j++) {
                if (suit.get(j).getRank() <= 10) return suit.get(j);
            }
        }

        ArrayList<PlayingCardView> suit = hh.get(0);
        Collections.sort(suit);
        return suit.get(0);
    }

    /**
     * Returns the hand's cards of one suit in the order left by game.sortCardsAscending; callers
     * treat index 0 as the lowest and the last index as the highest. An empty result is how the
     * choosers detect that they cannot follow the lead suit.
     */
    private ArrayList<PlayingCardView> cardsOfSuit(String suit) {
        game.sortCardsAscending(hand);
        ArrayList<PlayingCardView> result = new ArrayList<>();
        for (int i = 0; i < hand.size(); i++) {
            PlayingCardView c = hand.get(i);
            if (c.getSuit().equals(suit)) {
                result.add(c);
            }
        }
        return result;
    }

    /**
     * Seat 2 maps to 0 and seat 1 to 3; seats 0 and 3, and any other value, map to 1. The result
     * is compared with winningIndex to tell whether the partner holds the trick.
     */
    private int partnerIndex() {
        if (seat == 2) return 0;
        if (seat == 1) return 3;
        return 1;
    }

    /**
     * Example: for a seat-0 player, whose partnerIndex is 1, a past non-trump trick led in c's
     * suit in which seat 3 played another suit returns true. With no such trick, or with an empty
     * history, the result is false.
     */
    private boolean isSuitContested(PlayingCardView c) {
        // Check whether a non-partner player failed to follow this suit in an earlier non-trump trick
        for (HistoryCenterCards tc : game.trickHistory) {
            Map<Integer, PlayingCardView> trickCards = tc.getCards();
            Iterator<Integer> seats = trickCards.keySet().iterator();
            // The card stored under the getFirstTu seat is taken as the reference suit for that
            // trick; that seat must have a card in the trick map.
            if (c.getSuit().contentEquals(trickCards.get(tc.getFirstTu()).getSuit())) {
                while (seats.hasNext()) {
                    int seatIndex = seats.next();
                    if (!trickCards.get(seatIndex).getSuit().contentEquals(trickCards.get(tc.getFirstTu()).getSuit())) {
                        if (seatIndex != partnerIndex() && !trickCards.get(tc.getFirstTu()).getSuit().contentEquals(UiScale.trumpSuit)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns false only when a counted voidSuits entry names c's suit and that suit is not trump;
     * a trump card, or a suit that no counted entry names, gives true. Example: for seat 2 with
     * entries "0-x" and "1-y", only y is counted, so a non-trump y card returns false.
     */
    private boolean opponentsLackSuit(PlayingCardView c) {
        ArrayList<String> countedSuits = new ArrayList<>();
        int ignoredSeat = -1;

        // ignoredSeat marks the one seat whose entries are ignored: 0 for seat 2, 1 for seat 3, 3 for seat
        // 1. For seat 0 it stays -1, so every entry counts.
        if (seat == 2) { ignoredSeat = 0; }
        else if (seat == 3) { ignoredSeat = 1; }
        else if (seat == 1) { ignoredSeat = 3; }

        // Suits recorded for every seat except the partner's.
        for (int i = 0; i < game.voidSuits.size(); i++) {
            // Each voidSuits entry is "seat-suit", and the part before the dash must parse as an
            // integer or valueOf throws.
            String entryParts[] = game.voidSuits.get(i).split("-");
            // Integer.valueOf gives a boxed value, and comparing it with an int unboxes it, so
            // this is a numeric comparison.
            if (ignoredSeat != Integer.valueOf(entryParts[0])) {
                countedSuits.add(entryParts[1]);
            }
        }

        if (countedSuits.contains(c.getSuit()) && !c.getSuit().equals(UiScale.trumpSuit)) {
            return false;
        } else {
            return true;
        }
    }

    // Returns false once the partner of the given seat has an entry in the trump suit.
    private boolean noTrumpHeld(int seatIndex) {
        // Seat 1 scans entries for seat 3, seat 2 for seat 0 and seat 3 for seat 1; seat 0 and any
        // other value skip the scan and return true.
        if (seatIndex == 1) {
            for (int i = 0; i < game.voidSuits.size(); i++) {
                String s[] = game.voidSuits.get(i).split("-");
                if (Integer.valueOf(s[0]) == 3 && s[1].equals(UiScale.trumpSuit)) return false;
            }
        } else if (seatIndex == 2) {
            for (int i = 0; i < game.voidSuits.size(); i++) {
                String s[] = game.voidSuits.get(i).split("-");
                if (Integer.valueOf(s[0]) == 0 && s[1].equals(UiScale.trumpSuit)) return false;
            }
        } else if (seatIndex == 3) {
            for (int i = 0; i < game.voidSuits.size(); i++) {
                String s[] = game.voidSuits.get(i).split("-");
                if (Integer.valueOf(s[0]) == 1 && s[1].equals(UiScale.trumpSuit)) return false;
            }
        }
        return true;
    }

    /**
     * Hand order decides which non-trump card comes back; a hand of only trumps returns its first
     * card, and an empty hand makes get(0) throw.
     */
    private PlayingCardView firstNonTrumpCard() {
        for (int i = 0; i < hand.size(); i++) {
            if (!hand.get(i).getSuit().equals(UiScale.trumpSuit)) {
                return hand.get(i);
            }
        }
        return hand.get(0);
    }

    // True when both opponents of the given seat have an entry in the trump suit.
    private boolean hasTrumpPair(int seatIndex) {
        // Seats 1 and 3 look for trump entries from seats 0 and 2, and seat 2 looks for seats 1
        // and 3; seat 0 and any other value return false. Example: for seat 2, entries "1-t" and
        // "3-t" give true when t is the trump suit.
        if (seatIndex != 1 && seatIndex != 3) {
            if (seatIndex != 2) return false;

            for (int i = 0; i < game.voidSuits.size(); i++) {
                String pair1[] = game.voidSuits.get(i).split("-");
                // After one entry for the first seat matches, the nested scan only checks that
                // some trump entry exists for the second seat.
                if (Integer.valueOf(pair1[0]) == 1 && pair1[1].equals(UiScale.trumpSuit)) {
                    for (int j = 0; j < game.voidSuits.size(); j++) {
                        String pair2[] = game.voidSuits.get(j).split("-");
                        if (Integer.valueOf(pair2[0]) == 3 && pair2[1].equals(UiScale.trumpSuit)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        } else {
            for (int i = 0; i < game.voidSuits.size(); i++) {
                String pair1[] = game.voidSuits.get(i).split("-");
                if (Integer.parseInt(pair1[0]) == 0 && pair1[1].equals(UiScale.trumpSuit)) {
                    for (int j = 0; j < game.voidSuits.size(); j++) {
                        String pair2[] = game.voidSuits.get(j).split("-");
                        if (Integer.parseInt(pair2[0]) == 2 && pair2[1].equals(UiScale.trumpSuit)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }


    /**
     * Counts trumps in the current hand, not in the trumpCards snapshot; pickWinningCard and
     * chooseLeadCard add this count to the number of trumps played.
     */
    private int countTrumpCards() {
        int count = 0;
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).getSuit().equals(UiScale.trumpSuit)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Finds the first card in hand order with the same suit and a higher rank than c, stores it in
     * winningCard and returns true. An ace (rank 14) returns false at once, because nothing ranks
     * above it.
     */
    private boolean hasHigherSameSuit(PlayingCardView c) {
        if (c.getRank() == 14) return false;
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).getRank() > c.getRank() &&
                    hand.get(i).getSuit().equals(c.getSuit())) {
                winningCard = hand.get(i);
                return true;
            }
        }

        return false;
    }

    /**
     * Lead choice for modes 1 and 2: prefers a card of rank 10 or below from the shortest
     * non-trump suit that the other pair of seats has not led. For seats 1 and 3 the led cards of
     * seats 2 and 0 are checked; for seats 0 and 2, those of seats 3 and 1. If every group is
     * skipped, mode 1 next takes a group whose head card is low and whose suit isSuitContested
     * rejects, while other modes take the first low card of any group.
     */
    private PlayingCardView pickBestCard() {
        ArrayList<PlayingCardView> k = new ArrayList<>();
        ArrayList<ArrayList<PlayingCardView>> hh = new ArrayList<>();
        ArrayList<PlayingCardView> c = new ArrayList<>();
        ArrayList<PlayingCardView> l = new ArrayList<>();
        ArrayList<PlayingCardView> f = new ArrayList<>();

        Integer seatZero = 0;
        int i;


        for (i = 0; i < hand.size(); i++) {
            if (hand.get(i).getSuit().equals("k") && !UiScale.trumpSuit.equals("k")) {
                k.add(hand.get(i));
            } else if (hand.get(i).getSuit().equals("l") && !UiScale.trumpSuit.equals("l")) {
                l.add(hand.get(i));
            } else if (hand.get(i).getSuit().equals("f") && !UiScale.trumpSuit.equals("f")) {
                f.add(hand.get(i));
            } else if (hand.get(i).getSuit().equals("c") && !UiScale.trumpSuit.equals("c")) {
                c.add(hand.get(i));
            }
        }

        if (!k.isEmpty()) {
            hh.add(k);
        }
        if (!l.isEmpty()) {
            hh.add(l);
        }

        if (!f.isEmpty()) {
            hh.add(f);
        }
        if (!c.isEmpty()) {
            hh.add(c);
        }
        Collections.sort(hh, new Comparator<ArrayList<?>>() {
            public int compareSizes(ArrayList<?> a, ArrayList<?> b) {
                return a.size() < b.size() ? -1 : (a.size() == b.size() ? 0 : 1);
            }

            @Override
            public int compare(ArrayList<?> a, ArrayList<?> b) {
                return compareSizes(a, b);
            }
        });

        if(hh.isEmpty()){ //Player has nothing but trump cards.
            hh.add(new ArrayList<>(hand));
            Collections.sort(hh.get(0));
        }

        // Mode 1 path; the else branch repeats the same first pass and differs only in its second
        // pass.
        if (mode == 1) {
            for (i = 0; i < hh.size(); ++i) {
                boolean discard = false;
                ArrayList<PlayingCardView> h = hh.get(i);
                String s = h.get(0).getSuit();
                int j;
                // discard marks a suit to skip; it turns true as soon as either seat of the other
                // pair has led a card of suit s.
                if (seat != 0 && seat != 2) {
                    if (seat == 3 || seat == 1) {
                        for(j = 0; j < Playing.players.get(2).getLedCards().size(); ++j) {
                            if (Playing.players.get(2).getLedCards().get(j).getSuit().contentEquals(s)) {
                                discard = true;
                                break;
                            }
                        }

                        for(j = 0; j < Playing.players.get(seatZero).getLedCards().size(); ++j) {
                            if (Playing.players.get(seatZero).getLedCards().get(j).getSuit().contentEquals(s)) {
                                discard = true;
                                break;
                            }
                        }
                    }
                } else {
                    for(j = 0; j < Playing.players.get(3).getLedCards().size(); ++j) {
                        if (Playing.players.get(3).getLedCards().get(j).getSuit().contentEquals(s)) {
                            discard = true;
                            break;
                        }
                    }

                    for(j = 0; j < Playing.players.get(1).getLedCards().size(); ++j) {
                        if (Playing.players.get(1).getLedCards().get(j).getSuit().contentEquals(s)) {
                            discard = true;
                            break;
                        }
                    }
                }

                // Only groups that are not skipped get sorted here, so a skipped group keeps its
                // insertion order in the later passes.
                if (!discard) {
                    Collections.sort(h);

                    for(int k1 = 0; k1 < h.size(); ++k1) {
                        if (h.get(k1).getRank() <= 10) {
                            return h.get(k1);
                        }
                    }
                }
            }

            // The second pass ignores led suits and checks only each group's head card, which is
            // the natural-order first card for groups sorted above.
            for(i = 0; i < hh.size(); ++i) {
                ArrayList<PlayingCardView> h = hh.get(i);
                if (h.size() > 0 && h.get(0).getRank() <= 10 && !isSuitContested(h.get(0))) {
                    return h.get(0);
                }
            }

            // Last resort: the first card of the shortest group after sorting, whatever its rank.
            ArrayList<PlayingCardView> h = hh.get(0);
            Collections.sort(h);
            return h.get(0);
        } else {
            for(i = 0; i < hh.size(); ++i) {
                boolean discard = false;
                ArrayList<PlayingCardView> h = hh.get(i);
                String s = h.get(0).getSuit();
                int j;
                if (seat != 0 && seat != 2) {
                    if (seat == 3 || seat == 1) {
                        for(j = 0; j < Playing.players.get(2).getLedCards().size(); ++j) {
                            if (Playing.players.get(2).getLedCards().get(j).getSuit().contentEquals(s)) {
                                discard = true;
                                break;
                            }
                        }

                        for(j = 0; j < Playing.players.get(seatZero).getLedCards().size(); ++j) {
                            if (Playing.players.get(seatZero).getLedCards().get(j).getSuit().contentEquals(s)) {
                                discard = true;
                                break;
                            }
                        }
                    }
                } else {
                    for(j = 0; j < Playing.players.get(3).getLedCards().size(); ++j) {
                        if (Playing.players.get(3).getLedCards().get(j).getSuit().contentEquals(s)) {
                            discard = true;
                            break;
                        }
                    }

                    for(j = 0; j < Playing.players.get(1).getLedCards().size(); ++j) {
                        if (Playing.players.get(1).getLedCards().get(j).getSuit().contentEquals(s)) {
                            discard = true;
                            break;
                        }
                    }
                }

                if (!discard) {
                    Collections.sort(h);

                    for(int k1 = 0; k1 < h.size(); ++k1) {
                        if (h.get(k1).getRank() <= 10) {
                            return h.get(k1);
                        }
                    }
                }
            }

            // Second pass for modes other than 1: any card of rank 10 or below, in group order,
            // with led suits no longer skipped.
            for(i = 0; i < hh.size(); ++i) {
                ArrayList<PlayingCardView> h = hh.get(i);

                for(int k1 = 0; k1 < h.size(); ++k1) {
                    if (h.get(k1).getRank() <= 10) {
                        return h.get(k1);
                    }
                }
            }

            ArrayList<PlayingCardView> h = hh.get(0);
            Collections.sort(h);
            return h.get(0);
        }
    }

    /**
     * Lead choice for modes other than 1 and 2: tries to win the trick with a card that nothing
     * unplayed in its suit can beat. Attempts in order: the top card of an all-trump hand if it is
     * highest remaining; for each non-trump group not led by the other pair, an ace, then an
     * unbeatable high card, else its first low card; then trumps in hand order; then the same walk
     * over all groups; finally an ace or the first card of the shortest group.
     */
    private PlayingCardView pickHighestCard() {
        ArrayList<PlayingCardView> spades = new ArrayList<>();
        ArrayList<ArrayList<PlayingCardView>> sortedSuits = new ArrayList<>();
        ArrayList<PlayingCardView> diamonds = new ArrayList<>();
        ArrayList<PlayingCardView> hearts = new ArrayList<>();
        ArrayList<PlayingCardView> clubs = new ArrayList<>();
        Integer seatZero = 0;

       //Split non-trump cards into their suits.
        int i;
        for(i = 0; i < hand.size(); ++i) {
            if (hand.get(i).getSuit().equals("k") && !UiScale.trumpSuit.equals("k")) {
                spades.add(hand.get(i));
            } else if (hand.get(i).getSuit().equals("l") && !UiScale.trumpSuit.equals("l")) {
                hearts.add(hand.get(i));
            } else if (hand.get(i).getSuit().equals("f") && !UiScale.trumpSuit.equals("f")) {
                clubs.add(hand.get(i));
            } else if (hand.get(i).getSuit().equals("c") && !UiScale.trumpSuit.equals("c")) {
                diamonds.add(hand.get(i));
            }
        }

        if (!spades.isEmpty()) {
            sortedSuits.add(spades);
        }

        if (!hearts.isEmpty()) {
            sortedSuits.add(hearts);
        }

        if (!clubs.isEmpty()) {
            sortedSuits.add(clubs);
        }

        if (!diamonds.isEmpty()) {
            sortedSuits.add(diamonds);
        }

        //Sort suit groups by size, shortest first.
        Collections.sort(sortedSuits, new Comparator<ArrayList<?>>() {
            public int compareSizes(ArrayList<?> a, ArrayList<?> b) {
                return a.size() < b.size() ? -1 : (a.size() == b.size() ? 0 : 1);
            }

            @Override
            public int compare(ArrayList<?> a, ArrayList<?> b) {
                return compareSizes(a, b);
            }
        });

        if(sortedSuits.isEmpty()){ //Player has nothing but trump cards.
            sortedSuits.add(new ArrayList<>(hand));
            Collections.sort(sortedSuits.get(0));

            ArrayList<PlayingCardView> h = sortedSuits.get(0);
            Collections.reverse(h); //Follow through logic will handle lower cards.
            if(h.size() > 0) {
                if(h.get(0).getRank() > 10){ //High trump card.
                    if(isHighestRemaining(h.get(0))){
                        return h.get(0);
                    }
                }
            }
        }

        // Skips any suit already led by the other pair of seats, using the same seat mapping as
        // pickBestCard.
        for(i = 0; i < sortedSuits.size(); ++i) {
            boolean discard = false;
            ArrayList<PlayingCardView> h = sortedSuits.get(i);
            String s = h.get(0).getSuit();
            int j;
            if (seat != 0 && seat != 2) {
                if (seat == 3 || seat == 1) {
                    for(j = 0; j < Playing.players.get(2).getLedCards().size(); ++j) {
                        if (Playing.players.get(2).getLedCards().get(j).getSuit().contentEquals(s)) {
                            discard = true;
                            break;
                        }
                    }

                    for(j = 0; j < Playing.players.get(seatZero).getLedCards().size(); ++j) {
                        if (Playing.players.get(seatZero).getLedCards().get(j).getSuit().contentEquals(s)) {
                            discard = true;
                            break;
                        }
                    }
                }
            } else {
                for(j = 0; j < Playing.players.get(3).getLedCards().size(); ++j) {
                    if (Playing.players.get(3).getLedCards().get(j).getSuit().contentEquals(s)) {
                        discard = true;
                        break;
                    }
                }

                for(j = 0; j < Playing.players.get(1).getLedCards().size(); ++j) {
                    if (Playing.players.get(1).getLedCards().get(j).getSuit().contentEquals(s)) {
                        discard = true;
                        break;
                    }
                }
            }

            if (!discard) {
                for(int k = 0; k < h.size(); ++k) {
                    if (h.get(k).getRank() == 14) { //Lead an ace of this suit first.
                        return h.get(k);
                    }
                }

                Collections.sort(h); //Sort ascending.
                // Walking upward, a card above 10 is returned only if isHighestRemaining holds,
                // and the first card of rank 10 or below ends the walk. Example: sorted ranks 7,
                // 12, 13 return 7 at once; ranks 12, 13 return 12 if it is highest remaining, else
                // 13 if that one is.
                for(int k = 0; k < h.size(); ++k) {
                    if (h.get(k).getRank() > 10) {
                        if(isHighestRemaining(h.get(k))){
                            return h.get(k);
                        }
                    }

                    if(h.get(k).getRank() <= 10){
                        return h.get(k);
                    }
                }
            }
        }


        //Entry point for possible jhar.
        for (i = 0; i < hand.size(); i++) {
            // Trumps are tried in hand order under the same rule: an unbeatable high trump, or the
            // first low trump met.
            if(hand.get(i).getSuit().contentEquals(UiScale.trumpSuit)) {
                if (hand.get(i).getRank() > 10) {
                    if(isHighestRemaining(hand.get(i))){
                        return hand.get(i);
                    }
                }

                if(hand.get(i).getRank() <= 10){
                    return hand.get(i);
                }
            }
        }

        // Fallback over every group, led suits included, applying the same high-or-low rule
        // without sorting again.
        for (i = 0; i < sortedSuits.size(); i++) {
            ArrayList<PlayingCardView> h = sortedSuits.get(i);
            for(int k = 0; k < h.size(); ++k) {
                if (h.get(k).getRank() > 10) {
                    if(isHighestRemaining(h.get(k))){
                        return h.get(k);
                    }
                }

                if(h.get(k).getRank() <= 10){
                    return h.get(k);
                }
            }
        }



        //Nothing to commit,move on.
        ArrayList<PlayingCardView> h = sortedSuits.get(0);

        for (int k = 0; k < h.size(); k++) {
            if (h.get(k).getRank() == 14) { //Lead an ace first.
                return h.get(k);
            }
        }

        Collections.sort(h);
        return h.get(0);

    }

    /**
     * Lead used by mode 2 when this seat led last trick and pickWinningCard found nothing. It
     * first returns any trump strictly below rank 10, in hand order. It then walks the led cards
     * of seat 0 (seat 1 when this seat is 2) and, for the first led suit in which the hand holds
     * non-trump cards of rank 10 or below, returns the natural-order first of them. After that it
     * tries seat 2 (or 3) the same way, and finally pickLowCard.
     */
    private PlayingCardView pickPartnerSuitCard() {
        int i;

        for(i = 0; i < hand.size(); ++i) {
            PlayingCardView c = hand.get(i);
            if (c.getRank() < 10 && c.getSuit().contentEquals(UiScale.trumpSuit)) {
                return c;
            }
        }

        ArrayList<PlayingCardView> candidates = new ArrayList<>();
        int id = 2;
        int next = 0;
        if (this.seat == 2) {
            next = 1;
            id = 3;
        }

        // Copies the led-card list so that remove(0) consumes the copy and the player's record
        // stays intact.
        ArrayList<PlayingCardView> players_cards = new ArrayList<>(Playing.players.get(next).getLedCards());
        String ledSuit = "";

        // Led suits are tried in the order they were recorded; the first suit that yields a
        // candidate decides.
        while (candidates.isEmpty() && !players_cards.isEmpty()) {
            ledSuit = players_cards.remove(0).getSuit();

            for (i = 0; i < hand.size(); ++i) {
                if (hand.get(i).getSuit().equals(ledSuit)) {
                    if (hand.get(i).getRank() <= 10) {
                        if (!hand.get(i).getSuit().contentEquals(UiScale.trumpSuit)) {
                            candidates.add(hand.get(i));
                        }
                    }
                }
            }

            if (!candidates.isEmpty()) {
                break;
            }
        }

        if (!candidates.isEmpty()) {
            Collections.sort(candidates);
            return candidates.get(0);
        } else {
            ArrayList<PlayingCardView> players2_cards = new ArrayList<>(Playing.players.get(id).getLedCards());

            while (candidates.isEmpty() && !players2_cards.isEmpty()) {
                ledSuit = players2_cards.remove(0).getSuit();

                for (i = 0; i < hand.size(); i++) {
                    if (hand.get(i).getSuit().equals(ledSuit)) {
                        if (hand.get(i).getRank() <= 10) {
                            if (!hand.get(i).getSuit().contentEquals(UiScale.trumpSuit)) {
                                candidates.add(hand.get(i));
                            }
                        }
                    }
                }

                if (!candidates.isEmpty()) {
                    break;
                }
            }

            if (!candidates.isEmpty()) {
                Collections.sort(candidates);
                return candidates.get(0);
            } else {
                return this.pickLowCard();
            }
        }
    }

    /**
     * The number of cards already in the trick (0 to 3) picks the chooser, and any other size
     * returns null. Only a lead is recorded through addLedCard, and those records feed the
     * led-suit checks of later decisions.
     */
    public PlayingCardView chooseCardToThrow() {
        Log.d(logTag, "BestCardtothrow: " + hand.toString());
        if (playedCards.size() == 0) {
            PlayingCardView c = chooseLeadCard();
            Playing.players.get(seat).addLedCard(c);
            return c;

        } else if (playedCards.size() == 1) {
            return chooseSecondCard();

        } else if (playedCards.size() == 2) {
            return chooseThirdCard();

        } else if (playedCards.size() == 3) {
            return chooseLastCard();
        }
        return null;
    }

    PlayingCardView pickWinningCard() {  // Looks for a card that should win the trick when leading.
        int pt = countSuitPlayed(UiScale.trumpSuit); // Count number of Trump cards played.
        int tp = countTrumpCards(); // Count number of Trump cards in current players hand.
        int i;

        //Run back through trump cards held in hand, from Ace to low card.
        for (i = trumpCards.size() - 1; i >= 0; i--) {
            PlayingCardView c = trumpCards.get(i);

            // In mode 2 an ace is used only when the rank-13 card of its suit is also in hand; for
            // a trump ace the ace itself is returned, and a trump ace without a rank-13 trump is
            // passed over in this loop.
            if (c.getRank() == 14 && mode == 2) {
                for (int j = hand.size() - 1; j >= 0; j--) {
                    PlayingCardView other = hand.get(j);
                    if (c.getSuit().equals(other.getSuit()) && other.getRank() == 13) {

                        if (!c.getSuit().equals(UiScale.trumpSuit)) {
                            return other;
                        }
                        return c;
                    }
                }
            }else if (isHighestRemaining(c)){
                return c;
            }
        }

        //Check for high suit winners in regular rounds.
        for (i = hand.size() - 1; i >= 0; i--) {
            PlayingCardView c = hand.get(i);

            // For a non-trump ace with the rank-13 card of its suit in hand, the rank-13 card is
            // led instead of the ace.
            if (c.getRank() == 14 && mode == 2) {
                for (int j = hand.size() - 1; j >= 0; j--) {
                    PlayingCardView other = hand.get(j);
                    if (c.getSuit().equals(other.getSuit()) && other.getRank() == 13) {

                        if (!c.getSuit().equals(UiScale.trumpSuit)) {
                            return other;
                        } else {
                            return c;
                        }
                    }
                }
            }else if (c.getRank() > 10) {
                if (isHighestRemaining(c)) {
                    if (!isSuitContested(c) || pt + tp == 13) { //All other trumps are already played.
                        return c;
                    }
                }
            } else {
                // Low cards qualify only when they are highest remaining and either trump or pt +
                // tp is 13. Example: 9 trumps played plus 4 held makes 13.
                if(isHighestRemaining(c) && c.getSuit().contentEquals(UiScale.trumpSuit)) {
                    return c;
                }else if (isHighestRemaining(c) && pt + tp == 13) { //All other trumps are already played.
                    return c;
                }
            }
        }
        // null makes chooseLeadCard fall back to another picker.
        return null;
    }

    //Collects the trump cards from the player's hand.
    void collectTrumpCards() {
        // Sorting first means trumpCards follows the sorted hand order, so trumpCards.get(0) is
        // the first trump in that order.
        game.sortCardsAscending(hand);
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).getSuit().equals(UiScale.trumpSuit)) { //Trump cards.
                trumpCards.add(hand.get(i));
            }
        }
    }

    /**
     * Chooses a card when this player leads the trick.
     */
    PlayingCardView chooseLeadCard() {
        if (this.hand.size() > 0) {
            int i;
            // Modes 2 and 1 share one lead plan and differ only when this seat led last trick:
            // mode 2 then falls back to pickPartnerSuitCard, while mode 1 continues with the
            // shared plan.
            if (this.mode == 2) {
                if (this.game.lastLeader == this.seat) {

                    // When game.lastLeader equals this seat, an unbeatable card is tried first.
                    PlayingCardView bestCard = this.pickWinningCard();
                    if (bestCard != null) { // Has High card
                        return bestCard;
                    }

                    return this.pickPartnerSuitCard();
                } else if (this.game.trickHistory.isEmpty()) {
                    return this.pickBestCard();
                } else {
                    // Uses the partner's led suits, or this seat's own when the partner has led
                    // nothing.
                    int playerIndex = this.partnerIndex();
                    if (Playing.players.get(playerIndex).getLedCards().isEmpty()) {
                        playerIndex = this.seat;
                    }

                    if (Playing.players.get(playerIndex).getLedCards().size() > 0) {
                        if (Playing.players.get(playerIndex).getLedCards().isEmpty()) {
                            return this.pickBestCard();
                        } else {
                            ArrayList<PlayingCardView> suitCards = new ArrayList<>();
                            ArrayList<PlayingCardView> partnerCards = new ArrayList<>(Playing.players.get(playerIndex).getLedCards());

                            // Walks those led suits in order, collects this hand's non-trump cards
                            // of rank 10 or below in the first suit that has any, and leads the
                            // natural-order first of them.
                            while (suitCards.isEmpty() && !partnerCards.isEmpty()) {
                                String partnerSuit = partnerCards.remove(0).getSuit();
                                for (i = 0; i < this.hand.size(); i++) {
                                    if (this.hand.get(i).getSuit().equals(partnerSuit) && this.hand.get(i).getRank() <= 10
                                            && !this.hand.get(i).getSuit().contentEquals(UiScale.trumpSuit)) {
                                        suitCards.add(this.hand.get(i));
                                    }
                                }

                                if (!suitCards.isEmpty()) {
                                    break;
                                }
                            }

                            if (suitCards.isEmpty()) {
                                return this.pickBestCard();
                            } else {
                                Collections.sort(suitCards);
                                return suitCards.get(0);
                            }
                        }
                    } else {
                        return this.pickBestCard();
                    }
                }
            } else if (this.mode == 1) {
                 if (this.game.lastLeader == this.seat) {
                    PlayingCardView bestCard = this.pickWinningCard();
                    if (bestCard != null) { // Has high card
                        return bestCard;
                    }
                }

                // Mode 1 reaches this point also when pickWinningCard returned null or when this
                // seat did not lead last trick.
                if (this.game.trickHistory.isEmpty()) {
                    return this.pickBestCard();
                } else {
                    int playerIndex = this.partnerIndex();
                    if (Playing.players.get(playerIndex).getLedCards().isEmpty()) {
                        playerIndex = this.seat;
                    }

                    if (Playing.players.get(playerIndex).getLedCards().size() > 0) {
                        if (Playing.players.get(playerIndex).getLedCards().isEmpty()) {
                            return this.pickBestCard();
                        } else {
                            ArrayList<PlayingCardView> suitCards = new ArrayList<>();
                            ArrayList<PlayingCardView> partnerCards = new ArrayList<>(Playing.players.get(playerIndex).getLedCards());

                            while (suitCards.isEmpty() && !partnerCards.isEmpty()) {
                                String partnerSuit = partnerCards.remove(0).getSuit();
                                for (i = 0; i < this.hand.size(); i++) {
                                    if (this.hand.get(i).getSuit().equals(partnerSuit) && this.hand.get(i).getRank() <= 10
                                            && !this.hand.get(i).getSuit().contentEquals(UiScale.trumpSuit)) {
                                        suitCards.add(this.hand.get(i));
                                    }
                                }

                                if (!suitCards.isEmpty()) {
                                    break;
                                }
                            }

                            if (suitCards.isEmpty()) {
                                return this.pickBestCard();
                            } else {
                                Collections.sort(suitCards);
                                return suitCards.get(0);
                            }
                        }
                    } else {
                        return this.pickBestCard();
                    }
                }
            } else {

                // pt counts played trumps and tp counts trumps held; pt + tp reaching 13 is
                // treated as every trump being accounted for.
                int pt = this.countSuitPlayed(UiScale.trumpSuit);
                int tp = this.countTrumpCards();

                int j;
                // First pass, from the end of the sorted hand: a card above rank 10 that is
                // unbeatable and whose suit opponentsLackSuit accepts.
                for (i = this.hand.size() - 1; i >= 0; --i) {
                    PlayingCardView c = this.hand.get(i);

                    if (c.getRank() > 10 && this.opponentsLackSuit(c) && this.isHighestRemaining(c)) {
                        return c;
                    }
                }

                // The second pass drops the rank limit and also accepts any unbeatable card once
                // pt + tp is 13.
                for (i = this.hand.size() - 1; i >= 0; --i) {
                    PlayingCardView c = this.hand.get(i);

                    if (this.isHighestRemaining(c)) {
                        if (this.opponentsLackSuit(c) || pt + tp == 13) {
                            return c;
                        }
                    }
                }


                if (pt + tp == 13) { // All other trumps are already played - lead trump.
                    for (j = 0; j < this.hand.size(); ++j) {
                        if (this.hand.get(j).getSuit().equals(UiScale.trumpSuit)) {
                            return this.hand.get(j);
                        }
                    }
                } else if (pt + tp >= 10 && this.hasTrumpPair(this.seat) && this.noTrumpHeld(this.seat)) { // Most trumps accounted for, both opponents have trump entries and the partner has none.
                    for (j = 0; j < this.hand.size(); ++j) {
                        if (this.hand.get(j).getSuit().equals(UiScale.trumpSuit)) {
                            return this.hand.get(j);
                        }
                    }
                }

                // Without history, or when no led suit matches, pickHighestCard decides.
                if (this.game.trickHistory.isEmpty()) {
                    return this.pickHighestCard();
                } else {
                    int playerIndex = this.partnerIndex();
                    if (Playing.players.get(playerIndex).getLedCards().isEmpty()) {
                        playerIndex = this.seat;
                    }

                    if (Playing.players.get(playerIndex).getLedCards().size() > 0) {
                        if (Playing.players.get(playerIndex).getLedCards().isEmpty()) {
                            return this.pickHighestCard();
                        } else {
                            ArrayList<PlayingCardView> suitCards = new ArrayList<>();

                            // Unlike modes 1 and 2, this walk collects every card of the first
                            // matching led suit, trumps and high cards included.
                            for (ArrayList<PlayingCardView> partnerCards = new ArrayList<>(Playing.players.get(playerIndex).getLedCards()); suitCards.isEmpty() && !partnerCards.isEmpty(); j = 0) {
                                String partnerSuit = partnerCards.remove(0).getSuit();

                                for (j = 0; j < this.hand.size(); j++) {
                                    if (this.hand.get(j).getSuit().equals(partnerSuit)) {
                                        suitCards.add(this.hand.get(j));
                                    }
                                }

                                if (!suitCards.isEmpty()) {
                                    break;
                                }
                            }

                            if (suitCards.isEmpty()) {
                                return this.pickHighestCard();
                            } else {
                                // An ace of that suit is led before the natural-order first card.
                                for (i = 0; i < suitCards.size(); i++) {
                                    if (suitCards.get(i).getRank() == 14) { //If card is an Ace.
                                        return suitCards.get(i);
                                    }
                                }

                                Collections.sort(suitCards);
                                return suitCards.get(0);
                            }
                        }
                    } else {
                        return this.pickHighestCard();
                    }
                }
            }
        } else {
            return this.pickHighestCard();
        }
    }

    /**
     * Handles cases where this player is the 4th player to play. Play safe - Following by suit.
     */
    PlayingCardView chooseLastCard() {
        PlayingCardView firstCard = null;
        PlayingCardView secondCard = null;
        PlayingCardView thirdCard = null;

        int seatIndex;
        // The map's iteration order is taken as play order, so the first key is treated as the
        // lead.
        Iterator<Integer> keys = this.playedCards.keySet().iterator();

        while (keys.hasNext()) {
            seatIndex = keys.next();
            if (firstCard == null) {
                firstCard = this.playedCards.get(seatIndex);
            } else if (secondCard == null) {
                secondCard = this.playedCards.get(seatIndex);
            } else if (thirdCard == null) {
                thirdCard = this.playedCards.get(seatIndex);
            }
        }

        // Cards that follow the lead suit; an empty list means this seat cannot follow.
        ArrayList<PlayingCardView> suitCards = this.cardsOfSuit(firstCard.getSuit());

        // In modes 1 and 2 with no trick history, follow with the first suit card, or throw the
        // first non-trump card.
        if (this.game.trickHistory.isEmpty() && (this.mode == 1 || this.mode == 2)) {
            return suitCards.size() > 0 ? suitCards.get(0) : this.firstNonTrumpCard();
        } else {
            if (suitCards.size() > 0) {
                seatIndex = this.winningIndex();
                int partnerIdx = this.partnerIndex();

                if (seatIndex == partnerIdx) { // AI partner is winning
                    return suitCards.get(0);
                } else if (!this.hasHigherSameSuit(firstCard)) {
                    return thirdCard.getSuit().equals(UiScale.trumpSuit) && !firstCard.getSuit().equals(UiScale.trumpSuit) ? suitCards.get(0) : suitCards.get(0);
                } else {
                    // winning holds the card that beats the lead; it is captured before
                    // hasHigherSameSuit(thirdCard) below can overwrite winningCard.
                    PlayingCardView winning = this.winningCard;
                    // Third card trumped a non-trump lead: follow with the first suit card. Third
                    // card in another non-trump suit: beat the lead. Same suit: beat the higher of
                    // lead and third, using a card above the third if one exists, else the first
                    // suit card; equal ranks fall to the mode's discard.
                    return thirdCard.getSuit().equals(UiScale.trumpSuit) && !firstCard.getSuit().equals(UiScale.trumpSuit) ? suitCards.get(0)
                            : (!thirdCard.getSuit().equals(firstCard.getSuit()) ? winning
                            : (firstCard.getRank() > thirdCard.getRank() ? winning
                            : (thirdCard.getRank() > firstCard.getRank() ? (this.hasHigherSameSuit(thirdCard) ? this.winningCard : suitCards.get(0))
                            : (this.mode == 0 ? this.pickLowCard() : this.pickFallbackCard()))));
                }
            } else {

                if (countSuitPlayed(firstCard.getSuit()) >= 13) { //Check for discarded cards of entire suit to assure winning.
                    // When the lead suit's played count reaches 13 and a trump is held, the first
                    // trump is played; with no trump held, the final return is reached.
                    if (trumpCards.size() > 0) {
                        return trumpCards.get(0);
                    }
                } else {
                    // If the partner is winning, the mode's discard is played instead of a trump.
                    seatIndex = this.winningIndex();
                   int partnerIdx = this.partnerIndex();
                    if (seatIndex == partnerIdx) { // AI partner is winning
                        return this.mode == 0 ? this.pickLowCard() : this.pickFallbackCard();
                    }

                    if (this.trumpCards.size() > 0) { // AI has jhar.
                        if (!this.hasHigherSameSuit(firstCard)) {
                            if (firstCard.getSuit().equals(UiScale.trumpSuit) && this.hasHigherSameSuit(firstCard)) {
                                return this.winningCard;
                            }

                            // When the third card is trump, it is overtrumped with the first
                            // higher trump in hand if one exists.
                            if (thirdCard.getSuit().equals(UiScale.trumpSuit) && this.hasHigherSameSuit(thirdCard)) {
                                return this.winningCard;
                            }

                            // If neither the lead nor the third card is trump, the first trump is
                            // played; otherwise the mode's discard.
                            return !firstCard.getSuit().equals(UiScale.trumpSuit) && !thirdCard.getSuit().equals(UiScale.trumpSuit)
                                    ? this.trumpCards.get(0)
                                    : (this.mode == 0 ? this.pickLowCard() : this.pickFallbackCard());
                        } else {
                            PlayingCardView winning = this.winningCard;
                            return thirdCard.getSuit().equals(UiScale.trumpSuit) && !firstCard.getSuit().equals(UiScale.trumpSuit)
                                    ? (this.hasHigherSameSuit(thirdCard) ? this.winningCard : (this.mode == 0 ? this.pickLowCard() : this.pickFallbackCard()))
                                    : (!thirdCard.getSuit().equals(firstCard.getSuit()) ? this.trumpCards.get(0)
                                    : (firstCard.getRank() > thirdCard.getRank() ? winning
                                    : (thirdCard.getRank() > firstCard.getRank() ? (this.hasHigherSameSuit(thirdCard) ? this.winningCard : (this.mode == 0 ? this.pickLowCard() : this.pickFallbackCard()))
                                    : (this.mode == 0 ? this.pickLowCard() : this.pickFallbackCard()))));
                        }
                    } else {
                        return this.mode == 0 ? this.pickLowCard() : this.pickFallbackCard();
                    }
                }
            }
        }
        // Reached when the lead suit's played count is 13 or more and no trump is held.
        return this.mode == 0 ? this.pickLowCard() : this.pickFallbackCard();
    }

    int winningIndex() { // Seat whose card currently wins the trick.
        // -1 comes back when the trick holds no cards.
        int index = -1;
        PlayingCardView comparisonCard = null;

        for (Integer b : this.playedCards.keySet()) {
            // A later card replaces the current best when its string is the trump ace (trump suit
            // plus "-14"), when it is an ace of the best card's suit, when it outranks the best
            // card in that suit, or when it is trump and the best is not; a card of any other
            // non-trump suit never takes over. Example: lead rank 9, then rank 12 of that suit,
            // then a trump of rank 2 makes the trump's seat the result.
            if (comparisonCard != null
                    && (this.playedCards.get(b).toString().contentEquals(UiScale.trumpSuit + "-14") ||
                    (this.playedCards.get(b).getRank()
                            == 14 && this.playedCards
                            .get(b).getSuit().contentEquals(comparisonCard.getSuit()))
                            || this.playedCards.get(b).getRank()
                            > comparisonCard.getRank()
                            && this.playedCards.get(b).getSuit()
                            .contentEquals(comparisonCard.getSuit())
                            || this.playedCards.get(b).getSuit()
                            .contentEquals(UiScale.trumpSuit)
                            && !comparisonCard.getSuit()
                            .contentEquals(UiScale.trumpSuit))) {
                comparisonCard = this.playedCards.get(b);
                index = b;
            } else if (comparisonCard == null) {
                comparisonCard = this.playedCards.get(b);
                index = b;
            }
        }

        return index;
    }

    /*
     * Handles cases where this player is the second player to play. Play AI player based on mode
     */
    PlayingCardView chooseSecondCard() {
        PlayingCardView lastCard = null;

        // With a single card in the trick, the loop leaves that card, the lead, in lastCard.
        for (Integer key : this.playedCards.keySet()) {
            lastCard = this.playedCards.get(key);
        }

        ArrayList<PlayingCardView> suitCards = this.cardsOfSuit(lastCard.getSuit());
        if (this.game.trickHistory.isEmpty() && (this.mode == 1 || this.mode == 2)) {
            return suitCards.size() > 0 ? suitCards.get(0) : this.firstNonTrumpCard();
        } else if (suitCards.size() > 0) {
            // AI has lead suit card.
            PlayingCardView first = suitCards.get(suitCards.size() - 1);
            // first is the last card of the suit list, which callers treat as the highest; it is
            // played if unbeatable, otherwise the first card that beats the lead, otherwise the
            // first suit card.
            if (this.isHighestRemaining(first)) {
                return first;
            } else if (this.hasHigherSameSuit(lastCard)) {
                return this.winningCard;
            } else {
                return suitCards.get(0);
            }
        } else { // player has run out of leader card to follow suit.
            // Cannot follow: trump with trumpCards.get(0), or discard when no trump is held.
            if (this.trumpCards.size() > 0) { // Has a trump card.
                return this.trumpCards.get(0);
            } else {
                return this.mode == 0 ? this.pickLowCard() : this.pickFallbackCard();
            }
        }
    }

    // AI is the third player to play.
    // Play AI player based on mode
    PlayingCardView chooseThirdCard() {
        PlayingCardView firstCard = null;
        PlayingCardView secondCard = null;

        int seatIndex;
        // As in chooseLastCard, the first key the map yields is treated as the lead and the next
        // as the second card.
        Iterator<Integer> keys = this.playedCards.keySet().iterator();

        while (keys.hasNext()) {
            seatIndex = keys.next();
            if (firstCard == null) {
                firstCard = this.playedCards.get(seatIndex);
            } else if (secondCard == null) {
                secondCard = this.playedCards.get(seatIndex);
            }
        }

        ArrayList<PlayingCardView> suitCards = this.cardsOfSuit(firstCard.getSuit());
        if (this.game.trickHistory.isEmpty() && (this.mode == 1 || this.mode == 2)) {
            return suitCards.size() > 0 ? suitCards.get(0) : this.firstNonTrumpCard();
        } else {
            if (suitCards.size() > 0) {
                // lastCard here is this hand's first follow card, not a card from the trick.
                PlayingCardView lastCard = suitCards.get(0);
                seatIndex = this.winningIndex();
                int partnerIdx = this.partnerIndex();
                if (seatIndex == partnerIdx) { // Partner is winning.
                    // In mode 0 with the partner winning and a lead below rank 10: if the lead is
                    // unbeatable, play low; otherwise play this hand's top card of the suit when
                    // it is unbeatable, else low.
                    if (firstCard.getRank() < 10 && this.mode == 0) {
                        if (this.isHighestRemaining(firstCard)) {
                            return lastCard;
                        } else {
                            PlayingCardView temp = suitCards.get(suitCards.size() - 1);
                            if (this.isHighestRemaining(temp)) {
                                return temp;
                            }else return suitCards.get(0);
                        }
                    } else {
                        return lastCard;
                    }
                } else {
                    // Opponent winning: if the second card followed the lead suit, play the top
                    // card when it is unbeatable, else the first card beating the second, else
                    // low; if the second card is of another suit, play low.
                    return firstCard.getSuit().equals(secondCard.getSuit()) ?
                            (this.isHighestRemaining(suitCards.get(suitCards.size() - 1)) ? suitCards.get(suitCards.size() - 1):
                                    this.hasHigherSameSuit(secondCard) ? winningCard : suitCards.get(0))
                            : suitCards.get(0);
                }
            } else { // Has Jhar.
                seatIndex = this.winningIndex();
                int partnerIdx = this.partnerIndex();
                if (seatIndex == partnerIdx) { // Partner is winning.
                    // With the partner winning, mode 0 trumps a lead of rank 10 or below with the
                    // first trump; every other case gets the mode's discard.
                    return this.trumpCards.size() > 0 && firstCard.getRank() <= 10 && this.mode == 0 ? this.trumpCards.get(0) : (this.mode == 0 ? this.pickLowCard() : this.pickFallbackCard());
                } else {
                    if (this.trumpCards.size() > 0) {
                        // An unbeatable trump from the second seat is not contested, a beatable
                        // one is overtrumped when possible, and a non-trump second card is trumped
                        // with trumpCards.get(0).
                        if (secondCard.getSuit().equals(UiScale.trumpSuit) && this.isHighestRemaining(secondCard)) {
                            return this.mode == 0 ? this.pickLowCard() : this.pickFallbackCard();
                        }

                        if (secondCard.getSuit().equals(UiScale.trumpSuit)) {
                            return this.hasHigherSameSuit(secondCard) ? this.winningCard : (this.mode == 0 ? this.pickLowCard() : this.pickFallbackCard());
                        }

                        return this.trumpCards.get(0);
                    }

                    return this.mode == 0 ? this.pickLowCard() : this.pickFallbackCard();
                }
            }
        }
    }

    /**
     * Counts the entries of game.cardsBySuit for suit s that report isPlayed; a suit with no entry
     * gives 0. Callers compare the result with 13.
     */
    int countSuitPlayed(String s) {
        int c = 0;
        ArrayList<SelectionToggle> suitCards = this.game.cardsBySuit.get(s);
        if (suitCards != null) {
            int j = 0;

            for(c = 0; j < suitCards.size(); ++j) {
                if (suitCards.get(j).isPlayed()) {
                    ++c;
                }
            }
        }

        return c;
    }

    /**
     * An ace is always unbeatable. Otherwise the suit's entries in game.cardsBySuit are indexed by
     * the card's rank, and every entry from rank + 1 to the end must be played or named in this
     * hand for the result to be true. Example: with 15 entries and rank 12, indices 13 and 14 are
     * checked. If rank + 1 is not below the list size, the loop never runs and the result is
     * false. The suit must have an entry in cardsBySuit.
     */
    boolean isHighestRemaining(PlayingCardView c) {
        if (c.getRank() == 14) {
            return true;
        }

        ArrayList<SelectionToggle> suitCards = this.game.cardsBySuit.get(c.getSuit());
        if(suitCards.size() <= 0) {
            return false;
        }

        int j;
        for(j = c.getRank() + 1; j < suitCards.size(); ++j) {
            // The name check is a substring match against the string form of the whole hand.
            if (!suitCards.get(j).isPlayed() && !this.hand.toString()
                    .contains(suitCards.get(j).getName())) {
                return false;
            }

            // Reaching the last index without a false means every higher entry passed.
            if(j == suitCards.size() - 1){
                return true;
            }
        }

        return false;
    }

}
