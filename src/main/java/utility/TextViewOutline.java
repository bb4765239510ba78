/*
 * A TextView that paints its text twice per frame: first as a stroked outline in the outline
 * colour with the shadow, then as a plain fill in the text colour with no shadow. The colours,
 * stroke size and shadow come from the outlineTextView styleable attributes and are kept in
 * fields. The public setters for text colour and shadow update both the platform view and those
 * fields, so the next draw uses the new values.
 */
package utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import app.res.StyleableIds;

/**
 * Text view whose text is drawn twice, as RadioButtonOutline draws its label: a stroked outline
 * with the shadow, then a plain fill over it.
 */
public class TextViewOutline extends TextView {

    private int outlineSize;
    private int outlineColor;
    private int textColor;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;

    public TextViewOutline(Context context) {
        this(context, null);
    }

    public TextViewOutline(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewOutline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(attrs);
    }

    /**
     * Puts the shared paint and view into the first-pass state: a stroke of outlineSize in
     * outlineColor, casting the stored shadow.
     */
    private void applyOutlineStyle() {
        TextPaint textPaint = getPaint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(outlineSize);
        super.setTextColor(outlineColor);
        // Calls the super method so this pass-state change is not saved into the shadow fields.
        super.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    private void applyFillStyle() {
        TextPaint textPaint = getPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(0);
        super.setTextColor(textColor);
        // The shadow is cleared for the fill pass so only the outline casts a shadow, and the fill
        // is not drawn twice with an offset.
        super.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
    }

    private void setAttributes(AttributeSet attrs) {
        outlineSize = 0;
        outlineColor = Color.TRANSPARENT;
        // This runs after the TextView constructor has applied the XML, so it records the colour
        // that the view's own attributes already gave.
        textColor = getCurrentTextColor();
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.outlineTextView);
            if (a.hasValue(StyleableIds.outlineSize)) {
                outlineSize = (int) a.getDimension(StyleableIds.outlineSize, 0);
            }
            if (a.hasValue(StyleableIds.outlineColor)) {
                outlineColor = a.getColor(StyleableIds.outlineColor, Color.TRANSPARENT);
            }
            // The four shadow values are read together: if any one is present, the ones that are
            // missing become 0 or transparent, replacing earlier values.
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
        // The order matters because the fill pass draws over the outline, so the stroke shows only
        // around the glyph edges.
        applyOutlineStyle();
        super.onDraw(canvas);
        applyFillStyle();
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the paint in its outline state, the same state the first draw pass starts
        // in.
        applyOutlineStyle();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOutlineColor(int outlineColor) {
        // The value is stored only; it is used from the next onDraw.
        this.outlineColor = outlineColor;
    }

    public void setOutlineSize(int outlineSize) {
        this.outlineSize = outlineSize;
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        // Keeps the shadow fields in step with the view, so applyOutlineStyle uses the values set
        // here.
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
    }
}
