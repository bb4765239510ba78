// Stand-in for the IronSource mediation SDK (not served): the app only reports its activity's pause and resume,
// which have nothing to drive here.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
