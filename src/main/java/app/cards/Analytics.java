/*
 * Creates one shared instance on the first getInstance call and ignores the context. logEvent
 * writes the event name to the debug log under the tag Analytics.
 */
package app.cards;

import android.content.Context;
import android.util.Log;

/**
 * The app's event logger. No analytics service is part of this build, so an event is written to
 * the log.
 */
public class Analytics {

    public static String clickEvent = "rate_click";
    public static String rowShownEvent = "row_shown";

    private static Analytics instance;

    public static Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logEvent(String event) {
        Log.d("Analytics", event);
    }
}
