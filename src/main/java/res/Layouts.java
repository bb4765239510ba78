/*
 * Holds only the bet dialog's layout id, kept apart from LayoutIds.
 */
package res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for layouts.
 */
public abstract class Layouts {

    public static int betDialog = R.layout.bet_dialog;
}
