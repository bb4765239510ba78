package app.res;

public abstract class AttrIds {
    public static int primaryAttr = 2130771980;
    public static int secondaryAttr = 2130771981;
    public static int tertiaryAttr = 2130771982;
    public static int quaternaryAttr = 2130771983;
    public static int panelAttr = 2130772001;
    public static int buttonAttr = 2130772002;
    public static int iconAttr = 2130772005;
    public static int textAttr = 2130772022;
    public static int paddingAttr = 2130772023;
    /**
     * Static int ids; slideInAnimId is passed to overridePendingTransition as the enter animation
     * when the diamond store opens.
     */
    public static int slideInAnimId = 2130772024;
    public static int slideOutAnimId = 2130772025;
    public static int fadeAnimId = 2130772026;
}
