/*
 * Names animation resource ids under several aliases. closeAnimId, exit and iconAttr all hold
 * R.anim.intoright, while enter, enterAnim and slideInAnimId all hold R.anim.slide_in_right.
 */
package res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for animations.
 */
public abstract class AnimIds {

    public static int closeAnimId = R.anim.intoright;
    public static int enter = R.anim.slide_in_right;
    public static int enterAnim = R.anim.slide_in_right;
    public static int exit = R.anim.intoright;
    public static int iconAttr = R.anim.intoright;
    public static int openExitAnimId = R.anim.fade_out;
    public static int slideInAnimId = R.anim.slide_in_right;
}
