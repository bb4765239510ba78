/*
 * rateDialog points to R.style.alertTheme, the same style as StyleResources.dialogTheme.
 */
package themes;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for dialog themes.
 */
public abstract class DialogThemeIds {

    public static int rateDialog = R.style.alertTheme;
}
