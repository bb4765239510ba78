package app.cards;

/**
 * run does nothing unless a subclass overrides it.
 */
public abstract class BaseAction {

    public void run() {
    }

}
