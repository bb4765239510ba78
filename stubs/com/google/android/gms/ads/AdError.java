// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): why a loaded ad failed to show.
package com.google.android.gms.ads;

/**
 * Carries no code, message or domain, unlike the SDK's AdError, which has all three.
 */
public class AdError {
}
