/*
 * Holds one card's fixed key and a single played flag. The four setters and two getters all write
 * and read that same flag, so a card marked through any one of them reads as played through both
 * isPlayed and isChecked.
 */
package ai;

/**
 * One card of the deck as the table remembers it: its key ("suit-rank") and whether it has been
 * played. The setters are the names different parts of the game use for the same flag.
 */
public class SelectionToggle {

    private final String name;
    private boolean played;

    public SelectionToggle(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isPlayed() {
        return played;
    }

    public boolean isChecked() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public void setChecked(boolean checked) {
        this.played = checked;
    }

    public void setSelected(boolean selected) {
        this.played = selected;
    }

    public void setToggled(boolean toggled) {
        this.played = toggled;
    }
}
