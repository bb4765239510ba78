package Popups;

/**
 * All hooks default to no-ops; override only the events needed. onAction (the ActionCallback
 * that SettingsDialog calls) runs onConfirm, and onConfirm runs onClick, the name that home-screen
 * callers override, so an override of any of them runs.
 */
public abstract class PopupCallback implements ActionCallback {
    public void onConfirm() {
        onClick();
    }

    public void onClick() {
    }

    @Override
    public void onAction() {
        onConfirm();
    }

    public void onTick(long secondsRemaining) {
    }

    public void onToggle(int id, boolean isOn) {

    }

    public void onText(String text) {

    }
}
