/*
 * Fixed table of quest entries, each carrying its position, a short key, a chip and diamond
 * reward, a target count and an icon resource. getTitle reads the entry's title from a string
 * array by position and adds the prefix "q-". UiScale.showUnlockedList compares row text with
 * these titles to pick an icon.
 */
package app.cards;

import android.app.Activity;

import app.res.DrawableIds;
import app.res.LayoutIds;

public enum MiniGameType {

    /**
     * Arguments run index, key, chips, diamond, target, icon. index runs 0 to 12 in declaration
     * order, so it equals ordinal() and picks the title's slot in questTitles.
     */
    q_SingleSir(0, "q1", 20000, 1, 5, DrawableIds.questSingleSir),
    q_DoubleSir(1, "q2", 20000, 1, 5, DrawableIds.questDoubleSir),
    q_AceRule(2, "q3", 20000, 1, 5, DrawableIds.questAceRule),
    q_RedealCards(3, "q14", 10000, 1, 5, DrawableIds.questRedealCards),
    q_WinGameMoreThen9Hand(4, "q10", 25000, 1, 1, DrawableIds.questWinGameMoreThen9Hand),
    q_PlayGameMoreThen10TBet(5, "q11", 5000, 1, 3, DrawableIds.questPlayGameMoreThen10TBet),
    q_Earn15TCoinMiniGame(6, "q12", 20000, 1, 200000, DrawableIds.questEarn15TCoinMiniGame),
    q_TrumpSelection(7, "q13", 10000, 1, 3, DrawableIds.questTrumpSelection),
    q_CourtGiven(8, "q6", 25000, 1, 1, DrawableIds.questCourtGiven),
    q_CollectMagicCoin(9, "q9", 20000, 1, 5, DrawableIds.questCollectMagicCoin),
    q_PlayMiniGame(10, "q7", 20000, 1, 5, DrawableIds.questPlayMiniGame),
    q_SpinTheWheel(11, "q5", 20000, 1, 5, DrawableIds.questSpinTheWheel),
    q_EarnFreeCoin(12, "q4", 20000, 1, 5, DrawableIds.questEarnFreeCoin);



    public int target;
    public int index;
    public String key;
    public int chips = 0;
    public int diamond = 0;
    public int icon = 0;


    MiniGameType(int index, String key, int chips, int diamond, int target, int icon) {
        this.index = index;
        this.key = key;
        this.chips = chips;
        this.diamond = diamond;
        this.target = target;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * The title array needs at least 13 entries. For q_RedealCards (index 3) the result is "q-"
     * followed by the array's fourth string.
     */
    public String getTitle(Activity activity) {
        return "q" + "-" + activity.getResources().getStringArray(LayoutIds.questTitles)[index];
    }

    @Override
    public String toString() {
        return "GQuests{" +
                "index=" + index +
                ", key='" + key + '\'' +
                ", chips=" + chips +
                ", diamond=" + diamond +
                ", target=" + target +
                '}';
    }

}
