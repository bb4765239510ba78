// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): a banner view. A load finishes at once,
// posted on the main looper; pause, resume and destroy only change its state.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private boolean loading;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads with no ad size or ad unit id set, where the SDK's AdView throws
     * IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        if (destroyed) return;
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> loading = false);
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loading = false;
        removeAllViews();
    }
}
