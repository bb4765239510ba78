/*
 * Unit tests that set up a quiet four-seat table, then call ThrowCardChooser for one seat with a
 * given hand and mode (0 single sir, 1 double sir, 2 the ace rule, as the messages name them) and
 * compare the chosen card key. Cards are written suit-rank, with l as trump and 14 the ace. Each
 * later assertion uses the table as last arranged by freshDeal, pastTrick, table, markPlayed or
 * lastLeader. Seats 1 and 3 are partners, and so are seats 0 and 2.
 */
package ai;

import static org.junit.Assert.assertEquals;

import com.dorlario.courtpiece.Playing;
import com.dorlario.courtpiece.TableTest;

import org.junit.Before;
import org.junit.Test;

/** The bot's card, once per branch of ThrowCardChooser: leading, then second, third and last to play. Trump is hearts (l). */
public class ThrowCardChooserTest extends TableTest {

    @Before
    public void setUpTable() {
        quietTable(0);
    }

    @Test
    public void lead() {
        freshDeal();
        // With the ace of k already played, k-13 is the top card left in that suit, so it is a
        // sure winner.
        markPlayed("k-14");
        assertEquals("single sir leads a sure winner", "k-13", pick(1, 0, "k-13", "f-9", "c-3"));
        freshDeal();
        // k holds two cards, f one and c two, so f is the shortest suit and f-9 is led.
        assertEquals("single sir, nothing sure: lowest of the shortest suit", "f-9", pick(1, 0, "k-3", "k-5", "f-9", "c-12", "c-13"));
        freshDeal();
        assertEquals("double sir, first trick: low card, not the ace", "k-3", pick(1, 1, "k-3", "f-14", "c-12", "c-13"));
        freshDeal();
        // One past trick makes this no longer the first trick; seat 3, seat 1's partner, is
        // recorded as having led c-10.
        pastTrick("c-10");
        Playing.players.get(3).addLedCard(card("c-10"));
        assertEquals("single sir: the partner's suit", "c-4", pick(1, 0, "c-4", "c-9", "k-5", "f-12"));
        freshDeal();
        pastTrick("c-2");
        // Seat 1 took the last trick; with l-14 gone, l-13 is the highest trump out.
        game.lastLeader = 1;
        markPlayed("l-14");
        assertEquals("double sir after taking the last trick: the top trump", "l-13", pick(1, 1, "k-3", "c-9", "l-13"));
        freshDeal();
        pastTrick("c-2");
        game.lastLeader = 1;
        // Holding both c-14 and c-13, the king is led and the ace is kept.
        assertEquals("ace rule with ace and king: the king, keeping the ace", "c-13", pick(1, 2, "c-13", "c-14", "k-4"));
        freshDeal();
        pastTrick("c-2");
        game.lastLeader = 1;
        assertEquals("ace rule, no sure winner: a low trump", "l-5", pick(1, 2, "l-5", "k-4", "c-9"));
    }

    @Test
    public void secondToPlay() {
        freshDeal();
        // Seat 0 leads k-10, so seat 3 plays second; the assertions below all use this table.
        table(0, "k-10");
        assertEquals("double sir, first trick: lowest of the suit", "k-2", pick(3, 1, "k-14", "k-2", "c-5"));
        assertEquals("a sure winner", "k-14", pick(3, 0, "k-14", "k-2", "c-5"));
        // k-13 and k-12 both beat k-10, so the lower one, k-12, is chosen.
        assertEquals("the lowest card that beats the lead", "k-12", pick(3, 0, "k-13", "k-12", "k-2"));
        assertEquals("can't beat it: lowest", "k-2", pick(3, 0, "k-9", "k-2", "c-5"));
        assertEquals("void: the lowest trump", "l-3", pick(3, 0, "l-12", "l-3", "c-5"));
        assertEquals("void, no trump: lowest of the shortest suit", "f-9", pick(3, 0, "c-5", "c-7", "f-9"));
        // Even though the hand is void in k and holds a trump, double sir on the first trick
        // discards c-5 instead of ruffing.
        assertEquals("double sir, first trick, void: no ruff", "c-5", pick(3, 1, "l-2", "f-9", "c-5"));
    }

    @Test
    public void thirdToPlay() {
        freshDeal();
        pastTrick("c-2");
        // Seat 2 plays third; seat 0 is its partner and seat 3 an opponent.
        table(0, "k-12", 3, "k-5");
        assertEquals("double sir, partner winning: lowest", "k-2", pick(2, 1, "k-2", "k-14"));
        // Partner's k-6 leads, but k-7 to k-14 are still out, so seat 2 takes over with k-14.
        table(0, "k-6", 3, "k-4");
        assertEquals("single sir, partner's low lead not sure: take over", "k-14", pick(2, 0, "k-2", "k-14"));
        assertEquals("single sir, partner's low lead, void: ruff", "l-3", pick(2, 0, "l-3", "l-9", "c-2"));
        assertEquals("double sir, partner winning, void: discard", "c-2", pick(2, 1, "l-3", "l-9", "c-2"));
        table(0, "k-6", 3, "k-11");
        assertEquals("opponent winning: the lowest card that beats it", "k-12", pick(2, 0, "k-2", "k-12", "k-13"));
        table(0, "k-6", 3, "k-12");
        assertEquals("opponent winning, void: ruff", "l-3", pick(2, 0, "l-3", "l-9", "c-2"));
        // The opponent trumped with l-5; l-3 can't beat it, so l-9, the lowest trump above it, is
        // chosen.
        table(0, "k-6", 3, "l-5");
        assertEquals("opponent ruffed low: overtrump", "l-9", pick(2, 0, "l-3", "l-9", "l-12", "c-2"));
        table(0, "k-6", 3, "l-14");
        // l-14 can't be beaten, so seat 2 discards instead; f holds one card and c two, so f-4
        // goes.
        assertEquals("opponent ruffed with the top trump: discard", "f-4", pick(2, 0, "l-3", "c-2", "c-8", "f-4"));
    }

    @Test
    public void lastToPlay() {
        freshDeal();
        // Seat 1 plays last; its partner, seat 3, holds the trick with k-13.
        table(0, "k-6", 3, "k-13", 2, "k-9");
        assertEquals("partner winning: lowest", "k-2", pick(1, 0, "k-2", "k-14"));
        table(0, "k-10", 3, "k-13", 2, "k-2");
        // Partner's k-13 wins, so seat 1 doesn't ruff; f is its shortest suit at one card, so f-9
        // goes.
        assertEquals("partner winning, void: discard", "f-9", pick(1, 0, "l-3", "c-5", "c-7", "f-9"));
        table(0, "k-10", 3, "k-4", 2, "k-2");
        assertEquals("lead winning: the lowest card that beats it", "k-12", pick(1, 0, "k-3", "k-12", "k-13"));
        assertEquals("lead winning, void: the lowest trump", "l-3", pick(1, 0, "l-3", "l-12", "c-5"));
        // Seat 2's k-11 beats k-5 and k-4, and k-12 is the lowest card above it.
        table(0, "k-5", 3, "k-4", 2, "k-11");
        assertEquals("third card winning: beat it", "k-12", pick(1, 0, "k-7", "k-12"));
        table(0, "k-5", 3, "k-4", 2, "l-3");
        // Seat 1 must follow k, and k can't beat a trump, so the lowest k card is played.
        assertEquals("third card ruffed, holding the suit: lowest", "k-7", pick(1, 0, "k-7", "k-12"));
        table(0, "k-10", 3, "k-4", 2, "l-5");
        assertEquals("third card ruffed, void: overtrump", "l-9", pick(1, 0, "l-3", "l-9", "c-5"));
    }

    /**
     * Builds a new chooser for each pick with the test's game, the seat, the hand parsed from keys
     * and the mode, and returns the key of the card it picks.
     */
    private String pick(int seat, int mode, String... hand) {
        return new ThrowCardChooser(game, seat, cards(hand), mode).chooseCardToThrow().getCardKey();
    }
}
