/*
 * Builds every table once at class load. bets(max) makes twenty steps, and step i holds max / 20 *
 * (i + 1). The long division comes before the multiplication, so a max not divisible by 20 would
 * leave the last step short of max. Every max listed here divides by 20, so each table's last step
 * equals its max.
 */
package app.cards;

/**
 * The bet lists of the bet dialog, one per entry of UiScale.coinThresholds and named after it
 * (UiScale.rankTables). A player who can cover a threshold twice plays at that table, whose
 * twenty bets, one per slider step, rise evenly up to the threshold itself.
 */
public class ClickCallback {

    private static long[] bets(long max) {
        long[] table = new long[20];
        for (int i = 0; i < table.length; i++) {
            // For max = 5000: 5000 / 20 = 250, so the table runs 250, 500, 750 and on up to 5000.
            table[i] = max / table.length * (i + 1);
        }
        return table;
    }

    /**
     * One array per threshold, each named after its max; final fixes the reference, but the array
     * contents can still be written.
     */
    public static final long[] table5000 = bets(5000), table10000 = bets(10000), table50000 = bets(50000),
            table100000 = bets(100000), table150000 = bets(150000), table200000 = bets(200000),
            table250000 = bets(250000), table300000 = bets(300000), table350000 = bets(350000),
            table400000 = bets(400000), table450000 = bets(450000), table500000 = bets(500000),
            table600000 = bets(600000), table700000 = bets(700000), table800000 = bets(800000),
            table900000 = bets(900000), table1000000 = bets(1000000), table1500000 = bets(1500000),
            table2000000 = bets(2000000), table2500000 = bets(2500000), table3000000 = bets(3000000),
            table3500000 = bets(3500000), table4000000 = bets(4000000), table4500000 = bets(4500000),
            table5000000 = bets(5000000), table6000000 = bets(6000000), table7000000 = bets(7000000),
            table8000000 = bets(8000000), table9000000 = bets(9000000), table10000000 = bets(10000000),
            table20000000 = bets(20000000), table30000000 = bets(30000000), table40000000 = bets(40000000),
            table50000000 = bets(50000000), table100000000 = bets(100000000), table200000000 = bets(200000000),
            table300000000 = bets(300000000), table400000000 = bets(400000000), table500000000 = bets(500000000),
            table600000000 = bets(600000000), table700000000 = bets(700000000), table800000000 = bets(800000000),
            table900000000 = bets(900000000), table1000000000 = bets(1000000000);
}
