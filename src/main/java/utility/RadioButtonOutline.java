/*
 * Draws the radio button's label twice on every frame: first as a stroke in outlineColor with the
 * configured shadow, then filled in the saved text colours with no shadow. Outline size, colour
 * and shadow come from styled attributes. setTextColor and setShadowLayer are overridden so the
 * saved fill colours and shadow stay current. onMeasure switches to the outline style before
 * measuring.
 */
package utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import app.res.StyleableIds;

public class RadioButtonOutline extends RadioButton {

    private int outlineSize;
    private int outlineColor;
    private int textColor;
    /**
     * Holds the fill colours to restore in each fill pass, because the outline pass swaps the
     * view's text colour for outlineColor.
     */
    private ColorStateList textColors;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;

    public RadioButtonOutline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
    }

    private void applyOutlineStyle() {
        TextPaint textPaint = getPaint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(outlineSize);
        // Calls super directly, bypassing this class's override, so the saved fill colours are not
        // replaced with the outline colour.
        super.setTextColor(outlineColor);
        super.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    private void applyFillStyle() {
        TextPaint textPaint = getPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(0);
        super.setTextColor(textColors);
        // The fill pass drops the shadow, so the shadow falls only behind the outline.
        super.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
    }

    private void setAttributes(AttributeSet attrs) {
        setAllCaps(true);
        setLetterSpacing(.05f);
        outlineSize = 0;
        outlineColor = Color.TRANSPARENT;
        // Read after the superclass constructor, so a text colour set in XML is captured as the
        // fill colour.
        textColor = getCurrentTextColor();
        textColors = getTextColors();

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.outlineTextView);
            if (a.hasValue(StyleableIds.outlineSize)) {
                // getDimension converts to pixels and the cast truncates, e.g. 2.75 px becomes 2.
                outlineSize = (int) a.getDimension(StyleableIds.outlineSize, 0);
            }
            if (a.hasValue(StyleableIds.outlineColor)) {
                outlineColor = a.getColor(StyleableIds.outlineColor, Color.TRANSPARENT);
            }
            // If any one shadow attribute is present, all four are read, and the missing ones
            // become 0 or transparent.
            if (a.hasValue(StyleableIds.shadowRadius) || a.hasValue(StyleableIds.shadowDx) || a.hasValue(StyleableIds.shadowDy) || a.hasValue(StyleableIds.shadowColor)) {
                shadowRadius = a.getFloat(StyleableIds.shadowRadius, 0f);
                shadowDx = a.getFloat(StyleableIds.shadowDx, 0f);
                shadowDy = a.getFloat(StyleableIds.shadowDy, 0f);
                shadowColor = a.getColor(StyleableIds.shadowColor, Color.TRANSPARENT);
            }
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        applyOutlineStyle();
        super.onDraw(canvas);
        // Restores the fill style before the second draw, so the fill covers the inside of the
        // stroke.
        applyFillStyle();
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the outline paint, the same state the first draw pass uses.
        applyOutlineStyle();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stores the value, which takes effect at the next draw. setStrokeColor calls invalidate
     * for this reason.
     */
    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlineSize(int outlineSize) {
        this.outlineSize = outlineSize;
    }

    /**
     * Outline by colour name: "PINK" marks the selected tab, "RED" the other one.
     */
    public void setStrokeColor(String name) {
        // Any name other than "PINK", null included, gives the red outline.
        setOutlineColor("PINK".equals(name) ? Color.rgb(255, 64, 160) : Color.rgb(160, 0, 0));
        invalidate();
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = color;
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        this.textColor = textColor;
        // Wraps the colour as a single-colour list, so the fill pass uses it for every state.
        this.textColors = ColorStateList.valueOf(textColor);
    }
}
