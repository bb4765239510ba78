/*
 * Handles each alarm broadcast. It checks the notification setting, picks the text from the rc
 * extra, creates the channel on API 26 and later, and posts a notification whose tap opens Splash.
 * rc also serves as the notification id and as the PendingIntent request code. Each rc value
 * therefore replaces its own earlier notification and leaves the notification of the other value
 * in place.
 */
package utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorlario.courtpiece.Splash;

/**
 * Receives the daily alarms HomeScreen sets and posts a reminder, unless notifications are turned
 * off in the settings. The "rc" extra picks the text; tapping the reminder opens the game.
 */
public class GameNotification extends BroadcastReceiver {

    static final String CHANNEL_ID = "game_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!GamePreferences.isNotificationOn()) {
            return;
        }
        // A missing extra gives 0, which, like any value other than 2, selects the coins text.
        int rc = intent.getIntExtra("rc", 0);
        String text = rc == 2 ? "The table is set. Come back and play a round!"
                : "Your coins are waiting. Come back and play!";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps the user's settings for that channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = new Intent(context, Splash.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is added from API 23, where it first exists; FLAG_UPDATE_CURRENT updates
        // an existing PendingIntent with the same request code to the new intent's extras.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        // The app's own icon and label serve as the small icon and the title.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, rc, open, flags));
        manager.notify(rc, builder.build());
    }
}
