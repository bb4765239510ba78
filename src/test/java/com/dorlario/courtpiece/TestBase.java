/*
 * Sets up Robolectric tests that drive the app's screens. Before each test every media source
 * reports an hour-long length and the choreographer is paused, so frames come only as idle moves
 * the clock, one frame at a time. Tests open screens with startFromLauncher or start, both of
 * which then idle. They read back dialogs and started intents, and tap views with touch.
 */
package com.dorlario.courtpiece;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/** Runs the program as its user does: from the launcher, on a landscape phone, advancing the main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public abstract class TestBase {

    @Before
    public void playableSounds() {
        // Robolectric's MediaPlayer plays nothing unless told how long a sound is. Each time a looping
        // track wraps it posts two more events, so the queue doubles per loop: an hour-long track keeps
        // the looping music from wrapping in any run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    @Before
    public void framesFollowTheClock() {
        // A device draws frames at vsync, in real time. Unpaused, Robolectric serves each frame at once and
        // moves the clock on by it, so a screen that animates without end never lets an idle() return:
        // frames come only as the clock is moved.
        ShadowChoreographer.setPaused(true);
    }

    /** The launcher intent opens Splash; Splash opens HomeScreen. */
    protected HomeScreen startFromLauncher() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Splash gets the manifest's launcher intent, so it sees the same action and categories as
        // on a device.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // Robolectric records started activities instead of launching them, so HomeScreen is built
        // by hand from the intent Splash queued during its setup.
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
        idle(2000);
        return home;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; idle
        // then runs what those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(500);
        return activity;
    }

    /** Lets the clock run on as a device's would, a frame at a time, so each frame is drawn in its turn. */
    protected static void idle(long millis) {
        for (long t = 0; t < millis; t += FRAME_MS) {
            // The last step is shortened so the total is exactly millis: idle(500) runs 31 steps
            // of 16 ms and one of 4 ms, and a zero or negative millis runs none.
            ShadowLooper.idleMainLooper(Math.min(FRAME_MS, millis - t), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * One frame at 60 Hz, about 16.7 ms, rounded down.
     */
    private static final long FRAME_MS = 16;

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static Intent nextStarted(Activity activity) {
        // Removes the intent it returns, so successive calls walk the queue and give null once it
        // is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A finger's tap at the middle of a view, sent through the screen's window. */
    protected static void touch(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates, as dispatchTouchEvent expects: a 100 by 40 view at (20, 300) is
        // tapped at (70, 320).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Both events share downTime t so they form one gesture; the up is stamped 50 ms later
        // without moving the clock.
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
