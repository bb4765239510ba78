package app.res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for layouts.
 *
 */
public abstract class LayoutIds {

    /**
     * Each name is its value in hex: 2130903040 is 0x7f030000, and every field shares the high
     * half 0x7f03.
     */
    public static int layout_7f030000 = 2130903040;
    public static int layout_7f030004 = 2130903044;
    public static int layout_7f030006 = 2130903046;

    // Named members: R resources, read as the type each caller uses
    public static int questTitles = R.array.questTitles;
    public static int activityPlaying = R.layout.activity_playing;
    public static int card_main = R.layout.card_main;
}
