package app.res;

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
}
