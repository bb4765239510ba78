/*
 * achievement_titles and achievementTitles hold the same array id, so either name reads the same
 * titles.
 */
package res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for string arrays.
 */
public abstract class ArrayIds {

    public static int achievement_titles = R.array.achievement_titles;
    public static int achievementTitles = R.array.achievement_titles;
    public static int questTitles = R.array.questTitles;
}
