/*
 * dialogTheme here points to R.style.alertTheme, not to a style named dialogTheme.
 */
package style;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for styles.
 */
public abstract class StyleResources {

    public static int dialogTheme = R.style.alertTheme;
}
