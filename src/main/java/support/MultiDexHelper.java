package support;

import android.content.Context;

/**
 * Multidex set-up called from attachBaseContext. The app runs on API 21 and up, where the
 * runtime loads every dex file of the apk itself, so there is nothing left to install.
 */
public class MultiDexHelper {

    public static void install(Context context) {
    }
}
