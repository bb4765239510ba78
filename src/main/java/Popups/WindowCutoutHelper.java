package Popups;

import android.view.WindowManager;

public abstract class WindowCutoutHelper {

    /**
     * Sets the display cutout mode on the given window LayoutParams.
     *
     * @param layoutParams the LayoutParams to configure
     * @param cutoutMode   the cutout mode to apply
     */
    public static void setCutoutMode(WindowManager.LayoutParams layoutParams, int cutoutMode) {
        // This field exists only from API 28, so callers must check the SDK level first.
        layoutParams.layoutInDisplayCutoutMode = cutoutMode;
    }
}
