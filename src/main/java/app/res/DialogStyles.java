/*
 * Maps field names to R.style ids. The fields are not final, so they are read at run time. Pairs
 * that differ only in spelling, such as popup_theme and popupTheme or popup_animation and
 * popupAnimation, point to distinct style resources, so editing one style leaves its twin
 * unchanged.
 */
package app.res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for dialog themes and their window animations.
 */
public abstract class DialogStyles {

    public static int api26Theme = R.style.api26Theme;
    public static int dialogAnimation = R.style.dialogAnimation;
    public static int dialogTheme = R.style.dialogTheme;
    public static int exitTheme = R.style.exitTheme;
    public static int minigamesApi26Theme = R.style.minigamesApi26Theme;
    public static int moreGamesTheme = R.style.moreGamesTheme;
    public static int oreo_theme = R.style.oreo_theme;
    public static int popup_animation = R.style.popup_animation;
    public static int popup_theme = R.style.popup_theme;
    public static int popupAnimation = R.style.popupAnimation;
    public static int popupTheme = R.style.popupTheme;
    public static int themeDialog = R.style.themeDialog;
    public static int trumpDialogTheme = R.style.trumpDialogTheme;
    public static int windowAnimationStyle = R.style.windowAnimationStyle;
}
