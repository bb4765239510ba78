/*
 * Counts started activities to spot a return from the background: the first start after all were
 * stopped shows the ad, except the first start of the process. Each check, shown or not, clears
 * UiScale's left-on-purpose flags and keeps one ad loaded through fetchAd. While the ad is up it
 * raises the same UiScale flags AdLoader uses, and lowers them when it closes or fails to show.
 */
package AllAdsLoadShow;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorlario.courtpiece.Splash;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.cards.UiScale;
import utility.GamePreferences;

/**
 * Shows an app-open ad when the app comes back to the foreground, and keeps track of the activity
 * in front, on which AdLoader shows its ads too. No ad is shown after remove-ads is bought, while
 * another full-screen ad is up, on Splash, or when the user had left on purpose (rate, share,
 * store and other outside links); such a return only clears that flag.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    static final String APP_OPEN_UNIT = "app_open";
    /**
     * Package-wide and read by AdLoader.show; set on start and resume, cleared only when that same
     * activity is destroyed.
     */
    static Activity currentActivity;

    private final Application application;
    /**
     * Null until loaded and again once taken for showing; a non-null ad makes fetchAd do nothing.
     */
    private AppOpenAd appOpenAd;
    /**
     * Started but not yet stopped activities; zero means the app is in the background.
     */
    private int startedActivities;
    /**
     * False until the first onActivityStarted, so the launch itself never shows an app-open ad.
     */
    private boolean coldStartDone;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        // No failure callback: a failed load leaves appOpenAd null until the next check calls
        // fetchAd again.
        if (appOpenAd != null || GamePreferences.isPurchased()) return;
        AppOpenAd.load(application, APP_OPEN_UNIT, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }
        });
    }

    private void showAdIfAvailable(Activity activity) {
        boolean leftOnPurpose = UiScale.externalIntentOpen || UiScale.leftForExternalApp || UiScale.rateClicked
                || UiScale.isSharing || UiScale.isOpeningStore;
        // Cleared before the checks below, so one outside trip skips exactly one ad.
        UiScale.externalIntentOpen = UiScale.leftForExternalApp = UiScale.rateClicked = UiScale.isSharing = UiScale.isOpeningStore = false;
        if (leftOnPurpose || GamePreferences.isPurchased() || UiScale.adInProgress || UiScale.isAdShowing
                || UiScale.isRewardedAdShowing || activity instanceof Splash || appOpenAd == null) {
            // Every skip still fetches, so an ad is ready for the next return.
            fetchAd();
            return;
        }
        AppOpenAd ad = appOpenAd;
        // Taken out first so the same ad cannot be shown twice.
        appOpenAd = null;
        UiScale.adInProgress = UiScale.isAdShowing = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                UiScale.adInProgress = UiScale.isAdShowing = false;
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                UiScale.adInProgress = UiScale.isAdShowing = false;
                fetchAd();
            }
        });
        ad.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // Example: launch starts A, 0 to 1 with coldStartDone false, no ad; home then back gives 1
        // to 0 on stop and 0 to 1 with coldStartDone true, so the ad shows. Moving from A to B
        // starts B before A stops, 1 to 2, so no ad.
        if (startedActivities++ == 0 && coldStartDone) {
            showAdIfAvailable(activity);
        }
        coldStartDone = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
