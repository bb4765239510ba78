/*
 * Describes the game's 23 achievements as fixed enum constants. Each constant carries a position
 * index, a string key, two integer amounts (chips and diamond), a target count and an icon
 * drawable id. getTitle looks the display title up by index in a string-array resource, so the
 * enum order and that array must line up. toString prints every field except the icon.
 */
package app.cards;

import android.app.Activity;

import res.ArrayIds;
import app.res.DrawableIds;

public enum Achievement {
    /**
     * For all 23 constants, index equals the constant's ordinal (0 through 22). The keys do not
     * follow index order; for example index 7 has key "a23". A key therefore cannot be worked out
     * from the index.
     */
    a_WelcomeCourtPiece(0, "a1", 10000, 1, 1, DrawableIds.achievement_welcome_court_piece),
    a_Win3GameRow(1, "a2", 25000, 1, 3, DrawableIds.achievement_win_3_game_row),
    a_Win5GameRow(2, "a3", 35000, 2, 4, DrawableIds.achievement_win_5_game_row),
    a_Win10GameRow(3, "a4", 50000, 5, 5, DrawableIds.achievement_win_10_game_row),
    a_SingleSir(4, "a5", 1000000, 5, 100, DrawableIds.achievement_single_sir),
    a_DoubleSir(5, "a6", 1000000, 5, 100, DrawableIds.achievement_double_sir),
    a_AceRule(6, "a7", 1000000, 5, 100, DrawableIds.achievement_ace_rule),
    a_RedealCards(7, "a23", 250000, 3, 100, DrawableIds.achievement_redeal_cards),
    a_WinGameMoreThen9Hand(8, "a20", 1000000, 5, 25, DrawableIds.achievement_win_game_more_then_9_hand),
    a_PlayGameMoreThen10TBet(9, "a21", 250000, 3, 50, DrawableIds.achievement_play_game_more_then_10_t_bet),
    a_TrumpSelection(10, "a22", 500000, 5, 100, DrawableIds.achievement_trump_selection),
    a_CourtGiven(11, "a8", 1000000, 5, 25, DrawableIds.achievement_court_given),
    a_CollectMagicCoin(12, "a16", 100000, 5, 100, DrawableIds.achievement_collect_magic_coin),
    a_PlayMiniGame(13, "a17", 500000, 5, 100, DrawableIds.achievement_play_mini_game),
    a_ReachLevel7(14, "a9", 50000, 1, 7, DrawableIds.achievement_reach_level_7),
    a_ReachLevel25(15, "a11", 100000, 3, 25, DrawableIds.achievement_reach_level_25),
    a_ReachLevel50(16, "a12", 500000, 5, 50, DrawableIds.achievement_reach_level_50),
    a_PurchaseAny15Item(17, "a18", 500000, 5, 15, DrawableIds.achievement_purchase_any_15_item),
    a_InviteFriends(18, "a19", 500000, 5, 100, DrawableIds.achievement_invite_friends),
    a_EarnFreeCoin(19, "a13", 500000, 5, 100, DrawableIds.achievement_earn_free_coin),
    a_SpinTheWheel(20, "a14", 500000, 5, 100, DrawableIds.achievement_spin_the_wheel),
    a_CompleteAllTheme(21, "a24", 50000, 2, 12, DrawableIds.achievement_complete_all_theme),
    a_RemoveAds(22, "a15", 50000, 1, 1, DrawableIds.achievement_remove_ads);

    /**
     * The fields are public and not final, so any caller can change a constant's values for the
     * rest of the process.
     */
    public int index;
    public String key;
    public int chips;
    public int diamond;
    public int target;
    public int icon;

    Achievement(int index, String key, int chips, int diamond, int target, int icon) {
        this.key = key;
        this.index = index;
        this.chips = chips;
        this.diamond = diamond;
        this.target = target;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle(Activity activity) {
        // Loads the whole titles array on each call and picks entry index. An index at or past the
        // array length throws ArrayIndexOutOfBoundsException; index 22 needs at least 23 entries.
        // The returned title always starts with "a-".
        String[] strings = activity.getResources().getStringArray(ArrayIds.achievement_titles);
        return "a-" + strings[index];
    }

    @Override
    public String toString() {
        // The output starts with "GAchievements{" rather than the enum name, and the icon field is
        // left out.
        return "GAchievements{" +
                "index=" + index +
                ", key='" + key + '\'' +
                ", chips=" + chips +
                ", diamond=" + diamond +
                ", target=" + target +
                '}';
    }

}
