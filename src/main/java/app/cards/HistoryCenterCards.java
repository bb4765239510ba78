/*
 * Plain holder for one recorded round: a winner seat index, a firstTu value, an untyped map of
 * cards, a four-slot hands array and an extra number, each set and read through accessors with no
 * checks.
 */
package app.cards;

import java.util.Arrays;
import java.util.Map;

public class HistoryCenterCards {
    private int winnerSeatIndex;
    private int firstTu;
    private Map cards;
    /**
     * Starts as four zeros; setHands replaces the array with the caller's own, so later setHand
     * writes go into that array.
     */
    private int[] hands = new int[4];
    private int extra;

    public void setCards(Map cards) {
        this.cards = cards;
    }

    public void setFirstTu(int firstTu) {
        this.firstTu = firstTu;
    }

    public void setHands(int[] hands) {
        this.hands = hands;
    }

    public void setWinnerSeatIndex(int winnerSeatIndex) {
        this.winnerSeatIndex = winnerSeatIndex;
    }

    public Map getCards() {
        return this.cards;
    }

    public int getFirstTu() {
        return this.firstTu;
    }

    public int[] getHands() {
        return this.hands;
    }

    public int getExtra() {
        return extra;
    }

    public int getWinnerSeatIndex() {
        return winnerSeatIndex;
    }

    /**
     * An index outside the current array's length throws ArrayIndexOutOfBoundsException; setHand
     * behaves the same.
     */
    public int getHand(int index) {
        return hands[index];
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setHand(int index, int player) {
        this.hands[index] = player;
    }

    @Override
    public String toString() {
        return "HistoryCenterCards{" +
                "winnerSeatIndex=" + winnerSeatIndex +
                ", FirstTu=" + firstTu +
                ", Cards=" + cards +
                ", hands=" + Arrays.toString(hands) +
                '}';
    }
}
