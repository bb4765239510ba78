/*
 * A button-styled view that draws its label with TextViewOutline's stroked outline under a plain
 * fill.
 */
package utility;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button (the platform button style) with TextViewOutline's outlined label.
 */
public class MyStrokeButton extends TextViewOutline {

    public MyStrokeButton(Context context) {
        this(context, null);
    }

    public MyStrokeButton(Context context, AttributeSet attrs) {
        // Passes the platform button style as the default style, so the button background and
        // padding come from the theme.
        super(context, attrs, android.R.attr.buttonStyle);
    }
}
