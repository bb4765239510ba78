/*
 * Shows a floating, signed chip amount beside a view and then removes it. animate formats the
 * absolute amount, puts "+" or "-" in front, and renders the text into one bitmap with
 * buildScoreBitmap. It then adds an ImageView to the container on the UI thread and slides it
 * vertically for 1.5 seconds. When the slide ends, it removes the view and runs the callback.
 * buildScoreBitmap finds each character's index in glyphs and takes the drawable at that index
 * from one of two parallel resource arrays. It scales each glyph with scaleBitmap and draws them
 * left to right, so the three arrays must keep the same order and length.
 */
package app.cards;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import app.res.DrawableIds;

public class CoinAnimator {

    /**
     * The index of a character here selects the drawable at the same index in positiveDigitRes or
     * negativeDigitRes. A character that is not listed leaves the index at -1, and indexing the
     * drawable array with -1 throws.
     */
    private final char[] glyphs = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'K', 'M', 'B', 'T', '.', '-', '+', 'C', 'L', ':'
    };

    /**
     * Used for text that starts with "+" or that starts with neither "-" nor ":".
     */
    private final int[] positiveDigitRes = {
            DrawableIds.positiveGlyph0,
            DrawableIds.positiveGlyph1,
            DrawableIds.positiveGlyph2,
            DrawableIds.positiveGlyph3,
            DrawableIds.positiveGlyph4,
            DrawableIds.positiveGlyph5,
            DrawableIds.positiveGlyph6,
            DrawableIds.positiveGlyph7,
            DrawableIds.positiveGlyph8,
            DrawableIds.positiveGlyph9,
            DrawableIds.positiveGlyphK,
            DrawableIds.positiveGlyphM,
            DrawableIds.positiveGlyphB,
            DrawableIds.positiveGlyphT,
            DrawableIds.positiveGlyphDot,
            DrawableIds.positiveGlyphMinus,
            DrawableIds.positiveGlyphPlus,
            DrawableIds.positiveGlyphC,
            DrawableIds.positiveGlyphL,
            DrawableIds.positiveGlyphColon
    };

    /**
     * Used when the text starts with "-" or contains ":" anywhere. The ":" check wins even after a
     * "+" prefix.
     */
    private final int[] negativeDigitRes = {
            DrawableIds.negativeGlyph0,
            DrawableIds.negativeGlyph1,
            DrawableIds.negativeGlyph2,
            DrawableIds.negativeGlyph3,
            DrawableIds.negativeGlyph4,
            DrawableIds.negativeGlyph5,
            DrawableIds.negativeGlyph6,
            DrawableIds.negativeGlyph7,
            DrawableIds.negativeGlyph8,
            DrawableIds.negativeGlyph9,
            DrawableIds.negativeGlyphK,
            DrawableIds.negativeGlyphM,
            DrawableIds.negativeGlyphB,
            DrawableIds.negativeGlyphT,
            DrawableIds.negativeGlyphDot,
            DrawableIds.negativeGlyphMinus,
            DrawableIds.negativeGlyphPlus,
            DrawableIds.negativeGlyphC,
            DrawableIds.negativeGlyphL,
            DrawableIds.negativeGlyphColon
    };

    private Activity activity;

    public CoinAnimator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes the start point from getLocationInWindow, which gives window coordinates, and applies
     * it unchanged to a view inside container. The bitmap and the ImageView are built on the
     * calling thread; only the view insertion and the animation run on the UI thread.
     */
    public void animate(View chipsView, FrameLayout container, long chips, BaseAction callback) {
        int[] coords = new int[2];
        chipsView.getLocationInWindow(coords);
        int startX = coords[0];
        // The start point sits 7 scaled units below the view's top edge.
        int startY = coords[1] + UiScale.scaleToScreenWidth(7);

        String chipsPrefix = "";
        ImageView scoreViews = new ImageView(activity);
        // Only the magnitude is formatted, so the sign comes solely from the prefix. For example,
        // -1500 becomes formatCoins(1500, false) with "-" in front, and 0 also takes the "-"
        // branch.
        final String chipsText = UiScale.formatCoins(chips > 0 ? chips : -chips, false);
        if (chips > 0) {
            chipsPrefix += "+";
        } else {
            chipsPrefix += "-";
        }

        // The prefix always makes the text non-empty, so buildScoreBitmap reaches the drawing step
        // rather than its empty-text null return.
        scoreViews.setImageBitmap(buildScoreBitmap(chipsPrefix + chipsText, activity));
        int finalStartY = startY;
        int finalStartX = startX;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                container.addView(scoreViews, params);

                // A positive amount starts 25 scaled units above the start point and moves down to
                // it. Zero or a negative amount starts at the start point and moves up by 25
                // units.
                if (chips > 0) {
                    scoreViews.setX(finalStartX);
                    scoreViews.setY(finalStartY - UiScale.scaleToScreenWidth(25));
                } else {
                    scoreViews.setX(finalStartX);
                    scoreViews.setY(finalStartY);
                }
                ObjectAnimator animation;
                if (chips > 0) {
                    // The target is a TRANSLATION_Y value, while the start was set with setY.
                    // These match only when the view's layout top is 0, as with a default-placed
                    // child of the FrameLayout.
                    animation = ObjectAnimator.ofFloat(scoreViews, View.TRANSLATION_Y, finalStartY);
                } else {
                    animation = ObjectAnimator.ofFloat(scoreViews, View.TRANSLATION_Y, finalStartY - UiScale.scaleToScreenWidth(25));
                }
                animation.setDuration(1500);
                animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only a normal end removes the view and runs the callback. A cancel
                        // leaves the view attached and the callback never runs.
                        scoreViews.setVisibility(View.GONE);
                        ViewGroup inflatedAd = (ViewGroup) scoreViews.getParent();

                        if (inflatedAd != null) {
                            inflatedAd.removeView(scoreViews);
                        }

                        if (callback != null) {
                            callback.run();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animation.start();
            }
        });
    }

    public void animateCoins(View chipsView, FrameLayout container, long chips, BaseAction callback) {
        animate(chipsView, container, chips, callback);
    }

    /**
     * Returns null for empty text, or when createBitmap throws and the exception is caught. For
     * "+12", indices 16, 1 and 2 pick the positive "+", "1" and "2" drawables. Each is fitted by
     * scaleBitmap and drawn at top 0, with a gap of 4 scaled units after every glyph.
     */
    public Bitmap buildScoreBitmap(String text, Activity activity) {

        ArrayList bitmapList = new ArrayList();
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;

        int[] digits = positiveDigitRes;
        Bitmap bmp = null;

        if (!text.equals("")) {
            char[] chars = text.toCharArray();
            char firstChar = chars[0];
            if ( firstChar == '-') {
                digits = negativeDigitRes;
            } else if (firstChar == '+') {
                digits = positiveDigitRes;
            }

            if (text.contains(":")) {
                digits = negativeDigitRes;
            }

            int glyphIndex;
            for (int i = 0; i < chars.length; i++) {
                char ch = chars[i];
                glyphIndex = -1;

                for (int j = 0; j < glyphs.length; j++) {
                    if (ch == glyphs[j]) {
                        glyphIndex = j;
                        break;
                    }
                }

                // The target box is five-sixths as wide as it is tall. If scaleToScreenWidth(12)
                // returned 24, the box would be (24*10)/12 = 20 wide by 24 high.
                bitmapList.add(scaleBitmap(BitmapFactory.decodeResource(activity.getResources(), digits[glyphIndex]),
                        (UiScale.scaleToScreenWidth(12) * 10) / 12, UiScale.scaleToScreenWidth(12)));
            }
            int width = 0;
            int height = 0;

            for (int i = 0; i < bitmapList.size(); i++) {
                // The total width includes a trailing gap after the last glyph. The height comes
                // from the last glyph only, plus 15 scaled units of blank space below the row.
                width += ((Bitmap) bitmapList.get(i)).getWidth() + UiScale.scaleToScreenWidth(4);
                height = ((Bitmap) bitmapList.get(i)).getHeight() + UiScale.scaleToScreenWidth(15);
            }

            try {
                // createBitmap throws for a zero width or height. The catch then leaves bmp null.
                bmp = Bitmap.createBitmap(width, height, conf);
                Canvas canvas = new Canvas(bmp);
                int left = 0;
                for (int i = 0; i < bitmapList.size(); i++) {
                    canvas.drawBitmap(((Bitmap) bitmapList.get(i)), left, 0, null);
                    left += ((Bitmap) bitmapList.get(i)).getWidth() + UiScale.scaleToScreenWidth(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bmp;
    }

    /**
     * Fits the bitmap into reqWidth x reqHeight and keeps its aspect ratio. A wide image takes the
     * full box width, a tall one takes the full box height, and a square one takes the exact box.
     * For example, 60x90 into 20x24 gives ratio 90/24 = 3.75, so the result is (int)(60/3.75) = 16
     * wide by 24 high.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {

        int width = reqWidth;
        int height = reqHeight;
        // A missing or zero-sized bitmap leaves the requested size in place, which then takes the
        // square branch.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        Log.v("Pictures", "Width and height are " + width + "--" + height);

        if (width > height) {
            // landscape
            float ratio = (float) width / reqWidth;
            width = reqWidth;
            height = (int)(height / ratio);
        } else if (height > width) {
            // portrait
            float ratio = (float) height / reqHeight;
            height = reqHeight;
            width = (int)(width / ratio);
        } else {
            // square
            height = reqHeight;
            width = reqWidth;
        }

        Log.v("Pictures", "after scaling Width and height are " + width + "--" + height);

        int finalWidth = reqWidth;
        int finalHeight = reqHeight;
        // Rounding can truncate one side to 0. For example, 1x100 into 20x24 gives width
        // (int)(1/4.17) = 0, and then both sides fall back to the requested box.
        if (width > 0 && height > 0) {
            finalWidth = width;
            finalHeight = height;
        }

        bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);

        return bitmap;
    }
}
