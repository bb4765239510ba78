/*
 * Defines the game-state codes as compile-time constants. Each alias is a plain copy of its base
 * value, so comparing any alias with the stored state matches every name of that step.
 */
package app.save;

/**
 * Game-state values kept in Playing.gameState and passed to
 * GameStateSerializer.saveState. A restored game dispatches on the saved value, so names that
 * stand for the same step share its value; pause and exit are actions, not states.
 */
public class GameState {

    public static final int GAME_START = 1;
    public static final int GAME_RESTART = 2;
    public static final int ROUND_END = 3;
    public static final int TURN_SELECT = 4;
    public static final int DEALING = 5;
    public static final int CARD_PLAY = 6;
    public static final int PLAYING = 7;
    public static final int TRUMP_SHOWN = 8;
    public static final int OTHER_LEADS = 9;

    // Round over after the last trick (RoundEndRunnable follows 3 s later).
    public static final int RESULT_STATE = ROUND_END, roundOver = ROUND_END;
    // Dealer chosen or rotated: trumpSelectorSeat is set, then the highlight moves.
    public static final int current = TURN_SELECT, dealer = TURN_SELECT, currentDealer = TURN_SELECT;
    // Hand sorted and dealt; the user leads, or another seat does.
    public static final int userLeads = DEALING, TURN_STATE_HUMAN = DEALING;
    /**
     * otherLeads and TURN_STATE_ROBOT both equal OTHER_LEADS, 9.
     */
    public static final int otherLeads = OTHER_LEADS, TURN_STATE_ROBOT = OTHER_LEADS;

    /**
     * pause and exit take 10 and 11, above every state value, so they never equal a saved state.
     */
    public static final int pause = 10;
    public static final int exit = 11;
}
