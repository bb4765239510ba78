/*
 * A Handler on the main looper that can be paused. While paused, each message that reaches
 * dispatch is copied into a list instead of run. resume re-sends the copies in arrival order, and
 * cancel drops both the held copies and everything still queued. The three post methods all call
 * plain postDelayed, so a pause stops work only at dispatch, not while a delay counts down.
 */
package timing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * A main-looper Handler that can pause: while paused, every runnable or message that comes due
 * is held, and resume() hands the held ones back in their order.
 */
public class DelayedRunner extends Handler {

    private final String name;
    private boolean paused;
    private final ArrayList<Message> held = new ArrayList<>();

    public DelayedRunner(Context context, String name) {
        super(Looper.getMainLooper());
        this.name = name;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (paused) {
            // Message.obtain(msg) copies the message with its callback, because the looper
            // recycles the original once dispatch returns.
            held.add(Message.obtain(msg));
            return;
        }
        super.dispatchMessage(msg);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Copied and cleared before sending, so held starts empty for the next pause.
        ArrayList<Message> due = new ArrayList<>(held);
        held.clear();
        for (Message m : due) {
            // Each copy is queued to run at once, in the order it was held, since its original
            // delay has already passed.
            sendMessage(m);
        }
    }

    public void runDelayed(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    public void schedule(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    public void postDelayedOrQueue(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    /** Drops what is held and everything still queued. */
    public void cancel() {
        held.clear();
        // A null token removes every callback and message this handler has queued.
        removeCallbacksAndMessages(null);
    }

    @Override
    public String toString() {
        return name;
    }
}
