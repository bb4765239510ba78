// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): why an ad failed to load.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Always this value here; the SDK's LoadAdError reports the domain it was created with.
     */
    public String getDomain() {
        return "com.google.android.gms.ads";
    }
}
