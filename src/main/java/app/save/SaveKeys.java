/*
 * Holds the JSON field names shared by GameStateSerializer's save and restore sides, so each name
 * has to stay identical on both. Renaming a value makes files saved under the old name fail to
 * restore, because restoreState's get calls throw on missing keys.
 */
package app.save;

public abstract class SaveKeys {

    //gamestate save key
    static String trickCounterKey = "history_TrickCounter";
    static String cardHistoryKey = "history_card";
    static String handHistoryKey = "history_hand";
    static String firstTurnHistoryKey = "history_FTurn";
    public static String savedHistoryCardsKey = "Save_HistroyCardsarry";
    public static String savedUndoCountKey = "Save_undoCount";
    public static String isYourTeamWinKey = "IsYoutTeamWin";
    public static String isTheirTeamWinKey = "IsTheirTeamWin";
    public static String isDealerIconSetKey = "isDealerIconSet";
    public static String dealerSeatIndexKey = "dealerSeatIndex";
    public static String isCardRedistributeKey = "isCardRedistribute";
    public static String isCardDealStartKey = "IsCardDealStart";
    public static String isTrumpSelectionKey = "IsTrumpSelection";
    public static String trumpSuitsKey = "Trumpsuits";
    static String mapKeyKey = "map_key";
    static String mapCardKey = "map_card";
    static String bottomTurnKey = "BottomTurnB";

    static String trumpSelectionIndexKey = "TrumpselectrI";
    static String doubleSirIndexKey = "DoubleSirindexI";
    static String coinWhenStartKey = "CoinWhenStart";
    static String gameTypeKey = "GameTypeI";
    static String discardCounterKey = "DiscardCounterI";
    static String endTurnKey = "endTunI";
    static String phaseNumKey = "PhasenumI";
    static String bootValKey = "BootvalI";
    static String currentTurnKey = "CurrentTurnI";
    static String trumpKey = "Trump";
    static String distributeCardsKey = "distribucards";
    static String centerCardArrayKey = "centercardarry";
    static String centerCardKeyKey = "centercard_key";
    static String centerCardCardKey = "centercard_card";
    static String discardArrayKey = "Discardarry";

    //single user save key
    public static String userNameKey = "mUser_name";
    public static String userCoinKey = "mUser_coin";
    public static String userCardKey = "mUser_Card";
    public static String userHandKey = "mUser_hand";
    public static String userImageKey = "mUser_image";
    public static String userRoundNumKey = "mUser_Roundnum";
    public static String userIndexKey = "mUser_index";
    public static String userFtCardKey = "mUserFT_Card";
    public static String saveUserKey = "Save_mUser";
    static String historyWinnerIndexKey = "history_Winnerindex";

}
