package app.cards;

/**
 * run does nothing unless a subclass overrides it.
 * Callers invoke run (or perform); it leads on through the other hook names that screens
 * override (onComplete, onFinish, onCardEvent), so each override runs.
 */
public abstract class BaseAction {

    public void run() {
        onComplete();
    }

    public void onComplete() {
        onFinish();
    }

    public void onFinish() {
        onCardEvent();
    }

    public void onCardEvent() {
    }

    public void perform() {
        run();
    }

}
