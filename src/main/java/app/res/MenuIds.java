package app.res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for menus.
 *
 */
public abstract class MenuIds {

    /**
     * The name is the value in hex: 2131689472 is 0x7f0f0000.
     */
    public static int menu_7f0f0000 = 2131689472;
    public static int menu_7f0f0004 = 2131689476;

    // Named members: R resources, read as the type each caller uses
    public static int dialogIcon = R.drawable.dialog_icon;
}
