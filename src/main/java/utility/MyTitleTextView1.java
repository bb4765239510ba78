/*
 * Draws the title text in three stacked passes on every frame. First comes a shadowed pass in the
 * view's text colour, then a stroked outline shaded top to bottom between two colours, then a fill
 * shaded through three colours. Colours, stroke width and shadow come from styled attributes read
 * once in the constructor, with blue defaults. setShadowLayer and the two stroke setters change
 * the fields that the next draw uses.
 */
package utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.res.StyleableIds;

public class MyTitleTextView1 extends AppCompatTextView {

    /**
     * The shadow fields are reapplied to the paint on each draw. They hold the attribute values or
     * the last setShadowLayer call.
     */
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;

    private int gradientStart;
    private int gradientEnd;
    private int gradientMid;

    /**
     * Stroke colours and width stay 0 unless an attribute or setter gives them, and colour 0 is
     * fully transparent.
     */
    private int strokeColorStart;
    private int strokeColorEnd;
    private int strokeWidth;

    public MyTitleTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // Clearing the shader makes the shadow pass use the text colour, not the fill gradient
        // left on the paint by the last pass of the previous frame.
        getPaint().setShader(null);
        super.onDraw(canvas);
        // Later passes must not cast the shadow again.
        getPaint().clearShadowLayer();

        int y = 0;
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(strokeWidth);
        // The gradient runs from the top of the view down one text size, and CLAMP holds the end
        // colour below that. With text size 48, the stroke blends over the first 48 px.
        getPaint().setShader(new LinearGradient(
                0, y, 0, y + getTextSize(),
                strokeColorStart, strokeColorEnd, Shader.TileMode.CLAMP
        ));
        super.onDraw(canvas);

        y = 0;
        getPaint().setStyle(Paint.Style.FILL);
        // Stops at 0.3, 0.6 and 0.9 of the text size. With size 40, the start colour is solid to
        // 12 px, the mid colour is reached at 24 px, and the end colour is reached at 36 px and
        // holds below.
        getPaint().setShader(new LinearGradient(
                0, y, 0, y + getTextSize(),
                new int[]{gradientStart, gradientMid, gradientEnd},
                new float[]{0.3f, 0.6f, 0.9f},
                Shader.TileMode.CLAMP
        ));
        // The fill is drawn last, over the inner half of the stroke, leaving only its outer edge
        // visible.
        super.onDraw(canvas);
    }

    void initAttributes(AttributeSet attrs) {
        setLetterSpacing(0.015f);
        int defaultLightBlue = Color.parseColor("#43C2F5");
        int defaultDarkBlue = Color.parseColor("#2878E3");
        gradientStart = defaultLightBlue;
        gradientMid = defaultLightBlue;
        gradientEnd = defaultDarkBlue;
        shadowColor = Color.parseColor("#99000000");
        shadowRadius = 1f;
        shadowDx = 0;
        shadowDy = 4;

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.titleTextView);

            if (a.hasValue(StyleableIds.gradientStartColor)) {
                gradientStart = a.getColor(StyleableIds.gradientStartColor, defaultLightBlue);
            }

            if (a.hasValue(StyleableIds.gradientEndColor)) {
                gradientEnd = a.getColor(StyleableIds.gradientEndColor, defaultDarkBlue);
            }

            if (a.hasValue(StyleableIds.gradientMidColor)) {
                gradientMid = a.getColor(StyleableIds.gradientMidColor, defaultLightBlue);
            }

            if (a.hasValue(StyleableIds.strokeColorStart)) {
                strokeColorStart = a.getColor(StyleableIds.strokeColorStart, defaultLightBlue);
            }

            if (a.hasValue(StyleableIds.strokeColorEnd)) {
                strokeColorEnd = a.getColor(StyleableIds.strokeColorEnd, defaultLightBlue);
            }

            if (a.hasValue(StyleableIds.strokeWidth)) {
                // The fallback 5 applies only when the attribute is present but cannot be read as
                // an integer.
                strokeWidth = a.getInteger(StyleableIds.strokeWidth, 5);
            }

            // If any one shadow attribute is given, all four are read, and the missing ones take
            // these fallbacks, not the defaults above. Dy becomes 5 and the colour becomes
            // transparent.
            if (a.hasValue(StyleableIds.shadowRadius) || a.hasValue(StyleableIds.shadowDx) || a.hasValue(StyleableIds.shadowDy) || a.hasValue(StyleableIds.shadowColor)) {
                shadowRadius = a.getFloat(StyleableIds.shadowRadius, 1f);
                shadowDx = a.getFloat(StyleableIds.shadowDx, 0f);
                shadowDy = a.getFloat(StyleableIds.shadowDy, 5f);
                shadowColor = a.getColor(StyleableIds.shadowColor, Color.TRANSPARENT);
            }

            a.recycle();
        }
    }

    @Override
    public void setShadowLayer(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        // The values are kept so that onDraw can reapply them after clearShadowLayer wipes the
        // paint.
        super.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
    }

    public void setmStrokeColorEnd(int strokeColorEnd) {
        this.strokeColorEnd = strokeColorEnd;
    }

    public void setmStrokeColorStart(int strokeColorStart) {
        this.strokeColorStart = strokeColorStart;
    }
}
