/*
 * Maps field names to R.color ids. The fields are not final, so each value is read from this class
 * at run time instead of being inlined. Entries are sorted alphabetically, ignoring case. Names
 * fall into families by prefix, each followed by a suit word.
 */
package res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for colours.
 */
public abstract class ColorIds {

    public static int amountNormal = R.color.amountNormal;
    public static int amountSelected = R.color.amountSelected;
    /**
     * Black_ holds one id each for Blank, Club, Diamond, Hearts, Joker and Spade. Black_Suite_,
     * CB_Black_, Green_Suite_ and Suite_ below follow the same six-name pattern, and CB_Suite_
     * follows it with one spelling change.
     */
    public static int Black = R.color.Black;
    public static int Black_Blank = R.color.Black_Blank;
    public static int Black_Club = R.color.Black_Club;
    public static int Black_Diamond = R.color.Black_Diamond;
    public static int Black_Hearts = R.color.Black_Hearts;
    public static int Black_Joker = R.color.Black_Joker;
    public static int Black_Spade = R.color.Black_Spade;
    public static int Black_Suite_Blank = R.color.Black_Suite_Blank;
    public static int Black_Suite_Club = R.color.Black_Suite_Club;
    public static int Black_Suite_Diamond = R.color.Black_Suite_Diamond;
    public static int Black_Suite_Hearts = R.color.Black_Suite_Hearts;
    public static int Black_Suite_Joker = R.color.Black_Suite_Joker;
    public static int Black_Suite_Spade = R.color.Black_Suite_Spade;
    public static int cardHighlight = R.color.cardHighlight;
    /**
     * CB_Black_ and Black_ are separate ids, so a change to a Black_ colour leaves its CB_
     * counterpart as it was.
     */
    public static int CB_Black_Blank = R.color.CB_Black_Blank;
    public static int CB_Black_Club = R.color.CB_Black_Club;
    public static int CB_Black_Diamond = R.color.CB_Black_Diamond;
    public static int CB_Black_Hearts = R.color.CB_Black_Hearts;
    public static int CB_Black_Joker = R.color.CB_Black_Joker;
    public static int CB_Black_Spade = R.color.CB_Black_Spade;
    public static int CB_Suite_Blank = R.color.CB_Suite_Blank;
    /**
     * Unlike every other family, this one spells the suit Clubs, so code that pairs families by
     * suit word has to allow for the extra s.
     */
    public static int CB_Suite_Clubs = R.color.CB_Suite_Clubs;
    public static int CB_Suite_Diamond = R.color.CB_Suite_Diamond;
    public static int CB_Suite_Hearts = R.color.CB_Suite_Hearts;
    public static int CB_Suite_Joker = R.color.CB_Suite_Joker;
    public static int CB_Suite_Spade = R.color.CB_Suite_Spade;
    /**
     * CenterBlack and Green carry no suit word and belong to no family.
     */
    public static int CenterBlack = R.color.CenterBlack;
    public static int Green = R.color.Green;
    public static int Green_Suite_Blank = R.color.Green_Suite_Blank;
    public static int Green_Suite_Club = R.color.Green_Suite_Club;
    public static int Green_Suite_Diamond = R.color.Green_Suite_Diamond;
    public static int Green_Suite_Hearts = R.color.Green_Suite_Hearts;
    public static int Green_Suite_Joker = R.color.Green_Suite_Joker;
    public static int Green_Suite_Spade = R.color.Green_Suite_Spade;
    /**
     * Number_Black_ lists Club, Hearts, Joker and Spade, while Number_Green_ below has all six
     * names.
     */
    public static int Number_Black_Club = R.color.Number_Black_Club;
    public static int Number_Black_Hearts = R.color.Number_Black_Hearts;
    public static int Number_Black_Joker = R.color.Number_Black_Joker;
    public static int Number_Black_Spade = R.color.Number_Black_Spade;
    public static int Number_Green_Blank = R.color.Number_Green_Blank;
    public static int Number_Green_Club = R.color.Number_Green_Club;
    public static int Number_Green_Diamond = R.color.Number_Green_Diamond;
    public static int Number_Green_Hearts = R.color.Number_Green_Hearts;
    public static int Number_Green_Joker = R.color.Number_Green_Joker;
    public static int Number_Green_Spade = R.color.Number_Green_Spade;
    /**
     * Number_Red and Number_White carry no suit word, so they apply whatever the suit.
     */
    public static int Number_Red = R.color.Number_Red;
    public static int Number_White = R.color.Number_White;
    public static int overlayColor = R.color.overlayColor;
    /**
     * Suite_ is the family without a colour prefix, again six names.
     */
    public static int Suite_Blank = R.color.Suite_Blank;
    public static int Suite_Club = R.color.Suite_Club;
    public static int Suite_Diamond = R.color.Suite_Diamond;
    public static int Suite_Hearts = R.color.Suite_Hearts;
    public static int Suite_Joker = R.color.Suite_Joker;
    public static int Suite_Spade = R.color.Suite_Spade;
}
