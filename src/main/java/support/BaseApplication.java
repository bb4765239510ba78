package support;

import android.app.Application;

/**
 * The application base class the app's Application (utility.GamePreferences) extends.
 */
public class BaseApplication extends Application {
}
