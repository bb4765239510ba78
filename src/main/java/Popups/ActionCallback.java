/*
 * One-method hook that PopupCallback implements by forwarding to onConfirm.
 */
package Popups;

public interface ActionCallback {
    void onAction();
}
