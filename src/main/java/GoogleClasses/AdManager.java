/*
 * Passes the activity as both show fallback and context, with no load listener.
 */
package GoogleClasses;

import android.app.Activity;

import AllAdsLoadShow.AdLoader;

/**
 * HomeScreen's name for the app's ad manager, made for one activity.
 */
public class AdManager extends AdLoader {

    public AdManager(Activity activity) {
        super(activity, activity, null);
    }
}
