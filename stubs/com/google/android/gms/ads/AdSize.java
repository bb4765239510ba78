// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): a banner's size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int height;

    /**
     * Keeps only the height; the SDK's AdSize also keeps and reports the width.
     */
    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
