/*
 * Holds two animation resource ids in static ints that are not final, so code reading them gets
 * the value at run time.
 */
package app.res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for animations.
 */
public abstract class AnimIds {

    public static int exitAnimation = R.anim.intoright;
    public static int slideIn = R.anim.slide_in_right;
}
