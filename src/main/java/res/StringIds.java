/*
 * Holds R.string ids. Every field name matches its resource name exactly, so renaming a resource
 * means renaming its field here to keep the two matching. The desc fields sit together in
 * alphabetical order.
 */
package res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for strings.
 */
public abstract class StringIds {

    public static int achievementRewardMessage = R.string.achievementRewardMessage;
    public static int cardPickTitle = R.string.cardPickTitle;
    public static int descCollectMagicCoin = R.string.descCollectMagicCoin;
    public static int descCompleteThemes = R.string.descCompleteThemes;
    public static int descCourtOrSpin = R.string.descCourtOrSpin;
    public static int descDefault = R.string.descDefault;
    public static int descEarnCoins = R.string.descEarnCoins;
    public static int descInviteFriends = R.string.descInviteFriends;
    public static int descPlayGames = R.string.descPlayGames;
    public static int descPurchaseItems = R.string.descPurchaseItems;
    public static int descReachLevel = R.string.descReachLevel;
    public static int descRedealCards = R.string.descRedealCards;
    public static int descRemoveAds = R.string.descRemoveAds;
    public static int descTrumpSelection = R.string.descTrumpSelection;
    /**
     * dialogNegative and dialogPositive are separate ids, each with its own text.
     */
    public static int dialogNegative = R.string.dialogNegative;
    public static int dialogPositive = R.string.dialogPositive;
    public static int enterName = R.string.enterName;
    public static int gallery = R.string.gallery;
    public static int gameTableTitle = R.string.gameTableTitle;
    public static int menuTitle = R.string.menuTitle;
    public static int progressSeparator = R.string.progressSeparator;
    public static int questRewardMessage = R.string.questRewardMessage;
    public static int rewardDialogTitle = R.string.rewardDialogTitle;
    /**
     * These two are the only snake-case names in the list; like the rest, they mirror their
     * resource names.
     */
    public static int rewarded_ad_message = R.string.rewarded_ad_message;
    public static int rewarded_ad_title = R.string.rewarded_ad_title;
    public static int scratchBoardTitle = R.string.scratchBoardTitle;
    public static int selected = R.string.selected;
    public static int unlocked = R.string.unlocked;
}
