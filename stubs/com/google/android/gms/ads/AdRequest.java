// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): an ad request, which carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
