/*
 * Holds the R.id values of the bet dialog's views, each field named exactly as its id. The fields
 * are not final, so they are read at run time rather than inlined, and a view id renamed in the
 * layout must be renamed here too.
 */
package res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for view ids of the bet dialog.
 */
public abstract class WidgetIds {

    public static int betAmountFrame = R.id.betAmountFrame;
    public static int betAmountText = R.id.betAmountText;
    public static int betPanel = R.id.betPanel;
    public static int betSeekBar = R.id.betSeekBar;
    public static int chipIcon = R.id.chipIcon;
    public static int closeButton = R.id.closeButton;
    public static int dialogFrame = R.id.dialogFrame;
    public static int payInfoText = R.id.payInfoText;
    public static int playButton = R.id.playButton;
    public static int playIcon = R.id.playIcon;
    public static int playText = R.id.playText;
    public static int seekBarFrame = R.id.seekBarFrame;
    public static int selectBetLabel = R.id.selectBetLabel;
    public static int titleText = R.id.titleText;
}
