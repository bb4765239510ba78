/*
 * An image view covered by a grey bitmap that the user's finger wipes off. Touch moves extend a
 * path that is drawn onto the cover with a clearing paint, and onDraw lays the cover over the
 * image. Each move samples the cover to report the cleared share to the listener. reveal() clears
 * the whole cover and reports once, and reset() repaints it. The cover follows the view's size,
 * and a new cover always starts fully grey.
 */
package utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image under a cover that the finger scratches away. The listener hears when scratching
 * starts and stops, the share of the cover scratched off (0..1) and when the image is revealed.
 */
public class ScratchImageView extends ImageView {

    public interface ClickCallback {
        void onRevealed(ScratchImageView view);

        void onScratchStarted(ScratchImageView view);

        void onScratchStopped(ScratchImageView view);

        void onRevealPercentChanged(ScratchImageView view, float percent);
    }

    /**
     * Opaque grey, since its alpha byte is FF; scratchedShare counts only pixels whose alpha is 0,
     * so any nonzero alpha here leaves a pixel counted as covered.
     */
    private static final int COVER_COLOR = 0xFFA8A8A8;
    private Bitmap cover;
    private Canvas coverCanvas;
    /**
     * Set up in the constructor to clear rather than paint, so drawing the path punches
     * transparent holes in the cover.
     */
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean revealed;
    private ClickCallback listener;

    public ScratchImageView(Context context) {
        this(context, null);
    }

    public ScratchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke width scales with screen density; at density 2 the finger line is 48 px wide.
        erasePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 24);
    }

    public void setRevealListener(ClickCallback listener) {
        this.listener = listener;
    }

    /** Makes a fresh cover of the given size. */
    public void resize(int width, int height) {
        // A zero or negative size keeps the old cover, because Bitmap.createBitmap rejects such
        // sizes.
        if (width <= 0 || height <= 0) {
            return;
        }
        cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        // A new bitmap starts transparent, so reset() fills it with the cover colour and clears
        // the revealed flag.
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Builds a new cover only when the size differs from the current bitmap, so relayouts at
        // the same size keep what was scratched.
        if (cover == null || cover.getWidth() != w || cover.getHeight() != h) {
            resize(w, h);
        }
    }

    /** Covers the image again. */
    public void reset() {
        // Clearing the flag lets touches scratch again and lets reveal() notify the listener once
        // more.
        revealed = false;
        if (cover != null) {
            cover.eraseColor(COVER_COLOR);
        }
        invalidate();
    }

    /** Removes the whole cover; the listener hears onRevealed once per cover. */
    public void reveal() {
        if (cover != null) {
            cover.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
        // The flag makes onRevealed fire once per cover; later calls still clear the bitmap but
        // stay silent until reset().
        if (!revealed) {
            revealed = true;
            if (listener != null) {
                listener.onRevealed(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            // The cover is drawn after the image at the view's top-left, so it hides the image
            // except where it has been cleared.
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once revealed, or before a cover exists, touches go to the normal ImageView handling and
        // nothing is drawn.
        if (revealed || cover == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts a new path, so one stroke's line never joins the previous
                // stroke.
                path.reset();
                path.moveTo(x, y);
                if (listener != null) {
                    listener.onScratchStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                // Redraws the whole path so far on every move; with round caps and joins the line
                // has no gaps between move points.
                coverCanvas.drawPath(path, erasePaint);
                invalidate();
                if (listener != null) {
                    // The share is recomputed by a full sample of the cover on every move event.
                    listener.onRevealPercentChanged(this, scratchedShare());
                }
                return true;
            // Up and cancel both end the scratch, so the listener always hears a stop after a
            // start.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onScratchStopped(this);
                }
                return true;
            // Other actions are consumed too, so the view keeps receiving the rest of the gesture.
            default:
                return true;
        }
    }

    /** Share of the cover already cleared, sampled on a grid of every fourth pixel. */
    private float scratchedShare() {
        int clear = 0;
        int total = 0;
        // Steps by 4 in both directions; on a 100×80 cover that is 25×20 = 500 samples.
        for (int y = 0; y < cover.getHeight(); y += 4) {
            for (int x = 0; x < cover.getWidth(); x += 4) {
                total++;
                if (Color.alpha(cover.getPixel(x, y)) == 0) {
                    clear++;
                }
            }
        }
        // A cover smaller than one sample step still yields a sample at (0,0), so total is 0 only
        // when a dimension is 0, which resize never creates.
        return total == 0 ? 0f : (float) clear / total;
    }
}
