/*
 * Turns raw touches on a view into swipe and tap callbacks: onTouch records the touched view and
 * feeds each event to a GestureDetector, whose listener classifies flings and single taps and
 * calls the matching method. Subclasses must handle swipe up and tap; right, left and down do
 * nothing unless overridden.
 */
package app.cards;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeListener implements View.OnTouchListener {
    private final GestureDetector detector;
    private View currentView;

    public SwipeListener(Context context) {
        detector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        currentView = v;
        return detector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger axis decides the direction and a tie goes to the vertical branch;
                // both distance and speed must exceed 100. For example diffX -150, diffY 40 and
                // velocityX -300 call onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight(currentView);
                        } else {
                            onSwipeLeft(currentView);
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeDown(currentView);
                    } else {
                        onSwipeUp(currentView);
                    }
                    result = true;
                }

            } catch (Exception exception) {
                // Any exception in classification or in a callback is printed and the fling is
                // reported as not handled.
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onTap(currentView);
            return true;
        }
    }

    public void onSwipeRight(View view) {
    }

    public void onSwipeLeft(View view) {
    }

    public abstract void onSwipeUp(View view);

    public void onSwipeDown(View view) {
    }

    public abstract void onTap(View view);
}
