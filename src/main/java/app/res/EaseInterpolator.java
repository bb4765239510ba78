package app.res;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * The ease-in-out curve of the app's fly and drop animations.
 */
public class EaseInterpolator extends FastOutSlowInInterpolator {
}
