/*
 * Adds a new suit symbol to the layer on each play call, animates it, then detaches the whole
 * layer from its parent and runs the callback. The layer leaves its parent only at the end, so a
 * second call made before the first finishes adds a second symbol to the same layer.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.cards.BaseAction;
import app.cards.UiScale;

/**
 * Shows the played card's suit in the given layer: the symbol pops up and fades, then the layer
 * leaves its parent and onEnd (may be null) runs.
 */
public class SuitAnimator {

    private final Activity activity;
    private final FrameLayout layer;

    public SuitAnimator(Activity activity, FrameLayout layer) {
        this.activity = activity;
        this.layer = layer;
    }

    /** suitCode: "s" spades, "h" hearts, "c" clubs, "d" diamonds. */
    public void play(String suitCode, final BaseAction onEnd) {
        TextView symbol = new TextView(activity);
        symbol.setGravity(Gravity.CENTER);
        // Size is 30 scaled to the screen width by UiScale and given in pixels, so no further
        // density scaling applies.
        symbol.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(30));
        // Any code other than h, c or d, null included, falls through to the spade; equals is
        // called on the literal, so a null code does not throw.
        symbol.setText("h".equals(suitCode) ? "\u2665" : "c".equals(suitCode) ? "\u2663" : "d".equals(suitCode) ? "\u2666" : "\u2660");
        // Hearts and diamonds are red, every other code black.
        symbol.setTextColor("h".equals(suitCode) || "d".equals(suitCode) ? Color.RED : Color.BLACK);
        layer.addView(symbol, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        AnimatorSet set = new AnimatorSet();
        // Both scales overshoot to 1.2 and settle at 1 together, and the fade starts only after
        // they finish.
        set.play(ObjectAnimator.ofFloat(symbol, "scaleX", 0f, 1.2f, 1f))
                .with(ObjectAnimator.ofFloat(symbol, "scaleY", 0f, 1.2f, 1f))
                .before(ObjectAnimator.ofFloat(symbol, "alpha", 1f, 0f));
        // AnimatorSet applies this duration to each child, so the pop and the fade take 300 ms
        // each, about 600 ms in all.
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked first because the layer may already have no parent when the animation
                // ends.
                if (layer.getParent() != null) {
                    ((ViewGroup) layer.getParent()).removeView(layer);
                }
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        set.start();
    }
}
