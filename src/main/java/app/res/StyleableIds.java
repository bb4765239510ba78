/*
 * Pairs two attribute-id arrays with plain index constants for reading the TypedArray that
 * obtainStyledAttributes returns. An outlineTextView array is read with outlineSize, outlineColor
 * and the shadow indices. A titleTextView array is read with the gradient, shadow and stroke
 * indices.
 */
package app.res;

import com.dorlario.courtpiece.R;

/**
 * Attribute arrays of the outlined text views and the indices into them. obtainStyledAttributes
 * needs each array in ascending attribute id order; values/attrs.xml declares the attributes in
 * that order. The four shadow attributes have the same index in both arrays, so one set of index
 * names serves RadioButtonOutline, TextViewOutline and MyTitleTextView1.
 */
public abstract class StyleableIds {

    public static int[] outlineTextView = {R.attr.outlineSize, R.attr.outlineColor, R.attr.shadowRadius,
            R.attr.shadowDx, R.attr.shadowDy, R.attr.shadowColor};
    public static int[] titleTextView = {R.attr.gradientStartColor, R.attr.gradientEndColor, R.attr.shadowRadius,
            R.attr.shadowDx, R.attr.shadowDy, R.attr.shadowColor, R.attr.gradientMidColor, R.attr.strokeColorStart,
            R.attr.strokeColorEnd, R.attr.strokeWidth};

    /**
     * outlineSize and gradientStartColor share index 0, and outlineColor and gradientEndColor
     * share 1, because each name belongs to a different array.
     */
    public static int outlineSize = 0;
    public static int outlineColor = 1;
    public static int gradientStartColor = 0;
    public static int gradientEndColor = 1;
    public static int shadowRadius = 2;
    public static int shadowDx = 3;
    public static int shadowDy = 4;
    public static int shadowColor = 5;
    /**
     * Indices 6 to 9 exist only in titleTextView; outlineTextView has just six entries, 0 to 5.
     */
    public static int gradientMidColor = 6;
    public static int strokeColorStart = 7;
    public static int strokeColorEnd = 8;
    public static int strokeWidth = 9;
}
