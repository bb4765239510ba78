/*
 * Keeps one interstitial, one rewarded and one native ad loaded, and runs every show request
 * through show. show takes the loaded ad, clears its field so the ad is never shown twice, and
 * loads a replacement once the ad closes or fails. The many public show methods only adapt
 * AdLoadCallback events to the older callback types. The constructor registers the instance in
 * GamePreferences and starts all three loads, so it must be built before callers look it up there.
 * For the length of each full-screen ad, UiScale's showing flags are raised so AppOpenManager
 * keeps its own ad away.
 */
package AllAdsLoadShow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import com.dorlario.courtpiece.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import GoogleClasses.AdCallback2;
import GoogleClasses.DialogCallback;
import app.cards.UiScale;
import utility.GamePreferences;

/**
 * The app's ad manager. It keeps an interstitial, a rewarded and a native ad loaded and shows
 * them. All callers reach the same object: GamePreferences.adManager (and adHelper), UiScale's
 * getAdLoader and its other names, and HomeScreen's GoogleClasses.AdManager, a subclass. Every
 * request calls back, also when no ad can be shown. Once remove-ads is bought no interstitial or
 * native ad is shown; a rewarded ad, which the user asks for, still is.
 */
public class AdLoader implements ClickCallback {
    /**
     * Ad unit ids for the interstitial and rewarded loads; the native unit comes from a string
     * resource instead.
     */
    static final String INTERSTITIAL_UNIT = "interstitial";
    static final String REWARDED_UNIT = "rewarded";

    /**
     * Fallback activity for show when AppOpenManager knows of none in front; release clears it,
     * which is why it is not final.
     */
    private Activity activity;
    private final Context context;
    /**
     * Each is null until a load succeeds and again from the moment show takes the ad; a non-null
     * value makes loadAd skip its request.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    /** Loaded ahead for the next loadNativeAd. */
    private NativeAd readyNativeAd;
    /** Handed out by loadNativeAd; destroyed when its screen or popup closes. */
    private NativeAd shownNativeAd;

    /**
     * The newest manager serves every caller. listener, if any, is told when the first
     * interstitial has loaded.
     */
    public AdLoader(Activity activity, Context context, AdLoadCallback listener) {
        this.activity = activity;
        // A null context falls back to GamePreferences.getInstance, so that object must be a
        // Context.
        this.context = context != null ? context.getApplicationContext() : GamePreferences.getInstance();
        // Registers this instance as the shared manager before any load starts; building another
        // AdLoader replaces it there.
        GamePreferences.adManager = GamePreferences.adHelper = this;
        // Only the interstitial load reports to listener; the rewarded load and the native preload
        // run without a callback.
        loadAd(false, listener);
        loadAd(true, null);
        preloadNativeAd();
    }

    public boolean isAdsEnabled() {
        return !GamePreferences.isPurchased();
    }

    public boolean isNativeAdEnabled() {
        return isAdsEnabled();
    }

    public boolean isNativeAdReady() {
        return isAdsEnabled() && readyNativeAd != null;
    }

    public boolean isAdReady() {
        return isAdsEnabled() && interstitialAd != null;
    }

    public boolean isRewardedAvailable() {
        return rewardedAd != null;
    }

    /**
     * Loads an interstitial, or with rewarded a rewarded ad, unless one is loaded already. The
     * callback, if any, always gets onLoaded: false when the load fails or, for an interstitial,
     * ads are removed.
     */
    public void loadAd(boolean rewarded, AdLoadCallback callback) {
        // An empty callback lets the code below call result without null checks.
        final AdLoadCallback result = callback != null ? callback : new AdLoadCallback() {
        };
        // A rewarded ad is loaded even after remove-ads, since the user asks for it; an
        // interstitial is loaded only while ads are enabled.
        final boolean allowed = rewarded || isAdsEnabled();
        if (!allowed || (rewarded ? rewardedAd : interstitialAd) != null) {
            // Nothing to load, so the reply is posted to the main thread to keep the same
            // asynchronous timing as a real load. Example: a second loadAd(false, cb) while
            // interstitialAd is set posts onLoaded(true) and makes no request; with ads removed it
            // posts onLoaded(false).
            post(() -> result.onLoaded(allowed));
        } else if (rewarded) {
            RewardedAd.load(context, REWARDED_UNIT, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    // Stored before onLoaded, so a callback that calls show at once finds the ad.
                    rewardedAd = ad;
                    result.onLoaded(true);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // No retry here; the next loadAd, refresh or not-shown show call requests
                    // again.
                    result.onLoaded(false);
                }
            });
        } else {
            InterstitialAd.load(context, INTERSTITIAL_UNIT, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    result.onLoaded(true);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    result.onLoaded(false);
                }
            });
        }
    }

    /** Loads again what was used up, after a return from the store. */
    public void refresh() {
        loadAd(false, null);
        loadAd(true, null);
        // loadAd already skips the two full-screen ads when present; the native ad needs its own
        // check.
        if (readyNativeAd == null) preloadNativeAd();
    }

    public void start() {
        refresh();
    }

    public void showAd() {
        showAd((AdLoadCallback) null);
    }

    /** Shows the interstitial; see show. callback may be null. */
    public void showAd(AdLoadCallback callback) {
        show(false, callback);
    }

    /** Shows an interstitial, or with rewarded a rewarded ad, then tells whether a reward was earned. */
    public void showAd(final boolean rewarded, final AdResultListener listener) {
        show(rewarded, new AdLoadCallback() {
            boolean earned;

            @Override
            public void onCompleted() {
                // show calls onCompleted for an interstitial at its close, so earned turns true
                // only for a rewarded ad.
                earned = rewarded;
            }

            @Override
            public void onAdClosed() {
                // onAdClosed ends every outcome of show, not shown included, so the listener hears
                // once per request.
                if (listener != null) listener.onAdFinished(earned);
            }
        });
    }

    /** Shows the interstitial, then onInterstitialResult tells whether it was shown. callback may be null. */
    public void showInterstitial(final AdCallback2 callback) {
        show(false, new AdLoadCallback() {
            @Override
            public void onCompleted() {
                // onCompleted comes only after the interstitial was shown and closed; onCancelled
                // covers not shown and failed, so each request gets one onInterstitialResult.
                if (callback != null) callback.onInterstitialResult(true);
            }

            @Override
            public void onCancelled() {
                if (callback != null) callback.onInterstitialResult(false);
            }
        });
    }

    public void showInterstitialAd(AdCallback2 callback) {
        showInterstitial(callback);
    }

    /** Shows the rewarded ad; onRewardEarned when the reward is earned. */
    public void showRewardedAd(final AdCallback2 callback) {
        show(true, new AdLoadCallback() {
            @Override
            public void onCompleted() {
                // callback must not be null here; without the reward nothing is called.
                callback.onRewardEarned();
            }
        });
    }

    /** Shows the rewarded ad, then onReward tells whether the reward was earned. */
    public void requestReward(final GoogleClasses.RewardCallback callback) {
        show(true, new AdLoadCallback() {
            boolean earned;

            @Override
            public void onCompleted() {
                earned = true;
            }

            @Override
            public void onAdClosed() {
                // Relies on the reward arriving before the ad is dismissed, as show itself does
                // with its earned flag.
                callback.onReward(earned);
            }
        });
    }

    /**
     * Asks with title and message whether to watch the rewarded ad, then shows it. Declining
     * counts as not completed.
     */
    public void showRewardedAd(Activity activity, String title, String message, final AdLoadCallback callback) {
        // The dialog is built on the given activity, while show prefers AppOpenManager's current
        // activity; callback must not be null because the no branch calls it directly.
        confirm(activity, title, message, () -> show(true, callback), () -> {
            // A decline sends the same pair as a show that could not happen, so callers need no
            // separate decline path.
            callback.onCancelled();
            callback.onAdClosed();
        });
    }

    public void showRewardedAd(Activity activity, String message, String title, final RewardCallback callback) {
        // This overload takes message before title and passes them on in title, message order.
        showRewardedAd(activity, title, message, new AdLoadCallback() {
            @Override
            public void onCompleted() {
                callback.onRewarded();
            }

            @Override
            public void onAdClosed() {
                callback.onClosed();
            }
        });
    }

    public void showRewardDialog(Activity activity, String message, String title, final DialogCallback callback) {
        // Only an earned reward reaches callback; a decline or an ad closed early is silent.
        showRewardedAd(activity, title, message, new AdLoadCallback() {
            @Override
            public void onCompleted() {
                callback.onResult();
            }
        });
    }

    /** A plain question: onConfirm or onCancel. */
    public void showConfirm(Activity activity, String title, String message, final AdLoadCallback callback) {
        // The method references are evaluated now, so a null callback throws here rather than at
        // the click.
        confirm(activity, title, message, callback::onConfirm, callback::onCancel);
    }

    /** Hands over the native ad loaded ahead, or loads one; null when there is none. */
    public void loadNativeAd(final NativeAdLoadListener listener) {
        if (!isAdsEnabled()) {
            // Answered at once on the calling thread, unlike a load.
            listener.onAdLoaded(null);
        } else if (readyNativeAd != null) {
            NativeAd ad = readyNativeAd;
            // Cleared before handing over, so the same ad is never given to two callers, and a new
            // one starts loading for the next caller.
            readyNativeAd = null;
            handOut(ad, listener);
            preloadNativeAd();
        } else {
            // No ad waiting: load one now and hand it over from the load result; this branch
            // starts no preload.
            requestNativeAd(ad -> handOut(ad, listener));
        }
    }

    @Override
    public void onNativeAdDismissed() {
        // Only the ad handed out is destroyed; the preloaded one stays for the next loadNativeAd.
        if (shownNativeAd != null) {
            shownNativeAd.destroy();
            shownNativeAd = null;
        }
    }

    @Override
    public void onScreenClosed() {
        onNativeAdDismissed();
    }

    /** Lets go of the activity that made this manager and of the native ads. */
    public void release() {
        // show can still use AppOpenManager's current activity afterwards; the loaded interstitial
        // and rewarded ads are kept.
        activity = null;
        if (readyNativeAd != null) readyNativeAd.destroy();
        readyNativeAd = null;
        onNativeAdDismissed();
    }

    /**
     * Interstitial: onAdShown, then at its close onCompleted and onAdClosed. Rewarded: onAdShown,
     * onCompleted with the reward, then onAdClosed (onCancelled first if it closed without the
     * reward). Not shown (an interstitial with ads removed, none loaded, no activity): onCancelled
     * and onAdClosed.
     */
    private void show(final boolean rewarded, AdLoadCallback callback) {
        final AdLoadCallback result = callback != null ? callback : new AdLoadCallback() {
        };
        // Prefers the activity now in front over the one this manager was built with.
        Activity activity = AppOpenManager.currentActivity != null ? AppOpenManager.currentActivity : this.activity;
        if ((!rewarded && !isAdsEnabled()) || activity == null || (rewarded ? rewardedAd : interstitialAd) == null) {
            // Not shown: onCancelled then onAdClosed on the main thread, and a load is requested
            // so a later call may succeed; with ads removed that load only posts to an empty
            // callback.
            post(() -> {
                result.onCancelled();
                result.onAdClosed();
            });
            loadAd(rewarded, null);
            return;
        }
        // A one-element array because the lambdas and anonymous class below can capture only
        // effectively final locals; it records whether the reward came before dismissal.
        final boolean[] earned = {false};
        FullScreenContentCallback screenCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                result.onAdShown();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                // The field was cleared before showing, so a failed show also loads a replacement.
                setShowing(rewarded, false);
                result.onCancelled();
                result.onAdClosed();
                loadAd(rewarded, null);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                setShowing(rewarded, false);
                // An interstitial counts as completed by being closed; a rewarded ad closed
                // without its reward gets onCancelled ahead of onAdClosed, while one with it
                // already had onCompleted from the reward listener.
                if (!rewarded) {
                    result.onCompleted();
                } else if (!earned[0]) {
                    result.onCancelled();
                }
                result.onAdClosed();
                loadAd(rewarded, null);
            }
        };
        // Raised before show, so AppOpenManager skips its ad even while the show call runs; both
        // close paths lower the flags.
        setShowing(rewarded, true);
        if (rewarded) {
            RewardedAd ad = rewardedAd;
            // Cleared before showing, so a second show call meanwhile takes the not-shown path.
            rewardedAd = null;
            ad.setFullScreenContentCallback(screenCallback);
            ad.show(activity, reward -> {
                earned[0] = true;
                result.onCompleted();
            });
        } else {
            InterstitialAd ad = interstitialAd;
            interstitialAd = null;
            ad.setFullScreenContentCallback(screenCallback);
            ad.show(activity);
        }
    }

    private static void setShowing(boolean rewarded, boolean showing) {
        // isRewardedAdShowing is touched only for rewarded ads, so an interstitial's close never
        // lowers it.
        UiScale.adInProgress = UiScale.isAdShowing = showing;
        if (rewarded) UiScale.isRewardedAdShowing = showing;
    }

    private void handOut(NativeAd ad, NativeAdLoadListener listener) {
        // Only a real ad is recorded for destruction at onNativeAdDismissed; null goes straight to
        // the listener.
        if (ad != null) shownNativeAd = ad;
        listener.onAdLoaded(ad);
    }

    private void preloadNativeAd() {
        // Skipped once ads are removed; a failed load sets readyNativeAd to null.
        if (isAdsEnabled()) requestNativeAd(ad -> readyNativeAd = ad);
    }

    /** Loads a native ad of the menu's ad unit; onResult gets null when the load fails. */
    private void requestNativeAd(final NativeAd.OnNativeAdLoadedListener onResult) {
        // Success goes to onResult and failure to the same listener with null, so onResult is
        // called for either outcome.
        new com.google.android.gms.ads.AdLoader.Builder(context, context.getString(R.string.Google_NativeAd_ID))
                .forNativeAd(onResult)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        onResult.onNativeAdLoaded(null);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private static void confirm(Activity activity, String title, String message, final Runnable yes, final Runnable no) {
        // Not cancelable, so the dialog closes only through its buttons and exactly one of yes or
        // no runs.
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog))
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.hs_TextYES), (dialog, which) -> yes.run())
                .setNegativeButton(activity.getString(R.string.hs_NoThanks), (dialog, which) -> no.run())
                .show();
    }

    private static void post(Runnable runnable) {
        // Posting to the main looper keeps callbacks asynchronous and on the UI thread, whichever
        // thread called.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
