// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the part that the interstitial, rewarded
// and app-open stand-ins share. A load always succeeds; show reports "showed", then the reward if the ad has one,
// then "dismissed", each posted on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected static <AdT> void deliver(final AdLoadCallback<AdT> loadCallback, final AdT ad) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    protected void present(Runnable reward) {
        final FullScreenContentCallback callback = this.callback;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
        });
        if (reward != null) mainHandler.post(reward);
        mainHandler.post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
