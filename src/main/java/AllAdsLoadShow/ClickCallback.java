/*
 * Both methods name the same event; AdLoader destroys the native ad it handed out for either.
 */
package AllAdsLoadShow;

/**
 * What a screen or popup that showed a native ad tells the ad manager when it closes.
 * AdLoader is the one class that implements it.
 */
public interface ClickCallback {

    void onScreenClosed();

    void onNativeAdDismissed();
}
