package Popups;

/**
 * All hooks default to no-ops; override only the events needed.
 */
public abstract class PopupCallback {
    public void onConfirm() {

    }

    public void onTick(long secondsRemaining) {
    }

    public void onToggle(int id, boolean isOn) {

    }

    public void onText(String text) {

    }
}
