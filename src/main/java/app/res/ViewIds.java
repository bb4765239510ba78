package app.res;

/**
 * Identifiers for views.
 *
 */
public abstract class ViewIds {

    /**
     * Each name ends with its value in hex. 0x7f060000 is 2131099648, and adding 0x5c (92) gives
     * 2131099740. The fields are static but not final, so they are not compile-time constants.
     * Callers read them at run time, cannot use them as switch case labels, and any code may
     * reassign them.
     */
    public static int view_7f06005c = 2131099740;
    public static int view_7f06005d = 2131099741;
    public static int view_7f06005e = 2131099742;
    public static int view_7f06005f = 2131099743;
    public static int view_7f060060 = 2131099744;
    public static int view_7f060061 = 2131099745;
    public static int view_7f060062 = 2131099746;
    public static int view_7f060063 = 2131099747;
    public static int view_7f060064 = 2131099748;
    public static int view_7f060065 = 2131099749;
    public static int view_7f060066 = 2131099750;
    public static int view_7f060067 = 2131099751;
    public static int view_7f0600aa = 2131099818;
    public static int view_7f0600ab = 2131099819;
    public static int view_7f0600ac = 2131099820;
    public static int view_7f0600ad = 2131099821;
    public static int view_7f0600ae = 2131099822;
    public static int view_7f0600af = 2131099823;
    public static int view_7f0600b0 = 2131099824;
    public static int view_7f0600b1 = 2131099825;
    public static int view_7f0600b2 = 2131099826;
    public static int view_7f0600b3 = 2131099827;
    public static int view_7f0600b4 = 2131099828;
    public static int view_7f0600b5 = 2131099829;
    public static int view_7f0600b6 = 2131099830;
    public static int view_7f0600b7 = 2131099831;
    /**
     * Declarations are not sorted, and from here low and high offsets alternate. Order has no
     * effect, since no initializer reads another field.
     */
    public static int view_7f060004 = 2131099652;
    public static int view_7f0600b8 = 2131099832;
    public static int view_7f060007 = 2131099655;
    /**
     * 0x357 is 855, so 2131099648 + 855 = 2131100503, one of the highest values in this class.
     */
    public static int view_7f060357 = 2131100503;
    public static int view_7f06002f = 2131099695;
    public static int view_7f060358 = 2131100504;
    public static int view_7f060031 = 2131099697;
    public static int view_7f060359 = 2131100505;
    public static int view_7f060033 = 2131099699;
    public static int view_7f06035a = 2131100506;
    public static int view_7f060034 = 2131099700;
    public static int view_7f06035b = 2131100507;
    public static int view_7f060035 = 2131099701;
    public static int view_7f06035c = 2131100508;
    public static int view_7f060036 = 2131099702;
    public static int view_7f06035d = 2131100509;
    public static int view_7f060037 = 2131099703;
    public static int view_7f060360 = 2131100512;
    public static int view_7f060038 = 2131099704;
    public static int view_7f060365 = 2131100517;
    public static int view_7f06003a = 2131099706;
    public static int view_7f060366 = 2131100518;
    public static int view_7f06003b = 2131099707;
    public static int view_7f060367 = 2131100519;
    public static int view_7f06003c = 2131099708;
    public static int view_7f060373 = 2131100531;
    public static int view_7f06003d = 2131099709;
    public static int view_7f060375 = 2131100533;
    public static int view_7f06003e = 2131099710;
    public static int view_7f060376 = 2131100534;
    public static int view_7f06003f = 2131099711;
    public static int view_7f060040 = 2131099712;
    public static int view_7f060041 = 2131099713;
    public static int view_7f060042 = 2131099714;
    public static int view_7f060043 = 2131099715;
    public static int view_7f060044 = 2131099716;
    public static int view_7f060045 = 2131099717;
    public static int view_7f060054 = 2131099732;
    public static int view_7f060055 = 2131099733;
    public static int view_7f06005a = 2131099738;
    public static int view_7f06005b = 2131099739;
}
